/*
 * Configures a metallic PBR material for the renderer. It holds the material's textures, colour
 * and scalar settings, turns them into shader boolean conditions and uniforms, and saves and loads
 * them as named serializable entries. writeUniforms sets the conditions from which maps are
 * present and from the loaded world's lighting settings. bind binds textures to consecutive
 * texture units and uploads the numeric uniforms. Both read WorldController.loadedWorld to fall
 * back to a panorama skybox when no environment texture is set. The nested UVs class keeps a
 * tiling and offset pair per map and works on its own fields by reflection, so field names double
 * as lookup names and entry keys.
 */
package com.valrerix.game.Engines.Graphics.MaterialShader.Dictionary.DefaultShaders.Prebuilt;

import JAVARuntime.Color;
import JAVARuntime.FloatSlider;
import JAVARuntime.Order;
import JAVARuntime.Texture;

import shading.ShaderProgram;

import app.texture.Texture2;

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

import gl.GlCalls;

import app.profiling.RenderPipeline;

import render.batch.EntryNotFoundException;

import uniforms.ShaderConditions;
import render.shader.ShaderUniforms;

import math.MathUtils;

import annotations.ShaderProperty;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@BinderAnnotation
public class PBPBRMetallicBinder extends ShaderBinder {
    /**
     * World sets the useWorldUV condition in writeUniforms, and the constant's name is what
     * saveEntries writes and loadEntries parses back with valueOf.
     */
    public enum UVSource {
        Vertex,
        World;

        /**
         * Builds a new array on every call, so a caller may change it without affecting other
         * callers.
         */
        public static UVSource[] copyValues() {
            return new UVSource[]{Vertex, World};
        }
    }

    /**
     * Texture fields stay null until set. writeUniforms tests them only for null, while bind tests
     * Texture.isRenderable. A texture that is set but not renderable therefore turns its condition
     * on, while bind still substitutes a default texture.
     */
    private Texture albedo;
    @Order(idx = 0)
    public Color diffuse = new Color(224, 224, 224);
    private Texture normal;
    private Texture roughness;
    private Texture metallic;
    private Texture ao;
    @Order(idx = -2)
    @ShaderProperty
    public Texture environment;
    private Texture height;
    private Texture emissive;

    @Order(idx = 4)
    public FloatSlider specular = new FloatSlider(0.8f, 0, 1);
    /**
     * Turning this off also switches off the normal, roughness and metallic conditions and makes
     * usesTextures return false.
     */
    private boolean receiveLight = true;

    /**
     * Any value above zero enables the alpha cutout condition; writeUniforms passes the stored
     * value through MathUtils.clamp only after that test.
     */
    private float alphaCutout = 0.05f;

    /**
     * Zero switches the hasHeight condition off in writeUniforms even when a height map is set.
     */
    private float heightIntensity = 1f;

    /**
     * Written straight into the discardEdges condition and saved under the same name.
     */
    private boolean discardEdges = false;

    @Order(idx = 13)
    public UVSource uvSource = UVSource.Vertex;

    @Order(idx = 14)
    public float uvSize = 1f;

    @Order(idx = 99)
    public UVs uv = new UVs();

