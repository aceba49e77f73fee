/*
 * Holds a world's lighting and sky settings: clear and ambient colors, tonemapping, fog, specular
 * mode, skybox and atmosphere, clouds and screen-space reflections, most tagged @SerializedField
 * with defaults. Getters repair or clamp on read. A null fog type or skybox color is replaced and
 * stored, gamma is floored at 0.01, and a disabled tonemap reads as ACES when advanced graphics
 * are on. The skybox texture is loaded through ResourceLoader and cached against the path last
 * loaded. A LightSettings wrapper over this object is created on first request.
 */
package com.valrerix.game.Engines.Engine.World.Settings;

import JAVARuntime.LightSettings;

import app.assets3.ResourceLoader;
import app.texture.NamedResource;
import app.texture.Texture2;

import com.valrerix.game.Engines.Engine.Color.ColorINT;
import com.valrerix.game.Engines.Engine.ObjectOriented.GameObject.InspectorEditor;
import com.valrerix.engine.Engines.Engine.World.WorldController;

import k2.SerializedField;
import p6.MathUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class LigthSettings implements Serializable {

    /**
     * Display labels for SpecularMode, five in declaration order, so index i names
     * SpecularMode.listAll()[i]; both lists must change together when a mode is added.
     */
    public static final List<String> specularModeNames = Arrays.asList("Disabled - Fastest", "Simple - Fastest", "BRDF - Fast", "GGX - Median", "BRDF + GGX - Slow");
    public LightSettings lightSettings;

    //Base
    @SerializedField
    public ColorINT clearColor = new ColorINT(148, 203, 255);

    @SerializedField
    public ColorINT ambientColor = new ColorINT(42, 47, 51);
    /**
     * Unlike the other colors, this one is built from three floats; setIndirectLight refuses to
     * replace it with null.
     */
    @SerializedField
    public ColorINT indirectLight = new ColorINT(0.5f, 0.5f, 0.5f);
    //Tonemap
    @SerializedField
    public TonemapType tonemapV2 = TonemapType.Disabled;
    @SerializedField
    public float gammaV3 = 1.8f;
    //Tonemap Filmic Information
    @SerializedField
    public float exposureV3 = 2.8f;
    @SerializedField
    public float
            slope = 0.88f,
            toe = 0.55f,
            shoulder = 0.26f,
            blackClip = 0.f,
            whiteClip = 0.04f;

    //Fog Settings
    @SerializedField
    public InspectorEditor fogEditor = new InspectorEditor();

    @SerializedField
    public boolean enableFog = false;
    @SerializedField
    public ColorINT fogColor = new ColorINT(197, 209, 227);
    /**
     * Both ends feed getFogRange, which takes the larger one, so their order does not matter
     * there.
     */
    @SerializedField
    public float fogStart = 50f, fogEnd = 100f;
    /**
     * Can become null through setFogType or the full constructor; getFogType then writes
     * LinearSimple back.
     */
    @SerializedField
    public FogType fogType = FogType.LinearSimple;
    //Fresnel BRDF
    @SerializedField
    public SpecularMode specularModeV3 = SpecularMode.Simple;
    //Skybox
    @SerializedField
    public InspectorEditor skyboxEditor = new InspectorEditor();

    /**
     * Path key for the skybox texture. getSkyboxTextureObject reloads whenever it differs from
     * lastSkyboxTexture, and setSkyboxTexture sets it to null for a texture that is not a
     * NamedResource.
     */
    @SerializedField
    public String skyboxTexture = "Files/Textures/Skybox.png";
    @SerializedField
    public ColorINT skyboxColor = new ColorINT();
    @SerializedField
    public SkyboxType skyboxType = SkyboxType.Cubic;
    @SerializedField
    public float skyboxRotationY = 0, skyboxRotationX = 0, skyboxRotationZ = 0;

    @SerializedField
    public CloudsType cumulusClouds = CloudsType.Disabled, cirrusClouds = CloudsType.Disabled;
    @SerializedField
    public ColorINT rayLeigh = new ColorINT(51, 102, 255);
    @SerializedField
    public float wetness = 0f;
    @SerializedField
    public float atmosphereDensity = 0.07f;
    @SerializedField
    public float atmosphereDensityFalloff = 0.3f;
    @SerializedField
    public float atmosphereExtent = 80;
    @SerializedField
    public float skyboxSimulationSpeed = 2f;
    @SerializedField
    public boolean enableMoonLight = false;
    @SerializedField
    public float moonLightIntensity = 0.005f;
    @SerializedField
    public boolean enableSunball = true, enableMoonball = true;
    @SerializedField
    public ColorINT groundColor = new ColorINT(230, 225, 223);
    @SerializedField
    public InspectorEditor
            densityEditor = new InspectorEditor(true),
            cloudsEditor = new InspectorEditor(true),
            colorEditor = new InspectorEditor(true);

    //Screen Space Reflections
    @SerializedField
    public InspectorEditor ssrEditor = new InspectorEditor();
    @SerializedField
    public boolean enableSSR = false, ssrIsBinarySearchEnabled = false, ssrIsAdaptiveStepEnabled = true, ssrIsExponentialStepEnabled = true, ssrIsSamplingEnabled = false;
    @SerializedField
    public float ssrRayStep = 0.2f;
    @SerializedField
    public int ssrIterationCount = 100, ssrSampleCount = 4;
    @SerializedField
    public float ssrDistanceBias = 0.05f, ssrSamplingCoefficient = 0.1f;

    //Não serializado
    public Texture2 skyboxTextureObject;
    /**
     * Path used by the last skybox load. It starts as "---", so the first getSkyboxTextureObject
     * call with the default path differs from it and triggers a load.
     */
    public String lastSkyboxTexture = "---";

    /**
     * Keeps every field default; the other constructor overrides only the base colors, the skybox
     * path and the fog settings.
     */
    public LigthSettings() {
    }

    /**
     * Stores the passed references as given, with no null checks, so a null fogType is kept until
     * getFogType replaces it.
     */
    public LigthSettings(ColorINT clearColor, ColorINT ambientColor, String skyboxTexture, boolean enableFog, ColorINT fogColor, float fogStart, float fogEnd, FogType fogType) {
        this.clearColor = clearColor;
        this.ambientColor = ambientColor;
        this.skyboxTexture = skyboxTexture;
        this.enableFog = enableFog;
        this.fogColor = fogColor;
        this.fogStart = fogStart;
        this.fogEnd = fogEnd;
        this.fogType = fogType;
    }

    public ColorINT getAmbientColor() {
        return ambientColor;
    }

    public ColorINT getClearColor() {
        return clearColor;
    }

    /**
     * With advancedGraphics on, a Disabled tonemap is reported as ACES without changing tonemapV2.
     * This needs WorldController.loadedWorld to be set.
     */
    public TonemapType getTonemapType() {
        // Example: with advanced graphics on and tonemapV2 set to Uncharted2, Uncharted2 is
        // returned; only Disabled is swapped.
        if (WorldController.loadedWorld.getGraphicsSettings().advancedGraphics && tonemapV2 == TonemapType.Disabled)
            return TonemapType.ACES;
        return tonemapV2;
    }

    public float getExposure() {
        return exposureV3;
    }

    /**
     * Example: the defaults 50 and 100 give 100, and swapped values of 100 and 50 also give 100.
     */
    public float getFogRange() {
        return MathUtils.max(fogStart, fogEnd);
    }

    public float getFogStart() {
        return fogStart;
    }

    public FogType getFogType() {
        // Stores LinearSimple in place of null, so this call and later reads never return null.
        if (fogType == null)
            fogType = LigthSettings.FogType.LinearSimple;
        return fogType;
    }

    public float getGamma() {
        // Example: a gamma of 0 or -1 reads as 0.01, while the default 1.8 passes through
        // unchanged.
        return MathUtils.max(0.01f, gammaV3);
    }

    public ColorINT getIndirectLight() {
        return indirectLight;
    }

    public ColorINT getSkyboxColor() {
        // A null color is replaced by new ColorINT() and kept, so callers never receive null.
        if (skyboxColor == null)
            skyboxColor = new ColorINT();
        return skyboxColor;
    }

    /**
     * Returns the cached object while the path matches the last load. A null skyboxTexture fails
     * the check on every call, so ensureNamed then runs each time with a null name.
     */
    public Texture2 getSkyboxTextureObject() {
        // Reload only when the texture path changed since the last load
        if (skyboxTexture == null || !skyboxTexture.equals(lastSkyboxTexture))
            skyboxTextureObject = ResourceLoader.ensureNamed(
                    lastSkyboxTexture = skyboxTexture,
                    skyboxTextureObject
            );

        return skyboxTextureObject;
    }

    public void setFogEnd(float fogEnd) {
        this.fogEnd = fogEnd;
    }

    public void setFogStart(float fogStart) {
        this.fogStart = fogStart;
    }

    public void setFogType(FogType fogType) {
        this.fogType = fogType;
    }

    public void setIndirectLight(ColorINT indirectLight) {
        // Throws before assigning, so a null argument leaves the previous color in place.
        if (indirectLight == null)
            throw new NullPointerException();

        this.indirectLight = indirectLight;
    }

    public void setSkyboxTexture(Texture2 textureObject) {
        this.skyboxTextureObject = textureObject;
        // For a named texture the path becomes its name, and if that differs from
        // lastSkyboxTexture the next getSkyboxTextureObject passes this object to ensureNamed. For
        // any other texture the path becomes null, which makes every later getter call go through
        // ensureNamed.
        this.skyboxTexture = textureObject instanceof NamedResource ? ((NamedResource) textureObject).getName() : null;
    }

    public LightSettings getLightSettings() {
        // Built on the first call with this object as its argument and reused on every later call.
        if (lightSettings == null)
            lightSettings = new LightSettings(this);
        return lightSettings;
    }

    public void unloadSkyboxTexture(){
        // Clears only the cached object and leaves lastSkyboxTexture alone, so while the path is
        // unchanged getSkyboxTextureObject returns null; setting a different path loads again.
        skyboxTextureObject = null;
    }

    public enum TonemapType {
        Disabled, Uncharted2, ACES;

        /**
         * Builds a new array in declaration order on each call, so callers can modify it without
         * affecting other callers; the other enums' listAll methods work the same way.
         */
        public static TonemapType[] listAll() {
            return new TonemapType[]{Disabled, Uncharted2, ACES};
        }
    }

    public enum FogType {
        LinearSimple, LinearSqrt;

        public static FogType[] listAll() {
            return new FogType[]{LinearSimple, LinearSqrt};
        }
    }

    public enum SpecularMode {
        /**
         * Order must match specularModeNames, label by label.
         */
        Disabled, Simple, BRDF, GGX, BRDF_GGX;

        public static SpecularMode[] listAll() {
            return new SpecularMode[]{Disabled, Simple, BRDF, GGX, BRDF_GGX};
        }
    }

    public enum SkyboxType {
        Cubic, Panorama, Atmospheric;

        public static SkyboxType[] listAll() {
            return new SkyboxType[]{Cubic, Panorama, Atmospheric};
        }
    }

    public enum CloudsType {
        Disabled, Simple, Advanced;

        public static CloudsType[] listAll() {
            return new CloudsType[]{Disabled, Simple, Advanced};
        }
    }

}
