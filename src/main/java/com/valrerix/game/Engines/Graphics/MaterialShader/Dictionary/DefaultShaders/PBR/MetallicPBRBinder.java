/*
 * Turns a metallic PBR material's settings into shader state and saved data. The settings are a
 * colour, texture maps, cutout, height, UV source and per-map tiling and offset. prepare sets the
 * boolean shader conditions from which maps are present and from the loaded world's light
 * settings. When both albedo and alpha textures are writable, prepare also bakes them into one
 * ColorMap. bindResources then binds that baked map in place of albedo, falls back to default
 * textures for missing maps, and passes the texture unit counter from bind to bind. save and load
 * map the fields to named, typed entries, and the nested UVs class finds its vectors by
 * reflection, so its field names are also its keys.
 */
package com.valrerix.game.Engines.Graphics.MaterialShader.Dictionary.DefaultShaders.PBR;

import JAVARuntime.Color;
import JAVARuntime.FloatSlider;
import JAVARuntime.Order;
import JAVARuntime.Texture;

import shader.ShaderProgram;

import annotations.BinderAnnotation;

import gl.GlCalls;

import property.ShaderProperty;

import app.profiling.RenderPipeline;

import app.texture.ColorMap;
import app.texture.Texture2;

import defaults.DefaultTextures;

import util.MathUtils;

import render.batch.EntryNotFoundException;

import binders.ShaderBinderBase;

import uniforms.ShaderConditions;
import render.shader.ShaderUniforms;

import com.valrerix.game.Engines.Engine.Color.ColorINT;
import com.valrerix.game.Engines.Engine.Material.Material;
import com.valrerix.game.Engines.Engine.Vector.Vector2;
import com.valrerix.game.Engines.Engine.World.Settings.LigthSettings;
import com.valrerix.game.Engines.Engine.World.World;
import com.valrerix.engine.Engines.Engine.World.WorldController;
import com.valrerix.game.Engines.Graphics.Generic.ShaderBinder;
import com.valrerix.game.Engines.Graphics.MaterialShader.Deferred.SerializableShaderEntry;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@BinderAnnotation()
public class MetallicPBRBinder extends ShaderBinderBase {
    /**
     * These strings are the condition names set in prepare. discardEdges and receiveLight are also
     * the entry keys used by save and load, so renaming either changes both the shader switch and
     * the saved data.
     */
    private static final String discardEdgesCondition = "discardEdges", hasAlbedoCondition = "hasAlbedo", hasNormalCondition = "hasNormal", hasRoughnessCondition = "hasRoughness", hasMetallicCondition = "hasMetallic", hasAOCondition = "hasAO", hasEnvironmentCondition = "hasEnvironment", enableAlphaCutoutCondition = "enableAlphaCutout", receiveLightCondition = "receiveLight", hasHeightCondition = "hasHeight", enableGGXCondition = "enableGGX", enableBRDFCondition = "enableBRDF", enableDotSpecularCondition = "enableDotSpecular", enableTonemapCondition = "enableTonemap", enableUncharted2Condition = "enableUncharted2", enableACESCondition = "enableACES", enableFogCondition = "enableFog", fogSQRTCondition = "fogSQRT", useWorldUVCondition = "useWorldUV";

    @Order(idx = -3)
    public boolean receiveLight = true;
    @Order(idx = -1)
    public float alphaCutout = 0.05f;
    @Order(idx = 0)
    public Color diffuse = new Color(224, 224, 224);
    @Order(idx = 1)
    public Texture albedo;
    @Order(idx = 2)
    @ShaderProperty()
    public Texture normal;
    @Order(idx = 3)
    @ShaderProperty()
    public Texture roughness;
    @Order(idx = 4)
    public FloatSlider specular = new FloatSlider(0.8f, 0, 1);
    @Order(idx = 5)
    @ShaderProperty()
    public Texture metallic;
    @Order(idx = 6)
    @ShaderProperty()
    public Texture ao;
    @Order(idx = 7)
    @ShaderProperty()
    public Texture height;
    @Order(idx = 8)
    public float heightIntensity = 1.0f;
    @Order(idx = 9)
    public boolean discardEdges = false;
    @Order(idx = 11)
    @ShaderProperty()
    public Texture alpha;
    @Order(idx = 12)
    public float minimalAlphaIntensity = 0.5f;
    @Order(idx = 13)
    public UVSource uvSource = UVSource.Vertex;
    @Order(idx = 14)
    public float uvSize = 1;

