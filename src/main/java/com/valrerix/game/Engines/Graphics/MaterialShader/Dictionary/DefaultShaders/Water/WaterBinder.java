/*
 * Holds the settings of a water surface material, sends them to a shader program, and converts
 * them to and from named serialized entries. applyConditions keeps a cached texture up to date
 * that merges the albedo with the alpha map, and sets the shader's boolean switches from the
 * textures present and from the loaded world's light settings. bindUniforms binds that merged
 * texture when it exists, or the plain albedo otherwise, and then uploads the other maps, scalars,
 * colors and per-map tiling and offset vectors. The nested UVs object keeps those vectors and
 * reaches them by field name through reflection, and getVector2, setVector2, serialize,
 * deserialize and copy all go through it. Uniforms the program does not expose are skipped.
 */
package com.valrerix.game.Engines.Graphics.MaterialShader.Dictionary.DefaultShaders.Water;

import JAVARuntime.Color;
import JAVARuntime.FloatSlider;
import JAVARuntime.Order;
import JAVARuntime.Texture;

import gl.GlCalls;

import shader.ShaderProgram;

import app.profiling.RenderPipeline;

import app.texture.ColorMap;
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

import render.batch.EntryNotFoundException;

import render.shader.ShaderUniforms;

import properties.ShaderProperty;

import math.MathUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Public fields hold the editable material settings, and the private fields hold the merged
 * albedo-alpha cache that applyConditions maintains and bindUniforms reads.
 */
@BinderAnnotation
public class WaterBinder extends ShaderBinder {

    /**
     * Names of the boolean uniforms that applyConditions switches on or off, and each must match
     * the switch name the shader program reads.
     */
    private static final String hasAlbedoCondition = "hasAlbedo";
    private static final String hasNormalCondition = "hasNormal";
    private static final String hasRoughnessCondition = "hasRoughness";
    private static final String hasMetallicCondition = "hasMetallic";
    private static final String hasAOCondition = "hasAO";
    private static final String enableAlphaCutoutCondition = "enableAlphaCutout";
    private static final String receiveLightCondition = "receiveLight";
    private static final String hasHeightCondition = "hasHeight";
    private static final String useWorldUVCondition = "useWorldUV";

    /**
     * Chooses where texture coordinates come from; World turns on the useWorldUV switch, and the
     * value is saved by its enum name, so renaming a constant stops saved materials from loading
     * it.
     */
    public enum UVSource {Vertex, World}

    /**
     * These switches are driven by the loaded world's light settings rather than by this material.
     */
    private static final String enableGGXCondition = "enableGGX";
    private static final String enableBRDFCondition = "enableBRDF";
    private static final String enableDotSpecularCondition = "enableDotSpecular";
    private static final String enableTonemapCondition = "enableTonemap";
    private static final String enableUncharted2Condition = "enableUncharted2";
    private static final String enableACESCondition = "enableACES";
    private static final String enableFogCondition = "enableFog";
    private static final String fogSQRTCondition = "fogSQRT";

    /**
     * Base color map; its presence alone sets hasAlbedo, and it is merged with the alpha map when
     * both are writable.
     */
    @Order(idx = 1)
    public Texture albedo;

    @Order(idx = 2)
    @ShaderProperty
    public Texture normal;

    @Order(idx = 3)
    @ShaderProperty
    public Texture roughness;

    /**
     * Read through getValue into the specular uniform and saved under the name specularIntensity.
     */
    @Order(idx = 4)
    public FloatSlider specular = new FloatSlider(0.8f, 0, 1);


    @Order(idx = 5)
    @ShaderProperty
    public Texture metallic;

    @Order(idx = 6)
    @ShaderProperty
    public Texture ao;

    @Order(idx = 7)
    @ShaderProperty
    public Texture height;

    /**
     * When false, the normal, roughness and metallic switches are forced off and usesLightingMaps
     * reports false, while albedo and AO still apply.
     */
    @Order(idx = -3)
    public boolean receiveLight = true;

    /**
     * Sent as a vec4 tint; it is saved under diffuse, and data saved under the name color is read
     * too.
     */
    @Order(idx = 0)
    public Color diffuse = new Color(224, 224, 224);

