/*
 * Hands a physically based material's settings to a shader program: textures, a tint, tiling and
 * offset pairs, and flags. setConditions turns the fields and the loaded world's light settings
 * into boolean shader conditions. It also builds a cached texture that merges the albedo colour
 * with the alpha map's red channel, which bindMaterial uses only once setConditions has built it.
 * bindMaterial binds the textures to texture units and pushes the uniforms. loadFromEntries and
 * saveToEntries move the same fields to and from a list of named, typed entries, and the nested
 * UVs class handles its tiling and offset vectors by walking its own fields through reflection.
 */
package com.valrerix.engine.Engines.Graphics.MaterialShader.Dictionary.DefaultShaders.PBR;

import JAVARuntime.Color;
import JAVARuntime.FloatSlider;
import JAVARuntime.Order;
import JAVARuntime.Texture;

import math.MathUtils;
import app.profiling.RenderPipeline;
import shader.ShaderProgram;
import app.texture.ColorMap;
import app.texture.Texture2;
import defaults.DefaultTextures;

import binder.ShaderBinderBase;
import annotations.BinderAnnotation;
import render.batch.EntryNotFoundException;
import gl.GlCalls;
import property.ShaderProperty;
import uniforms.ShaderConditions;
import render.shader.ShaderUniforms;

import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.VOS.World.Settings.LigthSettings;
import com.valrerix.engine.Engines.Engine.World.World;
import com.valrerix.engine.Engines.Engine.World.WorldController;
import com.valrerix.engine.Engines.Graphics.Generic.ShaderBinder;
import com.valrerix.engine.Engines.Graphics.MaterialShader.Deferred.SerializableShaderEntry;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Carries BinderAnnotation, as does the nested UVs class; each public field has an Order index,
 * and the indices do not follow declaration order (emissive is 10, height is 7).
 */
@BinderAnnotation
public class PBRBinder extends ShaderBinderBase {

    /**
     * Picks where texture coordinates come from; World turns on the useWorldUV condition, and the
     * constant's name is saved with toString and parsed with valueOf, so renaming a constant makes
     * previously saved names fail to parse.
     */
    public enum UVSource {
        Vertex, World;

        /**
         * Builds a new array on each call, holding both constants in declaration order.
         */
        public static UVSource[] getValues() {
            return new UVSource[]{Vertex, World};
        }
    }

    /**
     * When false, setConditions turns off hasNormal and hasRoughness and isLit reports false,
     * whatever textures are set.
     */
    @Order(idx = -3)
    public boolean receiveLight = true;
    /**
     * Sent as the alphaCutout uniform; setConditions enables the cutout condition only when this
     * is above zero, then passes it through MathUtils.clamp with bounds 0 and 1.
     */
    @Order(idx = -1)
    public float alphaCutout = 0.05f;

    /**
     * Sent as a vec4 of float channels; copyBinder gives the copy its own Color through copy().
     */
    @Order(idx = 0)
    public Color diffuse = new Color(224, 224, 224);
    @Order(idx = 1)
    public Texture albedo;
    /**
     * setConditions and bindMaterial read the normal through the base class's getNormalTexture
     * rather than this field, while getNormal returns the field itself.
     */
    @Order(idx = 2)
    @ShaderProperty
    public Texture normal;
    @Order(idx = 3)
    @ShaderProperty
    public Texture roughness;
    /**
     * Slider over 0 to 1 whose value is written to the uniform at roughnessIntensityLocation and
     * saved under the key specularIntensity.
     */
    @Order(idx = 4)
    public FloatSlider specular = new FloatSlider(0.8f, 0, 1);
    @Order(idx = 6)
    @ShaderProperty
    public Texture ao;

    @Order(idx = 10)
    @ShaderProperty
    public Texture emissive;

    @Order(idx = 7)
    @ShaderProperty
    public Texture height;

    @Order(idx = 11)
    @ShaderProperty
    public Texture alpha;

    /**
     * Divided by 100 on upload, so the default 1 reaches the shader as 0.01; a value of zero also
     * turns off the hasHeight condition.
     */
    @Order(idx = 8)
    public float heightIntensity = 1;
    @Order(idx = 9)
    public boolean discardEdges = false;

    /**
     * Added to the alpha map's red channel when the merged map is built; changing it makes
     * setConditions rebuild that map.
     */
    @Order(idx = 12)
    public float minimalAlphaIntensity = 0.5f;

    @Order(idx = 13)
    public UVSource uvSource = UVSource.Vertex;

    @Order(idx = 14)
    public float uvSize = 1;

    /**
     * Holds the fourteen tiling and offset vectors, one pair for each of seven texture slots;
     * copyBinder copies them through copy3.
     */
    @Order(idx = 99)
    public UVs uv = new UVs();