    /**
     * Recomputed on every writeUniforms call; bind does its own environment lookup instead of
     * reading this flag.
     */
    private boolean hasEnvironment = false;
    private Field[] fields = null;
    /**
     * Binds each texture sampler the shader declares and uploads the numeric uniforms, returning
     * the next free texture unit. i starts at whatever the superclass bind returned and is
     * threaded through every RenderPipeline.bindTextureUnit call. A sampler's unit therefore
     * depends on which earlier samplers exist in this shader, and reordering the blocks changes
     * the unit assignments. Missing albedo, metallic, environment and AO maps fall back to
     * DefaultTextures.defaultTexture; missing normal, roughness and height maps fall back to
     * blankTexture.
     */
    @Override
    public int bind(Material mat, ShaderProgram shader, int firstId, ShaderUniforms uni) {
        int i = super.bind(mat, shader, firstId, uni);

        //Albedo
        if (uni.albedoAttribute.exists(shader))
            i = RenderPipeline.bindTextureUnit(i, Texture.isRenderable(albedo) ? albedo.instance : DefaultTextures.defaultTexture, uni.albedoAttribute.location());
        //Normal
        if (uni.normalMapAttribute.exists(shader))
            i = RenderPipeline.bindTextureUnit(i, Texture.isRenderable(normal) ? normal.instance : DefaultTextures.blankTexture, uni.normalMapAttribute.location());
        //Roughness
        if (uni.roughnessMapAttribute.exists(shader))
            i = RenderPipeline.bindTextureUnit(i, Texture.isRenderable(roughness) ? roughness.instance : DefaultTextures.blankTexture, uni.roughnessMapAttribute.location());
        //metallic
        if (uni.metallicMapAttribute.exists(shader)) {
            // Only a real metallic texture adds to the frame and total texture-bind counters here;
            // the default texture does not.
            Texture2 metallicTexture;
            if (Texture.isRenderable(metallic)) {
                // count the bound metallic texture in the render stats
                RenderPipeline.Stats.Frame.textureBinds++;
                RenderPipeline.Stats.textureBinds++;
                metallicTexture = metallic.instance;
            } else {
                metallicTexture = DefaultTextures.defaultTexture;
            }
            i = RenderPipeline.bindTextureUnit(i, metallicTexture, uni.metallicMapAttribute.location());
        }
        //Environment
        if (uni.environmentMapAttribute.exists(shader)) {
            // hasEnv records whether a real environment was found, either the binder's own texture
            // or a panorama skybox from the loaded world. Any other skybox type, no loaded world
            // or a null skybox texture leaves it false, so the default texture is bound.
            Texture2 env = null;
            boolean hasEnv = true;
            if (Texture.isRenderable(environment)) {
                env = environment.instance;
            } else {
                hasEnv = false;
                World w = null;

                if ((w = WorldController.loadedWorld) != null) {
                    LigthSettings l = w.getSettings();
                    if (l.skyboxType == LigthSettings.SkyboxType.Panorama) {
                        Texture2 texture2 = l.getSkyboxTextureObject();
                        if (texture2 != null) {
                            hasEnv = true;
                            env = texture2;
                        }
                    }
                }

                if (!hasEnv) {
                    env = DefaultTextures.defaultTexture;
                }
            }
            i = RenderPipeline.bindTextureUnit(i, env, uni.environmentMapAttribute.location());
        }
        //AO
        if (uni.aoMapAttribute.exists(shader))
            i = RenderPipeline.bindTextureUnit(i, Texture.isRenderable(ao) ? ao.instance : DefaultTextures.defaultTexture, uni.aoMapAttribute.location());
        //Height
        if (uni.heightMapAttribute.exists(shader))
            i = RenderPipeline.bindTextureUnit(i, Texture.isRenderable(height) ? height.instance : DefaultTextures.blankTexture, uni.heightMapAttribute.location());
        //Height intensity
        if (uni.heightIntensityAttribute.exists(shader))
            GlCalls.setFloat(uni.heightIntensityAttribute.location(), heightIntensity / 100f);

        //Color
        if (uni.diffuseAttribute.exists(shader))
            GlCalls.setRgba(uni.diffuseAttribute.location(), diffuse.getFloatRed(), diffuse.getFloatGreen(), diffuse.getFloatBlue(), diffuse.getFloatAlpha());


        //Tilling and Offset
        if (uni.albedoTillingAttribute.exists(shader)) {
            Vector2 v = uv.albedoTilling.instance;
            GlCalls.setVec2(uni.albedoTillingAttribute.location(), v.x, v.y);
        }
        if (uni.albedoOffsetAttribute.exists(shader)) {
            Vector2 v = uv.albedoOffset.instance;
            GlCalls.setVec2(uni.albedoOffsetAttribute.location(), v.x, v.y);
        }

        if (uni.normalTillingAttribute.exists(shader)) {
            Vector2 v = uv.normalTilling.instance;
            GlCalls.setVec2(uni.normalTillingAttribute.location(), v.x, v.y);
        }
        if (uni.normalOffsetAttribute.exists(shader)) {
            Vector2 v = uv.normalOffset.instance;
            GlCalls.setVec2(uni.normalOffsetAttribute.location(), v.x, v.y);
        }

        if (uni.roughnessTillingAttribute.exists(shader)) {
            Vector2 v = uv.roughnessTilling.instance;
            GlCalls.setVec2(uni.roughnessTillingAttribute.location(), v.x, v.y);
        }
        if (uni.roughnessOffsetAttribute.exists(shader)) {
            Vector2 v = uv.roughnessOffset.instance;
            GlCalls.setVec2(uni.roughnessOffsetAttribute.location(), v.x, v.y);
        }

        if (uni.metallicTillingAttribute.exists(shader)) {
            Vector2 v = uv.metallicTilling.instance;
            GlCalls.setVec2(uni.metallicTillingAttribute.location(), v.x, v.y);
        }
        if (uni.metallicOffsetAttribute.exists(shader)) {
            Vector2 v = uv.metallicOffset.instance;
            GlCalls.setVec2(uni.metallicOffsetAttribute.location(), v.x, v.y);
        }

        if (uni.aoTillingAttribute.exists(shader)) {
            Vector2 v = uv.aoTilling.instance;
            GlCalls.setVec2(uni.aoTillingAttribute.location(), v.x, v.y);
        }
        if (uni.aoOffsetAttribute.exists(shader)) {
            Vector2 v = uv.aoOffset.instance;
            GlCalls.setVec2(uni.aoOffsetAttribute.location(), v.x, v.y);
        }

        if (uni.heightTillingAttribute.exists(shader)) {
            Vector2 v = uv.heightTilling.instance;
            GlCalls.setVec2(uni.heightTillingAttribute.location(), v.x, v.y);
        }
        if (uni.heightOffsetAttribute.exists(shader)) {
            Vector2 v = uv.heightOffset.instance;
            GlCalls.setVec2(uni.heightOffsetAttribute.location(), v.x, v.y);
        }

        // Uploaded as stored; the clamping of this value happens in writeUniforms, not here.
        if (uni.alphaCutoutAttribute.exists(shader))
            GlCalls.setFloat(uni.alphaCutoutAttribute.location(), alphaCutout);

        // Unlike the other uniforms this one is checked by location, with a negative location
        // meaning absent, and it carries the specular slider value.
        if (uni.roughnessIntensityLocation >= 0)
            GlCalls.setFloat(uni.roughnessIntensityLocation, specular.getValue());

        if (uni.uvSizeAttribute.exists(shader))
            GlCalls.setFloat(uni.uvSizeAttribute.location(), uvSize);

        return i;
    }