    /**
     * Sent as-is to the cutout uniform; any value above zero turns the cutout switch on, and
     * applyConditions clamps it with bounds 0 and 1 after reading it.
     */
    @Order(idx = -1)
    public float alphaCutout = 0.05f;

    /**
     * Stored in hundredths: bindUniforms divides by 100, so 50 reaches the shader as 0.5, and 0
     * turns the height switch off altogether.
     */
    @Order(idx = 8)
    public float heightIntensity = 1;

    @Order(idx = 99)
    public UVs uv = new UVs();

    /**
     * Never bound by itself; its red channel becomes the alpha of the merged albedo texture that
     * applyConditions builds.
     */
    @Order(idx = 11)
    @ShaderProperty
    public Texture alpha;

    /**
     * Added to the alpha map's red value before clamping, so 0.5 keeps every pixel of the merged
     * texture at least half opaque.
     */
    @Order(idx = 12)
    public float minimalAlphaIntensity = 0.5f;

    @Order(idx = 13)
    public UVSource uvSource = UVSource.Vertex;

    /**
     * Sent to the uvSize uniform whenever the program has it, whatever the UV source.
     */
    @Order(idx = 14)
    public float uvSize = 1;

    /**
     * Cached merge of albedo color and alpha map, rebuilt only when lastAlpha, lastAlbedo or
     * lastAI stop matching the current inputs; null means plain albedo is bound.
     */
    private ColorMap albedoAlphaMap = null;
    private Texture lastAlpha, lastAlbedo;
    private float lastAI = 0;

    /**
     * Set by applyConditions when both maps are present but either one is not writable, and reset
     * to false at the start of each call.
     */
    private boolean emitWritableAlert = false;

    private Field[] fields = null;