    @Order(idx = 99)
    public UVs uv = new UVs();

    @Order(idx = -2)
    @ShaderProperty()
    public Texture environment;

    private boolean hasEnvironment = false;// A variable to store if there is an environment texture to bind inside this shader instance
    /**
     * Cached albedo and alpha bake from prepare. It is null whenever either texture is missing or
     * not writable.
     */
    private ColorMap albedoAlphaMap = null;
    /**
     * Cache keys for the bake, compared by reference, so editing the pixels of the same Texture
     * objects does not trigger a rebake.
     */
    private Texture lastAlpha = null, lastAlbedo = null;
    /**
     * The minimalAlphaIntensity used for the current bake, compared exactly to decide whether to
     * rebake.
     */
    private float lastAI = 0;
    /**
     * Set to true by prepare when alpha and albedo are both set but either is not writable. It is
     * cleared at the start of each prepare.
     */
    private boolean emitWritableAlert = false;
    private Field[] fields = null;

    @Override
    public int bindResources(Material material, ShaderProgram shader, int unit, ShaderUniforms u) {
        unit = super.bindResources(material, shader, unit, u);

        if (u.albedoTexture.exists(shader)) {
            // Picks the baked albedo and alpha map if it is renderable, otherwise the albedo
            // texture, otherwise the default texture. The baked map exists only after prepare has
            // run with writable albedo and alpha textures.
            unit = RenderPipeline.bindTextureUnit(unit, Texture2.isRenderable(this.albedoAlphaMap) ? this.albedoAlphaMap : Texture.isRenderable(this.albedo) ? this.albedo.instance : DefaultTextures.defaultTexture, u.albedoTexture.getLocation());
        }

        if (u.normalTexture.exists(shader)) {
            // Normal, roughness and height fall back to defaultFlat, while metallic, AO and
            // environment fall back to defaultTexture.
            unit = RenderPipeline.bindTextureUnit(unit, Texture.isRenderable(this.getNormalMap()) ? this.getNormalMap() : DefaultTextures.defaultFlat, u.normalTexture.getLocation());
        }

        if (u.roughnessTexture.exists(shader)) {
            unit = RenderPipeline.bindTextureUnit(unit, Texture.isRenderable(this.roughness) ? this.roughness.instance : DefaultTextures.defaultFlat, u.roughnessTexture.getLocation());
        }

        if (u.metallicTexture.exists(shader)) {
            Texture2 metallicTexture;
            if (Texture.isRenderable(this.metallic)) {
                // Update bind counters
                RenderPipeline.Counters.Frame.count++;
                RenderPipeline.Counters.total++;
                metallicTexture = this.metallic.instance;
            } else {
                metallicTexture = DefaultTextures.defaultTexture;
            }
            unit = RenderPipeline.bindTextureUnit(unit, metallicTexture, u.metallicTexture.getLocation());
        }

        if (u.environmentTexture.exists(shader)) {
            // isFBO is set whenever a texture was found, either the material's own environment or
            // the world panorama. Otherwise the default texture is bound, so the unit is still
            // used.
            boolean isFBO = false;
            Texture2 t = null;
            if (Texture.isRenderable(this.environment)) {
                isFBO = true;
                t = this.environment.instance;
            } else {
                // Repeats the panorama test from prepare, so the hasEnvironment condition and the
                // texture bound here agree.
                World world = WorldController.loadedWorld;
                if (world != null) {
                    LigthSettings ls = world.getLightSettings();
                    if (ls.skyboxType == LigthSettings.SkyboxType.Panorama) {
                        Texture2 co = ls.getSkyboxTextureObject();
                        if (co != null) {
                            isFBO = true;
                            t = co;
                        }
                    }
                }
            }
            unit = RenderPipeline.bindTextureUnit(unit, isFBO ? t : DefaultTextures.defaultTexture, u.environmentTexture.getLocation());
        }

        if (u.aoTexture.exists(shader)) {
            unit = RenderPipeline.bindTextureUnit(unit, Texture.isRenderable(this.ao) ? this.ao.instance : DefaultTextures.defaultTexture, u.aoTexture.getLocation());
        }

        if (u.heightTexture.exists(shader)) {
            unit = RenderPipeline.bindTextureUnit(unit, Texture.isRenderable(this.height) ? this.height.instance : DefaultTextures.defaultFlat, u.heightTexture.getLocation());
        }

        if (u.heightIntensity.exists(shader)) {
            // The shader receives one hundredth of the value, so 50 is sent as 0.5.
            GlCalls.setFloat(u.heightIntensity.getLocation(), this.heightIntensity / 100f);
        }

        if (u.diffuseColor.exists(shader)) {
            GlCalls.setVec4(u.diffuseColor.getLocation(), this.diffuse.getFloatRed(), this.diffuse.getFloatGreen(), this.diffuse.getFloatBlue(), this.diffuse.getFloatAlpha());
        }

        if (u.albedoTilling.exists(shader)) {
            // Each map's tiling and offset pair is read from the UVs holder and uploaded as a vec2
            // only if the shader declares that uniform.
            GlCalls.setVec2(u.albedoTilling.getLocation(), this.uv.albedoTilling.instance.x, this.uv.albedoTilling.instance.y);
        }

        if (u.albedoOffset.exists(shader)) {
            GlCalls.setVec2(u.albedoOffset.getLocation(), this.uv.albedoOffset.instance.x, this.uv.albedoOffset.instance.y);
        }

        if (u.normalTilling.exists(shader)) {
            GlCalls.setVec2(u.normalTilling.getLocation(), this.uv.normalTilling.instance.x, this.uv.normalTilling.instance.y);
        }

        if (u.normalOffset.exists(shader)) {
            GlCalls.setVec2(u.normalOffset.getLocation(), this.uv.normalOffset.instance.x, this.uv.normalOffset.instance.y);
        }

        if (u.roughnessTilling.exists(shader)) {
            GlCalls.setVec2(u.roughnessTilling.getLocation(), this.uv.roughnessTilling.instance.x, this.uv.roughnessTilling.instance.y);
        }

        if (u.roughnessOffset.exists(shader)) {
            GlCalls.setVec2(u.roughnessOffset.getLocation(), this.uv.roughnessOffset.instance.x, this.uv.roughnessOffset.instance.y);
        }

        if (u.metallicTilling.exists(shader)) {
            GlCalls.setVec2(u.metallicTilling.getLocation(), this.uv.metallicTilling.instance.x, this.uv.metallicTilling.instance.y);
        }

        if (u.metallicOffset.exists(shader)) {
            GlCalls.setVec2(u.metallicOffset.getLocation(), this.uv.metallicOffset.instance.x, this.uv.metallicOffset.instance.y);
        }

        if (u.aoTilling.exists(shader)) {
            GlCalls.setVec2(u.aoTilling.getLocation(), this.uv.aoTilling.instance.x, this.uv.aoTilling.instance.y);
        }

        if (u.aoOffset.exists(shader)) {
            GlCalls.setVec2(u.aoOffset.getLocation(), this.uv.aoOffset.instance.x, this.uv.aoOffset.instance.y);
        }

        if (u.heightTilling.exists(shader)) {
            GlCalls.setVec2(u.heightTilling.getLocation(), this.uv.heightTilling.instance.x, this.uv.heightTilling.instance.y);
        }

        if (u.heightOffset.exists(shader)) {
            GlCalls.setVec2(u.heightOffset.getLocation(), this.uv.heightOffset.instance.x, this.uv.heightOffset.instance.y);
        }

        if (u.alphaCutout.exists(shader)) {
            GlCalls.setFloat(u.alphaCutout.getLocation(), this.alphaCutout);
        }

        // Specular is tested by its location being non-negative, not by exists(shader) like the
        // others, so a negative location skips the upload.
        if (u.specularLocation >= 0) {
            GlCalls.setFloat(u.specularLocation, this.specular.getValue());
        }

        if (u.uvSize.exists(shader)) {
            GlCalls.setFloat(u.uvSize.getLocation(), this.uvSize);
        }

        return unit;
    }

