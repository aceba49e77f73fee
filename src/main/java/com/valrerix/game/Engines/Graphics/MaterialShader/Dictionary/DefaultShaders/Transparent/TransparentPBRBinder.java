/*
 * Drives a transparent physically based material. It holds the material's textures, colour and UV
 * transforms, and turns them into shader condition flags, GL blend state and uniforms. It also
 * saves and loads them as named entries. setupConditions bakes the alpha map into a copy of the
 * albedo and publishes boolean flags, including the loaded world's specular and tonemap choices.
 * bind uses that baked map only after setupConditions has produced it, then enables blending,
 * binds textures with default fallbacks and uploads uniforms; unbind restores the blend state. The
 * nested UVs class reaches its tiling and offset vectors by reflection, so their field names
 * double as serialization keys and property names.
 */
package com.valrerix.game.Engines.Graphics.MaterialShader.Dictionary.DefaultShaders.Transparent;

import JAVARuntime.Color;
import JAVARuntime.FloatSlider;
import JAVARuntime.Order;
import JAVARuntime.Texture;

import program.ShaderProgram;

import annotations.BinderAnnotation;

import com.valrerix.game.Engines.Engine.Color.ColorINT;
import com.valrerix.game.Engines.Engine.Material.Material;
import com.valrerix.game.Engines.Engine.Vector.Vector2;
import com.valrerix.game.Engines.Engine.World.Settings.LigthSettings;
import com.valrerix.game.Engines.Engine.World.World;
import com.valrerix.engine.Engines.Engine.World.WorldController;
import com.valrerix.game.Engines.Graphics.Generic.ShaderBinder;
import com.valrerix.game.Engines.Graphics.MaterialShader.Deferred.SerializableShaderEntry;

import app.texture.ColorMap;
import app.texture.Texture2;

import gl.GlCalls;

import defaults.DefaultTextures;

import math.MathUtils;

import render.batch.EntryNotFoundException;

import shading.ShaderConditions;
import render.shader.ShaderUniforms;

import property.ShaderProperty;

import app.profiling.RenderPipeline;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Per-material state for transparent PBR drawing. isTransparent always returns true. Blending is
 * switched on in bind and off again only in unbind, so each bind needs a matching unbind.
 */
@BinderAnnotation
public class TransparentPBRBinder extends ShaderBinder {
    private Field[] fields = null;

    /**
     * Base colour texture. When it is missing or not renderable, bind falls back to the white
     * default. Together with alpha it feeds the baked albedoAlphaMap.
     */
    @Order(idx = 1)
    public Texture albedo;
    @ShaderProperty
    @Order(idx = 2)
    public Texture normal;
    @ShaderProperty
    @Order(idx = 3)
    public Texture roughness;

    /**
     * When false, hasLightingMaps returns false, and the hasNormal and hasRoughness conditions are
     * forced off even if those textures are set.
     */
    @Order(idx = -3)
    public boolean receiveLight = true;

    /**
     * Bound with a black fallback. A non-null emissive sets hasEmissive and counts as a lighting
     * map while receiveLight is on.
     */
    @ShaderProperty
    @Order(idx = 10)
    public Texture emissive;

    /**
     * Divided by 100 before it reaches the shader, so the default 1 arrives as 0.01. A value of 0
     * turns the hasHeight condition off even with a height map set.
     */
    @Order(idx = 8)
    public float heightIntensity = 1;

    /**
     * Passed straight through as the discardEdges shader condition.
     */
    @Order(idx = 9)
    public boolean discardEdges = false;

    /**
     * Added to the alpha map's red value before clamping to 0..1 during baking. Changing it
     * invalidates the cached albedoAlphaMap.
     */
    @Order(idx = 12)
    public float minimalAlphaIntensity = 0.5f;

    /**
     * World sets the useWorldUV condition and Vertex leaves it false. It is saved and restored by
     * constant name.
     */
    @Order(idx = 13)
    public UVSource uvSource = UVSource.Vertex;

    /**
     * Uploaded as the uvSize uniform when the program exposes it.
     */
    @Order(idx = 14)
    public float uvSize = 1;

    /**
     * Tiling and offset vectors for each texture slot, also reachable by field name through
     * getVector2 and setVector2.
     */
    @Order(idx = 99)
    public UVs uv = new UVs();

    /**
     * Built and cached by setupConditions, and null whenever no bake applies.
     */
    private ColorMap albedoAlphaMap = null;

    /**
     * Inputs the baked map was made from. They are compared by reference, so editing pixels inside
     * the same Texture objects does not trigger a rebuild.
     */
    private Texture lastAlpha, lastAlbedo;
    /**
     * The minimalAlphaIntensity used for the current bake. It is compared exactly, so any change
     * forces a rebuild.
     */
    private float lastAI = 0f;