    /**
     * Threads the texture unit counter: super returns the next free unit and each bindTextureUnit
     * call returns the one after, so units go to albedo, normal, roughness, metallic, AO and
     * height in that order, skipping any sampler the program lacks. Missing or unrenderable maps
     * get a fallback texture, so each sampler the program declares is bound. Returns the next free
     * unit to the caller.
     */
    @Override
    public int bindUniforms(Material material, ShaderProgram program, int texture, ShaderUniforms bindedUniforms) {
        texture = super.bindUniforms(material, program, texture, bindedUniforms);

        // Prefers the merged albedo-alpha map, then the albedo texture, then the color fallback;
        // the merged map exists only while applyConditions has built it.
        if (bindedUniforms.albedoTexture.isAvailable(program))
            texture = RenderPipeline.bindTextureUnit(texture, Texture2.isRenderable(albedoAlphaMap) ? (albedoAlphaMap) : Texture.isRenderable(albedo) ? albedo.instance : DefaultTextures.colorFallback, bindedUniforms.albedoTexture.getLocation());

        if (bindedUniforms.normalTexture.isAvailable(program))
            texture = RenderPipeline.bindTextureUnit(texture, Texture.isRenderable(normal) ? normal.instance : DefaultTextures.mapFallback, bindedUniforms.normalTexture.getLocation());

        if (bindedUniforms.roughnessTexture.isAvailable(program))
            texture = RenderPipeline.bindTextureUnit(texture, Texture.isRenderable(roughness) ? roughness.instance : DefaultTextures.mapFallback, bindedUniforms.roughnessTexture.getLocation());

        if (bindedUniforms.metallicTexture.isAvailable(program)) {
            Texture2 metallicInstance;
            if (Texture.isRenderable(metallic)) {
                // Counts the metallic texture in the frame and total statistics only when a real
                // map is used, not when the fallback is bound.
                RenderPipeline.Stats.Frame.boundTextures++;
                RenderPipeline.Stats.totalBoundTextures++;
                metallicInstance = metallic.instance;
            } else {
                metallicInstance = DefaultTextures.mapFallback;
            }
            texture = RenderPipeline.bindTextureUnit(texture, metallicInstance, bindedUniforms.metallicTexture.getLocation());
        }

        // AO falls back to the color texture, while the normal, roughness, metallic and height
        // maps fall back to the map texture.
        if (bindedUniforms.aoTexture.isAvailable(program))
            texture = RenderPipeline.bindTextureUnit(texture, Texture.isRenderable(ao) ? ao.instance : DefaultTextures.colorFallback, bindedUniforms.aoTexture.getLocation());

        if (bindedUniforms.heightTexture.isAvailable(program))
            texture = RenderPipeline.bindTextureUnit(texture, Texture.isRenderable(height) ? height.instance : DefaultTextures.mapFallback, bindedUniforms.heightTexture.getLocation());

        if (bindedUniforms.heightIntensity.isAvailable(program))
            GlCalls.uniform1f(bindedUniforms.heightIntensity.getLocation(), (float) heightIntensity / 100f);

        // All four color channels, alpha included, are sent as floats in one vec4.
        if (bindedUniforms.diffuseColor.isAvailable(program))
            GlCalls.uniform4f(bindedUniforms.diffuseColor.getLocation(), diffuse.getFloatRed(), diffuse.getFloatGreen(), diffuse.getFloatBlue(), diffuse.getFloatAlpha());

        // Each map's tiling and offset go to their own vec2 uniforms, read from the engine vectors
        // wrapped by the fields of uv.
        if (bindedUniforms.albedoTilling.isAvailable(program)) {
            int i = bindedUniforms.albedoTilling.getLocation();
            GlCalls.uniform2f(i, uv.albedoTilling.instance.x, uv.albedoTilling.instance.y);
        }
        if (bindedUniforms.albedoOffset.isAvailable(program)) {
            int i = bindedUniforms.albedoOffset.getLocation();
            GlCalls.uniform2f(i, uv.albedoOffset.instance.x, uv.albedoOffset.instance.y);
        }

        if (bindedUniforms.normalTilling.isAvailable(program)) {
            int i = bindedUniforms.normalTilling.getLocation();
            GlCalls.uniform2f(i, uv.normalTilling.instance.x, uv.normalTilling.instance.y);
        }
        if (bindedUniforms.normalOffset.isAvailable(program)) {
            int i = bindedUniforms.normalOffset.getLocation();
            GlCalls.uniform2f(i, uv.normalOffset.instance.x, uv.normalOffset.instance.y);
        }


        if (bindedUniforms.roughnessTilling.isAvailable(program)) {
            int i = bindedUniforms.roughnessTilling.getLocation();
            GlCalls.uniform2f(i, uv.roughnessTilling.instance.x, uv.roughnessTilling.instance.y);
        }
        if (bindedUniforms.roughnessOffset.isAvailable(program)) {
            int i = bindedUniforms.roughnessOffset.getLocation();
            GlCalls.uniform2f(i, uv.roughnessOffset.instance.x, uv.roughnessOffset.instance.y);
        }


        if (bindedUniforms.metallicTilling.isAvailable(program)) {
            int i = bindedUniforms.metallicTilling.getLocation();
            GlCalls.uniform2f(i, uv.metallicTilling.instance.x, uv.metallicTilling.instance.y);
        }
        if (bindedUniforms.metallicOffset.isAvailable(program)) {
            int i = bindedUniforms.metallicOffset.getLocation();
            GlCalls.uniform2f(i, uv.metallicOffset.instance.x, uv.metallicOffset.instance.y);
        }


        if (bindedUniforms.aoTilling.isAvailable(program)) {
            int i = bindedUniforms.aoTilling.getLocation();
            GlCalls.uniform2f(i, uv.aoTilling.instance.x, uv.aoTilling.instance.y);
        }
        if (bindedUniforms.aoOffset.isAvailable(program)) {
            int i = bindedUniforms.aoOffset.getLocation();
            GlCalls.uniform2f(i, uv.aoOffset.instance.x, uv.aoOffset.instance.y);
        }


        if (bindedUniforms.emissiveTilling.isAvailable(program)) {
            int i = bindedUniforms.emissiveTilling.getLocation();
            GlCalls.uniform2f(i, uv.emissiveTilling.instance.x, uv.emissiveTilling.instance.y);
        }
        if (bindedUniforms.emissiveOffset.isAvailable(program)) {
            int i = bindedUniforms.emissiveOffset.getLocation();
            GlCalls.uniform2f(i, uv.emissiveOffset.instance.x, uv.emissiveOffset.instance.y);
        }

        if (bindedUniforms.heightTilling.isAvailable(program)) {
            int i = bindedUniforms.heightTilling.getLocation();
            GlCalls.uniform2f(i, uv.heightTilling.instance.x, uv.heightTilling.instance.y);
        }
        if (bindedUniforms.heightOffset.isAvailable(program)) {
            int i = bindedUniforms.heightOffset.getLocation();
            GlCalls.uniform2f(i, uv.heightOffset.instance.x, uv.heightOffset.instance.y);
        }


        if (bindedUniforms.alphaCutout.isAvailable(program))
            GlCalls.uniform1f(bindedUniforms.alphaCutout.getLocation(), alphaCutout);

        // Specular is checked by its raw location, where a negative value means the program has no
        // such uniform, instead of through isAvailable.
        if (bindedUniforms.specularLocation >= 0)
            GlCalls.uniform1f(bindedUniforms.specularLocation, specular.getValue());

        if (bindedUniforms.uvSize.isAvailable(program))
            GlCalls.uniform1f(bindedUniforms.uvSize.getLocation(), uvSize);

        return texture;
    }