    @Override
    public ShaderBinder copy() {
        MetallicPBRBinder clone = new MetallicPBRBinder();
        clone.albedo = this.albedo;
        clone.diffuse = this.diffuse.copy();
        clone.normal = this.normal;
        clone.roughness = this.roughness;
        clone.metallic = this.metallic;
        clone.ao = this.ao;
        clone.environment = this.environment;
        clone.height = this.height;
        clone.alphaCutout = this.alphaCutout;
        clone.heightIntensity = this.heightIntensity;
        clone.discardEdges = this.discardEdges;
        clone.alpha = this.alpha;
        clone.receiveLight = this.receiveLight;
        clone.specular.setValue(this.specular.getValue());
        clone.minimalAlphaIntensity = this.minimalAlphaIntensity;
        clone.uvSource = this.uvSource;
        clone.uvSize = this.uvSize;
        clone.uv = this.uv.copy2();
        return clone;
    }

    @Override
    public Vector2 getUV(String f) {
        try {
            Vector2 v = this.uv.getByName(f);
            if (v != null) {
                return v;
            }
        } catch (Exception ex) {
            return super.getUV(f);
        }

        return null;
    }

    @Override
    public void prepare(ShaderConditions shader) {
        super.prepare(shader);
        // The material's own renderable environment wins; otherwise a world whose skybox is a
        // panorama with a texture object counts.
        if (!Texture.isRenderable(this.environment)) {
            this.hasEnvironment = false;
            World world = WorldController.loadedWorld;
            if (world != null) {
                LigthSettings ls = world.getLightSettings();
                if (ls.skyboxType == LigthSettings.SkyboxType.Panorama && ls.getSkyboxTextureObject() != null) {
                    this.hasEnvironment = true;
                }
            }
        } else {
            this.hasEnvironment = true;
        }

        this.emitWritableAlert = false;
        if (this.alpha != null && this.albedo != null) {
            // Baking reads pixels, so it runs only when both textures are writable. Otherwise
            // emitWritableAlert is raised, and any map baked earlier is dropped.
            if (!this.alpha.isWritable() || !this.albedo.isWritable()) {
                this.emitWritableAlert = true;
                this.albedoAlphaMap = null;
            } else {
                // The bake is thrown away when either texture reference or the minimal alpha
                // intensity has changed since the last bake.
                if (this.lastAlpha != this.alpha || this.lastAlbedo != this.albedo || this.lastAI != this.minimalAlphaIntensity) {
                    this.albedoAlphaMap = null;
                }

                if (this.albedoAlphaMap == null) {
                    this.lastAlpha = this.alpha;
                    this.lastAlbedo = this.albedo;
                    this.lastAI = this.minimalAlphaIntensity;

                    // The bake uses the smaller size on each axis. For example, albedo 512x512 and
                    // alpha 256x128 give a 256x128 map.
                    int w = MathUtils.min(this.alpha.getWidth(), this.albedo.getWidth());
                    int h = MathUtils.min(this.alpha.getHeight(), this.albedo.getHeight());

                    this.albedoAlphaMap = new ColorMap(w, h);

                    for (int x = 0; x < w; x++) {
                        // Each baked pixel is mapped back to normalised coordinates and then
                        // scaled to each source's own size. In the 256-wide example, x=100 gives
                        // u=0.390625, which reads albedo column 200 and alpha column 100.
                        float u = x / (float) w;

                        for (int y = 0; y < h; y++) {
                            float v = y / (float) h;

                            Color color = this.albedo.getPixel((int) (u * this.albedo.getWidth()), (int) (v * this.albedo.getHeight()));
                            // The alpha comes from the alpha texture's red channel plus
                            // minimalAlphaIntensity, saturated. The colour channels keep the
                            // albedo's values.
                            color.setFloatAlpha(MathUtils.saturate(this.alpha.getPixel((int) (u * this.alpha.getWidth()), (int) (v * this.alpha.getHeight())).getFloatRed() + this.minimalAlphaIntensity));

                            this.albedoAlphaMap.setPixel(x, y, color.instance);
                        }
                    }

                    // The map is built once, after every pixel has been written.
                    this.albedoAlphaMap.build();
                }
            }
        } else {
            // Without both textures, the cache and its keys are cleared, so bindResources falls
            // back to the plain albedo.
            this.albedoAlphaMap = null;
            this.lastAlpha = null;
            this.lastAlbedo = null;
        }

        // A cached map that reports it is not built is built again here, so bindResources receives
        // a built map.
        if (this.albedoAlphaMap != null && !this.albedoAlphaMap.isBuilt()) {
            this.albedoAlphaMap.build();
        }

        // This condition tests only for null, so an albedo that is set but not renderable still
        // turns it on, while bindResources binds the default texture for it.
        shader.setBoolUniform(hasAlbedoCondition, this.albedo != null);
        // Normal, roughness and metallic also need receiveLight, while AO and height do not.
        shader.setBoolUniform(hasNormalCondition, this.getNormalMap() != null && this.receiveLight);
        shader.setBoolUniform(hasRoughnessCondition, this.roughness != null && this.receiveLight);
        shader.setBoolUniform(hasMetallicCondition, this.metallic != null && this.receiveLight);
        shader.setBoolUniform(hasAOCondition, this.ao != null);
        shader.setBoolUniform(hasEnvironmentCondition, this.hasEnvironment);
        shader.setBoolUniform(enableAlphaCutoutCondition, this.alphaCutout > 0);
        shader.setBoolUniform(receiveLightCondition, this.receiveLight);
        shader.setBoolUniform(hasHeightCondition, this.height != null && this.heightIntensity != 0);
        shader.setBoolUniform(discardEdgesCondition, this.discardEdges);
        shader.setBoolUniform(useWorldUVCondition, this.uvSource == UVSource.World);

        // Without a loaded world, the specular, tonemap and fog conditions are not set in this
        // call and keep whatever the ShaderConditions already held.
        World world = WorldController.loadedWorld;
        if (world != null) {
            LigthSettings ls = world.getLightSettings();

            // BRDF_GGX turns on both the GGX and BRDF conditions, and Simple turns on only the
            // dot-specular condition.
            shader.setBoolUniform(enableGGXCondition, ls.specularModeV3 == LigthSettings.SpecularMode.GGX || ls.specularModeV3 == LigthSettings.SpecularMode.BRDF_GGX);
            shader.setBoolUniform(enableBRDFCondition, ls.specularModeV3 == LigthSettings.SpecularMode.BRDF || ls.specularModeV3 == LigthSettings.SpecularMode.BRDF_GGX);
            shader.setBoolUniform(enableDotSpecularCondition, ls.specularModeV3 == LigthSettings.SpecularMode.Simple);
            shader.setBoolUniform(enableTonemapCondition, ls.getTonemapType() != LigthSettings.TonemapType.Disabled);
            shader.setBoolUniform(enableUncharted2Condition, ls.getTonemapType() == LigthSettings.TonemapType.Uncharted2);
            shader.setBoolUniform(enableACESCondition, ls.getTonemapType() == LigthSettings.TonemapType.ACES);
            // Fog needs to be enabled and its colour alpha to be above zero. A fully transparent
            // fog colour switches it off.
            shader.setBoolUniform(enableFogCondition, ls.enableFog && ls.fogColor.getAlphaFloat() > 0);
            shader.setBoolUniform(fogSQRTCondition, ls.fogType == LigthSettings.FogType.LinearSqrt);
        }

        // The clamp comes after the cutout condition, but the test above zero gives the same
        // result for the clamped and unclamped values.
        this.alphaCutout = MathUtils.clamp(0, this.alphaCutout, 1);
    }

