/*
 * Applies a shader with a single strength setting to the camera image. render draws the current
 * texture through the brightness shader into the camera's shared filterBuffer. blitCameraBuffer
 * then copies the result back into current, so the shader never reads the texture it writes. The
 * quad renderers and the FilterBrightness wrapper are created on first use and reused after that.
 */
package com.valrerix.game.Engines.Engine.ComponentsV2.Camera.Filters;

import JAVARuntime.FilterBrightness;

import app.lanmerix.FullScreenQuadRenderer;

import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.game.Engines.Engine.ComponentsV2.Camera.Filter;

import serialization.SerializedField;

import gl.GlCalls;

import render.framebuffer.RenderTarget;

public class Brightness extends Filter {
    public static final String TYPE_NAME = "Brightness";

    /**
     * Sent unchanged to the shader as u_strength; the default is 0.1.
     */
    @SerializedField
    public float strength = 0.1f;

    public FullScreenQuadRenderer pass = null;
    public FullScreenQuadRenderer copyPass = null;
    public FilterBrightness nativeFilter;

    public Brightness() {
        super(TYPE_NAME);
    }

    /**
     * Must follow the pass draw in render, which makes sure camera.filterBuffer exists and holds
     * the filtered image; only depth is cleared before the copy.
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
        return "Brightness";
    }

    @Override
    public void render(RenderTarget current, Camera camera) {
        super.render(current, camera);

        // The buffer belongs to the camera and other filters share it, so it is created once and
        // resized to match current every frame.
        if (camera.filterBuffer == null) {
            camera.filterBuffer = new RenderTarget(current.getWidth(), current.getHeight());
        }
        camera.filterBuffer.resize(current.getWidth(), current.getHeight());

        camera.filterBuffer.bind();
        GlCalls.clear(256); // GL_DEPTH_BUFFER_BIT

        if (pass == null) {
            pass = new FullScreenQuadRenderer();
            pass.loadMeshNamed("Engine/Primitives/Models/fsq.obj",
                    "FSQPos/brightness");
        }

        int id = pass.getProgramHandle();
        GlCalls.useProgram(id);
        int pContrast = GlCalls.getUniformLocation(id, "u_strength");
        GlCalls.uniform1f(pContrast, strength);
        // Blending is off so the output replaces the buffer's previous contents rather than mixing
        // with them.
        GlCalls.disableBlend();

        pass.draw(
                current.getTexture(),
                1f, 1f,
                0, 0
        );

        blitCameraBuffer(current, camera);
    }

    @Override
    public FilterBrightness getCameraFilter() {
        // Cached after the first call, so callers always get the same wrapper.
        if (nativeFilter == null) {
            nativeFilter = new FilterBrightness(this);
        }
        return nativeFilter;
    }
}