    /**
     * Merged albedo plus alpha texture, null when no usable albedo and alpha pair is set;
     * lastAlpha, lastAlbedo and lastAI record the inputs it was built from, so setConditions can
     * tell when to rebuild it.
     */
    private ColorMap albedoAlphaMap = null;
    private Texture lastAlpha, lastAlbedo;
    private float lastAI = 0;
    private boolean emitWritableAlert = false;
    private Field[] fields = null;

    /**
     * Condition names passed to ShaderConditions; discardEdges and receiveLight also serve as keys
     * in saved entries, so renaming either changes the stored key.
     */
    private final static String
            discardEdgesCondition = "discardEdges",
            receiveLightCondition = "receiveLight",
            hasAlbedoCondition = "hasAlbedo",
            hasNormalCondition = "hasNormal",
            hasRoughnessCondition = "hasRoughness",
            hasMetallicCondition = "hasMetallic",
            hasAOCondition = "hasAO",
            hasEmissiveCondition = "hasEmissive",
            hasHeightCondition = "hasHeight",
            enableAlphaCutoutCondition = "enableAlphaCutout",
            useWorldUVCondition = "useWorldUV",

    enableGGXCondition = "enableGGX",
            enableBRDFCondition = "enableBRDF",
            enableDotSpecularCondition = "enableDotSpecular",
            enableTonemapCondition = "enableTonemap",
            enableUncharted2Condition = "enableUncharted2",
            enableACESCondition = "enableACES",
            enableFogCondition = "enableFog",
            fogSQRTCondition = "fogSQRT"
    ;