    /**
     * Builds a new binder with the same settings. hasEnvironment is not carried over, because
     * writeUniforms recomputes it.
     */
    @Override
    public ShaderBinder copy() {
        // Textures are shared by reference, while diffuse and uv are copied.
        PBPBRMetallicBinder binder = new PBPBRMetallicBinder();
        binder.albedo = albedo;
        binder.diffuse = diffuse.copy();
        binder.normal = normal;
        binder.roughness = roughness;
        binder.metallic = metallic;
        binder.ao = ao;
        binder.environment = environment;
        binder.height = height;
        binder.alphaCutout = alphaCutout;
        binder.heightIntensity = heightIntensity;
        binder.discardEdges = discardEdges;
        binder.uvSource = uvSource;
        binder.uvSize = uvSize;
        // The new binder keeps its own FloatSlider and only takes the value, so later slider
        // changes on one copy do not reach the other.
        binder.specular.setValue(specular.getValue());
        binder.receiveLight = receiveLight;
        binder.uv = uv.copy();
        return binder;
    }

    /**
     * Names of shader boolean conditions set in writeUniforms. discardEdges and receiveLight also
     * serve as keys in loadEntries and saveEntries, so renaming either changes both the shader
     * condition and the stored key.
     */
    private static final String discardEdgesCondition = "discardEdges";
    private static final String useWorldUVCondition = "useWorldUV";
    private static final String hasAlbedoCondition = "hasAlbedo";
    private static final String hasNormalCondition = "hasNormal";
    private static final String hasRoughnessCondition = "hasRoughness";
    private static final String hasMetallicCondition = "hasMetallic";
    private static final String hasAOCondition = "hasAO";
    private static final String hasEnvironmentCondition = "hasEnvironment";
    private static final String enableAlphaCutoutCondition = "enableAlphaCutout";
    private static final String receiveLightCondition = "receiveLight";
    private static final String hasHeightCondition = "hasHeight";
    private static final String enableGGXCondition = "enableGGX";
    private static final String enableBRDFCondition = "enableBRDF";
    private static final String enableDotSpecularCondition = "enableDotSpecular";
    private static final String enableTonemapCondition = "enableTonemap";
    private static final String enableUncharted2Condition = "enableUncharted2";
    private static final String enableACESCondition = "enableACES";
    private static final String enableFogCondition = "enableFog";
    private static final String fogSQRTCondition = "fogSQRT";