    /**
     * Reset at the start of each setupConditions call. It is set only when alpha and albedo are
     * both assigned but at least one of them is not writable.
     */
    private boolean emitWritableAlert = false;

    /**
     * Names handed to conditions.setBoolUniform in setupConditions, each published as a boolean
     * flag.
     */
    private static final String hasAlbedoCondition = "hasAlbedo";
    private static final String hasNormalCondition = "hasNormal";
    private static final String hasRoughnessCondition = "hasRoughness";
    private static final String hasMetallicCondition = "hasMetallic";
    private static final String hasAOCondition = "hasAO";
    private static final String hasHeightCondition = "hasHeight";
    private static final String hasEmissiveCondition = "hasEmissive";
    private static final String enableAlphaCutoutCondition = "enableAlphaCutout";
    private static final String isTransparentCondition = "isTransparent";
    private static final String discardEdgesCondition = "discardEdges";
    private static final String useWorldUVCondition = "useWorldUV";
    private static final String enableGGXCondition = "enableGGX";
    private static final String enableBRDFCondition = "enableBRDF";
    private static final String enableDotSpecularCondition = "enableDotSpecular";
    private static final String enableTonemapCondition = "enableTonemap";
    private static final String receiveLightCondition = "receiveLight";
    private static final String enableUncharted2Condition = "enableUncharted2";
    private static final String enableACESCondition = "enableACES";

    /**
     * Undoes the blend state set by bind: the blend function goes back to its reset value and
     * blending is disabled.
     */
    @Override
    public void unbind() {
        GlCalls.resetBlendFunc();
        GlCalls.disableBlend();
    }

    /**
     * Value in 0..1 sent to the roughness intensity location and saved under the key
     * specularIntensity.
     */
    @Order(idx = 4)
    public FloatSlider specular = new FloatSlider(0.8f, 0.0f, 1.0f);
    /**
     * Sent as a four-float RGBA uniform. copy gives the new binder its own Color through copy().
     */
    @Order(idx = 0)
    public Color diffuse = new Color(224, 224, 224);
    /**
     * Bound with a black fallback. It enables the hasHeight condition only while heightIntensity
     * is non-zero.
     */
    @ShaderProperty
    @Order(idx = 7)
    public Texture height;
    /**
     * Falls back to white when missing, like albedo. The normal, roughness, metallic, emissive and
     * height slots fall back to black.
     */
    @ShaderProperty
    @Order(idx = 6)
    public Texture ao;

    /**
     * Only its red channel is read, and only while baking albedoAlphaMap; bind never binds it on
     * its own.
     */
    @ShaderProperty
    @Order(idx = 11)
    public Texture alpha;
    /**
     * Sent as a uniform, and enables alpha cutout when above 0. setupConditions clamps it into
     * 0..1 after setting that condition.
     */
    @Order(idx = -1)
    public float alphaCutout = 0.05f;
    /**
     * Selects the GL blend function in bind, and is saved by constant name.
     */
    @Order(idx = -1)
    public BlendMode transparency = BlendMode.Normal;