    /**
     * Lets the base class bind first, then passes the texture index through each texture bind in a
     * fixed order (albedo, normal, roughness, metallic, emissive, ao, height), each bind taking
     * the index the previous one returned. A block is skipped when the program does not use its
     * uniform, and the last index is returned for later binds.
     */
    @Override
    public int bindMaterial(Material material, ShaderProgram program, int textureIndex, ShaderUniforms uniforms) {
        textureIndex = super.bindMaterial(material, program, textureIndex, uniforms);

        // The merged map is used only when setConditions has built it; otherwise the plain albedo
        // is bound, or the built-in white texture when albedo is missing or not renderable.
        if (uniforms.albedoAttribute.isUsedBy(program)) {
            if (Texture2.isBuilt(albedoAlphaMap)) {
                textureIndex = RenderPipeline.bindTextureUnit(
                        textureIndex, albedoAlphaMap, uniforms.albedoAttribute.getLocation());
            } else {
                Texture2 preAlbedo = Texture.isRenderable(albedo) ? albedo.instance : DefaultTextures.white;
                textureIndex = RenderPipeline.bindTextureUnit(
                        textureIndex, preAlbedo, uniforms.albedoAttribute.getLocation());
            }
        }

        // Reads the normal through the base-class accessor and falls back to the built-in black
        // texture.
        if (uniforms.normalMapAttribute.isUsedBy(program)) {
            textureIndex = RenderPipeline.bindTextureUnit(
                    textureIndex,
                    Texture.isRenderable(getNormalTexture()) ? getNormalTexture() : DefaultTextures.black,
                    uniforms.normalMapAttribute.getLocation());
        }

        if (uniforms.roughnessMapAttribute.isUsedBy(program)) {
            Texture2 rough = Texture.isRenderable(roughness) ? roughness.instance : DefaultTextures.black;
            textureIndex = RenderPipeline.bindTextureUnit(
                    textureIndex, rough, uniforms.roughnessMapAttribute.getLocation());
        }

        // The binder has no metallic field, so the black default texture is always bound here,
        // matching the hasMetallic condition that setConditions always sets false.
        if (uniforms.metallicMapAttribute.isUsedBy(program)) {
            Texture2 metallic = DefaultTextures.black;
            textureIndex = RenderPipeline.bindTextureUnit(
                    textureIndex, metallic, uniforms.metallicMapAttribute.getLocation());
        }

        if (uniforms.emissiveMapAttribute.isUsedBy(program)) {
            Texture2 emissive = Texture.isRenderable(this.emissive) ? this.emissive.instance : DefaultTextures.black;
            textureIndex = RenderPipeline.bindTextureUnit(
                    textureIndex, emissive, uniforms.emissiveMapAttribute.getLocation());
        }

        // AO falls back to white, whereas the normal, roughness, metallic, emissive and height
        // maps fall back to black.
        if (uniforms.aoMapAttribute.isUsedBy(program)) {
            Texture2 ao = Texture.isRenderable(this.ao) ? this.ao.instance : DefaultTextures.white;
            textureIndex = RenderPipeline.bindTextureUnit(
                    textureIndex, ao, uniforms.aoMapAttribute.getLocation());
        }

        if (uniforms.heightMapAttribute.isUsedBy(program)) {
            Texture2 heightTexture = Texture.isRenderable(height) ? height.instance : DefaultTextures.black;
            textureIndex = RenderPipeline.bindTextureUnit(
                    textureIndex, heightTexture, uniforms.heightMapAttribute.getLocation());
        }

        if (uniforms.heightIntensityAttribute.isUsedBy(program)) {
            // The division by 100 happens only here at upload; the stored and saved
            // heightIntensity keeps the unscaled number.
            GlCalls.setFloat(uniforms.heightIntensityAttribute.getLocation(), heightIntensity / 100f);
        }

        if (uniforms.diffuseAttribute.isUsedBy(program)) {
            GlCalls.setVec4(uniforms.diffuseAttribute.getLocation(),
                    diffuse.getFloatRed(),
                    diffuse.getFloatGreen(),
                    diffuse.getFloatBlue(),
                    diffuse.getFloatAlpha());
        }

        // Each tiling or offset pair from uv is sent as a vec2, using the engine vector held in
        // the wrapper's instance field.
        if (uniforms.albedoTillingAttribute.isUsedBy(program)) {
            int location = uniforms.albedoTillingAttribute.getLocation();
            Vector2 v2 = this.uv.albedoTilling.instance;
            GlCalls.setVec2(location, v2.x, v2.y);
        }

        if (uniforms.albedoOffsetAttribute.isUsedBy(program)) {
            int location = uniforms.albedoOffsetAttribute.getLocation();
            Vector2 v2 = this.uv.albedoOffset.instance;
            GlCalls.setVec2(location, v2.x, v2.y);
        }

        if (uniforms.normalTillingAttribute.isUsedBy(program)) {
            int location = uniforms.normalTillingAttribute.getLocation();
            Vector2 v2 = this.uv.normalTilling.instance;
            GlCalls.setVec2(location, v2.x, v2.y);
        }

        if (uniforms.normalOffsetAttribute.isUsedBy(program)) {
            int location = uniforms.normalOffsetAttribute.getLocation();
            Vector2 v2 = this.uv.normalOffset.instance;
            GlCalls.setVec2(location, v2.x, v2.y);
        }

        if (uniforms.roughnessTillingAttribute.isUsedBy(program)) {
            int location = uniforms.roughnessTillingAttribute.getLocation();
            Vector2 v2 = this.uv.roughnessTilling.instance;
            GlCalls.setVec2(location, v2.x, v2.y);
        }

        if (uniforms.roughnessOffsetAttribute.isUsedBy(program)) {
            int location = uniforms.roughnessOffsetAttribute.getLocation();
            Vector2 v2 = this.uv.roughnessOffset.instance;
            GlCalls.setVec2(location, v2.x, v2.y);
        }

        if (uniforms.metallicTillingAttribute.isUsedBy(program)) {
            int location = uniforms.metallicTillingAttribute.getLocation();
            Vector2 v2 = this.uv.metallicTilling.instance;
            GlCalls.setVec2(location, v2.x, v2.y);
        }

        if (uniforms.metallicOffsetAttribute.isUsedBy(program)) {
            int location = uniforms.metallicOffsetAttribute.getLocation();
            Vector2 v2 = this.uv.metallicOffset.instance;
            GlCalls.setVec2(location, v2.x, v2.y);
        }

        if (uniforms.aoTillingAttribute.isUsedBy(program)) {
            int location = uniforms.aoTillingAttribute.getLocation();
            Vector2 v2 = this.uv.aoTilling.instance;
            GlCalls.setVec2(location, v2.x, v2.y);
        }

        if (uniforms.aoOffsetAttribute.isUsedBy(program)) {
            int location = uniforms.aoOffsetAttribute.getLocation();
            Vector2 v2 = this.uv.aoOffset.instance;
            GlCalls.setVec2(location, v2.x, v2.y);
        }

        if (uniforms.emissiveTillingAttribute.isUsedBy(program)) {
            int location = uniforms.emissiveTillingAttribute.getLocation();
            Vector2 v2 = this.uv.emissiveTilling.instance;
            GlCalls.setVec2(location, v2.x, v2.y);
        }

        if (uniforms.emissiveOffsetAttribute.isUsedBy(program)) {
            int location = uniforms.emissiveOffsetAttribute.getLocation();
            Vector2 v2 = this.uv.emissiveOffset.instance;
            GlCalls.setVec2(location, v2.x, v2.y);
        }

        if (uniforms.heightTillingAttribute.isUsedBy(program)) {
            int location = uniforms.heightTillingAttribute.getLocation();
            Vector2 v2 = this.uv.heightTilling.instance;
            GlCalls.setVec2(location, v2.x, v2.y);
        }

        if (uniforms.heightOffsetAttribute.isUsedBy(program)) {
            int location = uniforms.heightOffsetAttribute.getLocation();
            Vector2 v2 = this.uv.heightOffset.instance;
            GlCalls.setVec2(location, v2.x, v2.y);
        }

        if (uniforms.alphaCutoutAttribute.isUsedBy(program)) {
            GlCalls.setFloat(uniforms.alphaCutoutAttribute.getLocation(), alphaCutout);
        }

        // Unlike the other uniforms, this one is checked by raw location, and a negative location
        // is treated as absent from the program.
        int roughnessIntensityLocation = uniforms.roughnessIntensityLocation;
        if (roughnessIntensityLocation >= 0) {
            GlCalls.setFloat(roughnessIntensityLocation, specular.getValue());
        }

        if (uniforms.uvSizeAttribute.isUsedBy(program)) {
            GlCalls.setFloat(uniforms.uvSizeAttribute.getLocation(), uvSize);
        }

        return textureIndex;
    }

