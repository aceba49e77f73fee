/*
 * Applies a radial flare shader to the camera's image in two passes. The framebuffer texture is
 * drawn through the flare shader into the camera's own render target, and that target is then
 * drawn back after the framebuffer is unbound. The three serialized settings reach the shader
 * together as one three-component uniform, which is sent every frame. dispose releases both quad
 * renderers so that render rebuilds them on next use.
 */
package com.valrerix.game.Engines.Engine.ComponentsV2.Camera.Filters;

import JAVARuntime.FilterRadialFlare;

import app.lanmerix.FullScreenQuadRenderer;

import gl.GlCalls;

import serialization.SerializedField;

import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.game.Engines.Engine.ComponentsV2.Camera.Filter;

import render.framebuffer.RenderTarget;

public class RadialFlare extends Filter {

    @SerializedField
    public float radialLength = 0.95f;
    @SerializedField
    public float imageBrightness = 9f;
    @SerializedField
    public float flareBrightness = 4.5f;

    public FullScreenQuadRenderer flarePass = null;
    public FullScreenQuadRenderer blitPass = null;

    public static final String NAME = "RadialFlare";

    public FilterRadialFlare nativeFilter;

    @Override
    public String getDisplayName() {
        return NAME;
    }

    /**
     * Builds the plain quad on first use, unbinds the framebuffer, and draws the camera target
     * over the whole screen at scale 1 and offset 0.
     */
    private void blitCameraTexture(RenderTarget framebuffer, Camera camera) {
        if (blitPass == null) {
            blitPass = new FullScreenQuadRenderer();
            blitPass.loadMesh("Engine/Primitives/Models/fsq.obj");
        }
        framebuffer.unbind();
        GlCalls.clear(256);
        blitPass.draw(camera.renderTarget.getTexture(), 1, 1, 0, 0);
    }

    /**
     * The fields are nulled after release, so a later render call creates new quad renderers
     * instead of drawing with released ones.
     */
    @Override
    public void dispose() {
        super.dispose();
        if (flarePass != null) {
            flarePass.release();
            flarePass = null;
        }
        if (blitPass != null) {
            blitPass.release();
            blitPass = null;
        }
    }

    @Override
    public void render(RenderTarget framebuffer, Camera camera) {
        super.render(framebuffer, camera);

        // The target is created once and then resized every frame to match the framebuffer.
        if (camera.renderTarget == null) {
            camera.renderTarget = new RenderTarget(framebuffer.getWidth(), framebuffer.getHeight());
        }
        camera.renderTarget.resize(framebuffer.getWidth(), framebuffer.getHeight());

        // The quad is loaded with the named flare shader the first time, and again after dispose.
        if (flarePass == null) {
            flarePass = new FullScreenQuadRenderer();
            flarePass.loadMeshNamed("Engine/Primitives/Models/fsq.obj", "FSQPos/radialFlare");
        }

        int programHandle = flarePass.getProgramHandle();
        GlCalls.useProgram(programHandle);
        
        // u_options carries radialLength, imageBrightness and flareBrightness as three floats,
        // which are (0.95, 9, 4.5) by default. A negative location skips the upload.
        int uniformLocation = GlCalls.getUniformLocation(programHandle, "u_options");
        if(uniformLocation >= 0)
            GlCalls.setUniform3f(uniformLocation, radialLength, imageBrightness, flareBrightness);
        
        // The flare is written into the camera target rather than into the framebuffer it samples,
        // and the blit copies it back.
        camera.renderTarget.bind();
        GlCalls.blendNormal();
        flarePass.draw(framebuffer.getTexture(), 1, 1, 0, 0);
        blitCameraTexture(framebuffer, camera);
    }

    /**
     * Plain accessors. New values take effect on the next render, which sends the uniform again.
     */
    public float getFlareBrightness() {
        return flareBrightness;
    }

    public float getImageBrightness() {
        return imageBrightness;
    }

    public float getRadialLength() {
        return radialLength;
    }

    public void setFlareBrightness(float flareBrightness) {
        this.flareBrightness = flareBrightness;
    }

    public void setImageBrightness(float imageBrightness) {
        this.imageBrightness = imageBrightness;
    }

    public void setRadialLength(float radialLength) {
        this.radialLength = radialLength;
    }
    
    public RadialFlare() {
        super(NAME);
    }
    
    @Override
    public FilterRadialFlare getCameraFilter() {
        if(nativeFilter == null)
            nativeFilter = new FilterRadialFlare(this);
        return nativeFilter;
    }

}
