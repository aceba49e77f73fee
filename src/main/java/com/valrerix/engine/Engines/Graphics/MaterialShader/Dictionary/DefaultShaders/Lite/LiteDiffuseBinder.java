/*
 * Holds the settings of a lite diffuse material as public fields and turns them into GL state, a
 * saved entry list and editor entries. During a frame, parallelPreRender clamps alphaCutout, and
 * bindDeffered then sets the blend mode, binds albedo or the white texture, and uploads the
 * uniforms the shader declares. saveData and restoreData map each field to an entry with a fixed
 * name and type string, and restoreData also reads two legacy entry names. The find/set methods
 * give name-based access to the same fields. The texture variants of find/set share a lazily
 * filled reflective field cache, and the Vector2 variants delegate to the nested UVs object.
 */
package com.valrerix.engine.Engines.Graphics.MaterialShader.Dictionary.DefaultShaders.Lite;

import JAVARuntime.Color;
import JAVARuntime.Order;
import JAVARuntime.Texture;

import android.content.Context;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.EntryUtils.EntryUtils;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.JavaComponent.ClassInspector;
import com.valrerix.engine.Engines.Engine.ClassInspector.InternalDisplayableClass;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.JavaComponent.Listener;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.Material.EntryNotFoundException;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.Texture.FileTexture;
import com.valrerix.engine.Engines.Engine.Texture.Manager.TextureManager;
import com.valrerix.engine.Engines.Engine.Texture.TextureInstance;
import com.valrerix.engine.Engines.Engine.Texture.Utils.Exceptions.TextureException;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Graphics.Generic.ShaderAttribute;
import com.valrerix.engine.Engines.Graphics.Generic.ShaderAttributes;
import com.valrerix.engine.Engines.Graphics.Generic.ShaderBinder;
import com.valrerix.engine.Engines.Graphics.MaterialShader.Deferred.SerializableShaderEntry;
import com.valrerix.engine.Engines.Graphics.MaterialShader.Material.NotAFileTextureException;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.Engines.Graphics.Renderers.SceneRenderer;
import com.valrerix.engine.Engines.Graphics.RuntimeShading.Shader;
import com.valrerix.engine.Engines.Graphics.Utils.BlendUtils;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Binds the lite diffuse material to the shader, saves and restores its settings as named entries,
 * and exposes them to the editor inspector. Saved entry names and type strings must match between
 * saveData and restoreData, or stored values are silently ignored on load.
 */
public class LiteDiffuseBinder extends ShaderBinder {

    /**
     * May be null or not renderable; binding then samples the white texture instead, and clone
     * shares this reference rather than copying it.
     */
    public Texture albedo;
    public boolean receiveLight = true;
    /**
     * Read back by the renderer through isDrawInFront.
     */
    public boolean drawInFront = false;
    /**
     * Drives four things: the blend mode in bindDeffered, whether the cutout threshold or 0 is
     * uploaded, isOrderedByZ, and whether the inspector offers the Alpha cutout entry.
     */
    public Transparency transparency = Transparency.Opaque;
    public float alphaCutout = 0.05f;
    /**
     * Defaults to full white. It is uploaded through the color's float accessors, so any channel
     * scaling happens inside Color.
     */
    public Color diffuse = new Color(255, 255, 255);
    /**
     * Persisted by enum name, so restoreData needs that name to still exist as a UV constant.
     */
    public UV uvSource = UV.Vertex;
    /**
     * Uploaded to u_uvSize as stored, with no clamp unlike alphaCutout.
     */
    public float uvSize = 1.0f;
    /**
     * Starts with tiling (1, 1) and a default offset vector. bindDeffered reads both vectors
     * without null checks, so they must be non-null when binding.
     */
    public UVs uvTilling = new UVs();

    /**
     * Each string is the uniform name in the shader source. Every use first checks
     * present(shader), so a shader that omits a uniform still binds.
     */
    private final ShaderAttribute albedoAttribute = new ShaderAttribute("albedo");
    private final ShaderAttribute diffuseAttribute = new ShaderAttribute("diffuse");
    private final ShaderAttribute alphaCutoutAttribute = new ShaderAttribute("u_alphaCutout");
    private final ShaderAttribute albedoTillingAttribute = new ShaderAttribute("u_albedoTilling");
    private final ShaderAttribute albedoOffsetAttribute = new ShaderAttribute("u_albedoOffset");
    private final ShaderAttribute uvSizeAttribute = new ShaderAttribute("u_uvSize");