    /**
     * Looks the name up among the UVs fields, ignoring case. A name with no matching field makes
     * getVector2 throw, and the catch hands the lookup to the superclass. A matching field whose
     * underlying vector is null returns null without consulting the superclass.
     */
    @Override
    public Vector2 getUVVector(String name) {
        try {
            Vector2 vec = uv.getVector2(name);
            if (vec != null) return vec;
        } catch (Exception e) {
            return super.getUVVector(name);
        }
        return null;
    }

    @Override
    public void setUVVector(String name, Vector2 vec) {
        try {
            uv.setVector2(name, vec);
        } catch (Exception e) {
            super.setUVVector(name, vec);
        }
    }

    /**
     * Sets the boolean conditions that select shader features. The environment condition mirrors
     * the fallback in bind: it is true for a renderable environment texture, or for a loaded world
     * with a panorama skybox whose texture object is non-null. The other map conditions test only
     * for null, and normal, roughness and metallic also need receiveLight.
     */
    @Override
    public void writeUniforms(ShaderConditions shader) {
        super.writeUniforms(shader);

        if (Texture.isRenderable(environment)) {
            this.hasEnvironment = true;
        } else {
            hasEnvironment = false;
            World w = null;

            if ((w = WorldController.loadedWorld) != null) {
                LigthSettings l = w.getSettings();
                if (l.skyboxType == LigthSettings.SkyboxType.Panorama && l.getSkyboxTextureObject() != null) {
                    hasEnvironment = true;
                }
            }
        }

        shader.setBoolUniform(hasAlbedoCondition, albedo != null);
        shader.setBoolUniform(hasNormalCondition, normal != null && receiveLight);
        shader.setBoolUniform(hasRoughnessCondition, roughness != null && receiveLight);
        shader.setBoolUniform(hasMetallicCondition, metallic != null && receiveLight);
        shader.setBoolUniform(hasAOCondition, ao != null);

        shader.setBoolUniform(hasEnvironmentCondition, hasEnvironment);
        shader.setBoolUniform(enableAlphaCutoutCondition, alphaCutout > 0);
        shader.setBoolUniform(receiveLightCondition, receiveLight);
        shader.setBoolUniform(hasHeightCondition, height != null && heightIntensity != 0f);

        shader.setBoolUniform(discardEdgesCondition, discardEdges);
        shader.setBoolUniform(useWorldUVCondition, uvSource == UVSource.World);

        // These conditions come from the loaded world's lighting settings; with no loaded world
        // this call does not set them at all. For example, SpecularMode.BRDF_GGX turns on both
        // enableGGX and enableBRDF, while Simple turns on only enableDotSpecular.
        World w = WorldController.loadedWorld;
        if (w != null) {
            LigthSettings settings = w.getSettings();
            shader.setBoolUniform(enableGGXCondition, settings.specularModeV3 == LigthSettings.SpecularMode.GGX || settings.specularModeV3 == LigthSettings.SpecularMode.BRDF_GGX);
            shader.setBoolUniform(enableBRDFCondition, settings.specularModeV3 == LigthSettings.SpecularMode.BRDF || settings.specularModeV3 == LigthSettings.SpecularMode.BRDF_GGX);
            shader.setBoolUniform(enableDotSpecularCondition, settings.specularModeV3 == LigthSettings.SpecularMode.Simple);
            // Uncharted2 or ACES also turns on enableTonemap, since that condition is set for
            // every type other than Disabled.
            shader.setBoolUniform(enableTonemapCondition, settings.getTonemapType() != LigthSettings.TonemapType.Disabled);
            shader.setBoolUniform(enableUncharted2Condition, settings.getTonemapType() == LigthSettings.TonemapType.Uncharted2);
            shader.setBoolUniform(enableACESCondition, settings.getTonemapType() == LigthSettings.TonemapType.ACES);

            // Fog needs both the enable flag and a fog colour alpha above zero; fogSQRT follows
            // the fog type whether or not fog is enabled.
            shader.setBoolUniform(enableFogCondition, settings.enableFog && settings.fogColor.getAlphaFloat() > 0);
            shader.setBoolUniform(fogSQRTCondition, settings.fogType == LigthSettings.FogType.LinearSqrt);
        }

        // Clamping runs after enableAlphaCutout was set from the raw value. A stored -0.3
        // therefore disables the cutout before it passes through MathUtils.clamp with bounds 0 and
        // 1.
        alphaCutout = MathUtils.clamp(0f, alphaCutout, 1f);
    }