    /**
     * Starts from the unit returned by super.bind. Each texture bind returns the unit to use next;
     * that unit is passed on through every call and finally returned to the caller. Any texture or
     * uniform the program does not expose is skipped, so the unit advances only for textures that
     * are actually bound.
     */
    @Override
    public int bind(Material material, ShaderProgram shaderProgram, int unit, ShaderUniforms uniforms) {
        unit = super.bind(material, shaderProgram, unit, uniforms);

        // The blend function is picked before blending is enabled, and unbind resets both.
        switch (transparency) {
            case Normal:
                GlCalls.blendNormal();
                break;
            case Additive:
                GlCalls.blendAdditive();
                break;
        }
        GlCalls.enableBlend();

        // The combined albedo + alpha map takes precedence over the plain albedo
        if (uniforms.albedoAttribute.isAvailable(shaderProgram)) {
            // Three-way choice: the baked map if renderable, otherwise albedo's instance,
            // otherwise white. For example, albedo set with alpha null gives albedo, and both null
            // gives white.
            unit = RenderPipeline.bindTextureUnit(unit, Texture2.isRenderable(albedoAlphaMap) ? albedoAlphaMap : (Texture.isRenderable(albedo) ? albedo.instance : DefaultTextures.white), uniforms.albedoAttribute.getLocation());
        }
        if (uniforms.normalMapAttribute.isAvailable(shaderProgram)) {
            unit = RenderPipeline.bindTextureUnit(unit, Texture.isRenderable(normal) ? normal.instance : DefaultTextures.black, uniforms.normalMapAttribute.getLocation());
        }
        if (uniforms.roughnessMapAttribute.isAvailable(shaderProgram)) {
            unit = RenderPipeline.bindTextureUnit(unit, Texture.isRenderable(roughness) ? roughness.instance : DefaultTextures.black, uniforms.roughnessMapAttribute.getLocation());
        }
        if (uniforms.metallicMapAttribute.isAvailable(shaderProgram)) {
            // There is no metallic texture field, so this slot always gets black, matching
            // hasMetallic always being false.
            unit = RenderPipeline.bindTextureUnit(unit, DefaultTextures.black, uniforms.metallicMapAttribute.getLocation());
        }
        if (uniforms.emissiveMapAttribute.isAvailable(shaderProgram)) {
            unit = RenderPipeline.bindTextureUnit(unit, Texture.isRenderable(emissive) ? emissive.instance : DefaultTextures.black, uniforms.emissiveMapAttribute.getLocation());
        }
        if (uniforms.aoMapAttribute.isAvailable(shaderProgram)) {
            unit = RenderPipeline.bindTextureUnit(unit, Texture.isRenderable(ao) ? ao.instance : DefaultTextures.white, uniforms.aoMapAttribute.getLocation());
        }
        if (uniforms.heightMapAttribute.isAvailable(shaderProgram)) {
            unit = RenderPipeline.bindTextureUnit(unit, Texture.isRenderable(height) ? height.instance : DefaultTextures.black, uniforms.heightMapAttribute.getLocation());
        }

        if (uniforms.heightIntensityAttribute.isAvailable(shaderProgram)) {
            GlCalls.uniform1f(uniforms.heightIntensityAttribute.getLocation(), heightIntensity / 100);
        }

        if (uniforms.diffuseAttribute.isAvailable(shaderProgram)) {
            GlCalls.uniform4f(
                    uniforms.diffuseAttribute.getLocation(),
                    diffuse.getFloatRed(),
                    diffuse.getFloatGreen(),
                    diffuse.getFloatBlue(),
                    diffuse.getFloatAlpha()
            );
        }

        // Each tiling and offset pair is read from the runtime vector's instance. The fourteen
        // uniforms are each sent only when available.
        if (uniforms.albedoTillingAttribute.isAvailable(shaderProgram))
            GlCalls.uniform2f(uniforms.albedoTillingAttribute.getLocation(), uv.albedoTilling.instance.x, uv.albedoTilling.instance.y);

        if (uniforms.albedoOffsetAttribute.isAvailable(shaderProgram))
            GlCalls.uniform2f(uniforms.albedoOffsetAttribute.getLocation(), uv.albedoOffset.instance.x, uv.albedoOffset.instance.y);

        if (uniforms.normalTillingAttribute.isAvailable(shaderProgram))
            GlCalls.uniform2f(uniforms.normalTillingAttribute.getLocation(), uv.normalTilling.instance.x, uv.normalTilling.instance.y);

        if (uniforms.normalOffsetAttribute.isAvailable(shaderProgram))
            GlCalls.uniform2f(uniforms.normalOffsetAttribute.getLocation(), uv.normalOffset.instance.x, uv.normalOffset.instance.y);

        if (uniforms.roughnessTillingAttribute.isAvailable(shaderProgram))
            GlCalls.uniform2f(uniforms.roughnessTillingAttribute.getLocation(), uv.roughnessTilling.instance.x, uv.roughnessTilling.instance.y);

        if (uniforms.roughnessOffsetAttribute.isAvailable(shaderProgram))
            GlCalls.uniform2f(uniforms.roughnessOffsetAttribute.getLocation(), uv.roughnessOffset.instance.x, uv.roughnessOffset.instance.y);

        if (uniforms.metallicTillingAttribute.isAvailable(shaderProgram))
            GlCalls.uniform2f(uniforms.metallicTillingAttribute.getLocation(), uv.metallicTilling.instance.x, uv.metallicTilling.instance.y);

        if (uniforms.metallicOffsetAttribute.isAvailable(shaderProgram))
            GlCalls.uniform2f(uniforms.metallicOffsetAttribute.getLocation(), uv.metallicOffset.instance.x, uv.metallicOffset.instance.y);

        if (uniforms.aoTillingAttribute.isAvailable(shaderProgram))
            GlCalls.uniform2f(uniforms.aoTillingAttribute.getLocation(), uv.aoTilling.instance.x, uv.aoTilling.instance.y);

        if (uniforms.aoOffsetAttribute.isAvailable(shaderProgram))
            GlCalls.uniform2f(uniforms.aoOffsetAttribute.getLocation(), uv.aoOffset.instance.x, uv.aoOffset.instance.y);

        if (uniforms.emissiveTillingAttribute.isAvailable(shaderProgram))
            GlCalls.uniform2f(uniforms.emissiveTillingAttribute.getLocation(), uv.emissiveTilling.instance.x, uv.emissiveTilling.instance.y);

        if (uniforms.emissiveOffsetAttribute.isAvailable(shaderProgram))
            GlCalls.uniform2f(uniforms.emissiveOffsetAttribute.getLocation(), uv.emissiveOffset.instance.x, uv.emissiveOffset.instance.y);

        if (uniforms.heightTillingAttribute.isAvailable(shaderProgram))
            GlCalls.uniform2f(uniforms.heightTillingAttribute.getLocation(), uv.heightTilling.instance.x, uv.heightTilling.instance.y);

        if (uniforms.heightOffsetAttribute.isAvailable(shaderProgram))
            GlCalls.uniform2f(uniforms.heightOffsetAttribute.getLocation(), uv.heightOffset.instance.x, uv.heightOffset.instance.y);

        if (uniforms.alphaCutoutAttribute.isAvailable(shaderProgram)) {
            GlCalls.uniform1f(uniforms.alphaCutoutAttribute.getLocation(), alphaCutout);
        }

        // Checked through a raw location instead of isAvailable; a negative location means the
        // program lacks the uniform.
        if (uniforms.roughnessIntensityLocation >= 0) {
            GlCalls.uniform1f(uniforms.roughnessIntensityLocation, specular.getValue());
        }

        if (uniforms.uvSizeAttribute.isAvailable(shaderProgram)) {
            GlCalls.uniform1f(uniforms.uvSizeAttribute.getLocation(), uvSize);
        }

        return unit;
    }

