/*
 * Supplies the material settings for a self-illuminated shader: a diffuse colour, albedo and
 * height textures with their own tiling and offset, alpha cutout, edge discard and fog.
 * setupConditions turns these settings, plus the loaded world's tonemap choice, into boolean
 * shader conditions. bindUniforms uploads the values and textures to a shader program. loadEntries
 * and saveEntries move the settings to and from a list of SerializableShaderEntry records. The
 * nested UVs class holds the four tiling/offset vectors and reaches them by reflection, so its
 * field names also act as the lookup names for getVector2/setVector2 and as the saved keys.
 */
package com.valrerix.game.Engines.Graphics.MaterialShader.Dictionary.DefaultShaders.SelfIlumin;

import JAVARuntime.Color;
import JAVARuntime.Hide;
import JAVARuntime.Order;
import JAVARuntime.Texture;

import annotations.BinderAnnotation;

import app.profiling.RenderPipeline;
import graphics.ShaderProgram;
import app.texture.Texture2;
import render.batch.EntryNotFoundException;
import render.shader.ShaderAttribute;
import shader.ShaderConditions;
import render.shader.ShaderUniforms;

import com.valrerix.game.Engines.Engine.Color.ColorINT;
import com.valrerix.game.Engines.Engine.Material.Material;
import com.valrerix.game.Engines.Engine.Vector.Vector2;
import com.valrerix.game.Engines.Engine.World.Settings.LigthSettings;
import com.valrerix.game.Engines.Engine.World.World;
import com.valrerix.engine.Engines.Engine.World.WorldController;
import com.valrerix.game.Engines.Graphics.Generic.ShaderBinder;
import com.valrerix.game.Engines.Graphics.MaterialShader.Deferred.SerializableShaderEntry;

import defaults.DefaultTextures;
import gles.GlCalls;
import utils.MathUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Binder for one material; every setting is a public field, and copy, loadEntries and saveEntries
 * must each be kept in step when a field is added.
 */
@BinderAnnotation
public class SelfIluminBinder extends ShaderBinder {
    /**
     * Condition names passed to ShaderConditions in setupConditions; each must match a condition
     * name the shader program reads.
     */
    private static final String hasAlbedoCondition = "hasAlbedo";
    private static final String enableAlphaCutoutCondition = "enableAlphaCutout";
    private static final String hasHeightCondition = "hasHeight";
    private static final String discardEdgesCondition = "discardEdges";
    private static final String enableFogCondition = "enableFog";
    private static final String enableTonemapCondition = "enableTonemap";
    private static final String enableUncharted2Condition = "enableUncharted2";
    private static final String enableACESCondition = "enableACES";
    /**
     * Only read back through isDrawInFront; it is copied by copy but is not saved or loaded with
     * the other settings.
     */
    @Hide
    public boolean drawInFront = false;
    //Material======================================================================================================================================
    @Order(idx = -1)
    public float alphaCutout = 0.05f;
    @Order(idx = 0)
    public Color diffuse = new Color(224, 224, 224);
    @Order(idx = 1)
    public Texture albedo;
    @Order(idx = 6)
    public Texture height;
    @Order(idx = 7)
    public float heightIntensity = 1;
    @Order(idx = 8)
    public boolean discardEdges = false;
    @Order(idx = 8)
    public boolean enableFog = false;
    //==============================================================================================================================================
    @Order(idx = 10)
    public UVs uv = new UVs();
    /**
     * Uniform names looked up in the shader program; each is only written when resolve succeeds
     * for the program being bound.
     */
    private final ShaderAttribute albedoAttribute = new ShaderAttribute("albedo");
    private final ShaderAttribute heightAttribute = new ShaderAttribute("heigthMap");
    private final ShaderAttribute diffuseAttribute = new ShaderAttribute("diffuse");
    private final ShaderAttribute alphaCutoutAttribute = new ShaderAttribute("u_alphaCutout");
    private final ShaderAttribute albedoTillingAttribute = new ShaderAttribute("u_albedoTilling");
    private final ShaderAttribute albedoOffsetAttribute = new ShaderAttribute("u_albedoOffset");
    private final ShaderAttribute heightTillingAttribute = new ShaderAttribute("u_heightTilling");
    private final ShaderAttribute heightOffsetAttribute = new ShaderAttribute("u_heightOffset");
    private final ShaderAttribute heightIntensityAttribute = new ShaderAttribute("u_heightIntensity");
    private Field[] fields = null;

    public SelfIluminBinder() {

    }

    public SelfIluminBinder(boolean drawInFront){
        this.drawInFront = drawInFront;
    }

