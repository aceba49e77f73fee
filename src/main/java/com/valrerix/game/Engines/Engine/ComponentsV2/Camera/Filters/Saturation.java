/*
 * Runs the input's color texture through the "FSQPos/saturation" shader into the camera's
 * postProcessTarget, with strength sent as u_strength. It then copies the result back into the
 * input framebuffer with a plain quad. Both quads are created on first render and reused, and
 * getCameraFilter hands out one cached wrapper per instance.
 */
package com.valrerix.game.Engines.Engine.ComponentsV2.Camera.Filters;

import JAVARuntime.FilterSaturation;

import app.lanmerix.FullScreenQuadRenderer;

import gl.GlCalls;

import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.game.Engines.Engine.ComponentsV2.Camera.Filter;

import serialization.SerializedField;

import render.framebuffer.RenderTarget;

public class Saturation extends Filter {

    public static final String NAME = "Saturation";

    public FilterSaturation filter;

    @SerializedField
    public float strength = 1f;

    public FullScreenQuadRenderer shaderModel = null;
    public FullScreenQuadRenderer fsqModel = null;

    public Saturation() {
        super(NAME);
    }

    @Override
    public String getDisplayName() {
        return NAME;
    }

    @Override
    public void render(RenderTarget input, Camera cam) {
        super.render(input, cam);

        // postProcessTarget lives on the camera and is shared with other filters; it is created at
        // input size once and resized every frame.
        if (cam.postProcessTarget == null) {
            cam.postProcessTarget = new RenderTarget(input.getWidth(), input.getHeight());
        }
        cam.postProcessTarget.resize(input.getWidth(), input.getHeight());
        cam.postProcessTarget.bindFramebuffer();
        GlCalls.clear(256);

        if (shaderModel == null) {
            shaderModel = new FullScreenQuadRenderer();
            shaderModel.loadMeshNamed("Engine/Primitives/Models/fsq.obj", "FSQPos/saturation");
        }

        int program = shaderModel.getProgramHandle();
        GlCalls.useProgram(program);
        // Set after useProgram because uniform writes apply to the bound program.
        GlCalls.uniform1f(GlCalls.getUniformLocation(program, "u_strength"), strength);

        GlCalls.setDefaultBlend();
        shaderModel.draw(input.getColorTexture(), 1, 1, 0, 0);
        // Without this copy the saturated image would stay only in postProcessTarget.
        drawFsq(input, cam);
    }

    private void drawFsq(RenderTarget input, Camera cam) {
        if (fsqModel == null) {
            fsqModel = new FullScreenQuadRenderer();
            fsqModel.loadMesh("Engine/Primitives/Models/fsq.obj");
        }

        input.bindFramebuffer();
        GlCalls.clear(256);
        fsqModel.draw(cam.postProcessTarget.getColorTexture(), 1, 1, 0, 0);
    }

    @Override
    public FilterSaturation getCameraFilter() {
        // Built on the first call and then returned every time, so callers share one wrapper.
        if (filter == null) filter = new FilterSaturation(this);
        return filter;
    }
}
