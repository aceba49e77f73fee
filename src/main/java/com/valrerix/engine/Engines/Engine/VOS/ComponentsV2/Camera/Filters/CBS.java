/*
 * Adjusts contrast, brightness and saturation of the camera image in one shader pass. render sends
 * the three values as separate uniforms and draws the current texture through the cbs shader into
 * the camera's shared filterBuffer. blitCameraBuffer then copies the result back into current, so
 * the shader never samples its own output. Both quad renderers and the getCameraFilter wrapper are
 * built on first use and reused.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filters;

import JAVARuntime.FilterCBS;

import app.lanmerix.FullScreenQuadRenderer;

import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filter;

import com.google.gson.annotations.Expose;

import gl.GlCalls;

import render.framebuffer.RenderTarget;

public class CBS extends Filter {
    public static final String TYPE_NAME = "CBS";

    @Expose
    public float contrast = 1f;
    @Expose
    public float brightness = 0.1f;
    @Expose
    public float saturation = 1f;
    public FullScreenQuadRenderer pass = null;
    public FullScreenQuadRenderer copyPass = null;
    public FilterCBS nativeFilter;

    public CBS() {
        super(TYPE_NAME);
    }

    public CBS(float contrast, float brightness, float saturation) {
        super(TYPE_NAME);
        this.contrast = contrast;
        this.brightness = brightness;
        this.saturation = saturation;
    }

    /**
     * Relies on render having sized and filled camera.filterBuffer first; it binds current, clears
     * only depth and redraws the buffer's texture unchanged.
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
        return "CBS";
    }

    @Override
    public void render(RenderTarget current, Camera camera) {
        super.render(current, camera);

        // The camera-owned buffer is shared by filters, so it is created once and then resized to
        // current on every frame.
        if (camera.filterBuffer == null) {
            camera.filterBuffer = new RenderTarget(current.getWidth(), current.getHeight());
        }
        camera.filterBuffer.resize(current.getWidth(), current.getHeight());

        camera.filterBuffer.bind();
        GlCalls.clear(256); // GL_DEPTH_BUFFER_BIT

        if (pass == null) {
            pass = new FullScreenQuadRenderer();
            pass.loadMeshNamed("Engine/Primitives/Models/fsq.obj",
                    "FSQPos/cbs");
        }

        int id = pass.getProgramHandle();
        GlCalls.useProgram(id);
        int pContrast = GlCalls.getUniformLocation(id, "u_con");
        GlCalls.uniform1f(pContrast, contrast);
        int pBrightness = GlCalls.getUniformLocation(id, "u_bri");
        GlCalls.uniform1f(pBrightness, brightness);
        int pSaturation = GlCalls.getUniformLocation(id, "u_sat");
        GlCalls.uniform1f(pSaturation, saturation);
        // Blending is off so the pass output replaces whatever another filter left in filterBuffer
        // instead of mixing with it.
        GlCalls.disableBlend();

        pass.draw(
                current.getTexture(),
                1f, 1f,
                0, 0
        );
        blitCameraBuffer(current, camera);
    }

    @Override
    public FilterCBS getCameraFilter() {
        // Created once and cached, so repeated calls return the same wrapper.
        if (nativeFilter == null) {
            nativeFilter = new FilterCBS(this);
        }
        return nativeFilter;
    }
}