    /**
     * Adds nothing beyond the base class.
     */
    @Override
    public void preRender() {
        super.preRender();
    }

    @Override
    public void parallelPreRender(ParallelPreRenderArgument args) {
        super.parallelPreRender(args);
        // setFloat, restoreData and the inspector store alphaCutout unchecked, so it is clamped to
        // 0..1 here before binding reads it, for example 1.3 becomes 1.
        alphaCutout = Mathf.clamp(0f, alphaCutout, 1f);
    }

    /**
     * The base binder runs first and may consume texture units, so albedo takes the unit number it
     * returns. For example, if the base returns 1 and albedo is present, albedo is bound starting
     * from unit 1.
     */
    @Override
    public int bindDeffered(Material material, Shader shader, int textureBindID, ShaderAttributes shaderAttributes) {
        // textureBindID is the next free texture unit. Each bindTexture call returns the advanced
        // value, and the final value is returned so later binders continue from it.
        textureBindID = super.bindDeffered(material, shader, textureBindID, shaderAttributes);

        // Opaque and Cutout set no blend mode here.
        switch (transparency) {
            case Opaque: {
                break;
            }
            case Normal: {
                BlendUtils.setNormalBlend();
                break;
            }
            case Additive: {
                BlendUtils.setAdditiveBlend();
                break;
            }
        }

        // Every uniform upload is skipped when the shader does not declare that attribute.
        if (albedoAttribute.present(shader)) {
            // When albedo is not renderable, the white texture is bound so the sampler never reads
            // an unbound unit.
            if (Texture.isRenderable(albedo)) {
                textureBindID = SceneRenderer.bindTexture(textureBindID, albedo.instance, albedoAttribute.get());
            } else {
                textureBindID = SceneRenderer.bindTexture(textureBindID, TextureManager.whiteTexture, albedoAttribute.get());
            }
        }

        // Alpha is uploaded as the fourth component, so diffuse alpha reaches the shader whatever
        // the transparency mode.
        if (diffuseAttribute.present(shader))
            OGLES.glUniform4f(diffuseAttribute.get(), diffuse.getFloatRed(), diffuse.getFloatGreen(), diffuse.getFloatBlue(), diffuse.getFloatAlpha());

        // Tiling and offset are uploaded as separate vec2 uniforms, taken from the engine-side
        // instance of each runtime vector.
        if (albedoTillingAttribute.present(shader))
            OGLES.glUniform2f(albedoTillingAttribute.get(), uvTilling.albedoTilling.instance.x, uvTilling.albedoTilling.instance.y);

        if (albedoOffsetAttribute.present(shader))
            OGLES.glUniform2f(albedoOffsetAttribute.get(), uvTilling.albedoOffset.instance.x, uvTilling.albedoOffset.instance.y);

        if (uvSizeAttribute.present(shader))
            OGLES.glUniform1f(uvSizeAttribute.get(), uvSize);

        // A uniform keeps its last value in the program between draws. So non-Cutout modes write 0
        // explicitly rather than skipping the upload, which would let a previous Cutout material's
        // threshold leak in.
        if (alphaCutoutAttribute.present(shader)) {
            if (transparency == Transparency.Cutout) {
                OGLES.glUniform1f(alphaCutoutAttribute.get(), alphaCutout);
            } else {
                OGLES.glUniform1f(alphaCutoutAttribute.get(), 0f);
            }
        }
        return textureBindID;
    }