    /**
     * Texture references are shared with the original, while diffuse and the uv vectors are
     * copied; the merged map and its cache keys start empty, so the copy builds its own map on its
     * first setConditions call.
     */
    @Override
    public ShaderBinder copyBinder() {
        PBRBinder copy = new PBRBinder();
        copy.albedo = albedo;
        copy.diffuse = diffuse.copy();
        copy.normal = normal;
        copy.roughness = roughness;
        copy.ao = ao;
        copy.emissive = emissive;
        copy.height = height;
        copy.alpha = alpha;
        copy.alphaCutout = alphaCutout;
        copy.heightIntensity = heightIntensity;
        copy.discardEdges = discardEdges;
        copy.receiveLight = receiveLight;
        copy.minimalAlphaIntensity = minimalAlphaIntensity;
        // Keeps the copy's own slider, made with range 0 to 1 by the field initializer, and takes
        // only the value.
        copy.specular.setValue(specular.getValue());
        copy.uvSource = uvSource;
        copy.uvSize = uvSize;

        copy.uv = this.uv.copy3();

        return copy;
    }

    /**
     * Matches the name case-insensitively against the uv fields; when none matches, UVs throws
     * EntryNotFoundException, which is caught here, and the lookup goes to the base class, as it
     * does for any other exception.
     */
    @Override
    public Vector2 getUVVector(String name) {
        try {
            final Vector2 vector = uv.getVectorByName(name);
            if (vector != null) {
                return vector;
            }
        } catch (Exception e) {
            return super.getUVVector(name);
        }
        return null;
    }