    @Override
    public boolean hasTextures() {
        if (!this.receiveLight) {
            return false;
        }

        if (this.getNormalMap() != null) {
            return true;
        }
        if (this.roughness != null) {
            return true;
        }
        if (this.environment != null) {
            return true;
        }
        if (this.height != null) {
            return true;
        }
        return false;
    }

    @Override
    public void load(List<SerializableShaderEntry> entries) {
        //Booleans
        SerializableShaderEntry sse = SerializableShaderEntry.find(discardEdgesCondition, "Boolean", entries);
        if (sse != null) {
            this.discardEdges = SerializableShaderEntry.readBoolean(sse);
        }

        sse = SerializableShaderEntry.find(receiveLightCondition, "Boolean", entries);
        if (sse != null) {
            this.receiveLight = SerializableShaderEntry.readBoolean(sse);
        }

        //Floats
        sse = SerializableShaderEntry.find("alphaCutout", "Float", entries);
        if (sse != null) {
            this.alphaCutout = SerializableShaderEntry.readFloat(sse);
        }

        sse = SerializableShaderEntry.find("minimalAlphaIntensity", "Float", entries);
        if (sse != null) {
            this.minimalAlphaIntensity = SerializableShaderEntry.readFloat(sse);
        }

        sse = SerializableShaderEntry.find("specularIntensity", "Float", entries);
        if (sse != null) {
            this.specular.setValue(SerializableShaderEntry.readFloat(sse));
        }

        //Colors
        sse = SerializableShaderEntry.find("diffuse", "Color", entries);
        if (sse != null) {
            ColorINT co = SerializableShaderEntry.readColor(sse);
            if (co != null) {
                this.diffuse = co.getRuntimeColor();
            }
        } else {
            //Fallback key
            sse = SerializableShaderEntry.find("color", "Color", entries);
            if (sse != null) {
                ColorINT co = SerializableShaderEntry.readColor(sse);
                if (co != null) {
                    this.diffuse = co.getRuntimeColor();
                }
            }
        }

        //Textures
        sse = SerializableShaderEntry.find("albedo", "Texture", entries);
        if (sse != null) {
            Texture2 to = SerializableShaderEntry.readTexture(sse);
            if (to != null) {
                this.albedo = to.toTexture();
            }
        } else {
            sse = SerializableShaderEntry.find("texture", "Texture", entries);
            if (sse != null) {
                Texture2 to = SerializableShaderEntry.readTexture(sse);
                if (to != null) {
                    this.albedo = to.toTexture();
                }
            }
        }

        sse = SerializableShaderEntry.find("normalMap", "Texture", entries);
        if (sse != null) {
            Texture2 to = SerializableShaderEntry.readTexture(sse);
            if (to != null) {
                this.normal = to.toTexture();
            }
        }

        sse = SerializableShaderEntry.find("roughnessMap", "Texture", entries);
        if (sse != null) {
            Texture2 to = SerializableShaderEntry.readTexture(sse);
            if (to != null) {
                this.roughness = to.toTexture();
            }
        }

        sse = SerializableShaderEntry.find("aoMap", "Texture", entries);
        if (sse != null) {
            Texture2 to = SerializableShaderEntry.readTexture(sse);
            if (to != null) {
                this.ao = to.toTexture();
            }
        }

        sse = SerializableShaderEntry.find("metallicMap", "Texture", entries);
        if (sse != null) {
            Texture2 to = SerializableShaderEntry.readTexture(sse);
            if (to != null) {
                this.metallic = to.toTexture();
            }
        }

        sse = SerializableShaderEntry.find("environmentMap", "Texture", entries);
        if (sse != null) {
            Texture2 to = SerializableShaderEntry.readTexture(sse);
            if (to != null) {
                this.environment = to.toTexture();
            }
        }

        sse = SerializableShaderEntry.find("heightMap", "Texture", entries);
        if (sse != null) {
            Texture2 to = SerializableShaderEntry.readTexture(sse);
            if (to != null) {
                this.height = to.toTexture();
            }
        }

        sse = SerializableShaderEntry.find("alphaMap", "Texture", entries);
        if (sse != null) {
            Texture2 to = SerializableShaderEntry.readTexture(sse);
            if (to != null) {
                this.alpha = to.toTexture();
            }
        }

        sse = SerializableShaderEntry.find("heightIntensity", "Float", entries);
        if (sse != null) {
            this.heightIntensity = SerializableShaderEntry.readFloat(sse);
        }

        sse = SerializableShaderEntry.find("uvSource", "String", entries);
        if (sse != null) {
            // valueOf throws IllegalArgumentException if the stored string is not Vertex or World.
            this.uvSource = UVSource.valueOf(SerializableShaderEntry.readString(sse));
        }

        sse = SerializableShaderEntry.find("uvSize", "Float", entries);
        if (sse != null) {
            this.uvSize = SerializableShaderEntry.readFloat(sse);
        }

        this.uv.readEntries(entries);
    }

