/*
 * Holds the editable settings of a transparent material and turns them into shader state.
 * applyConditions chooses boolean shader switches from which textures and options are set and from
 * the loaded world's tonemap type. bind sets the blend mode and uploads textures and uniforms to
 * whichever uniforms the program exposes. serialize and deserialize move the settings to and from
 * a list of named, typed entries. The nested UVs class keeps four tiling and offset vectors and
 * reads, writes, copies and stores them by field name through reflection, which lets the binder's
 * Vector2 lookups reach them by name.
 */
package com.valrerix.game.Engines.Graphics.MaterialShader.Dictionary.DefaultShaders.Transparent;

import JAVARuntime.Color;
import JAVARuntime.Order;
import JAVARuntime.Texture;

import annotations.BinderAnnotation;

import com.valrerix.game.Engines.Engine.Color.ColorINT;
import com.valrerix.game.Engines.Engine.Material.Material;
import com.valrerix.game.Engines.Engine.Vector.Vector2;
import com.valrerix.game.Engines.Engine.World.Settings.LigthSettings;
import com.valrerix.game.Engines.Engine.World.World;
import com.valrerix.engine.Engines.Engine.World.WorldController;
import com.valrerix.game.Engines.Graphics.Generic.ShaderBinder;
import com.valrerix.game.Engines.Graphics.MaterialShader.Deferred.SerializableShaderEntry;

import defaults.DefaultTextures;

import render.batch.EntryNotFoundException;

import gl.GlCalls;

import glshader.ShaderProgram;

import math.MathUtils;

import app.profiling.RenderPipeline;

import render.shader.ShaderAttribute;
import shaderdata.ShaderConditions;
import render.shader.ShaderUniforms;

import app.texture.Texture2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@BinderAnnotation
public class TransparentSelfIluminBinder extends ShaderBinder {

    /**
     * Alpha threshold for cutout; any value above zero turns the cutout switch on, and
     * applyConditions clamps it into 0..1.
     */
    @Order(idx = -2)
    public float alphaCutout = .05f;

    /**
     * Chooses which GL blend function bind enables; it is stored and restored as the constant's
     * name.
     */
    @Order(idx = -1)
    public BlendMode transparency = BlendMode.Normal;

    @Order(idx = 0)
    public Color diffuse = new Color(224, 224, 224);

    @Order(idx = 1)
    public Texture albedo;

    @Order(idx = 6)
    public Texture height;

    /**
     * Uploaded divided by 100, so the default 1 reaches the shader as 0.01; a value of zero also
     * turns the height switch off.
     */
    @Order(idx = 7)
    public float heightIntensity = 1;

    @Order(idx = 8)
    public boolean discardEdges = false;

    @Order(idx = 10)
    public UVs uv = new UVs();

    /**
     * Uniform names looked up in each program; bind skips any uniform the program does not expose,
     * so a shader variant without height or cutout still binds.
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


    /**
     * Names of the boolean switches handed to ShaderConditions in applyConditions.
     */
    private static final String hasAlbedoCondition = "hasAlbedo";
    private static final String enableAlphaCutoutCondition = "enableAlphaCutout";

    private static final String hasHeightCondition = "hasHeight";
    private static final String discardEdgesCondition = "discardEdges";
    private static final String enableFogCondition = "enableFog";

    private static final String enableTonemapCondition = "enableTonemap";
    private static final String enableUncharted2Condition = "enableUncharted2";
    private static final String enableACESCondition = "enableACES";


    private java.lang.reflect.Field[] fields = null;

    /**
     * Always true, reporting this binder as transparent to whoever asks.
     */
    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    public void applyConditions(ShaderConditions conditions) {
        // Base conditions are applied first; the switches below are then set on the same object.
        super.applyConditions(conditions);
        conditions.setBoolUniform(hasAlbedoCondition, albedo != null);
        conditions.setBoolUniform(enableAlphaCutoutCondition, this.alphaCutout > 0);
        // Height is switched on only with both a texture and a nonzero intensity, e.g. a height
        // map with intensity 0 leaves it off.
        conditions.setBoolUniform(hasHeightCondition, height != null && heightIntensity != 0);
        conditions.setBoolUniform(discardEdgesCondition, discardEdges);
        // Fog is always off for this shader.
        conditions.setBoolUniform(enableFogCondition, false);

        World world = WorldController.loadedWorld;
        // With no loaded world the three tonemap switches are not set by this method at all.
        if (world != null) {
            LigthSettings ligth = world.getLigthSettings();
            // The general tonemap switch is true for any type other than Disabled, while at most
            // one of Uncharted2 and ACES can be true.
            conditions.setBoolUniform(enableTonemapCondition, ligth.getTonemap() != LigthSettings.TonemapType.Disabled);
            conditions.setBoolUniform(enableUncharted2Condition, ligth.getTonemap() == LigthSettings.TonemapType.Uncharted2);
            conditions.setBoolUniform(enableACESCondition, ligth.getTonemap() == LigthSettings.TonemapType.ACES);
        }
        // The clamp runs after the cutout switch was chosen, so 1.5 turns the switch on and is
        // stored as 1, while -0.2 turns it off and is stored as 0.
        this.alphaCutout = MathUtils.clamp(0f, this.alphaCutout, 1f);

    }