    /**
     * Works in a set order: it rebuilds, keeps or drops the merged map, then sets the
     * world-dependent conditions, then the material conditions, and last clamps alphaCutout.
     */
    @Override
    public void setConditions(ShaderConditions conditions) {
        super.setConditions(conditions);
        this.emitWritableAlert = false;
        // A combined albedo+alpha map is only produced when both textures are set and both are
        // writable, because pixels must be read from both. If either is not writable,
        // emitWritableAlert is raised and the cached map is dropped.
        if (this.alpha != null && this.albedo != null) {
            if (this.alpha.isWritable() && this.albedo.isWritable()) {
                // The cached map is dropped when either texture reference or minimalAlphaIntensity
                // differs from what it was built from; references are compared by identity, so
                // pixel edits on the same texture object do not cause a rebuild.
                if (this.lastAlpha != this.alpha || this.lastAlbedo != this.albedo || this.lastAI != this.minimalAlphaIntensity) {
                    this.albedoAlphaMap = null;
                }
                if (this.albedoAlphaMap == null) {
                    this.lastAlpha = this.alpha;
                    this.lastAlbedo = this.albedo;
                    this.lastAI = this.minimalAlphaIntensity;
                    //Há mapa de alpha, então é preciso fazer o bind não só do albedo
                    final int rx, ry;
                    // The output size is the smaller width and the smaller height of the two
                    // inputs; a 512x512 albedo with a 256x256 alpha map gives a 256x256 map.
                    rx = MathUtils.min(this.alpha.getWidth(), this.albedo.getWidth());
                    ry = MathUtils.min(this.alpha.getHeight(), this.albedo.getHeight());
                    this.albedoAlphaMap = new ColorMap(rx, ry);
                    for (int x = 0; x < rx; x++) {
                        // u and v are normalized positions, so each source is sampled at its own
                        // resolution: in that example x = 10 gives u = 10/256, which reads albedo
                        // column 20 and alpha column 10.
                        final float u = (float) x / rx;
                        for (int y = 0; y < ry; y++) {
                            final float v = (float) y / ry;
                            final Color pixel = this.albedo.getPixel(
                                    (int) (this.albedo.getWidth() * u), (int) (this.albedo.getHeight() * v));
                            final Color apixel = this.alpha.getPixel(
                                    (int) (this.alpha.getWidth() * u), (int) (this.alpha.getHeight() * v));
                            // Alpha is the alpha map's red channel plus minimalAlphaIntensity,
                            // clamped to 0 to 1: red 0.3 with the default 0.5 gives 0.8, and red
                            // 0.7 gives 1.0.
                            pixel.setFloatAlpha(MathUtils.clamp01(apixel.getFloatRed() + this.minimalAlphaIntensity));
                            this.albedoAlphaMap.setPixel(x, y, pixel.instance);
                        }
                    }
                    this.albedoAlphaMap.build();
                }
            } else {
                emitWritableAlert = true;
                this.albedoAlphaMap = null;
                this.lastAlbedo = null;
                this.lastAlpha = null;
            }
        } else {
            this.albedoAlphaMap = null;
            this.lastAlbedo = null;
            this.lastAlpha = null;
        }

        // Makes sure a map kept from an earlier call is built before bindMaterial checks it with
        // Texture2.isBuilt.
        if (this.albedoAlphaMap != null && !this.albedoAlphaMap.isBuilt()) this.albedoAlphaMap.build();

        // Without a loaded world, the specular, tonemap and fog conditions are not set in this
        // call, and conditions keeps whatever values it already held.
        final World world = WorldController.loadedWorld;
        if (world != null) {
            LigthSettings settings = world.getSettings();
            // BRDF_GGX sets both enableGGX and enableBRDF, while Simple turns on the dot-product
            // specular alone.
            conditions.setBoolUniform(enableGGXCondition,
                    (settings.specularModeV3 == LigthSettings.SpecularMode.GGX) |
                            (settings.specularModeV3 == LigthSettings.SpecularMode.BRDF_GGX));
            conditions.setBoolUniform(enableBRDFCondition,
                    (settings.specularModeV3 == LigthSettings.SpecularMode.BRDF) |
                            (settings.specularModeV3 == LigthSettings.SpecularMode.BRDF_GGX));
            conditions.setBoolUniform(enableDotSpecularCondition,
                    settings.specularModeV3 == LigthSettings.SpecularMode.Simple);
            // Tonemapping is on for any type other than Disabled; the Uncharted2 and ACES flags
            // then choose the curve, and any other type leaves both of them false.
            conditions.setBoolUniform(enableTonemapCondition,
                    settings.getTonemapType() != LigthSettings.TonemapType.Disabled);
            conditions.setBoolUniform(enableUncharted2Condition,
                    settings.getTonemapType() == LigthSettings.TonemapType.Uncharted2);
            conditions.setBoolUniform(enableACESCondition,
                    settings.getTonemapType() == LigthSettings.TonemapType.ACES);
            // Fog needs both the enable flag and a fog colour with alpha above zero, while fogSQRT
            // follows the fog type on its own.
            conditions.setBoolUniform(enableFogCondition,
                    settings.enableFog && settings.fogColor.getAlphaFloat() > 0);
            conditions.setBoolUniform(fogSQRTCondition,
                    settings.fogType == LigthSettings.FogType.LinearSqrt);
        }

        // Albedo, AO and emissive depend only on whether the texture is set; normal and roughness
        // also need receiveLight, and height also needs a non-zero heightIntensity.
        conditions.setBoolUniform(hasAlbedoCondition, this.albedo != null);
        conditions.setBoolUniform(hasNormalCondition, this.getNormalTexture() != null && this.receiveLight);
        conditions.setBoolUniform(hasRoughnessCondition, this.roughness != null && this.receiveLight);
        conditions.setBoolUniform(hasMetallicCondition, false);
        conditions.setBoolUniform(hasAOCondition, this.ao != null);
        conditions.setBoolUniform(hasEmissiveCondition, this.emissive != null);
        // The cutout test reads alphaCutout before the clamp at the end of this method.
        conditions.setBoolUniform(enableAlphaCutoutCondition, this.alphaCutout > 0);
        conditions.setBoolUniform(receiveLightCondition, this.receiveLight);
        conditions.setBoolUniform(hasHeightCondition, this.height != null && this.heightIntensity != 0);
        conditions.setBoolUniform(discardEdgesCondition, this.discardEdges);
        conditions.setBoolUniform(useWorldUVCondition, this.uvSource == UVSource.World);
        this.alphaCutout = MathUtils.clamp(0, this.alphaCutout, 1);
    }