    @Override
    public void save(List<SerializableShaderEntry> entries) {
        List<SerializableShaderEntry> list = new ArrayList<>();

        //Booleans
        SerializableShaderEntry sse = SerializableShaderEntry.createEntry(discardEdgesCondition, "Boolean", entries);
        list.add(sse);
        SerializableShaderEntry.writeBoolean(sse, this.discardEdges);

        sse = SerializableShaderEntry.createEntry(receiveLightCondition, "Boolean", entries);
        list.add(sse);
        SerializableShaderEntry.writeBoolean(sse, this.receiveLight);

        //Floats
        sse = SerializableShaderEntry.createEntry("alphaCutout", "Float", entries);
        list.add(sse);
        SerializableShaderEntry.writeFloat(sse, this.alphaCutout);

        sse = SerializableShaderEntry.createEntry("minimalAlphaIntensity", "Float", entries);
        list.add(sse);
        SerializableShaderEntry.writeFloat(sse, this.minimalAlphaIntensity);

        sse = SerializableShaderEntry.createEntry("specularIntensity", "Float", entries);
        list.add(sse);
        SerializableShaderEntry.writeFloat(sse, this.specular.getValue());

        //Colors
        sse = SerializableShaderEntry.createEntry("diffuse", "Color", entries);
        list.add(sse);
        SerializableShaderEntry.writeColor(sse, this.diffuse.instance);

        //Textures
        sse = SerializableShaderEntry.createEntry("albedo", "Texture", entries);
        list.add(sse);
        SerializableShaderEntry.writeTexture(sse, this.albedo);

        sse = SerializableShaderEntry.createEntry("normalMap", "Texture", entries);
        list.add(sse);
        SerializableShaderEntry.writeTexture(sse, this.normal);

        sse = SerializableShaderEntry.createEntry("roughnessMap", "Texture", entries);
        list.add(sse);
        SerializableShaderEntry.writeTexture(sse, this.roughness);

        sse = SerializableShaderEntry.createEntry("aoMap", "Texture", entries);
        list.add(sse);
        SerializableShaderEntry.writeTexture(sse, this.ao);

        sse = SerializableShaderEntry.createEntry("metallicMap", "Texture", entries);
        list.add(sse);
        SerializableShaderEntry.writeTexture(sse, this.metallic);

        sse = SerializableShaderEntry.createEntry("environmentMap", "Texture", entries);
        list.add(sse);
        SerializableShaderEntry.writeTexture(sse, this.environment);

        sse = SerializableShaderEntry.createEntry("heightMap", "Texture", entries);
        list.add(sse);
        SerializableShaderEntry.writeTexture(sse, this.height);

        sse = SerializableShaderEntry.createEntry("alphaMap", "Texture", entries);
        list.add(sse);
        SerializableShaderEntry.writeTexture(sse, this.alpha);

        sse = SerializableShaderEntry.createEntry("heightIntensity", "Float", entries);
        list.add(sse);
        SerializableShaderEntry.writeFloat(sse, this.heightIntensity);

        sse = SerializableShaderEntry.createEntry("uvSource", "String", entries);
        list.add(sse);
        SerializableShaderEntry.writeString(sse, this.uvSource.toString());

        sse = SerializableShaderEntry.createEntry("uvSize", "Float", entries);
        list.add(sse);
        SerializableShaderEntry.writeFloat(sse, this.uvSize);

        // The UV entries are appended to the same list, which is the one that replaces entries
        // below.
        this.uv.writeEntries(entries, list);

        // Clearing and re-adding leaves only the entries gathered in list, in the order they were
        // written.
        entries.clear();
        entries.addAll(list);
    }