    /**
     * Each field is written through findOrCreate under a fixed name and type string, then recorded
     * in processed so it survives the rebuild at the end. Name and type must match the strings in
     * restoreData exactly.
     */
    @Override
    public void saveData(List<SerializableShaderEntry> data) {
        List<SerializableShaderEntry> processed = new ArrayList<>();

        SerializableShaderEntry s_receiveLight = SerializableShaderEntry.findOrCreate("receiveLight", "Boolean", data);
        processed.add(s_receiveLight);
        SerializableShaderEntry.setData(s_receiveLight, receiveLight);

        SerializableShaderEntry s_drawInFront = SerializableShaderEntry.findOrCreate("drawInFront", "Boolean", data);
        processed.add(s_drawInFront);
        SerializableShaderEntry.setData(s_drawInFront, drawInFront);

        // Enums are stored by constant name, and restoreData parses them with valueOf. Renaming a
        // Transparency or UV constant therefore stops older saved data from loading.
        SerializableShaderEntry s_transparency = SerializableShaderEntry.findOrCreate("transparency", "String", data);
        processed.add(s_transparency);
        SerializableShaderEntry.setData(s_transparency, transparency.toString());

        SerializableShaderEntry s_cutout = SerializableShaderEntry.findOrCreate("alphaCutout", "Float", data);
        processed.add(s_cutout);
        SerializableShaderEntry.setData(s_cutout, alphaCutout);

        SerializableShaderEntry s_diffuse = SerializableShaderEntry.findOrCreate("diffuse", "Color", data);
        processed.add(s_diffuse);
        // The color is stored as its ColorINT instance, and restoreData reads it back with
        // colorFromData.
        SerializableShaderEntry.setData(s_diffuse, diffuse.instance);

        SerializableShaderEntry s_albedo = SerializableShaderEntry.findOrCreate("albedo", "Texture", data);
        processed.add(s_albedo);
        // albedo is passed as the Texture itself and may be null. restoreData reads it back
        // through textureFromData as a TextureInstance.
        SerializableShaderEntry.setData(s_albedo, albedo);

        SerializableShaderEntry s_uvSource = SerializableShaderEntry.findOrCreate("uvSource", "String", data);
        processed.add(s_uvSource);
        SerializableShaderEntry.setData(s_uvSource, uvSource.toString());

        SerializableShaderEntry s_uvSize = SerializableShaderEntry.findOrCreate("uvSize", "Float", data);
        processed.add(s_uvSize);
        SerializableShaderEntry.setData(s_uvSize, uvSize);

        // Must run before data is cleared, since findOrCreate looks the UVs entries up in data.
        uvTilling.saveData(data, processed);

        // Entries in data that were not reused above are dropped here. These include unknown
        // names, the legacy "color" and "texture" entries, and UVs fields whose vector was null.
        // The processed list also fixes the order of the saved entries.
        data.clear();
        data.addAll(processed);
    }

    /**
     * A field changes only when its entry exists under the same name and type string. Missing
     * entries keep the current values, which for a new binder are the field defaults.
     */
    @Override
    public void restoreData(List<SerializableShaderEntry> data) {
        SerializableShaderEntry s_receiveLight = SerializableShaderEntry.find("receiveLight", "Boolean", data);
        if (s_receiveLight != null)
            receiveLight = SerializableShaderEntry.booleanFromData(s_receiveLight);

        SerializableShaderEntry s_drawInFront = SerializableShaderEntry.find("drawInFront", "Boolean", data);
        if (s_drawInFront != null)
            drawInFront = SerializableShaderEntry.booleanFromData(s_drawInFront);

        SerializableShaderEntry s_transparency = SerializableShaderEntry.find("transparency", "String", data);
        if (s_transparency != null)
            transparency = Transparency.valueOf(SerializableShaderEntry.stringFromData(s_transparency));

        SerializableShaderEntry s_cutout = SerializableShaderEntry.find("alphaCutout", "Float", data);
        if (s_cutout != null)
            alphaCutout = SerializableShaderEntry.floatFromData(s_cutout);

        SerializableShaderEntry s_diffuse = SerializableShaderEntry.find("diffuse", "Color", data);

        // The legacy "color" entry is read only when "diffuse" is absent, so a newer entry always
        // wins.
        if (s_diffuse != null) {
            // If "diffuse" exists but colorFromData returns null, diffuse is left as is and
            // "color" is not consulted. For example, an unreadable "diffuse" plus a valid "color"
            // keeps the current white.
            ColorINT colorINT = SerializableShaderEntry.colorFromData(s_diffuse);

            if (colorINT != null)
                diffuse = colorINT.toJAVARuntime();
        } else {
            // Legacy entry name
            SerializableShaderEntry s_color = SerializableShaderEntry.find("color", "Color", data);
            if (s_color != null) {
                ColorINT colorINT = SerializableShaderEntry.colorFromData(s_color);

                if (colorINT != null)
                    diffuse = colorINT.toJAVARuntime();
            }
        }

        SerializableShaderEntry s_albedo = SerializableShaderEntry.find("albedo", "Texture", data);

        // The legacy "texture" entry is read only when "albedo" is absent.
        if (s_albedo != null) {
            // Same rule as the color. An unreadable "albedo" entry keeps the current albedo, and
            // "texture" is ignored.
            TextureInstance ti = SerializableShaderEntry.textureFromData(s_albedo);

            if (ti != null)
                albedo = ti.toJAVARuntime();
        } else {
            // Legacy entry name
            SerializableShaderEntry s_texture = SerializableShaderEntry.find("texture", "Texture", data);
            if (s_texture != null) {
                TextureInstance ti = SerializableShaderEntry.textureFromData(s_texture);

                if (ti != null)
                    albedo = ti.toJAVARuntime();
            }
        }

        SerializableShaderEntry s_uvSource = SerializableShaderEntry.find("uvSource", "String", data);
        if (s_uvSource != null)
            uvSource = UV.valueOf(SerializableShaderEntry.stringFromData(s_uvSource));

        SerializableShaderEntry s_uvSize = SerializableShaderEntry.find("uvSize", "Float", data);
        if (s_uvSize != null)
            uvSize = SerializableShaderEntry.floatFromData(s_uvSize);

        // UVs entries are matched by UVs field name with type "Vector2".
        uvTilling.restoreData(data);
    }