    /**
     * Reports lit only when receiveLight is on and at least one of normal, roughness, emissive or
     * height is set; albedo or AO alone gives unlit.
     */
    @Override
    public boolean isLit() {
        if (!receiveLight) return false;

        if (this.getNormalTexture() != null) return true;
        if (this.roughness != null) return true;
        //Talvez seja metálica, mas o mapa de metalic não é suportado
        if (this.emissive != null) return true;
        if (this.height != null) return true;

        return false;
    }

    /**
     * Each key is looked up with its type tag and applied only when found, so absent keys keep the
     * binder's current values; colour and texture entries that yield null are ignored as well.
     */
    @Override
    public void loadFromEntries(List<SerializableShaderEntry> entries) {
        SerializableShaderEntry entry;

        entry = SerializableShaderEntry.find(discardEdgesCondition, "Boolean", entries);
        if (entry != null) this.discardEdges = SerializableShaderEntry.getBoolean(entry);

        entry = SerializableShaderEntry.find(receiveLightCondition, "Boolean", entries);
        if (entry != null) this.receiveLight = SerializableShaderEntry.getBoolean(entry);

        entry = SerializableShaderEntry.find("alphaCutout", "Float", entries);
        if (entry != null) this.alphaCutout = SerializableShaderEntry.getFloat(entry);

        entry = SerializableShaderEntry.find("minimalAlphaIntensity", "Float", entries);
        if (entry != null) this.minimalAlphaIntensity = SerializableShaderEntry.getFloat(entry);

        entry = SerializableShaderEntry.find("specularIntensity", "Float", entries);
        if (entry != null) this.specular.setValue(SerializableShaderEntry.getFloat(entry));

        // The diffuse key is read first, and color is tried only when no diffuse entry exists;
        // albedo and texture below follow the same pattern.
        entry = SerializableShaderEntry.find("diffuse", "Color", entries);
        if (entry != null) {
            ColorINT sh = SerializableShaderEntry.getColor(entry);
            if (sh != null) this.diffuse = sh.getRuntimeColor();
        } else {
            entry = SerializableShaderEntry.find("color", "Color", entries);
            if (entry != null) {
                ColorINT sh = SerializableShaderEntry.getColor(entry);
                if (sh != null) this.diffuse = sh.getRuntimeColor();
            }
        }

        entry = SerializableShaderEntry.find("albedo", "Texture", entries);
        if (entry != null) {
            Texture2 sh = SerializableShaderEntry.getTexture(entry);
            if (sh != null) this.albedo = sh.toTexture();
        } else {
            entry = SerializableShaderEntry.find("texture", "Texture", entries);
            if (entry != null) {
                Texture2 sh = SerializableShaderEntry.getTexture(entry);
                if (sh != null) this.albedo = sh.toTexture();
            }
        }

        entry = SerializableShaderEntry.find("normalMap", "Texture", entries);
        if (entry != null) {
            Texture2 sh = SerializableShaderEntry.getTexture(entry);
            if (sh != null) this.normal = sh.toTexture();
        }

        entry = SerializableShaderEntry.find("roughnessMap", "Texture", entries);
        if (entry != null) {
            Texture2 sh = SerializableShaderEntry.getTexture(entry);
            if (sh != null) this.roughness = sh.toTexture();
        }

        entry = SerializableShaderEntry.find("aoMap", "Texture", entries);
        if (entry != null) {
            Texture2 sh = SerializableShaderEntry.getTexture(entry);
            if (sh != null) this.ao = sh.toTexture();
        }

        entry = SerializableShaderEntry.find("emissiveMap", "Texture", entries);
        if (entry != null) {
            Texture2 sh = SerializableShaderEntry.getTexture(entry);
            if (sh != null) this.emissive = sh.toTexture();
        }

        entry = SerializableShaderEntry.find("heightMap", "Texture", entries);
        if (entry != null) {
            Texture2 sh = SerializableShaderEntry.getTexture(entry);
            if (sh != null) this.height = sh.toTexture();
        }

        entry = SerializableShaderEntry.find("alphaMap", "Texture", entries);
        if (entry != null) {
            Texture2 sh = SerializableShaderEntry.getTexture(entry);
            if (sh != null) this.alpha = sh.toTexture();
        }

        entry = SerializableShaderEntry.find("heightIntensity", "Float", entries);
        if (entry != null) this.heightIntensity = SerializableShaderEntry.getFloat(entry);

        entry = SerializableShaderEntry.find("uvSource", "String", entries);
        // valueOf throws IllegalArgumentException for a name that is not a UVSource constant, and
        // that exception stops the rest of the load, the uv vectors included.
        if (entry != null) this.uvSource = UVSource.valueOf(SerializableShaderEntry.getString(entry));

        entry = SerializableShaderEntry.find("uvSize", "Float", entries);
        if (entry != null) this.uvSize = SerializableShaderEntry.getFloat(entry);

        this.uv.readEntries(entries);
    }