    /**
     * Textures are shared by reference, while the diffuse color and the specular value are copied.
     * UV vectors are carried over by serializing them into a scratch list and reading that list
     * back into the new binder's own UVs object. The merged albedo-alpha cache is not carried
     * over, so the copy builds its own on its first applyConditions call.
     */
    @Override
    public ShaderBinder copy() {
        WaterBinder b = new WaterBinder();
        b.albedo = this.albedo;
        b.diffuse = this.diffuse.copy();
        b.normal = this.normal;
        b.roughness = this.roughness;
        b.metallic = this.metallic;
        b.ao = this.ao;
        b.height = this.height;
        b.alphaCutout = alphaCutout;
        b.heightIntensity = heightIntensity;
        b.alpha = this.alpha;
        b.minimalAlphaIntensity = minimalAlphaIntensity;
        b.specular.setValue(specular.getValue());
        b.receiveLight = receiveLight;
        b.uvSource = uvSource;
        b.uvSize = uvSize;
        List<SerializableShaderEntry> uvEntries = new ArrayList<>();
        // An empty source list means no existing entry can be reused, and only UV fields holding a
        // vector end up in uvEntries.
        uv.serialize(new ArrayList<SerializableShaderEntry>(), uvEntries);
        b.uv.deserialize(uvEntries);
        return b;
    }

    /**
     * Looks the name up among the UV vectors first; an unknown name makes UVs.get throw, and the
     * lookup then goes to the superclass. A found vector is returned as the engine Vector2 wrapped
     * by the field.
     */
    @Override
    public Vector2 getVector2(String entryRaw) {
        Vector2 vector = null;
        try {
            vector = uv.get(entryRaw);
        } catch (Exception e) {
            return super.getVector2(entryRaw);
        }

        if (vector != null)
            return vector;

        return null;
    }