    @Override
    public Vector2 getVector2(String name) {
        // UV entries are resolved first; unknown names fall back to the base binder
        try {
            // getByName throws EntryNotFoundException when no UVs field matches, so the catch
            // below is the normal path for non-UV names; a matching field holding null also ends
            // in the catch, through the dereference in getByName.
            Vector2 result = this.uv.getByName(name);
            if (result != null) return result;
        } catch (Exception ignore) {
            return super.getVector2(name);
        }
        return null;
    }

    @Override
    public void setVector2(String name, Vector2 vector) {
        try {
            // The same name matching as getVector2: a UVs field whose name matches
            // case-insensitively is replaced, and any other name throws and is handed to the base
            // binder.
            this.uv.setByName(name, vector);
        } catch (Exception ignore) {
            super.setVector2(name, vector);
        }
    }

    @Override
    public ShaderBinder copy() {
        // The diffuse colour and the UV vectors are copied, so editing the copy's values leaves
        // this binder unchanged; the albedo and height textures are shared by reference.
        SelfIluminBinder binder = new SelfIluminBinder();
        binder.albedo = this.albedo;
        binder.height = this.height;
        binder.alphaCutout = this.alphaCutout;
        binder.heightIntensity = this.heightIntensity;
        binder.discardEdges = this.discardEdges;
        binder.enableFog = this.enableFog;
        binder.drawInFront = this.drawInFront;
        binder.diffuse = this.diffuse.copy();
        binder.uv = this.uv.copy();
        return binder;
    }

    @Override
    public int bindUniforms(Material mat, ShaderProgram shader, int activeTexture, ShaderUniforms uniforms) {
        // The base binder binds its own uniforms first and returns the texture unit to continue
        // from; each texture binding below returns the unit for the next one, and the final value
        // goes back to the caller.
        int atenum = super.bindUniforms(mat, shader, activeTexture, uniforms);

        // An albedo that is missing or not renderable is replaced by the default albedo texture,
        // so the sampler always has something bound.
        if (albedoAttribute.resolve(shader))
            atenum = RenderPipeline.bindTexture(atenum, Texture.isRenderable(albedo) ? albedo.instance : DefaultTextures.defaultAlbedo, albedoAttribute.getLocation());
        if (heightAttribute.resolve(shader))
            atenum = RenderPipeline.bindTexture(atenum, Texture.isRenderable(height) ? height.instance : DefaultTextures.defaultHeight, heightAttribute.getLocation());

        // The stored intensity is divided by 100 before upload, e.g. the default of 1 reaches the
        // shader as 0.01 and 50 as 0.5.
        if (heightIntensityAttribute.resolve(shader))
            GlCalls.uniform1f(heightIntensityAttribute.getLocation(), heightIntensity / 100);

        if (diffuseAttribute.resolve(shader))
            GlCalls.uniform4f(diffuseAttribute.getLocation(), diffuse.getFloatRed(), diffuse.getFloatGreen(), diffuse.getFloatBlue(), diffuse.getFloatAlpha());

        // Tiling and offset come from the UVs vectors' inner instance values, so the UV fields
        // must not be null when this runs.
        if (albedoTillingAttribute.resolve(shader))
            GlCalls.uniform2f(albedoTillingAttribute.getLocation(), uv.albedoTilling.instance.x, uv.albedoTilling.instance.y);
        if (albedoOffsetAttribute.resolve(shader))
            GlCalls.uniform2f(albedoOffsetAttribute.getLocation(), uv.albedoOffset.instance.x, uv.albedoOffset.instance.y);

        if (heightTillingAttribute.resolve(shader))
            GlCalls.uniform2f(heightTillingAttribute.getLocation(), uv.heightTilling.instance.x, uv.heightTilling.instance.y);
        if (heightOffsetAttribute.resolve(shader))
            GlCalls.uniform2f(heightOffsetAttribute.getLocation(), uv.heightOffset.instance.x, uv.heightOffset.instance.y);

        if (alphaCutoutAttribute.resolve(shader))
            GlCalls.uniform1f(alphaCutoutAttribute.getLocation(), this.alphaCutout);

        return atenum;
    }