    /**
     * Builds a fresh list with one entry per field, plus one per non-null uv vector, then replaces
     * the whole contents of entries with it, so no entry that is not written here survives. The
     * keys match those read by loadFromEntries, and diffuse and albedo are always saved under
     * those names rather than the fallbacks.
     */
    @Override
    public void saveToEntries(List<SerializableShaderEntry> entries) {
        List<SerializableShaderEntry> rt = new ArrayList<>();
        SerializableShaderEntry entry;

        entry = SerializableShaderEntry.create(discardEdgesCondition, "Boolean", entries);
        rt.add(entry);
        SerializableShaderEntry.setBoolean(entry, this.discardEdges);

        entry = SerializableShaderEntry.create(receiveLightCondition, "Boolean", entries);
        rt.add(entry);
        SerializableShaderEntry.setBoolean(entry, this.receiveLight);

        entry = SerializableShaderEntry.create("alphaCutout", "Float", entries);
        rt.add(entry);
        SerializableShaderEntry.setFloat(entry, this.alphaCutout);

        entry = SerializableShaderEntry.create("minimalAlphaIntensity", "Float", entries);
        rt.add(entry);
        SerializableShaderEntry.setFloat(entry, this.minimalAlphaIntensity);

        entry = SerializableShaderEntry.create("specularIntensity", "Float", entries);
        rt.add(entry);
        SerializableShaderEntry.setFloat(entry, this.specular.getValue());

        entry = SerializableShaderEntry.create("diffuse", "Color", entries);
        rt.add(entry);
        SerializableShaderEntry.setColor(entry, this.diffuse.instance);

        entry = SerializableShaderEntry.create("albedo", "Texture", entries);
        rt.add(entry);
        SerializableShaderEntry.setTexture(entry, this.albedo);

        entry = SerializableShaderEntry.create("normalMap", "Texture", entries);
        rt.add(entry);
        SerializableShaderEntry.setTexture(entry, this.normal);

        entry = SerializableShaderEntry.create("roughnessMap", "Texture", entries);
        rt.add(entry);
        SerializableShaderEntry.setTexture(entry, this.roughness);

        entry = SerializableShaderEntry.create("aoMap", "Texture", entries);
        rt.add(entry);
        SerializableShaderEntry.setTexture(entry, this.ao);

        entry = SerializableShaderEntry.create("emissiveMap", "Texture", entries);
        rt.add(entry);
        SerializableShaderEntry.setTexture(entry, this.emissive);

        entry = SerializableShaderEntry.create("heightMap", "Texture", entries);
        rt.add(entry);
        SerializableShaderEntry.setTexture(entry, this.height);

        entry = SerializableShaderEntry.create("alphaMap", "Texture", entries);
        rt.add(entry);
        SerializableShaderEntry.setTexture(entry, this.alpha);

        entry = SerializableShaderEntry.create("heightIntensity", "Float", entries);
        rt.add(entry);
        SerializableShaderEntry.setFloat(entry, this.heightIntensity);

        entry = SerializableShaderEntry.create("uvSource", "String", entries);
        rt.add(entry);
        // Stored as the constant's name so that valueOf can parse it on load.
        SerializableShaderEntry.setString(entry, this.uvSource.toString());

        entry = SerializableShaderEntry.create("uvSize", "Float", entries);
        rt.add(entry);
        SerializableShaderEntry.setFloat(entry, this.uvSize);

        // The uv entries are appended to rt, so they end up in entries after the copy below.
        this.uv.writeEntries(entries, rt);

        entries.clear();
        entries.addAll(rt);
    }

    /**
     * Any exception from UVs, including EntryNotFoundException for an unknown name, hands the call
     * to the base class.
     */
    @Override
    public void setUVVector(String name, Vector2 vector) {
        try {
            uv.setVectorByName(name, vector);
        } catch (Exception e) {
            super.setUVVector(name, vector);
        }
    }

    @Override
    public Texture getAlbedo() {
        return albedo;
    }

    @Override
    public Texture getNormal() {
        return normal;
    }

    /**
     * Holds one tiling and one offset vector per texture slot, with tilings starting at 1 and
     * offsets at the no-argument default. Every method walks getDeclaredFields, whose order Java
     * does not specify, and writeEntries casts each declared field to JAVARuntime.Vector2, so
     * every field added here must be of that type; field names serve as both lookup names and
     * saved keys.
     */
    @BinderAnnotation
    public static class UVs {