    /**
     * Cached on first use and shared by the texture lookups below. Only fields of type Texture are
     * matched, compared case-insensitively by name, so in this class only albedo qualifies.
     */
    private Field[] fields = null;

    /**
     * The name matches case-insensitively, so "ALPHACUTOUT" also returns the field. alphaCutout is
     * the only float exposed here.
     */
    @Override
    public float findFloat(String name) {
        if (name.equalsIgnoreCase("alphaCutout"))
            return alphaCutout;

        throw new EntryNotFoundException("Entry not found: " + name);
    }

    /**
     * The value is stored as given. An unknown name throws instead of being ignored.
     */
    @Override
    public void setFloat(String name, float value) {
        if (name.equalsIgnoreCase("alphaCutout")) {
            alphaCutout = value;

            return;
        }

        throw new EntryNotFoundException("Entry not found: " + name);
    }

    /**
     * Both "diffuse" and "color" return the ColorINT held by diffuse.
     */
    @Override
    public ColorINT findColor(String name) {
        if (name.equalsIgnoreCase("diffuse"))
            return diffuse.instance;

        // "color" is an alias for diffuse, matching the legacy saved entry name.
        if (name.equalsIgnoreCase("color"))
            return diffuse.instance;

        throw new EntryNotFoundException("Entry not found: " + name);
    }

    /**
     * value must be non-null, since toJAVARuntime is called on it before any check.
     */
    @Override
    public void setColor(String name, ColorINT value) {
        if (name.equalsIgnoreCase("diffuse")) {
            diffuse = value.toJAVARuntime();

            return;
        }

        if (name.equalsIgnoreCase("color")) {
            diffuse = value.toJAVARuntime();

            return;
        }

        throw new EntryNotFoundException("Entry not found: " + name);
    }

