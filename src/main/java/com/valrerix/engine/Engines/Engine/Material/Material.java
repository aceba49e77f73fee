/*
 * Holds a shader choice and per-entry settings (colours, texture paths, Vector2 values, floats),
 * plus the model and skinned renderers linked to it. Each frame, preRender moves legacy values
 * into entries, loads changed textures, recompiles the renderer shader on a name change, updates
 * the baker and rebuilds this frame's renderer lists grouped by vertex; renderers read those lists
 * through the frame accessors. getShader and reloadEntries keep entries matched to the shader's
 * entries by codeName, parking unmatched ones, and setAttributes uploads them as uniforms,
 * skipping unchanged values. It also builds inspector editors and script functions keyed by entry
 * title.
 */
package com.valrerix.engine.Engines.Engine.Material;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLU;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.EntryUtils.EntryUtils;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsComponent;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Activities.UtilsClasses.InterfaceUtils;
import com.valrerix.engine.Activities.UtilsClasses.ShadersCallBack;
import com.valrerix.engine.Core.Components.PackageBuilder.BuilderUtils.BuildDicFile;
import com.valrerix.engine.Core.Components.PackageBuilder.BuilderUtils.BuildDictionary;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.engine.Engines.Engine.Renders.RenderPass.EntryCache;
import com.valrerix.engine.Engines.Engine.Renders.RenderPass.MaterialEntriesCache;
import com.valrerix.engine.Engines.Engine.Renders.ShaderV2.ShaderEntry;
import com.valrerix.engine.Engines.Engine.Renders.ShaderV2.ShaderEntryMaterial;
import com.valrerix.engine.Engines.Engine.Renders.ShaderV2.ShaderV2;
import com.valrerix.engine.Engines.Engine.Renders.ShaderV3.ShaderV3;
import com.valrerix.engine.Engines.Utils.DependencyRequest;
import com.valrerix.engine.Engines.Utils.FilesDependency;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.VOS.Color.ColorUtils;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Engine.ComponentsV2.SkinnedModelRenderer.SkinnedModelRenderer;
import com.valrerix.engine.Engines.Engine.VOS.Texture.TexConfig;
import com.valrerix.engine.Engines.Engine.VOS.Texture.Texture;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.VOS.Vector.Vector3.VectorUtils;
import com.valrerix.engine.Engines.Graphics.GraphicsEngine;
import com.valrerix.engine.Engines.Graphics.MaterialShader.Deferred.SerializableShaderEntry;
import com.valrerix.engine.Engines.Graphics.MaterialShader.Material.DeferredMaterialShader;
import com.valrerix.engine.Engines.Graphics.VOS.GLES202;
import com.valrerix.engine.Engines.Graphics.VOS.ShaderManager;
import com.valrerix.engine.Engines.Utils.Interator;
import com.valrerix.engine.Engines.Utils.ListInterator;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.FileGUID;
import com.valrerix.engine.Utils.StringFunctions.StringUtils;