    /**
     * Applies the superclass conditions first, then refreshes the merged albedo-alpha texture,
     * then sets the material switches, then the world-driven switches. When no world is loaded,
     * the world-driven switches are not set in that call.
     */
    @Override
    public void applyConditions(render.ShaderProgram shader) {
        super.applyConditions(shader);

        emitWritableAlert = false;

        // The merged texture is built only when both textures exist and both report isWritable;
        // otherwise the branches below clear it so plain albedo is bound.
        if(alpha != null && albedo != null) {
            if(alpha.isWritable() && albedo.isWritable()) {
                // Textures are compared by reference, so pixel edits inside the same texture
                // object do not trigger a rebuild; a change of minimalAlphaIntensity does.
                if(lastAlpha != alpha || lastAlbedo != albedo || lastAI != minimalAlphaIntensity)
                    albedoAlphaMap = null;

                if (albedoAlphaMap == null) {

                    lastAlpha = alpha;
                    lastAlbedo = albedo;
                    lastAI = minimalAlphaIntensity;

                    // The merged texture takes the larger width and the larger height of the two:
                    // albedo 256x256 and alpha 512x128 give 512x256.
                    int width = MathUtils.max(alpha.getWidth(), albedo.getWidth());
                    int height = MathUtils.max(alpha.getHeight(), albedo.getHeight());

                    albedoAlphaMap = new ColorMap(width, height);

                    // Albedo color with the alpha map's red channel as alpha
                    for (int x = 0; x < width; x++) {
                        // Both sources are sampled at the same normalized position, truncated to a
                        // pixel: at x = 256 of 512, nX is 0.5, which reads albedo column 128 and
                        // alpha column 256.
                        float nX = ((float) x / (float) width);
                        for (int y = 0; y < height; y++) {
                            float nY = ((float) y / (float) height);
                            Color c = albedo.getPixel((int) (albedo.getWidth() * nX), (int) (albedo.getHeight() * nY));
                            // Alpha is the alpha map's red plus minimalAlphaIntensity, clamped:
                            // red 0.3 with 0.5 gives 0.8, and red 0.7 with 0.5 gives 1.0.
                            c.setFloatAlpha(MathUtils.clamp01(alpha.getPixel((int) (alpha.getWidth() * nX), (int) (alpha.getHeight() * nY)).getFloatRed() + minimalAlphaIntensity));
                            albedoAlphaMap.setPixel(x, y, c.instance);
                        }
                    }

                    // The pixels must be uploaded before bindUniforms binds the texture.
                    albedoAlphaMap.upload();
                }
            }else {
                // Dropping the map here makes bindUniforms fall back to the plain albedo texture.
                emitWritableAlert = true;
                albedoAlphaMap = null;
            }
        }else {
            // Dropping the map and the texture keys means the next call with both textures present
            // rebuilds from scratch.
            albedoAlphaMap = null;
            lastAlpha = null;
            lastAlbedo = null;
        }

        // Covers a cached texture that was not rebuilt in this call but reports that it is not
        // uploaded.
        if(albedoAlphaMap != null && !albedoAlphaMap.isUploaded())
            albedoAlphaMap.upload();

        shader.setBoolUniform(hasAlbedoCondition, albedo != null);
        // The normal, roughness and metallic switches also need receiveLight, while the albedo and
        // AO switches do not; the height switch needs a nonzero intensity.
        shader.setBoolUniform(hasNormalCondition, normal != null && receiveLight);
        shader.setBoolUniform(hasRoughnessCondition, roughness != null && receiveLight);
        shader.setBoolUniform(hasMetallicCondition, metallic != null && receiveLight);
        shader.setBoolUniform(hasAOCondition, ao != null);
        shader.setBoolUniform(enableAlphaCutoutCondition, alphaCutout > 0);
        shader.setBoolUniform(receiveLightCondition, receiveLight);
        shader.setBoolUniform(hasHeightCondition, height != null && heightIntensity != 0);
        shader.setBoolUniform(useWorldUVCondition, uvSource == UVSource.World);

        World w = WorldController.loadedWorld;
        if (w != null) {
            LigthSettings setts = w.getLightSettings();
            // BRDF_GGX turns on both the GGX and BRDF switches; Simple turns on only the dot
            // specular switch, and any other mode leaves all three off.
            shader.setBoolUniform(enableGGXCondition, setts.specularModeV3 == LigthSettings.SpecularMode.GGX || setts.specularModeV3 == LigthSettings.SpecularMode.BRDF_GGX);
            shader.setBoolUniform(enableBRDFCondition, setts.specularModeV3 == LigthSettings.SpecularMode.BRDF || setts.specularModeV3 == LigthSettings.SpecularMode.BRDF_GGX);
            shader.setBoolUniform(enableDotSpecularCondition, setts.specularModeV3 == LigthSettings.SpecularMode.Simple);
            // Tonemapping is on for every type except Disabled, and the Uncharted2 and ACES
            // switches then pick the curve.
            shader.setBoolUniform(enableTonemapCondition, setts.getTonemapType() != LigthSettings.TonemapType.Disabled);
            shader.setBoolUniform(enableUncharted2Condition, setts.getTonemapType() == LigthSettings.TonemapType.Uncharted2);
            shader.setBoolUniform(enableACESCondition, setts.getTonemapType() == LigthSettings.TonemapType.ACES);
            // Fog needs to be enabled and needs a fog color with nonzero alpha.
            shader.setBoolUniform(enableFogCondition, setts.enableFog && setts.fogColor.getAlpha() > 0);
            shader.setBoolUniform(fogSQRTCondition, setts.fogType == LigthSettings.FogType.LinearSqrt);

        }

        // Runs after the cutout switch has read the field, so the clamped value first affects that
        // switch on the next call, while bindUniforms reads the stored field directly.
        alphaCutout = MathUtils.clamp(0, alphaCutout, 1);
    }