    /**
     * After the alias, the name is matched against Texture-typed fields only. "Albedo" resolves to
     * albedo, but the name of a non-Texture field such as "diffuse" falls through to
     * EntryNotFoundException.
     */
    @Override
    public TextureInstance findTexture(String name) {
        // "texture" is an alias for albedo. A null albedo yields null rather than an exception.
        if (name.equalsIgnoreCase("texture"))
            return albedo != null ? albedo.instance : null;

        // Filled on the first call to any of the four texture methods and reused afterwards.
        if (fields == null)
            fields = LiteDiffuseBinder.class.getDeclaredFields();

        for (int i = 0; i < fields.length; i++) {
            Field f = fields[i];

            if (f.getType() != Texture.class)
                continue;

            if (!f.getName().equalsIgnoreCase(name))
                continue;

            // If reflective access fails, the trace is printed and the loop goes on. Without
            // another match, the method ends in EntryNotFoundException.
            try {
                Object o = f.get(this);

                return o != null ? ((Texture) o).instance : null;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        throw new EntryNotFoundException("Entry not found: " + name);
    }

    /**
     * A null instance clears the field, both through the alias and through a field name.
     */
    @Override
    public void setTexture(String name, TextureInstance instanceOfTexture) {
        if (name.equalsIgnoreCase("texture")) {
            if (instanceOfTexture != null)
                albedo = instanceOfTexture.toJAVARuntime();
            else
                albedo = null;

            return;
        }

        if (fields == null)
            fields = LiteDiffuseBinder.class.getDeclaredFields();

        for (int i = 0; i < fields.length; i++) {
            Field f = fields[i];

            if (f.getType() != Texture.class)
                continue;

            if (!f.getName().equalsIgnoreCase(name))
                continue;

            try {
                if (instanceOfTexture != null)
                    f.set(this, instanceOfTexture.toJAVARuntime());
                else
                    f.set(this, null);

                return;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        throw new EntryNotFoundException("Entry not found: " + name);
    }

    /**
     * Returns the source file path of a file-backed texture, and null when the field holds no
     * texture.
     */
    @Override
    public String findTextureFile(String name) {
        if (name.equalsIgnoreCase("texture")) {
            if (albedo == null) return null;

            // Through the "texture" alias, a texture that is not file-based throws
            // NotAFileTextureException.
            if (!(albedo.instance instanceof FileTexture))
                throw new NotAFileTextureException("The texture on entry \"" + name + "\" is not from a file");

            FileTexture ft = (FileTexture) albedo.instance;
            return ft.getFile();
        }
        if (fields == null)
            fields = LiteDiffuseBinder.class.getDeclaredFields();

        for (int i = 0; i < fields.length; i++) {
            Field f = fields[i];

            if (f.getType() != Texture.class)
                continue;

            if (!f.getName().equalsIgnoreCase(name))
                continue;

            try {
                Object o = f.get(this);

                if (o == null)
                    return null;

                Texture t = (Texture) o;
                // Through a field name, a texture that is not file-based returns null.
                if (!(t.instance instanceof FileTexture))
                    return null;

                FileTexture ft = (FileTexture) t.instance;
                return ft.getFile();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        throw new EntryNotFoundException("Entry not found: " + name);
    }

    /**
     * When the alias load throws TextureException, the trace is printed and execution falls
     * through to the field lookup. "texture" is not a field name, so the call then ends in
     * EntryNotFoundException.
     */
    @Override
    public void setTextureFile(String name, String file) {
        if (name.equalsIgnoreCase("texture")) {
            try {
                // Unlike the field path below, the alias path does not treat a null or empty file
                // as a request to clear the texture.
                albedo = TextureManager.loadTexture(file).toJAVARuntime();

                return;
            } catch (TextureException e) {
                e.printStackTrace();
            }
        }

        if (fields == null)
            fields = LiteDiffuseBinder.class.getDeclaredFields();

        for (int i = 0; i < fields.length; i++) {
            Field f = fields[i];

            if (f.getType() != Texture.class)
                continue;

            if (!f.getName().equalsIgnoreCase(name))
                continue;

            try {
                // A null or empty file clears the texture instead of loading it.
                if (file == null || file.isEmpty()) {
                    f.set(this, null);
                } else {
                    // This call sits outside any TextureException handler, so a failed load
                    // through a field name reaches the caller.
                    Object o = TextureManager.loadTexture(file).toJAVARuntime();

                    f.set(this, o);
                }

                return;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        throw new EntryNotFoundException("Entry not found: " + name);
    }

    /**
     * Names resolve against UVs field names, such as "albedoTilling" or "albedoOffset", ignoring
     * case.
     */
    @Override
    public Vector2 findVector2(String name) {
        return uvTilling.findVector2(name);
    }

    @Override
    public void setVector2(String name, Vector2 value) {
        uvTilling.setVector2(name, value);
    }

    @Override
    public Class getInspectorClass() {
        return LiteDiffuseBinder.class;
    }

    /**
     * Entries are built in a fixed order: Diffuse, Albedo, Transparency, the optional Alpha
     * cutout, UV Source, UV Size, Receive light, Draw in front, and then the UVs fields. Each
     * callback writes its field directly and forwards refresh requests to the caller's listener.
     */
    @Override
    public List<InsEntry> getInspectorEntries(Context context, InflateListener listener) {
        List<InsEntry> insEntries = new LinkedList<>();

        // Without a context, an empty list is returned and no entries are built.
        if (context == null)
            return insEntries;

        insEntries.add(EntryUtils.createColor("Diffuse", diffuse, new EntryUtils.ColorListener() {
            @Override
            public void refresh() {
                listener.refresh();
            }

            @Override
            public void set(Color color) {
                // Assigns the Color passed by the editor without copying it.
                diffuse = color;
            }
        }));

        insEntries.add(EntryUtils.createTexture("Albedo", albedo, new EntryUtils.TextureListener() {
            @Override
            public void refresh() {
                listener.refresh();
            }

            @Override
            public void set(Texture texture) {
                albedo = texture;
            }
        }));

        insEntries.add(EntryUtils.createEnum("Transparency", Transparency.class, transparency, new EntryUtils.EnumListener() {
            @Override
            public void refresh() {
                listener.refresh();
            }

            @Override
            public void set(Object object) {
                // The new mode takes effect at the next bindDeffered. The cutout entry appears
                // only after the list is rebuilt.
                transparency = (Transparency) object;
            }
        }));

        // The cutout threshold is only offered while Transparency is Cutout. Changing the mode
        // requires the list to be rebuilt before the field appears or disappears.
        if (transparency == Transparency.Cutout)
            insEntries.add(new InsEntry(new InsEntryCallBack() {
                @Override
                public void set(Variable insVar) {
                    // A null Variable leaves the field unchanged. A non-null one is read through
                    // float_value.
                    if (insVar != null) {
                        alphaCutout = insVar.float_value;
                    }
                }

                @Override
                public Variable get() {
                    // The value is passed to Variable as its text form.
                    return new Variable("", "" + alphaCutout);
                }
            }, "Alpha cutout", InsEntry.Type.SLFloat));

        insEntries.add(EntryUtils.createEnum("UV Source", UV.class, uvSource, new EntryUtils.EnumListener() {
            @Override
            public void refresh() {
                listener.refresh();
            }

            @Override
            public void set(Object object) {
                uvSource = (UV) object;
            }
        }));

        insEntries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable insVar) {
                if (insVar != null) {
                    uvSize = insVar.float_value;
                }
            }

            @Override
            public Variable get() {
                // The float is passed as text through string concatenation, for example "1.0".
                return new Variable("", "" + uvSize);
            }
        }, "UV Size", InsEntry.Type.SLFloat));

        insEntries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable insVar) {
                if (insVar != null) {
                    // The flag is taken from the Variable's boolean value field.
                    receiveLight = insVar.booolean_value;
                }
            }

            @Override
            public Variable get() {
                // Concatenation yields "true" or "false" as the text form.
                return new Variable("", "" + receiveLight);
            }
        }, "Receive light", InsEntry.Type.SLBoolean));

        insEntries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable insVar) {
                if (insVar != null) {
                    drawInFront = insVar.booolean_value;
                }
            }