    @Override
    public void setupConditions(ShaderConditions shader) {
        super.setupConditions(shader);

        // hasAlbedo checks only for a non-null reference, while bindUniforms also checks
        // isRenderable, so a set but unrenderable albedo enables the condition and samples the
        // default texture.
        shader.setBoolUniform(hasAlbedoCondition, this.albedo != null);
        // Any positive cutout enables the cutout path; zero or a negative value disables it.
        shader.setBoolUniform(enableAlphaCutoutCondition, this.alphaCutout > 0);
        // Both a height map and a non-zero intensity are needed, e.g. a height texture with
        // intensity 0 leaves hasHeight false.
        shader.setBoolUniform(hasHeightCondition, this.height != null && this.heightIntensity != 0);
        shader.setBoolUniform(discardEdgesCondition, this.discardEdges);
        shader.setBoolUniform(enableFogCondition, this.enableFog);

        World world = WorldController.loadedWorld;
        // With no loaded world the three tonemap conditions are not set in this call, so they keep
        // whatever the base binder or an earlier call left.
        if (world != null) {
            LigthSettings settings = world.getLightSettings();
            shader.setBoolUniform(enableTonemapCondition, settings.getTonemap() != LigthSettings.TonemapType.Disabled);
            shader.setBoolUniform(enableUncharted2Condition, settings.getTonemap() == LigthSettings.TonemapType.Uncharted2);
            shader.setBoolUniform(enableACESCondition, settings.getTonemap() == LigthSettings.TonemapType.ACES);
        }
        // The clamp runs after the cutout condition was chosen from the raw value, e.g. 1.5 sets
        // enableAlphaCutout true and is then stored bounded by 1, and -0.2 disables the cutout and
        // is stored bounded by 0.
        alphaCutout = MathUtils.clamp(0, alphaCutout, 1);
    }

    @Override
    public boolean isDrawInFront() {
        return drawInFront;
    }

    @Override
    public void loadEntries(List<SerializableShaderEntry> arrays) {
        SerializableShaderEntry entry;
        // Each setting is overwritten only when its entry exists, so a missing entry keeps the
        // current or default value.
        entry = SerializableShaderEntry.find("discardEdges", "Boolean", arrays);
        if (entry != null) this.discardEdges = SerializableShaderEntry.getBoolean(entry);

        entry = SerializableShaderEntry.find("alphaCutout", "Float", arrays);
        if (entry != null) this.alphaCutout = SerializableShaderEntry.getFloat(entry);

        entry = SerializableShaderEntry.find("enableFog", "Boolean", arrays);
        if (entry != null) this.enableFog = SerializableShaderEntry.getBoolean(entry);

        entry = SerializableShaderEntry.find("diffuse", "Color", arrays);
        // The "color" key is tried only when no "diffuse" entry exists; a "diffuse" entry whose
        // colour reads as null leaves the diffuse unchanged and skips the fallback.
        if (entry != null) {
            ColorINT colorINT = SerializableShaderEntry.getColor(entry);
            if (colorINT != null) this.diffuse = colorINT.getRuntimeColor();
        } else {
            entry = SerializableShaderEntry.find("color", "Color", arrays);
            if (entry != null) {
                ColorINT colorINT = SerializableShaderEntry.getColor(entry);
                if (colorINT != null) this.diffuse = colorINT.getRuntimeColor();
            }
        }

        // Same fallback rule as the colour: "texture" is read only when there is no "albedo" entry
        // at all.
        entry = SerializableShaderEntry.find("albedo", "Texture", arrays);
        if (entry != null) {
            Texture2 tex2 = SerializableShaderEntry.getTexture(entry);
            if (tex2 != null) this.albedo = tex2.getRuntimeTexture();
        } else {
            entry = SerializableShaderEntry.find("texture", "Texture", arrays);
            if (entry != null) {
                Texture2 tex2 = SerializableShaderEntry.getTexture(entry);
                if (tex2 != null) this.albedo = tex2.getRuntimeTexture();
            }
        }

        // The key is "heightMap", matching saveEntries; it differs from the "heigthMap" uniform
        // name used for binding.
        entry = SerializableShaderEntry.find("heightMap", "Texture", arrays);
        if (entry != null) {
            Texture2 tex2 = SerializableShaderEntry.getTexture(entry);
            if (tex2 != null) this.height = tex2.getRuntimeTexture();
        }

        entry = SerializableShaderEntry.find("heightIntensity", "Float", arrays);
        if (entry != null) {
            this.heightIntensity = SerializableShaderEntry.getFloat(entry);
        }

        // The UV vectors load last, each under its own UVs field name with type "Vector2".
        this.uv.loadFrom(arrays);
    }