    @Override
    public int bind(Material material, ShaderProgram program, int c, ShaderUniforms shader) {
        // c is the value handed back by the base bind; each bindTextureUnit call below returns a
        // new value that is threaded on and finally returned so later bindings continue from it.
        c = super.bind(material, program, c, shader);

        // Blending is enabled before any uniform upload; each of the two modes has its own case.
        switch (transparency) {
            case Additive:
                GlCalls.enableAdditiveBlend();
                break;
            case Normal:
                GlCalls.enableAlphaBlend();
                break;
        }

        if (albedoAttribute.exists(program)) {
            // When Texture.isRenderable rejects albedo, the default albedo texture is bound in its
            // place, so the sampler still gets a texture.
            c = RenderPipeline.bindTextureUnit(c, Texture.isRenderable(albedo) ? albedo.instance : DefaultTextures.defaultAlbedo, albedoAttribute.getLocation());
        }

        if (heightAttribute.exists(program)) {
            c = RenderPipeline.bindTextureUnit(c, Texture.isRenderable(height) ? height.instance : DefaultTextures.defaultHeight, heightAttribute.getLocation());
        }

        if (heightIntensityAttribute.exists(program)) {
            // Scaled down by 100: an intensity of 50 reaches the shader as 0.5.
            GlCalls.setUniform1f(heightIntensityAttribute.getLocation(), heightIntensity / 100);
        }

        if (diffuseAttribute.exists(program)) {
            // All four channels go as floats, so the diffuse alpha reaches the shader together
            // with the color.
            GlCalls.setUniform4f(diffuseAttribute.getLocation(),
                    diffuse.getFloatRed(),
                    diffuse.getFloatGreen(),
                    diffuse.getFloatBlue(),
                    diffuse.getFloatAlpha());
        }

        if (albedoTillingAttribute.exists(program)) {
            // Tiling and offset are read from the native vectors inside the UVs fields, one
            // uniform per vector.
            GlCalls.setUniform2f(albedoTillingAttribute.getLocation(), uv.albedoTilling.instance.x, uv.albedoTilling.instance.y);
        }

        if (albedoOffsetAttribute.exists(program)) {
            GlCalls.setUniform2f(albedoOffsetAttribute.getLocation(), uv.albedoOffset.instance.x, uv.albedoOffset.instance.y);
        }

        if (heightTillingAttribute.exists(program)) {
            GlCalls.setUniform2f(heightTillingAttribute.getLocation(), uv.heightTilling.instance.x, uv.heightTilling.instance.y);
        }

        if (heightOffsetAttribute.exists(program)) {
            GlCalls.setUniform2f(heightOffsetAttribute.getLocation(), uv.heightOffset.instance.x, uv.heightOffset.instance.y);
        }

        if (alphaCutoutAttribute.exists(program)) {
            // Uploads the current cutout threshold, which applyConditions keeps within 0..1.
            GlCalls.setUniform1f(alphaCutoutAttribute.getLocation(), alphaCutout);
        }

        return c;
    }

    @Override
    public Vector2 getVector2(String address) {
        Vector2 vector;
        // The name is tried against the UVs fields first; any exception from that lookup,
        // including EntryNotFoundException when no field matches, sends the request to the base
        // class instead.
        try {
            vector = uv.getByName(address);
        } catch (Exception ignored) {
            return super.getVector2(address);
        }
        if (vector != null) {
            return vector;
        }
        return null;
    }

    @Override
    public void setVector2(String address, Vector2 vector) {
        // Writes follow the same order: a UVs field named like address, case ignored, takes the
        // value and returns; on any failure the base class handles it.
        try {
            uv.setByName(address, vector);
            return;
        } catch (Exception ignore) {
        }

        super.setVector2(address, vector);
    }