    /**
     * Returns true only when light is received and at least one of the normal, roughness,
     * environment or height fields is non-null. Albedo, metallic and AO maps alone do not count,
     * and neither does the skybox fallback.
     */
    @Override
    public boolean usesTextures() {
        if (!receiveLight) return false;

        if (normal != null) return true;
        if (roughness != null) return true;
        if (environment != null) return true;
        if (height != null) return true;

        return false;
    }

    /**
     * Reads each setting by key and type from the serialized entries. A missing entry, or a colour
     * or texture that reads back null, leaves the current value in place. The UVs pairs are loaded
     * last, from the same list.
     */
    @Override
    public void loadEntries(List<SerializableShaderEntry> entries) {
        SerializableShaderEntry entry;
        Texture2 texture;

        entry = SerializableShaderEntry.find(discardEdgesCondition, "Boolean", entries);
        if (entry != null) this.discardEdges = SerializableShaderEntry.readBoolean(entry);

        entry = SerializableShaderEntry.find(receiveLightCondition, "Boolean", entries);
        if (entry != null) this.receiveLight = SerializableShaderEntry.readBoolean(entry);

        entry = SerializableShaderEntry.find("alphaCutout", "Float", entries);
        if (entry != null) this.alphaCutout = SerializableShaderEntry.readFloat(entry);

        entry = SerializableShaderEntry.find("specularIntensity", "Float", entries);
        if (entry != null) this.specular.setValue(SerializableShaderEntry.readFloat(entry));

        // falls back to the "color" entry when there is no "diffuse" entry
        entry = SerializableShaderEntry.find("diffuse", "Color", entries);
        if (entry != null) {
            ColorINT colorINT = SerializableShaderEntry.readColor(entry);
            if (colorINT != null) this.diffuse = colorINT.getRuntimeColor();

        } else {
            entry = SerializableShaderEntry.find("color", "Color", entries);
            if (entry != null) {
                ColorINT colorINT = SerializableShaderEntry.readColor(entry);
                if (colorINT != null) this.diffuse = colorINT.getRuntimeColor();
            }
        }



        // As with diffuse, the "texture" key is read only when there is no "albedo" entry at all.
        // An "albedo" entry that reads back null does not fall through to it.
        entry = SerializableShaderEntry.find("albedo", "Texture", entries);
        if (entry != null) {
            texture = SerializableShaderEntry.readTexture(entry);
            if (texture != null) this.albedo = texture.toTexture();
        } else {
            entry = SerializableShaderEntry.find("texture", "Texture", entries);
            if (entry != null) {
                texture = SerializableShaderEntry.readTexture(entry);
                if (texture != null) this.albedo = texture.toTexture();
            }
        }

        entry = SerializableShaderEntry.find("normalMap", "Texture", entries);
        if (entry != null) {
            texture = SerializableShaderEntry.readTexture(entry);
            if (texture != null) this.normal = texture.toTexture();
        }

        entry = SerializableShaderEntry.find("roughnessMap", "Texture", entries);
        if (entry != null) {
            texture = SerializableShaderEntry.readTexture(entry);
            if (texture != null) this.roughness = texture.toTexture();
        }

        entry = SerializableShaderEntry.find("aoMap", "Texture", entries);
        if (entry != null) {
            texture = SerializableShaderEntry.readTexture(entry);
            if (texture != null) this.ao = texture.toTexture();
        }

        entry = SerializableShaderEntry.find("metallicMap", "Texture", entries);
        if (entry != null) {
            texture = SerializableShaderEntry.readTexture(entry);
            if (texture != null) this.metallic = texture.toTexture();
        }

        entry = SerializableShaderEntry.find("environmentMap", "Texture", entries);
        if (entry != null) {
            texture = SerializableShaderEntry.readTexture(entry);
            if (texture != null) this.environment = texture.toTexture();
        }

        entry = SerializableShaderEntry.find("heightMap", "Texture", entries);
        if (entry != null) {
            texture = SerializableShaderEntry.readTexture(entry);
            if (texture != null) this.height = texture.toTexture();
        }

        entry = SerializableShaderEntry.find("heightIntensity", "Float", entries);
        if (entry != null) this.heightIntensity = SerializableShaderEntry.readFloat(entry);

        // UVSource.valueOf throws IllegalArgumentException for a stored name that matches no
        // constant.
        entry = SerializableShaderEntry.find("uvSource", "String", entries);
        if (entry != null) this.uvSource = UVSource.valueOf(SerializableShaderEntry.readString(entry));

        entry = SerializableShaderEntry.find("uvSize", "Float", entries);
        if (entry != null) this.uvSize = SerializableShaderEntry.readFloat(entry);

        uv.loadEntries(entries);
    }