            @Override
            public Variable get() {
                return new Variable("", "" + drawInFront);
            }
        }, "Draw in front", InsEntry.Type.SLBoolean));

        // UVs fields come from ClassInspector through reflection. Every change is reported as
        // onValueChanged without its field, value or class arguments.
        insEntries.addAll(ClassInspector.getInspector(UVs.class, uvTilling, context, new Listener() {
            @Override
            public void onValueChanged(Field field, Object o, Class aClass) {
                listener.onValueChanged();
            }

            @Override
            public void refreshInspector() {
                listener.refresh();
            }
        }));

        return insEntries;
    }

    @Override
    public boolean isDrawInFront() {
        return drawInFront;
    }

    /**
     * These two modes are the ones that enable blending in bindDeffered. Opaque and Cutout report
     * no Z ordering.
     */
    @Override
    public boolean isOrderedByZ() {
        switch (transparency) {
            case Normal:
            case Additive:
                return true;
            default:
                return false;
        }
    }

    /**
     * The clone gets its own UVs object. Its vectors are rebuilt from x and y, so changing one
     * binder's tiling or offset leaves the other unchanged.
     */
    @Override
    public ShaderBinder clone() {
        LiteDiffuseBinder nvb = new LiteDiffuseBinder();

        // The albedo reference is shared with the source, while diffuse is copied so editing one
        // binder's color leaves the other unchanged.
        nvb.albedo = albedo;
        nvb.diffuse = diffuse.copy();
        nvb.alphaCutout = alphaCutout;
        nvb.receiveLight = receiveLight;
        nvb.drawInFront = drawInFront;
        nvb.transparency = transparency;
        nvb.uvSource = uvSource;
        nvb.uvSize = uvSize;
        nvb.uvTilling.albedoTilling = new JAVARuntime.Vector2(uvTilling.albedoTilling.instance.x, uvTilling.albedoTilling.instance.y);
        nvb.uvTilling.albedoOffset = new JAVARuntime.Vector2(uvTilling.albedoOffset.instance.x, uvTilling.albedoOffset.instance.y);

        return nvb;
    }

    /**
     * Constant names are written to and parsed from saved data.
     */
    public enum Transparency {
        Opaque,
        Normal,
        Additive,
        Cutout,
    }

    public enum UV {
        Vertex,
        World
    }

    /**
     * saveData, restoreData, findVector2 and setVector2 all discover the fields by reflection.
     * Each declared field becomes a "Vector2" entry named after it, and each is cast to
     * JAVARuntime.Vector2, so a field of another type would fail that cast.
     */
    @InternalDisplayableClass
    public static class UVs {
        @Order(idx = 0)
        public JAVARuntime.Vector2 albedoTilling = new JAVARuntime.Vector2(1f, 1f);
        @Order(idx = 1)
        public JAVARuntime.Vector2 albedoOffset = new JAVARuntime.Vector2();

        /**
         * An entry is looked up or created for each field even when its vector is null. Only
         * non-null vectors are added to processed, so only those survive the caller's rebuild.
         */
        public void saveData(List<SerializableShaderEntry> data, List<SerializableShaderEntry> processed) {
            Field[] fields = UVs.class.getDeclaredFields();

            for (Field f : fields) {
                SerializableShaderEntry entry = SerializableShaderEntry.findOrCreate(f.getName(), "Vector2", data);

                try {
                    JAVARuntime.Vector2 vec = (JAVARuntime.Vector2) f.get(this);

                    // A null vector is not added to processed, so its entry is removed from the
                    // saved data.
                    if (vec == null) continue;

                    SerializableShaderEntry.setData(entry, vec.instance);
                    processed.add(entry);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Entries hold engine-side Vector2 values, which are converted to runtime vectors before
         * being set on the field.
         */
        public void restoreData(List<SerializableShaderEntry> data) {
            Field[] fields = UVs.class.getDeclaredFields();

            for (Field f : fields) {
                SerializableShaderEntry entry = SerializableShaderEntry.find(f.getName(), "Vector2", data);

                if (entry == null) continue;

                Vector2 vec2 = SerializableShaderEntry.vec2FromData(entry);

                // An entry whose vector cannot be read leaves the field unchanged.
                if (vec2 == null) continue;

                try {
                    f.set(this, vec2.toJAVARuntime());
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Returns the engine-side instance of the runtime vector, so the field must be non-null
         * when it is queried.
         */
        public Vector2 findVector2(String name) {
            Field[] fields = UVs.class.getDeclaredFields();

            for (Field f : fields) {
                // Names match case-insensitively. An unknown name throws EntryNotFoundException.
                if (!f.getName().equalsIgnoreCase(name)) continue;

                try {
                    JAVARuntime.Vector2 v2 = (JAVARuntime.Vector2) f.get(this);

                    return v2.instance;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

            throw new EntryNotFoundException("Entry not found: " + name);
        }

        /**
         * value must be non-null, since it is converted with toJAVARuntime before being stored.
         */
        public void setVector2(String name, Vector2 value) {
            Field[] fields = UVs.class.getDeclaredFields();

            for (Field f : fields) {
                if (!f.getName().equalsIgnoreCase(name)) continue;

                try {
                    f.set(this, value.toJAVARuntime());

                    return;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

            throw new EntryNotFoundException("Entry not found: " + name);
        }
    }
}