    @Override
    public ShaderBinder copy() {
        // Texture references are shared with the new binder, while diffuse and uv go through their
        // own copy methods.
        TransparentSelfIluminBinder binder = new TransparentSelfIluminBinder();

        binder.albedo = this.albedo;

        binder.height = this.height;
        binder.alphaCutout = this.alphaCutout;
        binder.heightIntensity = this.heightIntensity;
        binder.discardEdges = this.discardEdges;

        binder.transparency = transparency;
        binder.diffuse = this.diffuse.copy();

        binder.uv = uv.copy9();

        return binder;
    }

    @BinderAnnotation
    public static class UVs {
        @Order(idx = 0)
        public JAVARuntime.Vector2 albedoTilling = new JAVARuntime.Vector2(1);

        @Order(idx = 1)
        public JAVARuntime.Vector2 albedoOffset = new JAVARuntime.Vector2();

        @Order(idx = 3)
        public JAVARuntime.Vector2 heightTilling = new JAVARuntime.Vector2(1);

        @Order(idx = 4)
        public JAVARuntime.Vector2 heightOffset = new JAVARuntime.Vector2();

        public Vector2 getByName(String name) {
            Field[] fields = UVs.class.getDeclaredFields();
            for (Field f : fields) {
                // Name matching ignores case, so albedotilling and AlbedoTilling both find the
                // albedoTilling field.
                if (f.getName().equalsIgnoreCase(name)) {
                    try {
                        // Returns the inner instance, not the wrapper; a failed access is printed
                        // and the search goes on, ending in EntryNotFoundException.
                        return ((JAVARuntime.Vector2) f.get(this)).instance;
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Reached when no field name matches; getVector2 and setVector2 rely on this exception
            // to fall back to the base class.
            throw new EntryNotFoundException("Entry not found: " + name);
        }

        public void setByName(String name, Vector2 vector2) {
            Field[] fields = UVs.class.getDeclaredFields();
            for (Field f : fields) {
                if (f.getName().equalsIgnoreCase(name)) {
                    try {
                        // Stores the argument's native vector in the field, replacing the wrapper
                        // object that was there.
                        f.set(this, vector2.getNativeVector());
                        return;
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
            throw new EntryNotFoundException("Entry not found: " + name);
        }

        public UVs copy9() {
            UVs newInstance = new UVs();

            Field[] fields = UVs.class.getDeclaredFields();

            for (Field field : fields) {
                try {
                    // Each field is read from this instance; Vector2 values are replaced by their
                    // copy() before being set on the new instance, and other values are set as
                    // they are.
                    Object value = field.get(this);

                    if (value instanceof JAVARuntime.Vector2) {
                        value = ((JAVARuntime.Vector2) value).copy();
                    }

                    field.set(newInstance, value);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            return newInstance;
        }

        public void loadFrom(List<SerializableShaderEntry> entries) {
            Field[] fields = UVs.class.getDeclaredFields();

            for (Field field : fields) {
                // Entries are matched by field name and the type tag Vector2; a missing entry or a
                // null vector keeps the field's current value.
                SerializableShaderEntry prop = SerializableShaderEntry.find(field.getName(), "Vector2", entries);
                if (prop != null) {
                    Vector2 vector = SerializableShaderEntry.getVector2(prop);
                    if (vector != null) {
                        try {
                            field.set(this, vector.getNativeVector());
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        public void writeTo(List<SerializableShaderEntry> entries, List<SerializableShaderEntry> output) {
            Field[] fields = UVs.class.getDeclaredFields();

            for (Field field : fields) {
                // Gets each field's entry from entries via getOrCreate, but adds it to output only
                // when the field holds a vector.
                SerializableShaderEntry prop = SerializableShaderEntry.getOrCreate(field.getName(), "Vector2", entries);
                try {
                    JAVARuntime.Vector2 vector2 = (JAVARuntime.Vector2) field.get(this);
                    if (vector2 != null) {
                        SerializableShaderEntry.setVector2(prop, vector2.instance);
                        output.add(prop);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    public enum BlendMode {
        /**
         * Constants are stored as their names and read back with valueOf, so renaming one changes
         * which stored values still load.
         */
        Normal, Additive;

        public static BlendMode[] getAll() {
            // Returns both constants in declaration order as a new array.
            return new BlendMode[]{Normal, Additive};
        }
    }

    @Override
    public void deserialize(List<SerializableShaderEntry> nodes) {

        // Each setting is looked up by name and type tag, and an absent entry leaves the field as
        // it is; an unknown blend name makes valueOf throw IllegalArgumentException, which stops
        // the rest of the load.
        SerializableShaderEntry p = SerializableShaderEntry.find("transparency", "String", nodes);
        if (p != null) {
            this.transparency = BlendMode.valueOf(SerializableShaderEntry.getString(p));
        }

        SerializableShaderEntry prop = SerializableShaderEntry.find("discardEdges", "Boolean", nodes);
        if (prop != null) {
            this.discardEdges = SerializableShaderEntry.getBoolean(prop);
        }

        prop = SerializableShaderEntry.find("alphaCutout", "Float", nodes);
        if (prop != null) {
            this.alphaCutout = SerializableShaderEntry.getFloat(prop);
        }

        // The older key color is read only when no diffuse entry exists; a diffuse entry whose
        // color is null leaves diffuse unchanged without consulting color.
        prop = SerializableShaderEntry.find("diffuse", "Color", nodes);
        if (prop != null) {
            ColorINT colorINT = SerializableShaderEntry.getColor(prop);
            if (colorINT != null) {
                this.diffuse = colorINT.toColor();
            }
        } else {
            prop = SerializableShaderEntry.find("color", "Color", nodes);
            if (prop != null) {
                ColorINT colorINT = SerializableShaderEntry.getColor(prop);
                if (colorINT != null) {
                    this.diffuse = colorINT.toColor();
                }
            }
        }

        // The albedo texture has the same fallback, to the older key texture.
        prop = SerializableShaderEntry.find("albedo", "Texture", nodes);
        if (prop != null) {
            Texture2 value = SerializableShaderEntry.getTexture(prop);
            if (value != null) {
                this.albedo = value.toTexture();
            }
        } else {
            prop = SerializableShaderEntry.find("texture", "Texture", nodes);
            if (prop != null) {
                Texture2 value = SerializableShaderEntry.getTexture(prop);
                if (value != null) {
                    this.albedo = value.toTexture();
                }
            }
        }

        // The height texture is stored under heightMap, not under the field name height.
        prop = SerializableShaderEntry.find("heightMap", "Texture", nodes);
        if (prop != null) {
            Texture2 value = SerializableShaderEntry.getTexture(prop);
            if (value != null) {
                this.height = value.toTexture();
            }
        }

        prop = SerializableShaderEntry.find("heightIntensity", "Float", nodes);
        if (prop != null) {
            this.heightIntensity = SerializableShaderEntry.getFloat(prop);
        }

        // UV vectors load last from the same entry list, each by its UVs field name.
        this.uv.loadFrom(nodes);

    }

    @Override
    public void serialize(List<SerializableShaderEntry> appNodes) {
        // Each setting is fetched from appNodes through getOrCreate, filled in and added to
        // entries; the keys match those deserialize reads, with heightMap for height and the
        // transparency constant's name as a string.
        List<SerializableShaderEntry> entries = new ArrayList<>();

        SerializableShaderEntry p = SerializableShaderEntry.getOrCreate("transparency", "String", appNodes);
        entries.add(p);
        SerializableShaderEntry.setString(p, this.transparency.toString());

        SerializableShaderEntry prop = SerializableShaderEntry.getOrCreate("discardEdges", "Boolean", appNodes);
        entries.add(prop);
        SerializableShaderEntry.setBoolean(prop, this.discardEdges);

        prop = SerializableShaderEntry.getOrCreate("alphaCutout", "Float", appNodes);
        entries.add(prop);
        SerializableShaderEntry.setFloat(prop, this.alphaCutout);

        prop = SerializableShaderEntry.getOrCreate("diffuse", "Color", appNodes);
        entries.add(prop);
        // The inner color instance is stored; the Texture fields below are passed as they are,
        // even when null.
        SerializableShaderEntry.setColor(prop, this.diffuse.instance);

        prop = SerializableShaderEntry.getOrCreate("albedo", "Texture", appNodes);
        entries.add(prop);
        SerializableShaderEntry.setTexture(prop, this.albedo);

        prop = SerializableShaderEntry.getOrCreate("heightMap", "Texture", appNodes);
        entries.add(prop);
        SerializableShaderEntry.setTexture(prop, this.height);

        prop = SerializableShaderEntry.getOrCreate("heightIntensity", "Float", appNodes);
        entries.add(prop);
        SerializableShaderEntry.setFloat(prop, this.heightIntensity);

        // UV entries are looked up in appNodes and appended to entries only for non-null vectors,
        // so the entry of a null vector is dropped when appNodes is replaced below.
        this.uv.writeTo(appNodes, entries);

        // Replace the stored entries with only the ones written above
        appNodes.clear();
        appNodes.addAll(entries);
    }
}
