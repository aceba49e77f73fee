/*
 * Darkens the camera image toward its edges with one full-screen shader pass. render draws the
 * current target's texture through the vignette shader into the camera's shared filterBuffer.
 * blitCameraBuffer then copies that result back into current, so the shader never samples the
 * texture it is writing to. Both quad renderers are built on the first render that is not skipped
 * and are reused after that, and getCameraFilter likewise builds one wrapper and keeps it.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filters;

import JAVARuntime.FilterAdvancedVignette;

import app.lanmerix.FullScreenQuadRenderer;

import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filter;

import com.google.gson.annotations.Expose;

import gl.GlCalls;

import math.MathUtils;

import render.framebuffer.RenderTarget;

public class AdvancedVignette extends Filter {
    public static final String TYPE_NAME = "AdvancedVignette";

    @Expose
    public float intensity = 0.8f;
    @Expose
    public float start = 0.7f;
    @Expose
    public float fade = 0.5f;

    public FullScreenQuadRenderer vignettePass = null;
    public FullScreenQuadRenderer copyPass = null;
    public FilterAdvancedVignette nativeFilter;

    public AdvancedVignette() {
        super(TYPE_NAME);
    }

    public AdvancedVignette(float intensity, float start, float fade) {
        super(TYPE_NAME);
        this.intensity = intensity;
        this.start = start;
        this.fade = fade;
    }

    @Override
    public String getDisplayName() {
        return "AdvancedVignette";
    }

    @Override
    public void render(RenderTarget current, Camera camera) {
        super.render(current, camera);

        // A zero or negative intensity skips both passes and leaves current untouched;
        // super.render above has still recorded the camera.
        if (intensity <= 0f) return;

        // filterBuffer lives on the camera and other filters share it, so it is created once and
        // resized every frame to match current.
        if (camera.filterBuffer == null) {
            camera.filterBuffer = new RenderTarget(current.getWidth(), current.getHeight());
        }
        camera.filterBuffer.resize(current.getWidth(), current.getHeight());

        camera.filterBuffer.bind();
        GlCalls.clear(256); // GL_DEPTH_BUFFER_BIT

        if (vignettePass == null) {
            vignettePass = new FullScreenQuadRenderer();
            vignettePass.loadMeshNamed("Engine/Primitives/Models/fsq.obj",
                    "FSQPos/vignette");
        }

        int id = vignettePass.getProgramHandle();
        GlCalls.useProgram(id);
        int pOptions = GlCalls.getUniformLocation(id, "u_options");
        // start and fade are halved before upload. With the defaults 0.8, 0.7 and 0.5 the vector
        // is (0.8, 0.35, 0.6), the third component being (0.7 + 0.5) / 2.
        GlCalls.uniform3f(
                pOptions,
                intensity,
                start / 2f,
                (start + fade) / 2f
        );
        GlCalls.disableBlend();

        vignettePass.draw(
                current.getTexture(),
                1f, 1f,
                0, 0
        );

        blitCameraBuffer(current, camera);
    }

    /**
     * Reads camera.filterBuffer without a null check, so it must run after render has created and
     * filled that buffer; it binds current, clears only depth and redraws the buffer unchanged.
     */
    public final void blitCameraBuffer(RenderTarget current, Camera camera) {
        if (copyPass == null) {
            copyPass = new FullScreenQuadRenderer();
            copyPass.loadMesh("Engine/Primitives/Models/fsq.obj");
        }

        current.bind();
        GlCalls.clear(256); // GL_DEPTH_BUFFER_BIT

        copyPass.draw(
                camera.filterBuffer.getTexture(),
                1f, 1f,
                0, 0
        );
    }

    public float getFade() {
        return fade;
    }

    public float getIntensity() {
        return intensity;
    }

    public float getStart() {
        return start;
    }

    public void setFade(float f) {
        // Passed through MathUtils.clamp with bounds 0 and 2; the constructor and direct writes to
        // the public field skip this step, as they do in setStart.
        this.fade = MathUtils.clamp(0, f, 2.0f);
    }

    public void setIntensity(float intensity) {
        // Unlike start and fade, intensity is stored unclamped; any value at or below zero turns
        // the pass off in render.
        this.intensity = intensity;
    }

    public void setStart(float f) {
        this.start = MathUtils.clamp(0, f, 2.0f);
    }

    @Override
    public FilterAdvancedVignette getCameraFilter() {
        if (nativeFilter == null) {
            nativeFilter = new FilterAdvancedVignette(this);
        }
        return nativeFilter;
    }
}