    /**
     * Builds a fresh binder with the same settings. Textures are shared by reference, diffuse goes
     * through its own copy(), and the specular value is set on the new binder's own slider. The
     * baked albedoAlphaMap and its cache keys are not carried over, so the copy bakes its own map
     * on its first setupConditions call.
     */
    @Override
    public ShaderBinder copy() {
        TransparentPBRBinder binder = new TransparentPBRBinder();

        binder.albedo = albedo;
        binder.diffuse = diffuse.copy();

        binder.normal = normal;
        binder.roughness = roughness;
        binder.ao = ao;
        binder.emissive = emissive;
        binder.height = height;

        binder.alphaCutout = alphaCutout;

        binder.heightIntensity = heightIntensity;
        binder.discardEdges = discardEdges;

        binder.alpha = alpha;
        binder.transparency = transparency;
        binder.receiveLight = receiveLight;
        binder.specular.setValue(specular.getValue());
        binder.uvSource = uvSource;
        binder.uvSize = uvSize;
        binder.minimalAlphaIntensity = minimalAlphaIntensity;

        // UV vectors are copied by value through their serialized entries.
        List<SerializableShaderEntry> uvEntries = new ArrayList<>();
        // The throwaway first list only serves the findOrCreate lookups. The entries themselves
        // land in uvEntries, which deserialize then reads back.
        uv.serialize(new ArrayList<SerializableShaderEntry>(), uvEntries);
        binder.uv.deserialize(uvEntries);

        return binder;
    }

