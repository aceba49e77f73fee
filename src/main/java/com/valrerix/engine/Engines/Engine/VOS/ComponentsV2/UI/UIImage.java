/*
 * Draws a UI image in two modes from one routine that both start and update call. On first need it
 * builds an editor quad with its own material, then pushes imageFile and color into that
 * material's albedo texture and diffuse color entries. In world edit mode it hands the quad the
 * object's global matrix to draw. Otherwise it queues a GUI image sized from the object's UIRect:
 * textured when the last read texture is loaded in OpenGL, and color-only if not. Inspector
 * entries and script dictionary entries write the same imageFile and color fields, which the
 * routine picks up on the next update.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI;

import JAVARuntime.GUIImage;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Core.Components.PackageBuilder.BuilderUtils.BuildDicFile;
import com.valrerix.engine.Core.Components.PackageBuilder.BuilderUtils.BuildDictionary;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.engine.Engines.Engine.Renders.ShaderV2.ShaderEntryMaterial;
import com.valrerix.engine.Engines.Utils.DependencyRequest;
import com.valrerix.engine.Engines.Utils.FilesDependency;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.valrerix.engine.Engines.Engine.VOS.Texture.Texture;
import com.valrerix.engine.Engines.Graphics.GraphicsEngine;
import com.valrerix.engine.Engines.Graphics.VOS.FSQ;
import com.valrerix.engine.Engines.Utils.Mathematicals.RandomF;
import com.valrerix.engine.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class UIImage extends Component implements Serializable {
    public static final String SERIALIZED_NAME = "UIImage";

    /**
     * A null or empty path makes the editor material fall back to the pink texture and clears
     * texture, so the runtime image is drawn with color only.
     */
    @Expose
    public String imageFile;
    /**
     * Built once by createGizmo and left null until a graphics engine with a material manager is
     * available.
     */
    transient public ModelRenderer editorRenderer;
    transient public FSQ fsq;
    /**
     * Cached by getUiRect after the first successful lookup of a UIRect on the same object.
     */
    public UIRect uiRect;
    /**
     * Copied from the albedo entry only while imageFile is set, and used at runtime to choose
     * between a textured and a color-only GUI image.
     */
    private Texture texture;
    @Expose
    public ColorINT color;

    /**
     * When true, the runtime branch queues nothing, but the editor quad and its material are still
     * updated.
     */
    public boolean stopRendering = false;

    /**
     * Scripting wrapper cached by toJAVARuntime so every call returns the same instance.
     */
    JAVARuntime.UIImage run;

    public UIImage(){
        super(SERIALIZED_NAME);
    }

    public UIImage(String imageFile) {
        super(SERIALIZED_NAME);
        this.imageFile = imageFile;
    }

    public UIImage(ColorINT color) {
        super(SERIALIZED_NAME);
        this.color = color;
    }

    public UIImage(String imageFile,ColorINT color) {
        super(SERIALIZED_NAME);
        this.imageFile = imageFile;
        this.color = color;
    }

    @Override
    public void start(GameObject gameObject, Engine engine, Context context, boolean editor) {
        super.start(gameObject, engine, context, editor);
        // Running the per-frame routine at start lets the first frame already draw, before any
        // update call.
        everyUpdate(gameObject, engine, context, editor);
    }

    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean editor) {
        super.update(gameObject, engine, context, editor);
        everyUpdate(gameObject, engine, context, editor);
    }

    private void everyUpdate(GameObject gameObject, Engine engine, Context context, boolean editor) {
        // Defaulting here keeps the later setColor and color.toJAVARuntime calls from seeing null,
        // including after a script has set the color to null.
        if (color == null) color = new ColorINT();
        // True whenever there is no world view config or it is not rendering edit mode; it does
        // not depend on whether the game is running.
        boolean isRuntime = !(Core.editor.worldViewConfig != null && Core.editor.worldViewConfig.renderingWorldEditMode);

        // Does nothing once editorRenderer exists, so the quad and material are created only once.
        createGizmo(engine.graphicsEngine);

        if (editorRenderer != null) {
            editorRenderer.makeScheduledChanges(engine,context);

            if (editorRenderer.material != null) {
                if (imageFile != null && !imageFile.isEmpty()) {
                    // Only entries named a_albedoTexture and u_diffuseColor are touched; entries
                    // with any other code name are left as they are.
                    for (ShaderEntryMaterial shadeEntry : editorRenderer.material.getShadeEntries()) {
                        if (shadeEntry.codeName.equals("a_albedoTexture")) {

                            // The path is reassigned only when it differs, so an unchanged file is
                            // not set again every frame.
                            if (!shadeEntry.textureFile.equals(imageFile)) {
                                shadeEntry.setTextureFile(imageFile);
                            }

                            // The texture is refreshed only while imageFile is set. Once the file
                            // is cleared, it is reset to null.
                            texture = shadeEntry.getTexture();

                        } else if (shadeEntry.codeName.equals("u_diffuseColor")) {
                            shadeEntry.setColor(color);
                        }
                    }
                } else {
                    // Clearing texture makes the runtime branch below draw the color-only GUI
                    // image.
                    texture = null;
                    for (ShaderEntryMaterial shadeEntry : editorRenderer.material.getShadeEntries()) {
                        if (shadeEntry.codeName.equals("a_albedoTexture")) {
                            // Any exception while reading the pink texture or the entry's file is
                            // swallowed so the rest of the frame still runs.
                            try {
                                // Comparing by file sets the pink texture once rather than on
                                // every frame.
                                if (!shadeEntry.textureFile.equals(engine.graphicsEngine.textureManager.pinkTexture.file)) {
                                    shadeEntry.setTexture(engine.graphicsEngine.textureManager.pinkTexture);
                                }
                            }catch (Exception e){
                               //prevent crash
                            }
                        } else if (shadeEntry.codeName.equals("u_diffuseColor")) {
                            shadeEntry.setColor(color);
                        }
                    }
                }

            }
        }

        if (Core.editor.worldViewConfig != null && Core.editor.worldViewConfig.renderingWorldEditMode) {
            if (editorRenderer != null && editorRenderer.material != null) {
                // The quad is handed to the renderer only while the object is visible in the
                // editor, and its matrix is refreshed each frame so it follows the transform.
                if(gameObject.getEditor().isVisible()) {
                    editorRenderer.gameObject = gameObject;
                    editorRenderer.allowRender = true;
                    editorRenderer.renderMatrix = gameObject.transform.getMatrixPack().getGlobalMatrix();
                }
            }
        }

        if (isRuntime) {
            if(stopRendering)return;
            // Without a UIRect nothing is drawn, and because uiRect stays null the lookup is
            // retried on the next frame.
            getUiRect();
            if(uiRect == null)return;
            // The rect's edges become position and size: left 10, top 20, right 110, bottom 70
            // gives an image at (10, 20) that is 100 wide and 50 high, on the rect's layer and
            // rotation.
            if(texture != null && texture.loadedInOpenGL){
                Core.engine.graphicsEngine.addGUIElement(
                        new GUIImage(color.toJAVARuntime(),texture.toJAVARuntime(),uiRect.left,uiRect.top,uiRect.right - uiRect.left,uiRect.bottom - uiRect.top).setLayer(uiRect.layer).setRotation(uiRect.rotation.toJAVARuntime())
                );
            }else{
                // Used when imageFile is empty or the texture has not finished loading in OpenGL,
                // so a tinted rectangle still appears.
                Core.engine.graphicsEngine.addGUIElement(
                        new GUIImage(color.toJAVARuntime(),uiRect.left,uiRect.top,uiRect.right - uiRect.left,uiRect.bottom - uiRect.top).setLayer(uiRect.layer).setRotation(uiRect.rotation.toJAVARuntime())
                );
            }


        }
    }

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        // With no context an empty list is returned, so no inspector rows are shown.
        List<InsEntry> entries = new LinkedList<>();
        if (context == null) return entries;

        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if (value != null) {
                    imageFile = value.str_value;
                }
            }

            @Override
            public Variable get() {
                return new Variable("temp", imageFile + "");
            }
        }, "Image", InsEntry.Type.Texture, context));

        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if (value != null) {
                    if (color == null) color = new ColorINT();
                    if (value.color_value == null) value.color_value = new ColorINT();

                    // Only intColor is copied into the existing ColorINT, so the component keeps
                    // its own color object; a null incoming color is read as a default ColorINT.
                    color.intColor = value.color_value.intColor;
                }
            }

            @Override
            public Variable get() {
                if (color != null) {
                    return new Variable("temp", color);
                }
                // With no color set, an empty string variable is returned instead of a color
                // variable.
                return new Variable("", "");
            }
        }, " Color", InsEntry.Type.Color, context));

        return entries;
    }

    public Texture getTexture() {
        return texture;
    }

    @Override
    public Component.Type getType() {
        return Component.Type.UIImage;
    }
    /**
     * Needs gameObject, which start sets; it looks up the UIRect again on each call until one is
     * found.
     */
    public UIRect getUiRect(){
        if(uiRect == null){
            uiRect = (UIRect) gameObject.getObjectComponents().findComponent(Component.Type.UIRect);
        }
        return uiRect;
    }
    /**
     * Builds the quad mesh, shader and default texture from the editor canvas settings, with
     * shadows off and a non-saveable material holding one albedo entry. It links the material back
     * to the renderer and registers it with the material manager.
     */
    public void createGizmo(GraphicsEngine graphicsEngine) {
        if (editorRenderer == null && graphicsEngine != null && graphicsEngine.materialManager != null) {
            RandomF.Range(0, 999999);

            editorRenderer = new ModelRenderer(Core.settingsController.editor.CANVASSQUARE.MESH, Core.settingsController.editor.CANVASSQUARE.MESH_FROM_ASSETS, "");
            editorRenderer.castShadow = false;
            Material material = new Material();
            material.saveable = false;
            material.shaderName = Core.settingsController.editor.CANVASSQUARE.SHADER;
            material.getShadeEntries().add(new ShaderEntryMaterial("a_albedoTexture", "Texture", Core.settingsController.editor.CANVASSQUARE.TEXTURE));
            editorRenderer.material = material;
            editorRenderer.loadedMaterialF = material.file;
            material.addLink(editorRenderer);

            graphicsEngine.materialManager.addMaterial(material);
        }
    }


    @Override
    public Component clone(Engine engine, Context context) {
        if(color == null)color = new ColorINT();
        // Only imageFile and a cloned color carry over; the clone builds its own editor quad,
        // texture and UIRect lookup on its first update.
        return new UIImage(imageFile,color.clone());
    }

    @Override
    public void reloadFilesPaths(BuildDictionary dic) {
        // The path is renamed only when the build dictionary knows the file, and each rename is
        // logged; otherwise it is kept.
        BuildDicFile newFile = dic.findFile(imageFile);
        if (newFile != null) {
            dic.log("UIImage: REPLACING " + imageFile + " TO " + newFile.getNewName());
            imageFile = newFile.getNewName();
        }
    }

    @Override
    public FilesDependency getDependencyFiles(DependencyRequest request) {
        FilesDependency dep = new FilesDependency();
        // The only dependency reported is imageFile as stored.
        dep.files.add(imageFile);
        return dep;
    }

    @Override
    public int getInspectorColor(Context context) {
        return R.color.inspector_uiimage;
    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }

    /**
     * Returns the OpenGL id of the albedo texture once it is loaded. Until then it asks the entry
     * to reload and falls back to the pink texture's id, or to 0 when there is no graphics engine.
     */
    public int getImageTexID(GraphicsEngine graphicsEngine) {
        if (editorRenderer != null && editorRenderer.material != null) {
            for (ShaderEntryMaterial entry : editorRenderer.material.getShadeEntries()) {
                if (entry.codeName.equals("a_albedoTexture")) {
                    // Pending texture changes are applied before the texture is read, so a newly
                    // set path is seen in the same call.
                    editorRenderer.material.scheduledChangesTextureEntry(graphicsEngine, entry);
                    if (entry.getTexture() != null) {
                        if (entry.getTexture().loadedInOpenGL) {
                            return entry.getTexture().ID;
                        } else {
                            entry.reloadIfCan();
                        }
                    } else {
                        entry.reloadIfCan();
                    }
                }
            }
        }
        if (graphicsEngine != null) {
            return graphicsEngine.textureManager.pinkTexture.ID;
        }
        return 0;
    }

    @Override
    public JAVARuntime.UIImage toJAVARuntime() {
        if(run == null){
            run = new JAVARuntime.UIImage(this);
        }
        return run;
    }

    /**
     * Both static lists are filled by initInterpreteList, which scripts need to have run before
     * they can use these properties or the constructor.
     */
    public static CD[] dictionary;
    public static List<CD> constructors;
    /**
     * Builds the script properties enabled, imageFile and color, each with a getter and setter
     * that log an error and do nothing, or return null, on a wrong or null parent.
     */
    public static void initInterpreteList(){
        List<CD> cds = new ArrayList<>();

        //enable
        cds.add(new CD("enabled", Variable.Type.Boolean, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable parent) {
                if(parent != null && parent.type == Variable.Type.UIImage && parent.uiImage != null) {
                    return new Variable("_nv", parent.uiImage.enabled);
                }else{
                    Core.console.LogError("Trying to get enable on a null "+SERIALIZED_NAME);
                    return null;
                }
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable parent, Variable value) {
                if(parent != null && parent.type == Variable.Type.UIImage && parent.uiImage != null) {
                    if(value != null && value.type == Variable.Type.Boolean){
                        // A Boolean variable with no value is treated as false, and it is written
                        // back into the variable.
                        if(value.booolean_value == null){
                            value.booolean_value = false;
                        }
                        parent.uiImage.enabled = value.booolean_value;
                    }else{
                        Core.console.LogError("Trying to set enable on a null "+SERIALIZED_NAME + " with a null variable or a variable that are not Boolean");
                    }
                }else{
                    Core.console.LogError("Trying to set enable on a null "+SERIALIZED_NAME);

                }
            }
        }));

        //image file
        cds.add(new CD("imageFile", Variable.Type.File, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable parent) {
                if(parent.type == Variable.Type.UIImage){
                    if(parent.uiImage != null) {
                        return new Variable("_nv", parent.uiImage.imageFile);
                    }else{
                        Core.console.LogError("Trying to call imageFie on a null UIImage");
                        return null;
                    }
                }else{
                    Core.console.LogError("INVALID VARIABLE TYPE "+parent.type+" Expected "+Variable.Type.UIImage);
                    return null;
                }
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable parent, Variable value) {
                if(parent == null || value == null){
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                    return;
                }else if(value.type == Variable.Type.File){
                    if(parent.uiImage != null) {
                        // A null string is stored as an empty path, which the per-frame routine
                        // treats as having no image.
                        if(value.str_value == null){
                            parent.uiImage.imageFile = "";
                        }else{
                            parent.uiImage.imageFile = value.str_value;
                        }
                    }else{
                        Core.console.LogError("Trying to call imageFie on a null UIImage");
                    }
                }else{
                    Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( "+Variable.Type.File+" ) Provided type ( "+value.type+" )");
                }
            }
        }));

        //image color
        cds.add(new CD("color", Variable.Type.Color, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable parent) {
                if(parent.type == Variable.Type.UIImage){
                    if(parent.uiImage != null) {
                        return new Variable("_nv", parent.uiImage.color);
                    }else{
                        Core.console.LogError("Trying to call color on a null UIImage");
                        return null;
                    }
                }else{
                    Core.console.LogError("INVALID VARIABLE TYPE "+parent.type+" Expected "+Variable.Type.UIImage);
                    return null;
                }
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable parent, Variable value) {
                if(parent == null || value == null){
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                    return;
                }else if(parent.uiImage != null){
                    if(value.type ==Variable.Type.Color){
                        // The color is stored by reference; a null color_value is kept until the
                        // next update replaces it with a default ColorINT.
                        parent.uiImage.color = value.color_value;
                    }else{
                        Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( color ) Provided type ( "+value.type+" )");
                    }
                }else{
                    Core.console.LogError("Trying to call color on a null UIImage");
                }
            }
        }));

        // The dictionary order is enabled, imageFile, color, and the constructor list is then
        // rebuilt.
        dictionary = cds.toArray(dictionary = new CD[cds.size()]);
        getConstructors();
    }
    public static void getConstructors(){
        constructors = new ArrayList<>();

        constructors.add(new CD(new Caller("UIImage()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                // The constructor yields a new UIImage only when called from a New expression; in
                // any other case it returns null.
                if(pl.getParent() != null && pl.getParent().type == Variable.Type.New) {
                    return new Variable("", new UIImage());
                }
                return null;
            }
        },0, Variable.Type.UIImage)));

    }
}