import java.io.Serializable;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Material implements Serializable {
    /**
     * Legacy single-value lists. upgrade writes the first value of each into the first entry of
     * the matching type and then sets the list to null, so the move happens once.
     */
    @Expose
    @Deprecated
    private List<ColorINT> colors = new LinkedList<>();
    @Expose
    @Deprecated
    private List<String> texturesFiles = new LinkedList<>();
    @Expose
    @Deprecated
    private List<Vector2> tilling = new LinkedList<>();
    /**
     * The name getShader looks up in the shader manager. findShader overwrites it with the found
     * shader's own name, and the inspector dropdown and setShaderName change it directly.
     */
    @Expose
    public String shaderName = "Standard/Specular";
    /**
     * Settings for the current shader's entries, matched by codeName. reloadEntries moves entries
     * the shader lacks to unusedShadeEntries and brings them back when a later shader has the same
     * codeName, so values survive switching to another shader and back.
     */
    @Expose
    public List<ShaderEntryMaterial> shadeEntries = new ArrayList<>();
    @Expose
    public List<ShaderEntryMaterial> unusedShadeEntries = new ArrayList<>();
    /**
     * The settings of the renderer shader's binder (its diffuse colour, albedo, ...) as the binder
     * saves them when the material is saved; the binder takes them back when it is compiled.
     */
    @Expose
    public List<SerializableShaderEntry> shaderData = new ArrayList<>();

    /**
     * Script wrapper, created once by toJAVARuntime and reused afterwards.
     */
    JAVARuntime.Material run;

    public transient boolean isOnController;
    /*Util*/
    public transient String file = "";
    public transient boolean saveable = false;
    /**
     * The shaderName that getShader last looked up. When it differs from shaderName, getShader
     * looks the shader up again and reloads the entries.
     */
    public transient String loadedShaderName;

    @Expose
    public FileGUID fg;


    /**
     * Created by updateBakeData on first use and null until then, which hasActiveBake and
     * onDestroy both allow for.
     */
    public transient MaterialBaker materialBaker;

    /**
     * Editor gizmo material: when renderOnlyToCamera is set, only that camera draws it.
     */
    public transient boolean isGizmo;
    public transient Camera renderOnlyToCamera;
    public transient boolean forceBakingWithZOrderedShaders;
    public transient boolean ignoreOrderByZ;

    /**
     * The compiled shader the Lite renderer draws this material with; null skips it there.
     */
    public transient DeferredMaterialShader deferredMaterialShader;
    /**
     * The shaderName deferredMaterialShader was compiled for.
     */
    private transient String deferredShaderName;

    /*RunTime*/
    private transient ShaderV3 shader = null;
    /**
     * Each renderer maps to itself, so these maps act as sets of the renderers linked by addLink;
     * refreshVertexesMap reads them every frame.
     */
    private transient HashMap<ModelRenderer, ModelRenderer> modelRenderesLink = new HashMap<>();
    private transient HashMap<SkinnedModelRenderer, SkinnedModelRenderer> skinnedmodelRenderesLink = new HashMap<>();
    /**
     * The distinct vertices of this frame's kept renderers, each mapped to itself; rebuilt by
     * refreshVertexesMap.
     */
    private HashMap<Vertex, Vertex> vertexes = new HashMap<>();
    /**
     * This frame's renderers (those allowed to render, with a usable vertex), also grouped by
     * vertex; rebuilt with vertexes.
     */
    private final transient List<ModelRenderer> frameModelRenderers = new ArrayList<>();
    private final transient List<SkinnedModelRenderer> frameSkinnedModelRenderers = new ArrayList<>();
    /**
     * One pack per vertex, in the order the vertices were first met; packOf searches this list
     * linearly.
     */
    private final transient List<VertexPack> framePacks = new ArrayList<>();

    /**
     * The generated file name does not start with "@", so a new material can be baked in
     * preRender.
     */
    public Material() {
        this.file = "New material " + StringUtils.randomUUID();
    }

    /**
     * The order matters. upgrade runs only once entries exist, since the legacy values need an
     * entry of their type to land in. Textures and the renderer shader are settled before baking.
     * The frame data is rebuilt last, from the links as they stand this frame.
     */
    public void preRender(Engine engine) {
        if (!getShadeEntries().isEmpty()) {
            this.upgrade();
        }
        this.makeScheduledChanges(engine);

        // Baking starts once the engine has counted 24 frames. It never runs for a null file or
        // for a file whose name starts with "@".
        if (engine.frameCount >= 24 && this.file != null && !this.file.startsWith("@")) {
            updateBakeData();
        }

        refreshVertexesMap();
    }

    /**
     * With a shader whose colour pass has requests not ordered by Z, the baker updates while at
     * least one model renderer is linked and clears otherwise; skinned renderers don't count.
     * Without a shader it clears. If the colour pass or its requests are missing, or orderByZ is
     * set, the bake is left as it was.
     */
    public void updateBakeData() {
        if (materialBaker == null) {
            materialBaker = new MaterialBaker();
        }

        if (shader != null) {
            if (shader.getColorPass() != null && shader.getColorPass().getRequests() != null && !shader.getColorPass().getRequests().orderByZ) {
                if (!getModelRenderesLink().isEmpty()) {
                    materialBaker.update(this);
                } else {
                    materialBaker.clear();
                }
            }
        } else {
            materialBaker.clear();
        }
    }

    /**
     * Rebuilds all frame data from the link maps. A renderer is kept only when it is non-null,
     * allowed to render and holds a vertex that isn't blocked. Example: A and B on vertex V and C
     * on vertex W give three frame renderers, packs V:[A,B] and W:[C], and two entries in
     * vertexes. The order follows HashMap iteration.
     */
    public void refreshVertexesMap() {
        vertexes.clear();
        frameModelRenderers.clear();
        frameSkinnedModelRenderers.clear();
        framePacks.clear();
        for (Map.Entry<ModelRenderer, ModelRenderer> modelRe : getModelRenderesLink().entrySet()) {
            ModelRenderer key = modelRe.getKey();

            if (key == null || !key.allowRender) {
                continue;
            }

            Vertex value = key.getVertex();

            if (value == null || value.blockRender.get()) {
                continue;
            }
            frameModelRenderers.add(key);
            packOf(value).modelRenderers.add(key);

            // A vertex shared by several renderers goes into the map only once.
            if (vertexes.containsKey(value)) {
                continue;
            }

            this.vertexes.put(value, value);
        }
        // Skinned renderers follow the same rules and share the packs, so one pack can hold both
        // kinds of renderer for a vertex.
        for (Map.Entry<SkinnedModelRenderer, SkinnedModelRenderer> modelRe : getSkinnedmodelRenderesLink().entrySet()) {
            SkinnedModelRenderer key = modelRe.getKey();

            if (key == null || !key.allowRender) {
                continue;
            }

            Vertex value = key.getVertex();

            if (value == null || value.blockRender.get()) {
                continue;
            }
            frameSkinnedModelRenderers.add(key);
            packOf(value).skinnedModelRenderers.add(key);

            if (vertexes.containsKey(value)) {
                continue;
            }

            this.vertexes.put(value, value);
        }
    }

    /**
     * Matches by identity (==), not equals, and appends a new pack when the vertex has none yet.
     */
    private VertexPack packOf(Vertex vertex) {
        for (int i = 0; i < framePacks.size(); i++) {
            if (framePacks.get(i).vertex == vertex) return framePacks.get(i);
        }
        VertexPack pack = new VertexPack(vertex);
        framePacks.add(pack);
        return pack;
    }

    /**
     * The renderers of this frame that share one vertex, so the vertex is bound once for all of
     * them.
     */
    public static class VertexPack {
        public final Vertex vertex;
        public final List<ModelRenderer> modelRenderers = new ArrayList<>();
        public final List<SkinnedModelRenderer> skinnedModelRenderers = new ArrayList<>();

        public VertexPack(Vertex vertex) {
            this.vertex = vertex;
        }
    }

    /**
     * These accessors index the lists from the last refreshVertexesMap; valid indices run from 0
     * to the matching count minus one.
     */
    public int framePackCount() {
        return framePacks.size();
    }

    public VertexPack framePackAt(int index) {
        return framePacks.get(index);
    }

    /**
     * Counts the distinct vertices of the last rebuild; removeFrameMR does not lower it.
     */
    public int frameVertexCount() {
        return vertexes.size();
    }

    public int frameMRCount() {
        return frameModelRenderers.size();
    }

    public ModelRenderer frameMRAt(int index) {
        return frameModelRenderers.get(index);
    }

    /**
     * Drops a renderer from this frame's data (the frame list and its vertex pack).
     */
    public void removeFrameMR(ModelRenderer modelRenderer) {
        // Removes the renderer from the frame list and from every pack. vertexes is untouched, and
        // a pack left empty stays in framePacks, so framePackCount and frameVertexCount don't
        // drop.
        frameModelRenderers.remove(modelRenderer);
        for (int i = 0; i < framePacks.size(); i++) {
            framePacks.get(i).modelRenderers.remove(modelRenderer);
        }
    }

    /**
     * Looks only in the frame list, so a renderer that is linked but was skipped or removed this
     * frame reports false.
     */
    public boolean isMRPresentInFrameData(ModelRenderer modelRenderer) {
        return frameModelRenderers.contains(modelRenderer);
    }

    public int frameSMRCount() {
        return frameSkinnedModelRenderers.size();
    }

    public SkinnedModelRenderer frameSMRAt(int index) {
        return frameSkinnedModelRenderers.get(index);
    }

    /**
     * Clears the bake if a baker was ever created; the links and frame data are left as they are.
     */
    public void onDestroy() {
        if (materialBaker != null) {
            materialBaker.clear();
        }
    }

    /**
     * Handles each legacy list that still holds values. The first value is written into the first
     * entry of the matching type, and a null colour is skipped. The list is then cleared and
     * nulled whether or not such an entry existed, so later calls skip it.
     */
    private void upgrade() {
        if (colors != null && colors.size() > 0) {
            for (ShaderEntryMaterial shaderEntryMaterial : getShadeEntries()) {
                if (shaderEntryMaterial.type == ShaderEntry.Type.Color) {
                    if (colors.get(0) != null) {
                        shaderEntryMaterial.setColor(colors.get(0));
                    }
                    break;
                }
            }
            colors.clear();
            colors = null;
        }
        if (texturesFiles != null && texturesFiles.size() > 0) {
            for (ShaderEntryMaterial shaderEntryMaterial : getShadeEntries()) {
                if (shaderEntryMaterial.type == ShaderEntry.Type.Texture) {
                    shaderEntryMaterial.setTextureFile(texturesFiles.get(0));
                    break;
                }
            }
            texturesFiles.clear();
            texturesFiles = null;
        }
        if (tilling != null && tilling.size() > 0) {
            for (ShaderEntryMaterial shaderEntryMaterial : getShadeEntries()) {
                if (shaderEntryMaterial.type == ShaderEntry.Type.Vector2) {
                    shaderEntryMaterial.setVector2(tilling.get(0));
                    break;
                }
            }
            tilling.clear();
            tilling = null;
        }
    }

    /**
     * Loads or swaps textures for texture entries, skipping null entries. It then recompiles the
     * renderer shader when shaderName has changed and an active renderer exists.
     */
    public void makeScheduledChanges(Engine engine) {
        for (ShaderEntryMaterial shaderEntryMaterial : getShadeEntries()) {
            if (shaderEntryMaterial == null) {
                continue;
            }

            if (shaderEntryMaterial.type == ShaderEntry.Type.Texture) {
                scheduledChangesTextureEntry(engine.graphicsEngine, shaderEntryMaterial);
            }
        }

        // The renderer's template of this shaderName, compiled when the name changes; a name no
        // template holds (the default "Standard/Specular", the gizmos' self-illuminated names)
        // draws with the renderer's default template, the Lite diffuse one its scene pass draws.
        if (shaderName != null && !shaderName.equals(deferredShaderName) && engine.graphicsEngine.getActiveRenderer() != null) {
            // Recording the name before compiling means the compile runs once per change of name,
            // not every frame.
            deferredShaderName = shaderName;
            try {
                deferredMaterialShader = engine.graphicsEngine.getActiveRenderer().shaderTemplates.find(shaderName).compile();
            } catch (com.valrerix.engine.Engines.Graphics.MaterialShader.Dictionary.ShaderNotFoundException e) {
                deferredMaterialShader = engine.graphicsEngine.getActiveRenderer().shaderTemplates.liteDiffuse.compile();
            }
            // This also runs for the fallback template, so a name with no template still gets the
            // saved settings.
            deferredMaterialShader.getShaderBinder().restoreData(shaderData);
        }
    }

    /**
     * Does nothing without an entry or an engine, and a null textureFile clears the texture.
     * Otherwise a texture not yet on the texture manager's controller is added. The file is loaded
     * when loadedTexture is null or differs from textureFile, and loadedTexture then records the
     * path. Example: textureFile "a.png" with loadedTexture "b.png" loads a.png and sets
     * loadedTexture to "a.png"; the next call sees them equal and skips loading.
     */
    public void scheduledChangesTextureEntry(GraphicsEngine engine, ShaderEntryMaterial shaderEntryMaterial) {
        if (shaderEntryMaterial != null && engine != null) {
            if (shaderEntryMaterial.textureFile != null) {
                if (shaderEntryMaterial.getTexture() != null) {
                    if (!shaderEntryMaterial.getTexture().isOnController) {
                        engine.textureManager.addTexture(shaderEntryMaterial.getTexture());
                    }
                }

                if (shaderEntryMaterial.loadedTexture != null) {
                    if (!shaderEntryMaterial.textureFile.equals(shaderEntryMaterial.loadedTexture)) {
                        shaderEntryMaterial.setTexture(engine.textureManager.loadTexture(shaderEntryMaterial.textureFile));
                        // A forced configuration is copied onto the freshly loaded texture, and
                        // only when loading gave a texture.
                        if (shaderEntryMaterial.forcedTexConfig != null && shaderEntryMaterial.getTexture() != null) {
                            shaderEntryMaterial.getTexture().forcedTexConfig = shaderEntryMaterial.forcedTexConfig;
                        }
                        shaderEntryMaterial.loadedTexture = shaderEntryMaterial.textureFile;
                    }
                } else {
                    shaderEntryMaterial.setTexture(engine.textureManager.loadTexture(shaderEntryMaterial.textureFile));
                    if (shaderEntryMaterial.forcedTexConfig != null && shaderEntryMaterial.getTexture() != null) {
                        shaderEntryMaterial.getTexture().forcedTexConfig = shaderEntryMaterial.forcedTexConfig;
                    }
                    shaderEntryMaterial.loadedTexture = shaderEntryMaterial.textureFile;
                }
            } else {
                shaderEntryMaterial.setTexture(null);
            }
        }
    }

    /**
     * RunTime
     */

    public ShaderV3 getShader(ShaderManager shaderManager) {
        // When shaderName differs from loadedShaderName, the shader is looked up and the entries
        // reloaded; shader is then reset, so the block below looks it up and reloads again. A null
        // result is retried on every call, since shader stays null.
        if (loadedShaderName == null || !loadedShaderName.equals(shaderName)) {
            loadedShaderName = this.shaderName;
            findShader(shaderManager);
            reloadEntries();
            shader = null;
        }
        if (shader == null) {
            findShader(shaderManager);
            reloadEntries();
        }
        return shader;
    }

    /**
     * On a hit, shaderName becomes the shader's own name and loadedShaderName follows it, so the
     * next getShader sees no change. On a miss both names stay as they were and shader is null.
     */
    private void findShader(ShaderManager shaderManager) {
        shader = shaderManager.getShaderV3(shaderName);

        if (shader != null) {
            shaderName = shader.getName();
            loadedShaderName = shaderName;
        }
    }

    private void deletEntries() {
        getShadeEntries().clear();
    }

    /**
     * The new shader is looked up, and the entries reloaded, on the next getShader.
     */
    public void setShaderName(String shaderName) {
        this.shaderName = shaderName;
    }

    /**
     * Keeps shadeEntries in step with the shader's entries by codeName, in three tiers. An
     * existing entry is relinked and retitled; failing that, a parked one is relinked and moved
     * back; failing that, a new entry is made from the shader entry's default for its type.
     * Entries the shader lacks are then parked. Example: entries {albedo, tiling} and a shader
     * with {albedo, emission} keep albedo, revive or create emission, and park tiling.
     */
    public void reloadEntries() {
        if (shader == null) {
            try {
                // When called without getShader, this falls back to the engine's global shader
                // manager. If that throws, the error is printed, shader stays null and nothing
                // else happens.
                shader = Core.engine.graphicsEngine.shaderManager.getShaderV3(shaderName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (shader != null) {
            for (ShaderEntry entry : shader.getEntries()) {
                if (entry == null) {
                    continue;
                }
                boolean entryFound = false;
                try {
                    for (ShaderEntryMaterial entryMaterial : getShadeEntries()) {
                        if (entryMaterial == null) {
                            continue;
                        }
                        if (entry.codeName.equals(entryMaterial.codeName)) {
                            entryFound = true;
                            // The title comes from the shader entry's name; the inspector shows
                            // it, and the title-keyed find and set methods search by it.
                            entryMaterial.tittle = entry.name;
                            // Failures while dropping the cache or relinking are swallowed, and
                            // the entry still counts as found.
                            try {
                                entryMaterial.destroyCache();
                                entryMaterial.shaderEntry = entry;
                            } catch (Exception ignored) {
                            }
                            break;
                        }
                    }
                } catch (Exception ignored) {
                }
                if (!entryFound) {
                    // Created on demand when the field is null.
                    if (unusedShadeEntries == null) {
                        unusedShadeEntries = new ArrayList<>();
                    }

                    for (ShaderEntryMaterial entryMaterial : unusedShadeEntries) {
                        if (entryMaterial == null) {
                            continue;
                        }
                        if (entry.codeName.equals(entryMaterial.codeName)) {
                            entryFound = true;
                            entryMaterial.tittle = entry.name;
                            entryMaterial.destroyCache();
                            entryMaterial.shaderEntry = entry;
                            shadeEntries.add(entryMaterial);
                            // The removal inside the for-each is followed at once by break, so the
                            // iterator never advances over the changed list.
                            unusedShadeEntries.remove(entryMaterial);
                            break;
                        }
                    }
                }
                if (!entryFound) {
                    if (entry.type == ShaderEntry.Type.Color) {
                        // Colour and Vector2 defaults are cloned into the entry, while texture and
                        // float defaults are passed as they are.
                        getShadeEntries().add(new ShaderEntryMaterial(entry.codeName, entry.name, entry.defaultColor.clone()).setShaderEntry(entry));
                    } else if (entry.type == ShaderEntry.Type.Texture) {
                        getShadeEntries().add(new ShaderEntryMaterial(entry.codeName, entry.name, entry.defaultTexture).setShaderEntry(entry));
                    } else if (entry.type == ShaderEntry.Type.Vector2) {
                        getShadeEntries().add(new ShaderEntryMaterial(entry.codeName, entry.name, entry.defaultVector2.clone()).setShaderEntry(entry));
                    } else if (entry.type == ShaderEntry.Type.Float) {
                        getShadeEntries().add(new ShaderEntryMaterial(entry.codeName, entry.name, entry.defaultFloat).setShaderEntry(entry));
                    } else if (entry.type == ShaderEntry.Type.Notetext) {
                        getShadeEntries().add(new ShaderEntryMaterial(entry.codeName, entry.name).setShaderEntry(entry));
                    } else {
                        // An unknown type adds no entry and only logs.
                        Core.console.LogError("CREATING ShaderEntryMaterial LIST IN Material.reloadEntries() error: entry.type NOT FOUND (" + entry.type + ")");
                    }
                }
            }

            // Unmatched entries are collected first and moved after the walk, so shadeEntries
            // isn't changed while it is being walked.
            List<ShaderEntryMaterial> toDelet = new LinkedList<>();
            new ListInterator().interate(shadeEntries, new Interator() {
                @Override
                public void onObject(Object obj, int i) {
                    ShaderEntryMaterial shaderEntry = (ShaderEntryMaterial) obj;
                    boolean found = false;
                    for (ShaderEntry entry : shader.getEntries()) {
                        if (shaderEntry.codeName.equals(entry.codeName)) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        toDelet.add(shaderEntry);
                    }
                }

                @Override
                public void onNull(int i) {

                }
            });

            if (unusedShadeEntries == null) {
                unusedShadeEntries = new ArrayList<>();
            }
            // Parked before removal, so a later shader with the same codeName can revive their
            // values.
            unusedShadeEntries.addAll(toDelet);
            shadeEntries.removeAll(toDelet);

            toDelet.clear();
        }
    }

    public void forceReloadEntries() {
        shader = null;
        reloadEntries();
    }

    public List<ShaderEntryMaterial> getShadeEntries() {
        if (shadeEntries == null) {
            shadeEntries = new ArrayList<>();
        }
        return shadeEntries;
    }

    /**
     * For each shader entry, the first material entry with the same codeName is applied, and a
     * type mismatch logs and applies nothing for that entry. Textures take consecutive units from
     * textureSlot, and the next free unit is returned: textureSlot 2 with two texture entries uses
     * units 2 and 3 and returns 4. Colour, Vector2 and float uniforms are sent only when they
     * differ from the cache for that codeName.
     */
    public int setAttributes(GraphicsEngine graphicsEngine, int textureSlot, ShaderV2 shader, int programID, MaterialEntriesCache materialEntriesCache) {
        int lastIndex = textureSlot;

        for (ShaderEntry entry : shader.getEntries()) {
            for (ShaderEntryMaterial shaderEntryMaterial : getShadeEntries()) {
                if (entry.codeName.equals(shaderEntryMaterial.codeName)) {
                    //apply
                    EntryCache cache = materialEntriesCache.getEntry(entry.codeName);

                    if (entry.type != shaderEntryMaterial.type) {
                        Core.console.LogError("Material shader entry invalid, name (" + entry.codeName + ") equal, but type (" + entry.type + "," + shaderEntryMaterial.type + ") mismatch");
                        break;
                    }

                    if (shaderEntryMaterial.type == ShaderEntry.Type.Texture) {
                        // The sampler uniform is pointed at its unit on every call, whatever the
                        // cache holds.
                        GLES202.glUniform1i(GLES202.glGetUniformLocation(programID, shaderEntryMaterial.codeName), lastIndex);
                        // A missing texture, or one not yet in OpenGL, asks the entry to reload
                        // and binds the pink texture meanwhile, so the unit still has a texture
                        // bound.
                        if (shaderEntryMaterial.getTexture() == null || !shaderEntryMaterial.getTexture().loadedInOpenGL) {
                            shaderEntryMaterial.reloadIfCan();
                            GLES202.glActiveTexture(GLES20.GL_TEXTURE0 + lastIndex);
                            GLES202.glBindTexture(GLES20.GL_TEXTURE_2D, graphicsEngine.textureManager.pinkTexture.ID);
                        } else {
                            GLES202.glActiveTexture(GLES20.GL_TEXTURE0 + lastIndex);
                            GLES202.glBindTexture(GLES20.GL_TEXTURE_2D, shaderEntryMaterial.getTexture().ID);
                        }
                        lastIndex++;
                    } else if (shaderEntryMaterial.type == ShaderEntry.Type.Color) {
                        if (shaderEntryMaterial.getColor() != null) {
                            // Compares the packed int colour with the last one sent, so an
                            // unchanged colour costs no upload.
                            if (cache.lastSentColor != shaderEntryMaterial.getColor().intColor) {
                                GLES202.glUniform4f(GLES202.glGetUniformLocation(programID, shaderEntryMaterial.codeName), shaderEntryMaterial.getColor().getFRed(), shaderEntryMaterial.getColor().getFGreen(), shaderEntryMaterial.getColor().getFBlue(), shaderEntryMaterial.getColor().getFAlpha());
                                cache.lastSentColor = shaderEntryMaterial.getColor().intColor;
                            }
                        } else {
                            // The cache marks the white fallback with this value, so a null colour
                            // sends (1, 1, 1, 1) once and not again until a real colour is sent.
                            if (cache.lastSentColor != -9999999) {
                                GLES202.glUniform4f(GLES202.glGetUniformLocation(programID, shaderEntryMaterial.codeName), 1, 1, 1, 1);
                                cache.lastSentColor = -9999999;
                            }
                        }
                    } else if (shaderEntryMaterial.type == ShaderEntry.Type.Vector2) {
                        if (!VectorUtils.equals(cache.lastSentVector2, shaderEntryMaterial.getVector2())) {
                            int named = GLES202.glGetUniformLocation(programID, shaderEntryMaterial.codeName);
                            // A null vector sends (1, 1). The cache keeps a clone, so later edits
                            // to the entry's own vector still differ from it and get sent.
                            if (shaderEntryMaterial.getVector2() != null) {
                                GLES202.glUniform2f(named, shaderEntryMaterial.getVector2().x, shaderEntryMaterial.getVector2().y);
                            } else {
                                GLES202.glUniform2f(named, 1, 1);
                            }
                            cache.lastSentVector2 = shaderEntryMaterial.getVector2() != null ? shaderEntryMaterial.getVector2().clone() : null;
                        }
                    } else if (shaderEntryMaterial.type == ShaderEntry.Type.Float) {
                        // sentAnyFloat forces the first upload even when the value equals the
                        // cache's starting lastSentFloat.
                        if (cache.lastSentFloat != shaderEntryMaterial.getFloatValue() || !cache.sentAnyFloat) {
                            GLES202.glUniform1f(GLES202.glGetUniformLocation(programID, shaderEntryMaterial.codeName), shaderEntryMaterial.getFloatValue());
                            cache.lastSentFloat = shaderEntryMaterial.getFloatValue();
                            cache.sentAnyFloat = true;
                        }
                    }

                    // Only the first material entry with this codeName is applied.
                    break;
                }
            }
        }

        return lastIndex;
    }

    /**
     * Editor
     */

    public List<InsEntry> getInspectorEntries(Context context) {
        // A null context gives an empty list. Otherwise the list holds the shader dropdown, then
        // the renderer shader binder's own entries, then one editor per material entry by type.
        // Notetext entries show only their title, and unknown types add nothing.
        List<InsEntry> entries = new LinkedList<>();
        if (context == null) {
            return entries;
        }

        InsComponent meshRendInsComponent = new InsComponent(context.getResources().getString(R.string.activity_editor_inspector_meshrenderer_shader), false);
        meshRendInsComponent.topbarColor = R.color.inspector_material_shader;
        InsEntry shader = new InsEntry(meshRendInsComponent);
        shader.insComponent.entries.add(new InsEntry(
                new InsEntryCallBack() {
                    @Override
                    public void set(Variable var) {
                        if (var != null) {
                            InterfaceUtils.showShadersPopup(context, var.view_value, new ShadersCallBack() {
                                @Override
                                public void onSelected(String shaderName) {
                                    // Only the name changes here. getShader reloads the entries on
                                    // its next call, and makeScheduledChanges recompiles the
                                    // renderer shader in the next preRender.
                                    Material.this.shaderName = shaderName;
                                }
                            });
                        }
                    }

                    @Override
                    public Variable get() {
                        return null;
                    }
                }
                , shaderName,
                InsEntry.Type.Dropdown));
        entries.add(shader);

        // The settings of the renderer's shader the material draws with (its binder's diffuse
        // colour, albedo texture, ...), which the renderer binds when it draws the material.
        if (deferredMaterialShader != null && deferredMaterialShader.getShaderBinder() != null) {
            // Both listener callbacks are empty, so changes made in these entries trigger nothing
            // here.
            entries.addAll(deferredMaterialShader.getShaderBinder().getInspectorEntries(context, new com.valrerix.engine.Engines.Graphics.Generic.ShaderBinder.InflateListener() {
                @Override
                public void refresh() {
                }

                @Override
                public void onValueChanged() {
                }
            }));
        }

        for (ShaderEntryMaterial shadeEntry : getShadeEntries()) {
            if (shadeEntry.type == ShaderEntry.Type.Texture) {
                entries.add(new InsEntry(
                        new InsEntryCallBack() {
                            @Override
                            public void set(Variable var) {
                                if (var != null) {
                                    // Only the path is handed to the entry; makeScheduledChanges
                                    // loads the file when it differs from loadedTexture.
                                    shadeEntry.setTextureFile(var.str_value);
                                }
                            }

                            @Override
                            public Variable get() {
                                return new Variable("", shadeEntry.textureFile);
                            }
                        }
                        , shadeEntry.tittle,
                        InsEntry.Type.Texture, context));
            } else if (shadeEntry.type == ShaderEntry.Type.Color) {
                entries.add(new InsEntry(
                        new InsEntryCallBack() {
                            @Override
                            public void set(Variable var) {
                                if (var != null) {
                                    shadeEntry.getColor().set(var.color_value);
                                }
                            }

                            @Override
                            public Variable get() {
                                return new Variable("", shadeEntry.color);
                            }
                        }
                        , shadeEntry.tittle,
                        InsEntry.Type.Color, context));
            } else if (shadeEntry.type == ShaderEntry.Type.Vector2) {
                // The Vector2 editors are built from the entry's own vector object.
                entries.addAll(EntryUtils.createVector2(shadeEntry.tittle, shadeEntry.vector2));
            } else if (shadeEntry.type == ShaderEntry.Type.Float) {
                entries.add(new InsEntry(
                        new InsEntryCallBack() {
                            @Override
                            public void set(Variable var) {
                                if (var != null) {
                                    shadeEntry.setFloatValue(var.float_value);
                                }
                            }

                            @Override
                            public Variable get() {
                                // The float goes back to the editor as a String.
                                return new Variable("", shadeEntry.getFloatValue() + "");
                            }
                        }
                        , shadeEntry.tittle,
                        InsEntry.Type.SLFloat, context));
            } else if (shadeEntry.type == ShaderEntry.Type.Notetext) {
                entries.add(new InsEntry(shadeEntry.tittle, InsEntry.Type.NoteText));
            }
        }


        return entries;
    }

    /**
     * Dropping the shader makes the next getShader look it up and reload the entries against the
     * loaded data.
     */
    public void onLoaded() {
        shader = null;
    }

    /**
     * Reads one GL error flag, logs the outcome through LogError either way, and returns true when
     * there was no error.
     */
    private static boolean CheckShader(String place, String console) {
        int errorCode = GLES20.glGetError();
        if (errorCode != GLES20.GL_NO_ERROR) {
            Core.console.LogError("Could not create shaders " + place + " " + GLU.gluErrorString(errorCode));
            return false;
        }
        Core.console.LogError("Success " + place);
        return true;
    }

    /**
     * Returns the GLU text for the pending GL error, or an empty string when there is none.
     */
    private static String getShaderOutput() {
        String erroLog = "";
        int errorCode = GLES20.glGetError();

        if (errorCode != GLES20.GL_NO_ERROR) {
            erroLog = GLU.gluErrorString(errorCode);
        }

        return erroLog;
    }

    /**
     * Asks for the program's log length first and returns "NOLOG" when it is 0; otherwise it
     * returns the log text.
     */
    public static String getProgramInfoLog(int obj) {
        IntBuffer iVal = IntBuffer.allocate(1);
        GLES20.glGetProgramiv(obj, GLES20.GL_INFO_LOG_LENGTH, iVal.array(), 0);
        int length = iVal.get();
        if (length == 0) {
            return "NOLOG";
        }

        String infoLog = GLES20.glGetProgramInfoLog(obj);

        return infoLog;
    }

    public static String getShaderInfoLog(int obj) {
        IntBuffer intBuffer = IntBuffer.allocate(1);
        GLES20.glGetShaderiv(obj, GLES20.GL_INFO_LOG_LENGTH, intBuffer.array(), 0);
        String s = GLES20.glGetShaderInfoLog(obj);
        return s;
    }

    /**
     * Adds the renderer only when it is absent. The maps use the renderer's equals and hashCode,
     * so an equal renderer counts as already linked.
     */
    public void addLink(ModelRenderer modelRenderer) {
        ModelRenderer model = getModelRenderesLink().get(modelRenderer);
        boolean channgedRender = model != null;
        if (!channgedRender) {
            getModelRenderesLink().put(modelRenderer, modelRenderer);
        }
    }

    /**
     * Removing an unlinked renderer does nothing. A removed renderer leaves the frame data at the
     * next refreshVertexesMap.
     */
    public void removeLink(ModelRenderer modelRenderer) {
        ModelRenderer model = getModelRenderesLink().get(modelRenderer);
        boolean removed = model != null;
        if (removed) {
            getModelRenderesLink().remove(modelRenderer);
        }
    }

    /**
     * Same rules as the model-renderer overloads, applied to the skinned map.
     */
    public void addLink(SkinnedModelRenderer modelRenderer) {
        SkinnedModelRenderer model = getSkinnedmodelRenderesLink().get(modelRenderer);
        boolean channgedRender = model != null;
        if (!channgedRender) {
            getSkinnedmodelRenderesLink().put(modelRenderer, modelRenderer);
        }
    }

    public void removeLink(SkinnedModelRenderer modelRenderer) {
        SkinnedModelRenderer model = getSkinnedmodelRenderesLink().get(modelRenderer);
        boolean removed = model != null;
        if (removed) {
            getSkinnedmodelRenderesLink().remove(modelRenderer);
        }
    }

    /**
     * Returns the live map, not a copy; changes made through it show up at the next
     * refreshVertexesMap.
     */
    public HashMap<ModelRenderer, ModelRenderer> getModelRenderesLink() {
        return modelRenderesLink;
    }

    public HashMap<SkinnedModelRenderer, SkinnedModelRenderer> getSkinnedmodelRenderesLink() {
        return skinnedmodelRenderesLink;
    }

    /*Utils*/

    public HashMap<Vertex, Vertex> getVertexes() {
        return vertexes;
    }

    /**
     * Looks up by title (the shader entry's display name), not by codeName. Returns the first
     * match's colour object itself, or null.
     */
    public ColorINT findColor(String tittle) {
        for (ShaderEntryMaterial entry : getShadeEntries()) {
            if (entry.tittle.equals(tittle)) {
                return entry.color;
            }
        }
        return null;
    }

    /**
     * Sets every entry with this title, not just the first.
     */
    public void setColor(String tittle, ColorINT color) {
        for (ShaderEntryMaterial entry : getShadeEntries()) {
            if (entry.tittle.equals(tittle)) {
                entry.setColor(color);
            }
        }
    }

    public Vector2 findVector2(String tittle) {
        for (ShaderEntryMaterial entry : getShadeEntries()) {
            if (entry.tittle.equals(tittle)) {
                return entry.vector2;
            }
        }
        return null;
    }

    public void setVector2(String tittle, Vector2 vector2) {
        for (ShaderEntryMaterial entry : getShadeEntries()) {
            if (entry.tittle.equals(tittle)) {
                entry.setVector2(vector2);
            }
        }
    }

    /**
     * Sets a texture entry on the compiled shader's binder, the values the Lite renderer binds
     * when it draws this material; without a compiled shader there is nothing to set.
     */
    public void setTexture(String tittle, com.valrerix.engine.Engines.Engine.Texture.TextureInstance texture) {
        if (deferredMaterialShader != null && deferredMaterialShader.getShaderBinder() != null) {
            deferredMaterialShader.getShaderBinder().setTexture(tittle, texture);
        }
    }

    /**
     * Gives the entry's current texture object, which follows textureFile only after
     * makeScheduledChanges has run.
     */
    public Texture findTexture(String tittle) {
        for (ShaderEntryMaterial entry : getShadeEntries()) {
            if (entry.tittle.equals(tittle)) {
                return entry.getTexture();
            }
        }
        return null;
    }

    public String findTextureFile(String tittle) {
        for (ShaderEntryMaterial entry : getShadeEntries()) {
            if (entry.tittle.equals(tittle)) {
                return entry.textureFile;
            }
        }
        return null;
    }

    /**
     * Gives every entry with this title the path and prints each match; makeScheduledChanges loads
     * the file in the next preRender.
     */
    public void setTextureFile(String tittle, String textureFile) {
        for (ShaderEntryMaterial entry : getShadeEntries()) {
            if (entry.tittle.equals(tittle)) {
                entry.setTextureFile(textureFile);
                System.out.println("TEXTURE ENTRY FOUND " + tittle);
                System.out.println("TO " + textureFile);
            }
        }
    }

    /**
     * Stores the forced configuration on the entry; scheduledChangesTextureEntry copies it onto
     * the texture when it loads the file.
     */
    public void setTextureFile(String tittle, String textureFile, TexConfig forced) {
        for (ShaderEntryMaterial entry : getShadeEntries()) {
            if (entry.tittle.equals(tittle)) {
                entry.setTextureFile(textureFile);
                entry.forcedTexConfig = forced;
                System.out.println("TEXTURE ENTRY FOUND " + tittle);
                System.out.println("TO " + textureFile);
            }
        }
    }

    /*
     * Return true if compartion is identical
     * */
    public boolean identical(Material matB, boolean nameOnly) {
        // Shader names must match. Then every entry of this material needs some entry in matB
        // equal in type, codeName, title, texture path, colour, Vector2 and float. Only this side
        // is checked: with A {albedo} and B {albedo, tiling}, equal albedo entries make
        // A.identical(B) true, while B.identical(A) is false.
        boolean identical = this.shaderName.equals(matB.shaderName);
        if (identical) {
            for (ShaderEntryMaterial entryA : getShadeEntries()) {
                boolean foundedEntry = false;
                for (ShaderEntryMaterial entryB : matB.getShadeEntries()) {
                    if (entryA.type != entryB.type) {
                        System.out.println("Failed on type");
                        continue;
                    }
                    if (!entryA.codeName.equals(entryB.codeName)) {
                        System.out.println("Failed on codename");
                        continue;
                    }
                    if (!entryA.tittle.equals(entryB.tittle)) {
                        System.out.println("Failed on tittle");
                        continue;
                    }
                    boolean texturesIdentical = true;
                    // A null path counts as empty, so null and "" match.
                    if (entryA.textureFile != null || entryB.textureFile != null) {
                        try {
                            String fileA = entryA.textureFile == null ? "" : entryA.textureFile;
                            String fileB = entryB.textureFile == null ? "" : entryB.textureFile;
                            texturesIdentical = (fileA.isEmpty() && fileB.isEmpty()) || fileA.equals(fileB);
                            if (!texturesIdentical) {
                                // With nameOnly, two different paths still match when
                                // StringUtils.getFileName gives the same name for both. Any
                                // exception during the comparison counts as a mismatch.
                                if (nameOnly) {
                                    if (StringUtils.getFileName(fileA, true).equals(StringUtils.getFileName(fileB, true))) {
                                        texturesIdentical = true;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            texturesIdentical = false;
                        }
                    }
                    if (!texturesIdentical) {
                        System.out.println("Failed on texture");
                        continue;
                    }

                    // Two null colours match; otherwise ColorUtils.equals decides, and an
                    // exception counts as a mismatch.
                    boolean colorIdentical = entryA.getColor() == null && entryB.getColor() == null;
                    if (!colorIdentical) {
                        colorIdentical = false;
                        try {
                            colorIdentical = ColorUtils.equals(entryA.getColor(), entryB.getColor());
                        } catch (Exception e) {
                        }
                    }
                    if (!colorIdentical) {
                        System.out.println("Failed on color");
                        continue;
                    }

                    boolean vector2Identical = entryA.vector2 == null && entryB.vector2 == null;
                    if (!vector2Identical) {
                        vector2Identical = false;
                        try {
                            vector2Identical = VectorUtils.equals(entryA.vector2, entryB.vector2);
                        } catch (Exception e) {
                        }
                    }
                    if (!vector2Identical) {
                        System.out.println("Failed on vector2");
                        continue;
                    }

                    // Floats are compared exactly.
                    boolean floatIdentical = entryA.floatValue == entryB.floatValue;
                    if (!floatIdentical) {
                        System.out.println("Failed on float");
                        continue;
                    }

                    if (texturesIdentical && colorIdentical && vector2Identical && floatIdentical) {
                        foundedEntry = true;
                    }

                    // This is reached only when every check has passed; a failed check continues
                    // with the next entry of matB instead.
                    break;
                }
                if (!foundedEntry) {
                    return false;
                }
            }
            return true;
        }
        System.out.println("Failed on shadername");
        return false;
    }

    /**
     * False while no baker exists.
     */
    public boolean hasActiveBake() {
        return materialBaker != null && materialBaker.hasActiveBake();
    }

    /**
     * The renderers' view of the bake: this material has one baked vertex, drawn with the baker's
     * identity matrix, while hasActiveBake holds.
     */
    public boolean hasRenderableBake() {
        return hasActiveBake();
    }

    /**
     * There is at most one baked vertex. getRenderableBake and getRenderableBakeMatrix ignore the
     * index and need a baker, so call them only while this returns 1.
     */
    public int bakeVertexCount() {
        return hasActiveBake() ? 1 : 0;
    }

    public Vertex getRenderableBake(int index) {
        return materialBaker.bakedVertex;
    }

    public float[] getRenderableBakeMatrix(int index) {
        return materialBaker.getMatrix();
    }

    /**
     * Each non-empty texture path found in the build dictionary is replaced by that file's new
     * name, and the swap is logged. Paths not in the dictionary stay as they are.
     */
    public void reloadFilesPaths(BuildDictionary dictionary) {
        for (ShaderEntryMaterial entry : getShadeEntries()) {
            if (entry.type == ShaderEntry.Type.Texture) {
                if (entry.textureFile != null && !entry.textureFile.isEmpty()) {
                    BuildDicFile buildDicFile = dictionary.findFile(entry.textureFile);
                    if (buildDicFile != null) {
                        dictionary.log("Material: REPLACING " + entry.textureFile + " TO " + buildDicFile.getNewName());
                        if (buildDicFile.getOrig().contains("/")) {
                            entry.textureFile = buildDicFile.getNewName();
                        } else {
                            entry.textureFile = buildDicFile.getNewName();
                        }
                    }
                }
            }
        }
    }

    /**
     * Lists every non-empty texture path, one per texture entry.
     */
    public FilesDependency getDependencyFiles(DependencyRequest request) {
        FilesDependency dependency = new FilesDependency();
        for (ShaderEntryMaterial entry : getShadeEntries()) {
            if (entry.type == ShaderEntry.Type.Texture) {
                if (entry.textureFile != null && !entry.textureFile.isEmpty()) {
                    dependency.files.add(entry.textureFile);
                }
            }
        }
        return dependency;
    }

    public String toJson() {
        return Core.classExporter.getBuilder().toJson(this);
    }

    /**
     * Created once and reused, so every caller shares one script wrapper for this material.
     */
    public JAVARuntime.Material toJAVARuntime() {
        if (run == null) {
            run = new JAVARuntime.Material(this);
        }
        return run;
    }

    public static CD[] dictionary;

    /**
     * Publishes six script functions keyed by entry title. getColor, getTextureFile and getVector2
     * take one String. setColor, setTextureFile and setVector2 take a String and a value of the
     * matching type, returning true on success and false otherwise. A null argument returns null
     * before anything else is checked. The constructor list is built at the end.
     */
    public static void initInterpreteList() {
        List<CD> cds = new ArrayList<>();

        cds.add(
                new CD(
                        new Caller("getColor()", new CallerInterface() {
                            @Override
                            public Variable call(CallerPL pl) {
                                if (pl.getVariables().get(0) == null) {
                                    Core.console.LogError("NS Error: getColor() was called with the 0 variable null");
                                    return null;
                                }
                                if (pl.getParent() != null) {
                                    if (pl.getParent().material_value != null) {
                                        // A parent that holds a material but is not typed Material
                                        // falls through without a log.
                                        if (pl.getParent().type == Variable.Type.Material) {
                                            if (pl.getVariables().get(0).type == Variable.Type.String) {
                                                // Wraps the result of findColor, which is null when
                                                // no entry has this title.
                                                return new Variable("", pl.getParent().material_value.findColor(pl.getVariables().get(0).str_value));
                                            } else {
                                                Core.console.LogError("NS Error: getColor() needs a String first variable");
                                            }
                                        }
                                    } else {
                                        Core.console.LogError("NS Error: Calling getColor() on a null material");
                                    }
                                } else {
                                    Core.console.LogError("NS Error: Calling getColor() on a null material");
                                }
                                return null;
                            }
                        }, 1, Variable.Type.Color)
                )
        );
        cds.add(
                new CD(
                        new Caller("setColor()", new CallerInterface() {
                            @Override
                            public Variable call(CallerPL pl) {
                                if (pl.getVariables().get(0) == null) {
                                    Core.console.LogError("NS Error: setColor() was called with the 0 variable null");
                                    return null;
                                }
                                if (pl.getVariables().get(1) == null) {
                                    Core.console.LogError("NS Error: setColor() was called with the 2 variable null");
                                    return null;
                                }
                                if (pl.getParent() != null) {
                                    if (pl.getParent().material_value != null) {
                                        if (pl.getParent().type == Variable.Type.Material) {
                                            if (pl.getVariables().get(0).type == Variable.Type.String) {
                                                if (pl.getVariables().get(1).type == Variable.Type.Color) {
                                                    pl.getParent().material_value.setColor(pl.getVariables().get(0).str_value, pl.getVariables().get(1).color_value);
                                                    return new Variable("", true);
                                                } else {
                                                    Core.console.LogError("NS Error: setColor() needs a Color second variable");
                                                }
                                            } else {
                                                Core.console.LogError("NS Error: setColor() needs a String first variable");
                                            }
                                        }
                                    } else {
                                        Core.console.LogError("NS Error: Calling setColor() on a null material");
                                    }
                                } else {
                                    Core.console.LogError("NS Error: Calling setColor() on a null material");
                                }
                                return new Variable("", false);
                            }
                        }, 2, Variable.Type.Boolean)
                )
        );

        cds.add(
                new CD(
                        new Caller("getTextureFile()", new CallerInterface() {
                            @Override
                            public Variable call(CallerPL pl) {
                                if (pl.getVariables().get(0) == null) {
                                    Core.console.LogError("NS Error: getTextureFile() was called with the 0 variable null");
                                    return null;
                                }
                                if (pl.getParent() != null) {
                                    if (pl.getParent().material_value != null) {
                                        if (pl.getParent().type == Variable.Type.Material) {
                                            if (pl.getVariables().get(0).type == Variable.Type.String) {
                                                // A File variable whose str_value is the path, or
                                                // null when no entry has this title.
                                                Variable variable = new Variable("", Variable.Type.File);
                                                variable.str_value = pl.getParent().material_value.findTextureFile(pl.getVariables().get(0).str_value);
                                                return variable;
                                            } else {
                                                Core.console.LogError("NS Error: getTextureFile() needs a String first variable");
                                            }
                                        }
                                    } else {
                                        Core.console.LogError("NS Error: Calling getTextureFile() on a null material");
                                    }
                                } else {
                                    Core.console.LogError("NS Error: Calling getTextureFile() on a null material");
                                }
                                return null;
                            }
                        }, 1, Variable.Type.File)
                )
        );
        cds.add(
                new CD(
                        new Caller("setTextureFile()", new CallerInterface() {
                            @Override
                            public Variable call(CallerPL pl) {
                                if (pl.getVariables().get(0) == null) {
                                    Core.console.LogError("NS Error: setTextureFile() was called with the 0 variable null");
                                    return null;
                                }
                                if (pl.getVariables().get(1) == null) {
                                    Core.console.LogError("NS Error: setTextureFile() was called with the 2 variable null");
                                    return null;
                                }
                                if (pl.getParent() != null) {
                                    if (pl.getParent().material_value != null) {
                                        if (pl.getParent().type == Variable.Type.Material) {
                                            if (pl.getVariables().get(0).type == Variable.Type.String) {
                                                if (pl.getVariables().get(1).type == Variable.Type.File) {
                                                    // The new path reaches the GPU only after
                                                    // makeScheduledChanges runs in the next preRender.
                                                    pl.getParent().material_value.setTextureFile(pl.getVariables().get(0).str_value, pl.getVariables().get(1).str_value);
                                                    return new Variable("", true);
                                                } else {
                                                    Core.console.LogError("NS Error: setTextureFile() needs a File second variable");
                                                }
                                            } else {
                                                Core.console.LogError("NS Error: setTextureFile() needs a String first variable");
                                            }
                                        }
                                    } else {
                                        Core.console.LogError("NS Error: Calling setTextureFile() on a null material");
                                    }
                                } else {
                                    Core.console.LogError("NS Error: Calling setTextureFile() on a null material");
                                }
                                return new Variable("", false);
                            }
                        }, 2, Variable.Type.Boolean)
                )
        );

        cds.add(
                new CD(
                        new Caller("getVector2()", new CallerInterface() {
                            @Override
                            public Variable call(CallerPL pl) {
                                if (pl.getVariables().get(0) == null) {
                                    Core.console.LogError("NS Error: getVector2() was called with the 0 variable null");
                                    return null;
                                }
                                if (pl.getParent() != null) {
                                    if (pl.getParent().material_value != null) {
                                        if (pl.getParent().type == Variable.Type.Material) {
                                            if (pl.getVariables().get(0).type == Variable.Type.String) {
                                                Variable variable = new Variable("", Variable.Type.Vector2);
                                                // The variable holds the entry's own Vector2 object,
                                                // not a copy.
                                                variable.vector2_value = pl.getParent().material_value.findVector2(pl.getVariables().get(0).str_value);
                                                return variable;
                                            } else {
                                                Core.console.LogError("NS Error: getVector2() needs a String first variable");
                                            }
                                        }
                                    } else {
                                        Core.console.LogError("NS Error: Calling getVector2() on a null material");
                                    }
                                } else {
                                    Core.console.LogError("NS Error: Calling getVector2() on a null material");
                                }
                                return null;
                            }
                        }, 1, Variable.Type.Vector2)
                )
        );
        cds.add(
                new CD(
                        new Caller("setVector2()", new CallerInterface() {
                            @Override
                            public Variable call(CallerPL pl) {
                                if (pl.getVariables().get(0) == null) {
                                    Core.console.LogError("NS Error: setVector2() was called with the 0 variable null");
                                    return null;
                                }
                                if (pl.getVariables().get(1) == null) {
                                    Core.console.LogError("NS Error: setVector2() was called with the 2 variable null");
                                    return null;
                                }
                                if (pl.getParent() != null) {
                                    if (pl.getParent().material_value != null) {
                                        if (pl.getParent().type == Variable.Type.Material) {
                                            if (pl.getVariables().get(0).type == Variable.Type.String) {
                                                if (pl.getVariables().get(1).type == Variable.Type.Vector2) {
                                                    // Updates every entry with this title.
                                                    pl.getParent().material_value.setVector2(pl.getVariables().get(0).str_value, pl.getVariables().get(1).vector2_value);
                                                    return new Variable("", true);
                                                } else {
                                                    Core.console.LogError("NS Error: setVector2() needs a File second variable");
                                                }
                                            } else {
                                                Core.console.LogError("NS Error: setVector2() needs a String first variable");
                                            }
                                        }
                                    } else {
                                        Core.console.LogError("NS Error: Calling setVector2() on a null material");
                                    }
                                } else {
                                    Core.console.LogError("NS Error: Calling setVector2() on a null material");
                                }
                                return new Variable("", false);
                            }
                        }, 2, Variable.Type.Boolean)
                )
        );

        // toArray fills the presized array and keeps the order in which the functions were added.
        dictionary = new CD[cds.size()];
        dictionary = cds.toArray(dictionary);

        getConstructors();
    }

    public static List<CD> constructors;

    public static void getConstructors() {
        constructors = new ArrayList<>();

        constructors.add(
                new CD(
                        new Caller("Material()", new CallerInterface() {
                            @Override
                            public Variable call(CallerPL pl) {
                                if (pl.getParent() != null) {
                                    if (pl.getParent().type == Variable.Type.New) {
                                        // Only a call made through new creates a material; any
                                        // other call site gets null.
                                        return new Variable("", new Material());
                                    }
                                }
                                return null;
                            }
                        }, 0, Variable.Type.Material)
                )
        );
    }

    /**
     * Replaces the whole map. refreshVertexesMap reads it through the getter, so the next
     * preRender rebuilds the frame data from the new map.
     */
    public void setModelRenderesLink(HashMap<ModelRenderer, ModelRenderer> modelRenderesLink) {
        this.modelRenderesLink = modelRenderesLink;
    }

    public void setSkinnedmodelRenderesLink(HashMap<SkinnedModelRenderer, SkinnedModelRenderer> skinnedmodelRenderesLink) {
        this.skinnedmodelRenderesLink = skinnedmodelRenderesLink;
    }
}
