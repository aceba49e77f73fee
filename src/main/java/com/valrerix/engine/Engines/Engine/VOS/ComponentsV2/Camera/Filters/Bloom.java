/*
 * Adds a glow to the camera image in two passes. render sizes a downsample target from qualityV2
 * and uploads the intensity and threshold settings to the blur shader, then draws the current
 * texture through that shader. It then binds current and draws downsampleTarget's texture over it
 * with blending on. updateBlurConfig must run before the blur pass is used, because it creates
 * blurPass and rewrites the shader's gaussian placeholders whenever qualityV2 changes. dispose
 * frees the target and both passes and nulls them, so a later render rebuilds them lazily.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filters;

import JAVARuntime.FilterBloom;

import app.lanmerix.FullScreenQuadRenderer;

import render.Renderer;

import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filter;

import com.google.gson.annotations.Expose;

import gl.GlCalls;

import math.MathUtils;

import render.framebuffer.RenderTarget;

public class Bloom extends Filter {
    public static final String TYPE_NAME = "Bloom";

    @Expose
    public float qualityV2 = 2f;
    @Expose
    public float intensityV2 = 2f;
    @Expose
    public float threshold = 0.7f;

    public RenderTarget downsampleTarget = null;
    public FullScreenQuadRenderer blurPass = null;
    public FullScreenQuadRenderer compositePass = null;
    public FilterBloom nativeFilter;
    /**
     * Holds the values last written into the blur shader source. These are transient, so they are
     * not serialized, and each frame compares them with fresh values to detect a qualityV2 change.
     */
    public transient float gaussianDirections;
    public transient float gaussianQuality;

    public Bloom() {
        super(TYPE_NAME);
    }

    public Bloom(float quality, float intensity, float threshold) {
        super(TYPE_NAME);
        this.qualityV2 = quality;
        this.intensityV2 = intensity;
        this.threshold = threshold;
    }

    @Override
    public String getDisplayName() {
        return "Bloom";
    }

    @Override
    public void dispose() {
        super.dispose();
        if (downsampleTarget != null) {
            downsampleTarget.destroy();
            downsampleTarget = null;
        }
        if (blurPass != null) {
            blurPass.release();
            blurPass = null;
        }
        if (compositePass != null) {
            compositePass.release();
            compositePass = null;
        }
    }

    @Override
    public void render(RenderTarget current, Camera camera) {
        super.render(current, camera);

        // qualityV2 / 10 is the downsample scale: the default 2 gives 0.2, so a 1920 by 1080
        // target yields 384 by 216.
        float magicalDownsample = qualityV2 / 10f;

        int intensity = (int) (magicalDownsample * current.getWidth());
        int quality = (int) (magicalDownsample * current.getHeight());

        // Each side is at least 2 pixels. For example, qualityV2 0.1 on a 100-pixel side gives
        // 0.01 * 100 = 1, which becomes 2.
        int width = MathUtils.max(2, intensity);
        int height = MathUtils.max(2, quality);

        if (downsampleTarget == null) {
            downsampleTarget = new RenderTarget(
                    width,
                    height
            );
        }
        downsampleTarget.resize(width, height);

        GlCalls.disableBlend();

        // Must come before getProgramHandle, since blurPass stays null until updateBlurConfig
        // creates it.
        updateBlurConfig();

        int id = blurPass.getProgramHandle();
        GlCalls.useProgram(id);
        int pOptions = GlCalls.getUniformLocation(id, "u_options");

        // With the default intensityV2 of 2 and threshold of 0.7, the vector is (0.04, 2, 0.7).
        GlCalls.uniform3f(
                pOptions,
                intensityV2 / 50f,
                intensityV2,
                threshold
        );

        GlCalls.clear(16640); // GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT

        blurPass.drawInternal(
                current.getTexture(),
                null,
                1f, 1f,
                0, 0,
                null,
                true,
                id
        );

        Renderer.Textures.queueTexture(downsampleTarget.getTexture());
        GlCalls.useProgram(0);

        if (compositePass == null) {
            compositePass = new FullScreenQuadRenderer();
            compositePass.loadMesh("Engine/Primitives/Models/fsq.obj");
        }

        current.bind();

        // Blending is turned on only for the composite draw, so the glow is added over current
        // instead of replacing it, and it is turned off again right after.
        GlCalls.enableBlend();
        compositePass.draw(
                downsampleTarget.getTexture(),
                1f, 1f,
                0, 0
        );
        GlCalls.disableBlend();
    }

    public final void updateBlurConfig() {
        // directions and quality are always equal, both qualityV2 * 4. The default 2 gives 8.0,
        // which float concatenation writes into the source as "8.0;".
        float directions = qualityV2 * 4f;
        float quality = qualityV2 * 4f;

        if (blurPass == null) {
            blurPass = new FullScreenQuadRenderer();
            blurPass.loadMeshNamed("Engine/Primitives/Models/fsq.obj",
                    "FSQPos/bloom");

            // The material is cloned before its fragment source is edited, so the substitutions
            // land on this pass's own copy.
            blurPass.material = blurPass.material.clone();
            blurPass.material.setFragmentSource(
                    blurPass.material.getFragmentSource().replace("[DEFINED_GAUSSIAN_DIRECTIONS_CONFIG];",
                            directions + ";")
            );
            blurPass.material.setFragmentSource(
                    blurPass.material.getFragmentSource().replace("[DEFINED_GAUSSIAN_QUALITY_CONFIG];",
                            quality + ";")
            );

            // Recording the values here makes the change check below false on the first call.
            gaussianDirections = directions;
            gaussianQuality = quality;
            blurPass.release();
        }

        // Rebuild the shader source when the gaussian settings changed
        if (gaussianDirections != directions || gaussianQuality != quality) {
            blurPass.release();
            // A fresh "FSQPos/bloom" shader is fetched and cloned because the current material's
            // placeholders were already replaced, so its text no longer contains them to match.
            blurPass.material = Renderer.RenderState.defaultShader.getShader(
                    "FSQPos/bloom").clone();
            blurPass.material.setFragmentSource(
                    blurPass.material.getFragmentSource().replace("[DEFINED_GAUSSIAN_DIRECTIONS_CONFIG];",
                            directions + ";")
            );
            blurPass.material.setFragmentSource(
                    blurPass.material.getFragmentSource().replace("[DEFINED_GAUSSIAN_QUALITY_CONFIG];",
                            quality + ";")
            );

            gaussianDirections = directions;
            gaussianQuality = quality;
        }
    }

    @Override
    public FilterBloom getCameraFilter() {
        if (nativeFilter == null) {
            nativeFilter = new FilterBloom(this);
        }
        return nativeFilter;
    }
}