    /**
     * True only while lighting is on and a normal, roughness or height map is set; metallic and AO
     * maps do not count here.
     */
    @Override
    public boolean usesLightingMaps() {
        if(!receiveLight)
            return false;

        if(normal != null)
            return true;

        if(roughness != null)
            return true;

        return height != null;
    }


    /**
     * Matches each entry by name and type string; a missing entry, or one holding a null color or
     * texture, leaves the current value untouched, so defaults survive partial data.
     */
    @Override
    public void deserialize(List<SerializableShaderEntry> entries) {
        SerializableShaderEntry tmpe;

        tmpe = SerializableShaderEntry.find("receiveLight", "Boolean", entries);
        if (tmpe != null)
            receiveLight = SerializableShaderEntry.getBoolean(tmpe);

        tmpe = SerializableShaderEntry.find("alphaCutout", "Float", entries);
        if (tmpe != null)
            alphaCutout = SerializableShaderEntry.getFloat(tmpe);

        tmpe = SerializableShaderEntry.find("minimalAlphaIntensity", "Float", entries);
        if (tmpe != null)
            minimalAlphaIntensity = SerializableShaderEntry.getFloat(tmpe);

        tmpe = SerializableShaderEntry.find("specularIntensity", "Float", entries);
        if (tmpe != null)
            specular.setValue(SerializableShaderEntry.getFloat(tmpe));

        // The name color is read only when no diffuse entry exists, so a saved diffuse entry
        // always wins.
        tmpe = SerializableShaderEntry.find("diffuse", "Color", entries);
        if (tmpe != null) {
            ColorINT cint = SerializableShaderEntry.getColor(tmpe);
            if (cint != null)
                diffuse = cint.getRuntimeColor();
        } else {
            tmpe = SerializableShaderEntry.find("color", "Color", entries);
            if (tmpe != null) {
                ColorINT cint = SerializableShaderEntry.getColor(tmpe);
                if (cint != null)
                    diffuse = cint.getRuntimeColor();
            }
        }

        tmpe = SerializableShaderEntry.find("albedo", "Texture", entries);
        if (tmpe != null) {
            Texture2 t2 = SerializableShaderEntry.getTexture(tmpe);
            if (t2 != null)
                albedo = t2.getRuntimeTexture();
        } else {
            // Likewise, texture is read only when no albedo entry exists.
            tmpe = SerializableShaderEntry.find("texture", "Texture", entries);
            if (tmpe != null) {
                Texture2 t2 = SerializableShaderEntry.getTexture(tmpe);
                if (t2 != null)
                    albedo = t2.getRuntimeTexture();
            }
        }

        tmpe = SerializableShaderEntry.find("normalMap", "Texture", entries);
        if (tmpe != null) {
            Texture2 t2 = SerializableShaderEntry.getTexture(tmpe);
            if (t2 != null)
                normal = t2.getRuntimeTexture();
        }


        tmpe = SerializableShaderEntry.find("roughnessMap", "Texture", entries);
        if (tmpe != null) {
            Texture2 t2 = SerializableShaderEntry.getTexture(tmpe);
            if (t2 != null)
                roughness = t2.getRuntimeTexture();
        }


        tmpe = SerializableShaderEntry.find("aoMap", "Texture", entries);
        if (tmpe != null) {
            Texture2 t2 = SerializableShaderEntry.getTexture(tmpe);
            if (t2 != null)
                ao = t2.getRuntimeTexture();
        }


        tmpe = SerializableShaderEntry.find("metallicMap", "Texture", entries);
        if (tmpe != null) {
            Texture2 t2 = SerializableShaderEntry.getTexture(tmpe);
            if (t2 != null)
                metallic = t2.getRuntimeTexture();
        }


        tmpe = SerializableShaderEntry.find("heightMap", "Texture", entries);
        if (tmpe != null) {
            Texture2 t2 = SerializableShaderEntry.getTexture(tmpe);
            if (t2 != null)
                height = t2.getRuntimeTexture();
        }

        tmpe = SerializableShaderEntry.find("alphaMap", "Texture", entries);
        if (tmpe != null) {
            Texture2 t2 = SerializableShaderEntry.getTexture(tmpe);
            if (t2 != null)
                alpha = t2.getRuntimeTexture();
        }

        tmpe = SerializableShaderEntry.find("heightIntensity", "Float", entries);
        if (tmpe != null)
            heightIntensity = SerializableShaderEntry.getFloat(tmpe);

        // valueOf throws IllegalArgumentException for a name that is neither Vertex nor World,
        // which skips the rest of this method, UV entries included.
        tmpe = SerializableShaderEntry.find("uvSource", "String", entries);
        if (tmpe != null)
            uvSource = UVSource.valueOf(SerializableShaderEntry.getString(tmpe));

        tmpe = SerializableShaderEntry.find("uvSize", "Float", entries);
        if (tmpe != null)
            uvSize = SerializableShaderEntry.getFloat(tmpe);

        // UV vectors are read last, each under its field name with type Vector2.
        uv.deserialize(entries);
    }

