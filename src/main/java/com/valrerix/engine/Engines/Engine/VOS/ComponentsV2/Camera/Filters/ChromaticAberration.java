/*
 * Runs one full-screen shader pass over the camera image, giving the shader the target's pixel
 * size and a scaled intensity. The pass renders into the camera's shared filterBuffer, and
 * blitCameraBuffer then copies that back into current so the shader never reads the texture it
 * writes. Uniforms the linked shader lacks are skipped. dispose frees both quad renderers, so the
 * next render recreates them.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filters;

import JAVARuntime.FilterChromaticAberration;

import app.lanmerix.FullScreenQuadRenderer;

import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filter;

import com.google.gson.annotations.Expose;

import gl.GlCalls;

import render.framebuffer.RenderTarget;

public class ChromaticAberration extends Filter {
    public static final String TYPE_NAME = "ChromaticAberration";

    @Expose
    public float intensity = 1f;

    public FullScreenQuadRenderer pass = null;
    public FullScreenQuadRenderer copyPass = null;
    public FilterChromaticAberration nativeFilter;

    public ChromaticAberration() {
        super(TYPE_NAME);
    }

    /**
     * Must run after the pass draw in render, which guarantees camera.filterBuffer exists and
     * holds the processed image.
     */
    private void blitCameraBuffer(RenderTarget current, Camera camera) {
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

    @Override
    public String getDisplayName() {
        return "ChromaticAberration";
    }

    @Override
    public void dispose() {
        super.dispose();
        // Nulling each renderer lets render rebuild it lazily. camera.filterBuffer is not released
        // here, since other filters on the camera use it.
        if (pass != null) {
            pass.release();
            pass = null;
        }
        if (copyPass != null) {
            copyPass.release();
            copyPass = null;
        }
    }

    @Override
    public void render(RenderTarget current, Camera camera) {
        super.render(current, camera);

        if (pass == null) {
            pass = new FullScreenQuadRenderer();
            pass.loadMeshNamed("Engine/Primitives/Models/fsq.obj",
                    "Engine/FSQPos/chromaticAberration");
        }

        // Created once per camera, then resized every frame so it always matches current.
        if (camera.filterBuffer == null) {
            camera.filterBuffer = new RenderTarget(current.getWidth(), current.getHeight());
        }
        camera.filterBuffer.resize(current.getWidth(), current.getHeight());

        int id = pass.getProgramHandle();
        GlCalls.useProgram(id);
        // getUniformLocation gives -1 for a uniform the program does not have, so each upload is
        // skipped when the location is negative.
        int pSize = GlCalls.getUniformLocation(id, "u_size");
        if (pSize >= 0)
            GlCalls.uniform2f(pSize, current.getWidth(), current.getHeight());
        int pIntensity = GlCalls.getUniformLocation(id, "u_intensity");
        if (pIntensity >= 0)
            GlCalls.uniform1f(pIntensity, intensity / 100f);
        GlCalls.disableBlend();

        // The buffer is bound only after the uniforms are set, and unlike the sibling filters
        // nothing is cleared before this draw.
        camera.filterBuffer.bind();
        pass.draw(
                current.getTexture(),
                1f, 1f,
                0, 0
        );

        blitCameraBuffer(current, camera);
    }

    @Override
    public FilterChromaticAberration getCameraFilter() {
        if (nativeFilter == null) {
            nativeFilter = new FilterChromaticAberration(this);
        }
        return nativeFilter;
    }
}