    /**
     * Builds a fresh list holding every setting, passing the old list to
     * SerializableShaderEntry.create for each key, then replaces the caller's list contents with
     * the new list. Old entries that are not rewritten here are dropped. writeTexture is called
     * for each map whether or not it is set, and uvSource is stored by its constant name to match
     * loadEntries.
     */
    @Override
    public void saveEntries(List<SerializableShaderEntry> entries) {
        List<SerializableShaderEntry> newEntries = new ArrayList<>();
        SerializableShaderEntry entry;

        entry = SerializableShaderEntry.create(discardEdgesCondition, "Boolean", entries);
        newEntries.add(entry);
        SerializableShaderEntry.writeBoolean(entry, this.discardEdges);

        entry = SerializableShaderEntry.create(receiveLightCondition, "Boolean", entries);
        newEntries.add(entry);
        SerializableShaderEntry.writeBoolean(entry, this.receiveLight);

        entry = SerializableShaderEntry.create("alphaCutout", "Float", entries);
        newEntries.add(entry);
        SerializableShaderEntry.writeFloat(entry, this.alphaCutout);

        entry = SerializableShaderEntry.create("specularIntensity", "Float", entries);
        newEntries.add(entry);
        SerializableShaderEntry.writeFloat(entry, this.specular.getValue());

        entry = SerializableShaderEntry.create("diffuse", "Color", entries);
        newEntries.add(entry);
        SerializableShaderEntry.writeColor(entry, this.diffuse.instance);

        entry = SerializableShaderEntry.create("albedo", "Texture", entries);
        newEntries.add(entry);
        SerializableShaderEntry.writeTexture(entry, albedo);

        entry = SerializableShaderEntry.create("normalMap", "Texture", entries);
        newEntries.add(entry);
        SerializableShaderEntry.writeTexture(entry, normal);

        entry = SerializableShaderEntry.create("roughnessMap", "Texture", entries);
        newEntries.add(entry);
        SerializableShaderEntry.writeTexture(entry, roughness);

        entry = SerializableShaderEntry.create("aoMap", "Texture", entries);
        newEntries.add(entry);
        SerializableShaderEntry.writeTexture(entry, ao);

        entry = SerializableShaderEntry.create("metallicMap", "Texture", entries);
        newEntries.add(entry);
        SerializableShaderEntry.writeTexture(entry, metallic);

        entry = SerializableShaderEntry.create("environmentMap", "Texture", entries);
        newEntries.add(entry);
        SerializableShaderEntry.writeTexture(entry, environment);

        entry = SerializableShaderEntry.create("heightMap", "Texture", entries);
        newEntries.add(entry);
        SerializableShaderEntry.writeTexture(entry, height);

        entry = SerializableShaderEntry.create("heightIntensity", "Float", entries);
        newEntries.add(entry);
        SerializableShaderEntry.writeFloat(entry, this.heightIntensity);

        entry = SerializableShaderEntry.create("uvSource", "String", entries);
        newEntries.add(entry);
        SerializableShaderEntry.writeString(entry, uvSource.toString());

        entry = SerializableShaderEntry.create("uvSize", "Float", entries);
        newEntries.add(entry);
        SerializableShaderEntry.writeFloat(entry, this.uvSize);

        // uv takes the old list as its source and appends its pairs to newEntries, so this call
        // has to come before the old list is cleared.
        uv.saveEntries(entries, newEntries);

        entries.clear();
        entries.addAll(newEntries);
    }