    /**
     * Writes each setting into entries, reusing an entry with the same name and type where
     * getOrCreate finds one, then replaces the list's contents with exactly the entries written
     * here. Any entry this binder did not write is dropped, and the final order follows the writes
     * below, with UV vectors last.
     */
    @Override
    public void serialize(List<SerializableShaderEntry> entries) {
        List<SerializableShaderEntry> toAdd = new ArrayList<>();

        SerializableShaderEntry tmpe;

        tmpe = SerializableShaderEntry.getOrCreate("receiveLight", "Boolean", entries);
        toAdd.add(tmpe);
        SerializableShaderEntry.setBoolean(tmpe, Boolean.valueOf(receiveLight));

        tmpe = SerializableShaderEntry.getOrCreate("alphaCutout", "Float", entries);
        toAdd.add(tmpe);
        SerializableShaderEntry.setFloat(tmpe, Float.valueOf(alphaCutout));

        tmpe = SerializableShaderEntry.getOrCreate("minimalAlphaIntensity", "Float", entries);
        toAdd.add(tmpe);
        SerializableShaderEntry.setFloat(tmpe, Float.valueOf(minimalAlphaIntensity));

        tmpe = SerializableShaderEntry.getOrCreate("specularIntensity", "Float", entries);
        toAdd.add(tmpe);
        SerializableShaderEntry.setFloat(tmpe, Float.valueOf(specular.getValue()));

        tmpe = SerializableShaderEntry.getOrCreate("diffuse", "Color", entries);
        toAdd.add(tmpe);
        SerializableShaderEntry.setColor(tmpe, diffuse.instance);

        tmpe = SerializableShaderEntry.getOrCreate("albedo", "Texture", entries);
        toAdd.add(tmpe);
        SerializableShaderEntry.setTexture(tmpe, albedo);

        tmpe = SerializableShaderEntry.getOrCreate("normalMap", "Texture", entries);
        toAdd.add(tmpe);
        SerializableShaderEntry.setTexture(tmpe, normal);

        tmpe = SerializableShaderEntry.getOrCreate("roughnessMap", "Texture", entries);
        toAdd.add(tmpe);
        SerializableShaderEntry.setTexture(tmpe, roughness);

        tmpe = SerializableShaderEntry.getOrCreate("aoMap", "Texture", entries);
        toAdd.add(tmpe);
        SerializableShaderEntry.setTexture(tmpe, ao);

        tmpe = SerializableShaderEntry.getOrCreate("metallicMap", "Texture", entries);
        toAdd.add(tmpe);
        SerializableShaderEntry.setTexture(tmpe, metallic);

        tmpe = SerializableShaderEntry.getOrCreate("heightMap", "Texture", entries);
        toAdd.add(tmpe);
        SerializableShaderEntry.setTexture(tmpe, height);

        tmpe = SerializableShaderEntry.getOrCreate("alphaMap", "Texture", entries);
        toAdd.add(tmpe);
        SerializableShaderEntry.setTexture(tmpe, alpha);

        tmpe = SerializableShaderEntry.getOrCreate("heightIntensity", "Float", entries);
        toAdd.add(tmpe);
        SerializableShaderEntry.setFloat(tmpe, Float.valueOf(heightIntensity));

        tmpe = SerializableShaderEntry.getOrCreate("uvSource", "String", entries);
        toAdd.add(tmpe);
        SerializableShaderEntry.setString(tmpe, uvSource.toString());

        tmpe = SerializableShaderEntry.getOrCreate("uvSize", "Float", entries);
        toAdd.add(tmpe);
        SerializableShaderEntry.setFloat(tmpe, Float.valueOf(uvSize));

        // UV entries are looked up in the list before it is cleared, so existing entry objects are
        // updated and appended to toAdd.
        uv.serialize(entries, toAdd);

        // Clearing has to come after every getOrCreate call, because those calls look up entries
        // in this same list.
        entries.clear();
        entries.addAll(toAdd);
    }