    @Override
    public void setUV(String name, Vector2 v) {
        try {
            this.uv.setByName(name, v);
        } catch (Exception ex) {
            super.setUV(name, v);
        }
    }

    @Override
    public Texture getAlbedo() {
        return this.albedo;
    }

    @Override
    public Texture getNormal() {
        return this.normal;
    }

    public enum UVSource {
        Vertex, World;

        /**
         * Returns a new array on each call, listing both values in declaration order.
         */
        public static UVSource[] all() {
            return new UVSource[]{Vertex, World};
        }
    }

    @BinderAnnotation()
    public static class UVs {

        @Order(idx = 0)
        public JAVARuntime.Vector2 albedoTilling = new JAVARuntime.Vector2(1.0f);
        @Order(idx = 1)
        public JAVARuntime.Vector2 albedoOffset = new JAVARuntime.Vector2();

        @Order(idx = 2)
        public JAVARuntime.Vector2 normalTilling = new JAVARuntime.Vector2(1.0f);
        @Order(idx = 3)
        public JAVARuntime.Vector2 normalOffset = new JAVARuntime.Vector2();

        @Order(idx = 4)
        public JAVARuntime.Vector2 roughnessTilling = new JAVARuntime.Vector2(1.0f);
        @Order(idx = 5)
        public JAVARuntime.Vector2 roughnessOffset = new JAVARuntime.Vector2();