        @Order(idx = 0)
        public JAVARuntime.Vector2 albedoTilling = new JAVARuntime.Vector2(1);
        @Order(idx = 1)
        public JAVARuntime.Vector2 albedoOffset = new JAVARuntime.Vector2();

        @Order(idx = 2)
        public JAVARuntime.Vector2 normalTilling = new JAVARuntime.Vector2(1);
        @Order(idx = 3)
        public JAVARuntime.Vector2 normalOffset = new JAVARuntime.Vector2();

        @Order(idx = 4)
        public JAVARuntime.Vector2 roughnessTilling = new JAVARuntime.Vector2(1);
        @Order(idx = 5)
        public JAVARuntime.Vector2 roughnessOffset = new JAVARuntime.Vector2();

        @Order(idx = 6)
        public JAVARuntime.Vector2 metallicTilling = new JAVARuntime.Vector2(1);
        @Order(idx = 7)
        public JAVARuntime.Vector2 metallicOffset = new JAVARuntime.Vector2();

        @Order(idx = 8)
        public JAVARuntime.Vector2 aoTilling = new JAVARuntime.Vector2(1);
        @Order(idx = 9)
        public JAVARuntime.Vector2 aoOffset = new JAVARuntime.Vector2();

        @Order(idx = 10)
        public JAVARuntime.Vector2 emissiveTilling = new JAVARuntime.Vector2(1);
        @Order(idx = 11)
        public JAVARuntime.Vector2 emissiveOffset = new JAVARuntime.Vector2();

        @Order(idx = 12)
        public JAVARuntime.Vector2 heightTilling = new JAVARuntime.Vector2(1);
        @Order(idx = 13)
        public JAVARuntime.Vector2 heightOffset = new JAVARuntime.Vector2();

        /**
         * Copies each field by reflection, giving Vector2 fields their own copy and sharing any
         * other value; an access failure is printed and leaves that field at the copy's initial
         * value.
         */
        public UVs copy3() {
            final UVs copy = new UVs();
            Field[] fields = UVs.class.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                try {
                    Object o = field.get(this);
                    if (o instanceof JAVARuntime.Vector2) {
                        o = ((JAVARuntime.Vector2) o).copy();
                    }
                    field.set(copy, o);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            return copy;
        }

        /**
         * Matches case-insensitively, so albedotilling finds albedoTilling, and returns the engine
         * vector held in the wrapper's instance field rather than the wrapper. It throws
         * EntryNotFoundException when no field matches, and also when the matching field cannot be
         * read.
         */
        public Vector2 getVectorByName(String property) {
            Field[] fields = UVs.class.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                if (field.getName().equalsIgnoreCase(property)) {
                    try {
                        return ((JAVARuntime.Vector2) field.get(this)).instance;
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
            throw new EntryNotFoundException("Entry of type Vector2 not found with name " + property);
        }

        /**
         * Looks up each field's exact name with type Vector2 and, when an entry yields a vector,
         * stores the result of getNativeVector in the field; missing entries or null vectors leave
         * the field unchanged.
         */
        public void readEntries(List<SerializableShaderEntry> entries) {
            SerializableShaderEntry sh;
            Field[] fields = UVs.class.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                sh = SerializableShaderEntry.find(field.getName(), "Vector2", entries);
                if (sh != null) {
                    Vector2 vector = SerializableShaderEntry.getVector2(sh);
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

        /**
         * Creates an entry for every field, but appends to destin only those whose vector is
         * non-null; entries is only passed on to create, and destin collects the output.
         */
        public void writeEntries(List<SerializableShaderEntry> entries, List<SerializableShaderEntry> destin) {
            SerializableShaderEntry sh;
            Field[] fields = UVs.class.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                sh = SerializableShaderEntry.create(field.getName(), "Vector2", entries);
                try {
                    JAVARuntime.Vector2 vector = (JAVARuntime.Vector2) field.get(this);
                    if (vector != null) {
                        SerializableShaderEntry.setVector2(sh, vector.instance);
                        destin.add(sh);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Uses the same case-insensitive match as getVectorByName and returns after the first
         * successful set; it throws EntryNotFoundException when no field matches or when every
         * matching set fails.
         */
        public void setVectorByName(String property, Vector2 vector) {
            Field[] fields = UVs.class.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                if (field.getName().equalsIgnoreCase(property)) {
                    try {
                        field.set(this, vector.getNativeVector());
                        return;
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
            throw new EntryNotFoundException("Entry of type Vector2 not found with name " + property);
        }
    }

}