    /**
     * Writes to a UV vector when the name matches one; an EntryNotFoundException for an unknown
     * name, or any other exception from the write, hands the value to the superclass.
     */
    @Override
    public void setVector2(String entryName, Vector2 value) {
        try {
            uv.set(entryName, value);
        } catch (Exception e) {
            super.setVector2(entryName, value);
        }
    }

    /**
     * Tiling and offset pairs for each texture map, reached by field name through reflection.
     * Every declared field is a JAVARuntime.Vector2, and the casts in get and serialize rely on
     * that, so a field of another type would break them. getDeclaredFields gives no guaranteed
     * order, and no method here relies on one.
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
         * Returns the engine vector wrapped by the field whose name matches when case is ignored,
         * so albedoTilling and AlbedoTilling both work; a matching field holding null throws
         * NullPointerException, and a name with no match throws EntryNotFoundException.
         */
        public com.valrerix.game.Engines.Engine.Vector.Vector2 get(String name) {
            Field[] fields = UVs.class.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                if (field.getName().equalsIgnoreCase(name)) {
                    try {
                        JAVARuntime.Vector2 vec = (JAVARuntime.Vector2) field.get(this);
                        return vec.instance;
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }

            throw new EntryNotFoundException("Entry not found: " + name);
        }

        /**
         * Looks up one entry per field, by the field's exact name and type Vector2, and stores the
         * native vector built from it; fields with no entry, or whose entry holds no vector, keep
         * their current value.
         */
        public void deserialize(List<SerializableShaderEntry> entries) {
            Field[] fields = UVs.class.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];

                SerializableShaderEntry tmpe = SerializableShaderEntry.find(field.getName(), "Vector2", entries);

                if (tmpe != null) {
                    com.valrerix.game.Engines.Engine.Vector.Vector2 v2 = SerializableShaderEntry.getVector2(tmpe);

                    if (v2 != null) {
                        try {
                            field.set(this, v2.getNativeVector());
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        /**
         * Gets or creates one entry per field in entries, but adds it to toAdd only when the field
         * holds a vector, so null fields leave no entry in the list the outer serialize writes
         * back.
         */
        public void serialize(List<SerializableShaderEntry> entries, List<SerializableShaderEntry> toAdd) {
            Field[] fields = UVs.class.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];

                SerializableShaderEntry tmpe = SerializableShaderEntry.getOrCreate(field.getName(), "Vector2", entries);

                try {
                    JAVARuntime.Vector2 v2 = (JAVARuntime.Vector2) field.get(this);

                    if (v2 != null) {
                        SerializableShaderEntry.setVector2(tmpe, v2.instance);
                        toAdd.add(tmpe);
                    }

                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Replaces the matching field, compared with case ignored, with the native form of value
         * and returns at once; a name with no match throws EntryNotFoundException, which
         * setVector2 catches.
         */
        public void set(String name, com.valrerix.game.Engines.Engine.Vector.Vector2 value) {
            Field[] fields = UVs.class.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                if (field.getName().equalsIgnoreCase(name)) {
                    try {
                        field.set(this, value.getNativeVector());
                        return;
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }

            throw new EntryNotFoundException("Entry not found: " + name);
        }
    }
}