    /**
     * Holds one tiling and one offset vector per map. Every method here walks the declared fields
     * by reflection, so each field name is both its lookup name and its entry key. saveEntries
     * casts every declared field to JAVARuntime.Vector2, so a field of another type would throw
     * there.
     */
    @BinderAnnotation
    public static class UVs {
        @Order(idx = 0)
        public JAVARuntime.Vector2 albedoTilling = new JAVARuntime.Vector2(1f);
        @Order(idx = 1)
        public JAVARuntime.Vector2 albedoOffset = new JAVARuntime.Vector2();

        @Order(idx = 2)
        public JAVARuntime.Vector2 normalTilling = new JAVARuntime.Vector2(1f);
        @Order(idx = 3)
        public JAVARuntime.Vector2 normalOffset = new JAVARuntime.Vector2();

        @Order(idx = 4)
        public JAVARuntime.Vector2 roughnessTilling = new JAVARuntime.Vector2(1f);
        @Order(idx = 5)
        public JAVARuntime.Vector2 roughnessOffset = new JAVARuntime.Vector2();

        @Order(idx = 6)
        public JAVARuntime.Vector2 metallicTilling = new JAVARuntime.Vector2(1f);
        @Order(idx = 7)
        public JAVARuntime.Vector2 metallicOffset = new JAVARuntime.Vector2();