    /**
     * Tries the UV fields first, matching names case-insensitively. Any exception from that
     * lookup, including the not-found one, hands the name to the base class instead.
     */
    @Override
    public Vector2 getVector2(String propertyName) {
        Vector2 v;
        try {
            v = uv.get(propertyName);
        } catch (Exception ignore) {
            return super.getVector2(propertyName);
        }

        return v;
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    /**
     * True when light is received and any of normal, roughness, emissive or height is assigned. ao
     * and albedo do not count.
     */
    @Override
    public boolean hasLightingMaps() {
        if (!receiveLight) {
            return false;
        }

        if (normal != null) {
            return true;
        } else if (roughness != null) {
            return true;
        } else if (emissive != null) {
            return true;
        } else {
            return height != null;
        }
    }

    /**
     * Runs the base setup, then rebuilds or drops the baked albedo-plus-alpha map, then publishes
     * the material flags and, if a world is loaded, its lighting flags. alphaCutout is clamped
     * last.
     */
    @Override
    public void setupConditions(ShaderConditions conditions) {
        super.setupConditions(conditions);

        // Cleared on every call so it reflects only the current textures.
        emitWritableAlert = false;

        if (alpha != null && albedo != null) {
            // Baking reads pixels from both inputs, so it happens only when both report writable.
            if (alpha.isWritable() && albedo.isWritable()) {
                // Example: swapping in another alpha texture, or moving minimalAlphaIntensity from
                // 0.5 to 0.6, drops the cached map so it is rebuilt below.
                if (lastAlpha != alpha || lastAlbedo != albedo || lastAI != minimalAlphaIntensity) {
                    albedoAlphaMap = null;
                }

                // Bakes the alpha map's red channel into the albedo's alpha channel
                if (albedoAlphaMap == null) {
                    // Cache keys are recorded before baking, so the next call can tell whether the
                    // same inputs are still assigned.
                    lastAlpha = alpha;
                    lastAlbedo = albedo;
                    lastAI = minimalAlphaIntensity;

                    // Output size takes the larger side of each input. For example, alpha at
                    // 512x512 with albedo at 256x1024 gives 512x1024.
                    int width = MathUtils.max(alpha.getWidth(), albedo.getWidth());
                    int height = MathUtils.max(alpha.getHeight(), albedo.getHeight());

                    albedoAlphaMap = new ColorMap(width, height);
                    Color pixel0;

                    for (int x = 0; x < width; x++) {
                        // Normalised coordinates map each output pixel onto both inputs by nearest
                        // sample. With width 512 and albedo width 256, x 511 gives fx 0.998 and
                        // albedo column (int)255.5 = 255, so indices stay below each input's size.
                        float fx = x / (float) (width);

                        for (int y = 0; y < height; y++) {
                            float fy = y / (float) (height);

                            pixel0 = albedo.getPixel((int) (albedo.getWidth() * fx), (int) (albedo.getHeight() * fy));
                            // Alpha is the alpha map's red value plus minimalAlphaIntensity,
                            // clamped to 0..1. With 0.5, red 0.3 gives 0.8 and red 0.7 gives 1.
                            pixel0.setFloatAlpha(MathUtils.clamp01(alpha.getPixel((int) (alpha.getWidth() * fx), (int) (alpha.getHeight() * fy)).getFloatRed() + minimalAlphaIntensity));

                            albedoAlphaMap.setPixel(x, y, pixel0.instance);
                        }
                    }

                    // Uploaded once, after every pixel is written.
                    albedoAlphaMap.upload();
                }
            } else {
                // The last* fields are left as they were; the old map is dropped so albedo shows.
                emitWritableAlert = true;
                albedoAlphaMap = null;
            }
        } else {
            // With either texture unassigned, nothing is baked and the texture cache keys are
            // cleared; lastAI keeps its value.
            albedoAlphaMap = null;
            lastAlpha = null;
            lastAlbedo = null;
        }

        // A cached map kept from an earlier call is uploaded again if it reports not being
        // uploaded.
        if (albedoAlphaMap != null)
            if (!albedoAlphaMap.isUploaded()) {
                albedoAlphaMap.upload();
            }

        // hasAlbedo tracks albedo alone, whether bind samples albedo or the baked map.
        conditions.setBoolUniform(hasAlbedoCondition, albedo != null);
        conditions.setBoolUniform(hasNormalCondition, normal != null && receiveLight);
        conditions.setBoolUniform(hasRoughnessCondition, roughness != null && receiveLight);
        // The metallic and transparency flags are constant for this binder.
        conditions.setBoolUniform(hasMetallicCondition, false);
        conditions.setBoolUniform(hasAOCondition, ao != null);
        conditions.setBoolUniform(hasEmissiveCondition, emissive != null);
        conditions.setBoolUniform(enableAlphaCutoutCondition, alphaCutout > 0);
        conditions.setBoolUniform(receiveLightCondition, receiveLight);
        conditions.setBoolUniform(hasHeightCondition, height != null && heightIntensity != 0);
        conditions.setBoolUniform(discardEdgesCondition, discardEdges);
        conditions.setBoolUniform(useWorldUVCondition, uvSource == UVSource.World);
        conditions.setBoolUniform(isTransparentCondition, true);

        // World-dependent flags are set only while a world is loaded; with none, this call leaves
        // them as they are. BRDF_GGX turns on both enableGGX and enableBRDF.
        World world = WorldController.loadedWorld;
        if (world != null) {
            LigthSettings settings = world.getLightSettings();
            conditions.setBoolUniform(enableGGXCondition, settings.specularModeV3 == LigthSettings.SpecularMode.GGX || settings.specularModeV3 == LigthSettings.SpecularMode.BRDF_GGX);
            conditions.setBoolUniform(enableBRDFCondition, settings.specularModeV3 == LigthSettings.SpecularMode.BRDF || settings.specularModeV3 == LigthSettings.SpecularMode.BRDF_GGX);
            conditions.setBoolUniform(enableDotSpecularCondition, settings.specularModeV3 == LigthSettings.SpecularMode.Simple);
            // Any tonemap other than Disabled enables tonemapping. Uncharted2 and ACES each add
            // their own flag.
            conditions.setBoolUniform(enableTonemapCondition, settings.getTonemapType() != LigthSettings.TonemapType.Disabled);
            conditions.setBoolUniform(enableUncharted2Condition, settings.getTonemapType() == LigthSettings.TonemapType.Uncharted2);
            conditions.setBoolUniform(enableACESCondition, settings.getTonemapType() == LigthSettings.TonemapType.ACES);
        }

        // Clamped after enableAlphaCutout was set, so that flag sees the raw value. For example,
        // -0.2 gives false and is stored as 0, while 1.5 gives true and is stored as 1.
        alphaCutout = MathUtils.clamp(0, alphaCutout, 1);
    }

    /**
     * Reads only the entries present. A missing key, or a texture or colour entry that yields
     * null, leaves the current field value in place, so saved data is laid over the current state.
     */
    @Override
    public void deserialize(List<SerializableShaderEntry> map) {
        SerializableShaderEntry entry;
        Texture2 texture2;
        ColorINT color;

        entry = SerializableShaderEntry.find("discardEdges", "Boolean", map);
        if (entry != null) discardEdges = SerializableShaderEntry.getBoolean(entry);

        entry = SerializableShaderEntry.find("receiveLight", "Boolean", map);
        if (entry != null) receiveLight = SerializableShaderEntry.getBoolean(entry);

        // Stored as read; the 0..1 clamp happens later in setupConditions.
        entry = SerializableShaderEntry.find("alphaCutout", "Float", map);
        if (entry != null) alphaCutout = SerializableShaderEntry.getFloat(entry);

        entry = SerializableShaderEntry.find("specularIntensity", "Float", map);
        // The saved key specularIntensity fills the specular slider.
        if (entry != null) specular.setValue(SerializableShaderEntry.getFloat(entry));

        entry = SerializableShaderEntry.find("diffuse", "Color", map);
        if (entry != null) {
            color = SerializableShaderEntry.getColor(entry);

            if (color != null) {
                diffuse = color.getRuntimeColor();
            }
        } else {
            // When there is no diffuse entry, an entry named color is accepted in its place. The
            // key texture plays the same role for albedo below.
            entry = SerializableShaderEntry.find("color", "Color", map);
            if (entry != null) {
                color = SerializableShaderEntry.getColor(entry);

                if (color != null) {
                    diffuse = color.getRuntimeColor();
                }
            }
        }

        entry = SerializableShaderEntry.find("albedo", "Texture", map);
        if (entry != null) {
            texture2 = SerializableShaderEntry.getTexture(entry);

            if (texture2 != null) {
                albedo = texture2.getRuntimeTexture();
            }
        } else {
            entry = SerializableShaderEntry.find("texture", "Texture", map);
            if (entry != null) {
                texture2 = SerializableShaderEntry.getTexture(entry);

                if (texture2 != null) {
                    albedo = texture2.getRuntimeTexture();
                }
            }
        }

        entry = SerializableShaderEntry.find("normalMap", "Texture", map);
        if (entry != null) {
            texture2 = SerializableShaderEntry.getTexture(entry);

            if (texture2 != null) {
                normal = texture2.getRuntimeTexture();
            }
        }

        entry = SerializableShaderEntry.find("roughnessMap", "Texture", map);
        if (entry != null) {
            texture2 = SerializableShaderEntry.getTexture(entry);

            if (texture2 != null) {
                roughness = texture2.getRuntimeTexture();
            }
        }

        entry = SerializableShaderEntry.find("aoMap", "Texture", map);
        if (entry != null) {
            texture2 = SerializableShaderEntry.getTexture(entry);

            if (texture2 != null) {
                ao = texture2.getRuntimeTexture();
            }
        }

        entry = SerializableShaderEntry.find("emissiveMap", "Texture", map);
        if (entry != null) {
            texture2 = SerializableShaderEntry.getTexture(entry);

            if (texture2 != null) {
                emissive = texture2.getRuntimeTexture();
            }
        }

        entry = SerializableShaderEntry.find("heightMap", "Texture", map);
        if (entry != null) {
            texture2 = SerializableShaderEntry.getTexture(entry);

            if (texture2 != null) {
                height = texture2.getRuntimeTexture();
            }
        }

        entry = SerializableShaderEntry.find("heightIntensity", "Float", map);
        if (entry != null) {
            heightIntensity = SerializableShaderEntry.getFloat(entry);
        }

        entry = SerializableShaderEntry.find("alphaMap", "Texture", map);
        if (entry != null) {
            texture2 = SerializableShaderEntry.getTexture(entry);

            if (texture2 != null) {
                alpha = texture2.getRuntimeTexture();
            }
        }

        entry = SerializableShaderEntry.find("uvSource", "String", map);
        if (entry != null) {
            // valueOf throws IllegalArgumentException for a name that is not a UVSource constant,
            // and that exception propagates out of deserialize. The same holds for transparency
            // below.
            uvSource = UVSource.valueOf(SerializableShaderEntry.getString(entry));
        }

        entry = SerializableShaderEntry.find("uvSize", "Float", map);
        if (entry != null) {
            uvSize = SerializableShaderEntry.getFloat(entry);
        }

        entry = SerializableShaderEntry.find("transparency", "String", map);
        if (entry != null) {
            transparency = BlendMode.valueOf(SerializableShaderEntry.getString(entry));
        }

        entry = SerializableShaderEntry.find("minimalAlphaIntensity", "Float", map);
        if (entry != null) {
            minimalAlphaIntensity = SerializableShaderEntry.getFloat(entry);
        }

        // UV vectors are looked up by their field names in the same list.
        uv.deserialize(map);
    }

    /**
     * Rewrites map to exactly the entries written here, reusing existing entry objects found by
     * name and type. Entries under any other key, such as an old color or texture entry, are
     * dropped by the final clear and addAll.
     */
    @Override
    public void serialize(List<SerializableShaderEntry> map) {
        List<SerializableShaderEntry> newMap = new ArrayList<>();
        SerializableShaderEntry entry;

        entry = SerializableShaderEntry.findOrCreate("discardEdges", "Boolean", map);
        newMap.add(entry);
        SerializableShaderEntry.setBoolean(entry, discardEdges);

        entry = SerializableShaderEntry.findOrCreate("receiveLight", "Boolean", map);
        newMap.add(entry);
        SerializableShaderEntry.setBoolean(entry, receiveLight);

        entry = SerializableShaderEntry.findOrCreate("alphaCutout", "Float", map);
        newMap.add(entry);
        SerializableShaderEntry.setFloat(entry, alphaCutout);

        entry = SerializableShaderEntry.findOrCreate("specularIntensity", "Float", map);
        newMap.add(entry);
        SerializableShaderEntry.setFloat(entry, specular.getValue());

        entry = SerializableShaderEntry.findOrCreate("diffuse", "Color", map);
        newMap.add(entry);
        SerializableShaderEntry.setColor(entry, diffuse.instance);

        entry = SerializableShaderEntry.findOrCreate("albedo", "Texture", map);
        newMap.add(entry);
        SerializableShaderEntry.setTexture(entry, albedo);

        entry = SerializableShaderEntry.findOrCreate("normalMap", "Texture", map);
        newMap.add(entry);
        SerializableShaderEntry.setTexture(entry, normal);

        entry = SerializableShaderEntry.findOrCreate("roughnessMap", "Texture", map);
        newMap.add(entry);
        SerializableShaderEntry.setTexture(entry, roughness);

        entry = SerializableShaderEntry.findOrCreate("aoMap", "Texture", map);
        newMap.add(entry);
        SerializableShaderEntry.setTexture(entry, ao);

        entry = SerializableShaderEntry.findOrCreate("emissiveMap", "Texture", map);
        newMap.add(entry);
        SerializableShaderEntry.setTexture(entry, emissive);

        entry = SerializableShaderEntry.findOrCreate("heightMap", "Texture", map);
        newMap.add(entry);
        SerializableShaderEntry.setTexture(entry, height);

        entry = SerializableShaderEntry.findOrCreate("heightIntensity", "Float", map);
        newMap.add(entry);
        SerializableShaderEntry.setFloat(entry, heightIntensity);

        entry = SerializableShaderEntry.findOrCreate("alphaMap", "Texture", map);
        newMap.add(entry);
        SerializableShaderEntry.setTexture(entry, alpha);

        entry = SerializableShaderEntry.findOrCreate("uvSource", "String", map);
        newMap.add(entry);
        SerializableShaderEntry.setString(entry, uvSource.toString());

        entry = SerializableShaderEntry.findOrCreate("uvSize", "Float", map);
        newMap.add(entry);
        SerializableShaderEntry.setFloat(entry, uvSize);

        entry = SerializableShaderEntry.findOrCreate("transparency", "String", map);
        newMap.add(entry);
        SerializableShaderEntry.setString(entry, transparency.toString());

        entry = SerializableShaderEntry.findOrCreate("minimalAlphaIntensity", "Float", map);
        newMap.add(entry);
        SerializableShaderEntry.setFloat(entry, minimalAlphaIntensity);

        // UV entries are appended after the scalar ones; they are found in the old map and
        // collected into newMap.
        uv.serialize(map, newMap);

        // Clearing waits until every entry is collected, because each findOrCreate above still
        // searches the old contents.
        map.clear();
        map.addAll(newMap);
    }

    /**
     * Same routing as getVector2: a UV field name is written on the nested object, and anything
     * else, or any failure there, goes to the base class.
     */
    @Override
    public void setVector2(String propertyName, Vector2 vector2) {
        try {
            uv.set(propertyName, vector2);
        } catch (Exception ignore) {
            super.setVector2(propertyName, vector2);
        }
    }

    /**
     * Source of texture coordinates. It is stored and restored by constant name, so renaming a
     * constant stops saved values from loading.
     */
    public static enum UVSource {
        Vertex, World;

        /**
         * Returns a new array, in declaration order, on each call.
         */
        public static UVSource[] getAll() {
            return new UVSource[]{Vertex, World};
        }
    }

    /**
     * Blend function choice for bind, also persisted by constant name.
     */
    public static enum BlendMode {
        Normal, Additive;

        public static BlendMode[] getAll() {
            return new BlendMode[]{Normal, Additive};
        }
    }


    /**
     * Fourteen runtime vectors, a tiling and an offset for each of seven texture slots; tilings
     * start at 1. Every method walks the declared fields by reflection, so each field's name is
     * its lookup and serialization key, and every declared field must hold a JAVARuntime.Vector2.
     */
    @BinderAnnotation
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
        @Order(idx = 10)
        public JAVARuntime.Vector2 emissiveTilling = new JAVARuntime.Vector2(1.0f);
        @Order(idx = 11)
        public JAVARuntime.Vector2 emissiveOffset = new JAVARuntime.Vector2();
        @Order(idx = 12)
        public JAVARuntime.Vector2 heightTilling = new JAVARuntime.Vector2(1.0f);
        @Order(idx = 13)
        public JAVARuntime.Vector2 heightOffset = new JAVARuntime.Vector2();

        /**
         * Matches names case-insensitively, so ALBEDOOFFSET finds albedoOffset, and returns the
         * engine vector inside the runtime wrapper. A failed field read is printed and the search
         * goes on, ending in EntryNotFoundException when nothing has been returned.
         */
        public Vector2 get(String property) {
            Field[] fields = UVs.class.getDeclaredFields();
            Field f;

            for (int i = 0; i < fields.length; i++) {
                f = fields[i];

                if (f.getName().equalsIgnoreCase(property)) {
                    try {
                        return ((JAVARuntime.Vector2) f.get(this)).instance;
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }

            throw new EntryNotFoundException("Entry not found: " + property);
        }

        /**
         * For each field, reads a Vector2 entry stored under the field's exact name. Absent or
         * null entries keep the field's current vector.
         */
        public void deserialize(List<SerializableShaderEntry> map) {
            Field[] fields = UVs.class.getDeclaredFields();
            Field f;
            SerializableShaderEntry entry;

            Vector2 rv;

            for (int i = 0; i < fields.length; i++) {
                f = fields[i];

                entry = SerializableShaderEntry.find(f.getName(), "Vector2", map);
                if (entry != null) {
                    rv = SerializableShaderEntry.getVector2(entry);

                    if (rv != null)
                        try {
                            f.set(this, rv.getNativeVector());
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                }
            }
        }

        /**
         * Finds or creates an entry per field in map, writes the vector into it and adds it to
         * newMap. A field holding null is not added.
         */
        public void serialize(List<SerializableShaderEntry> map, List<SerializableShaderEntry> newMap) {
            Field[] fields = UVs.class.getDeclaredFields();
            Field f;
            SerializableShaderEntry entry;

            JAVARuntime.Vector2 v2;
            for (int i = 0; i < fields.length; i++) {
                f = fields[i];
                entry = SerializableShaderEntry.findOrCreate(f.getName(), "Vector2", map);

                try {
                    v2 = (JAVARuntime.Vector2) f.get(this);

                    if (v2 != null) {
                        SerializableShaderEntry.setVector2(entry, v2.instance);

                        newMap.add(entry);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Replaces the field with vector2's native vector rather than writing into the existing
         * one. An unmatched name throws EntryNotFoundException, which the binder's setVector2
         * catches.
         */
        public void set(String property, Vector2 vector2) {
            Field[] fields = UVs.class.getDeclaredFields();
            Field f;

            for (int i = 0; i < fields.length; i++) {
                f = fields[i];

                if (f.getName().equalsIgnoreCase(property)) {
                    try {
                        f.set(this, vector2.getNativeVector());
                        return;
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }

            throw new EntryNotFoundException("Entry not found: " + property);
        }
    }
}