    @Override
    public void saveEntries(List<SerializableShaderEntry> arrays) {
        // Every entry written is also gathered here, because the list is rebuilt from this
        // collection at the end.
        List<SerializableShaderEntry> saved = new ArrayList<>();

        // findOrCreate reuses an existing entry with this name and type, so values update in place
        // instead of adding duplicates.
        SerializableShaderEntry entry = SerializableShaderEntry.findOrCreate("discardEdges", "Boolean", arrays);
        saved.add(entry);
        SerializableShaderEntry.setBoolean(entry, this.discardEdges);

        entry = SerializableShaderEntry.findOrCreate("enableFog", "Boolean", arrays);
        saved.add(entry);
        SerializableShaderEntry.setBoolean(entry, this.enableFog);

        entry = SerializableShaderEntry.findOrCreate("alphaCutout", "Float", arrays);
        saved.add(entry);
        SerializableShaderEntry.setFloat(entry, this.alphaCutout);

        entry = SerializableShaderEntry.findOrCreate("diffuse", "Color", arrays);
        saved.add(entry);
        SerializableShaderEntry.setColor(entry, this.diffuse.instance);

        entry = SerializableShaderEntry.findOrCreate("albedo", "Texture", arrays);
        saved.add(entry);
        // The texture reference is stored even when null; how a null texture is written is left to
        // setTexture.
        SerializableShaderEntry.setTexture(entry, this.albedo);

        entry = SerializableShaderEntry.findOrCreate("heightMap", "Texture", arrays);
        saved.add(entry);
        SerializableShaderEntry.setTexture(entry, this.height);

        entry = SerializableShaderEntry.findOrCreate("heightIntensity", "Float", arrays);
        saved.add(entry);
        SerializableShaderEntry.setFloat(entry, this.heightIntensity);

        // UV entries are added to the same collection, but only for vectors that are not null.
        this.uv.saveTo(arrays, saved);

        // Replacing the list's contents drops every entry not written above, e.g. older "color" or
        // "texture" keys and any entry created for a null UV vector.
        arrays.clear();
        arrays.addAll(saved);
    }

    @BinderAnnotation
    public static class UVs {
        @Order(idx = 0)
        public JAVARuntime.Vector2 albedoTilling = new JAVARuntime.Vector2(1.0F);
        @Order(idx = 1)
        public JAVARuntime.Vector2 albedoOffset = new JAVARuntime.Vector2();

        @Order(idx = 3)
        public JAVARuntime.Vector2 heightTilling = new JAVARuntime.Vector2(1.0F);
        @Order(idx = 4)
        public JAVARuntime.Vector2 heightOffset = new JAVARuntime.Vector2();

        public UVs copy() {
            UVs uvs = new UVs();
            // Copies every declared field onto a fresh instance, copying Vector2 values so the two
            // UV sets can be edited separately.
            Field[] fields = UVs.class.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                try {
                    Object o = field.get(this);
                    if (o instanceof JAVARuntime.Vector2) o = ((JAVARuntime.Vector2) o).copy();
                    field.set(uvs, o);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            return uvs;
        }

        public Vector2 getByName(String name) {
            Field[] fields = UVs.class.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                // Matching ignores case, e.g. "ALBEDOTILLING" finds albedoTilling; the inner
                // instance is returned rather than the runtime wrapper.
                if (field.getName().equalsIgnoreCase(name)) {
                    try {
                        return ((JAVARuntime.Vector2) field.get(this)).instance;
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached when no field matches; getVector2 relies on this exception to fall back to
            // the base binder.
            throw new EntryNotFoundException("Entry not found: " + name);
        }

        public void setByName(String name, Vector2 vector2) {
            Field[] fields = UVs.class.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                if (field.getName().equalsIgnoreCase(name)) {
                    try {
                        // The engine vector is converted with getNativeVector before storing,
                        // because the fields hold the runtime JAVARuntime.Vector2 type.
                        field.set(this, vector2.getNativeVector());
                        return;
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached when no field matches; setVector2 catches this to defer to the base binder.
            throw new EntryNotFoundException("Entry not found: " + name);
        }

        public void loadFrom(List<SerializableShaderEntry> arrays) {
            Field[] fields = UVs.class.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                // Entries are looked up by the exact field name and type "Vector2"; a missing
                // entry or a null vector leaves the field as it is.
                SerializableShaderEntry entry = SerializableShaderEntry.find(field.getName(), "Vector2", arrays);
                if (entry != null) {
                    Vector2 vector2 = SerializableShaderEntry.getVector2(entry);
                    if (vector2 != null) {
                        try {
                            field.set(this, vector2.getNativeVector());
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        public void saveTo(List<SerializableShaderEntry> arrays, List<SerializableShaderEntry> dest) {
            Field[] fields = UVs.class.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                // An entry is found or created for every field, but only entries for non-null
                // vectors are added to dest, so saveEntries drops the rest when it rebuilds the
                // list.
                SerializableShaderEntry entry = SerializableShaderEntry.findOrCreate(field.getName(), "Vector2", arrays);
                try {
                    JAVARuntime.Vector2 vector = (JAVARuntime.Vector2) field.get(this);
                    if (vector != null) {
                        SerializableShaderEntry.setVector2(entry, vector.instance);
                        dest.add(entry);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