        @Order(idx = 8)
        public JAVARuntime.Vector2 aoTilling = new JAVARuntime.Vector2(1f);
        @Order(idx = 9)
        public JAVARuntime.Vector2 aoOffset = new JAVARuntime.Vector2();

        @Order(idx = 12)
        public JAVARuntime.Vector2 heightTilling = new JAVARuntime.Vector2(1f);
        @Order(idx = 13)
        public JAVARuntime.Vector2 heightOffset = new JAVARuntime.Vector2();

        /**
         * Copies each vector with its own copy method, so the new UVs shares no vector objects
         * with this one; a field of another type would be copied by reference. A field that cannot
         * be accessed is only logged and keeps its default in the copy.
         */
        public UVs copy() {
            UVs uv = new UVs();
            Field[] fields = UVs.class.getDeclaredFields();

            for (int i = 0; i < fields.length; i++) {
                Field fld = fields[i];
                try {
                    Object obj = fld.get(this);
                    if (obj instanceof JAVARuntime.Vector2) obj = ((JAVARuntime.Vector2) obj).copy();
                    fld.set(uv, obj);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

            return uv;
        }

        /**
         * Matches the name without regard to case and returns the wrapper's underlying vector
         * itself, not a copy of it. Throws EntryNotFoundException when no field matches, and the
         * binder's getUVVector relies on that to fall back to the superclass.
         */
        public Vector2 getVector2(String name) {
            Field[] fields = UVs.class.getDeclaredFields();

            for (int i = 0; i < fields.length; i++) {
                Field fld = fields[i];
                if (fld.getName().equalsIgnoreCase(name)) {
                    try {
                        JAVARuntime.Vector2 vector2 = (JAVARuntime.Vector2) fld.get(this);
                        return vector2.instance;
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
            throw new EntryNotFoundException("Entry of type Vector2 not found with name " + name);
        }

        /**
         * Looks up each field by its exact name with type Vector2 and replaces the field with the
         * native vector built from the stored value. Fields with no entry, or an entry that reads
         * back null, keep their current vector.
         */
        public void loadEntries(List<SerializableShaderEntry> entries) {
            SerializableShaderEntry entry;
            Field[] fields = UVs.class.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                Field fld = fields[i];
                entry = SerializableShaderEntry.find(fld.getName(), "Vector2", entries);
                if (entry != null) {
                    Vector2 vector2 = SerializableShaderEntry.readVector2(entry);
                    if (vector2 != null) {
                        try {
                            fld.set(this, vector2.getNativeVector());
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        /**
         * Takes the old list as the source for create and appends to the new list. A field holding
         * null is skipped, so its entry never reaches the saved list.
         */
        public void saveEntries(List<SerializableShaderEntry> source, List<SerializableShaderEntry> entries) {
            SerializableShaderEntry entry;
            Field[] fields = UVs.class.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                Field fld = fields[i];
                entry = SerializableShaderEntry.create(fld.getName(), "Vector2", source);
                try {
                    JAVARuntime.Vector2 vector2 = (JAVARuntime.Vector2) fld.get(this);
                    if (vector2 != null) {
                        SerializableShaderEntry.writeVector2(entry, vector2.instance);
                        entries.add(entry);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Replaces the whole field object instead of writing into the existing vector, so a vector
         * obtained earlier from getVector2 no longer reflects this field. Throws
         * EntryNotFoundException when no field name matches, ignoring case.
         */
        public void setVector2(String name, Vector2 vec) {
            Field[] fields = UVs.class.getDeclaredFields();

            for (int i = 0; i < fields.length; i++) {
                Field fld = fields[i];
                if (fld.getName().equalsIgnoreCase(name)) {
                    try {
                        fld.set(this, vec.getNativeVector());
                        return;
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
            throw new EntryNotFoundException("Entry of type Vector2 not found with name " + name);
        }
    }
}