        @Order(idx = 6)
        public JAVARuntime.Vector2 metallicTilling = new JAVARuntime.Vector2(1.0f);
        @Order(idx = 7)
        public JAVARuntime.Vector2 metallicOffset = new JAVARuntime.Vector2();

        @Order(idx = 8)
        public JAVARuntime.Vector2 aoTilling = new JAVARuntime.Vector2(1.0f);
        @Order(idx = 9)
        public JAVARuntime.Vector2 aoOffset = new JAVARuntime.Vector2();

        @Order(idx = 12)
        public JAVARuntime.Vector2 heightTilling = new JAVARuntime.Vector2(1.0f);
        @Order(idx = 13)
        public JAVARuntime.Vector2 heightOffset = new JAVARuntime.Vector2();

        /**
         * Copies each declared field into a new UVs. Vector2 values are copied with copy(), so the
         * clone does not share them with this one, and any other field would be assigned as it is.
         */
        public UVs copy2() {
            UVs clone = new UVs();

            Field[] fields = UVs.class.getDeclaredFields();

            for (int i = 0; i < fields.length; i++) {
                Field as = fields[i];

                try {
                    Object c = as.get(this);

                    if (c instanceof JAVARuntime.Vector2) {
                        JAVARuntime.Vector2 v = (JAVARuntime.Vector2) c;
                        c = v.copy();
                    }

                    as.set(clone, c);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

            return clone;
        }

        /**
         * Matches the name ignoring case, so "AlbedoTilling" finds albedoTilling, and returns that
         * field's instance vector. When no field matches, it throws EntryNotFoundException rather
         * than returning null.
         */
        public Vector2 getByName(String s) {
            Field[] fields = UVs.class.getDeclaredFields();

            for (int i = 0; i < fields.length; i++) {
                Field f = fields[i];

                if (f.getName().equalsIgnoreCase(s)) {
                    try {
                        return ((JAVARuntime.Vector2) f.get(this)).instance;
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }

            throw new EntryNotFoundException("Entry of type Vector2 not found with name " + s);
        }

        /**
         * For each field, looks for a "Vector2" entry with the field's exact name. A missing
         * entry, or a vector that reads as null, keeps the field's current value.
         */
        public void readEntries(List<SerializableShaderEntry> entries) {
            Field[] fields = UVs.class.getDeclaredFields();

            for (int i = 0; i < fields.length; i++) {
                Field f = fields[i];

                SerializableShaderEntry sse = SerializableShaderEntry.find(f.getName(), "Vector2", entries);

                if (sse != null) {
                    Vector2 vector2 = SerializableShaderEntry.readVector2(sse);

                    if (vector2 != null) {
                        try {
                            f.set(this, vector2.getNativeVector());
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        /**
         * Creates an entry for each field and writes its vector. Only entries with a non-null
         * vector are added to toDelete, and save keeps exactly those, so a null field is left out
         * of the saved data.
         */
        public void writeEntries(List<SerializableShaderEntry> entries, List<SerializableShaderEntry> toDelete) {
            Field[] fields = UVs.class.getDeclaredFields();

            for (int i = 0; i < fields.length; i++) {
                Field f = fields[i];

                SerializableShaderEntry sse = SerializableShaderEntry.createEntry(f.getName(), "Vector2", entries);
                try {
                    JAVARuntime.Vector2 vector2 = (JAVARuntime.Vector2) f.get(this);

                    if (vector2 != null) {
                        SerializableShaderEntry.writeVector2(sse, vector2.instance);
                        toDelete.add(sse);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Assigns the native vector converted from v to the first field whose name matches
         * ignoring case, then returns. Like getByName, it throws EntryNotFoundException when no
         * field matches.
         */
        public void setByName(String s, Vector2 v) {
            Field[] fields = UVs.class.getDeclaredFields();

            for (int i = 0; i < fields.length; i++) {
                Field f = fields[i];

                if (f.getName().equalsIgnoreCase(s)) {
                    try {
                        f.set(this, v.getNativeVector());
                        return;
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }

            throw new EntryNotFoundException("Entry of type Vector2 not found with name " + s);
        }
    }
}
