/*
 * Blurs a camera's image in two passes. render draws the incoming framebuffer texture through a
 * blur shader into the camera's own render target, then blitCameraTexture unbinds the framebuffer
 * and draws that target back as a plain full-screen quad. The directions and quality values are
 * written into the shader's fragment source as text, so changing either one rebuilds the material
 * from the template on the next render call. Strength comes from size and intensity and is sent as
 * a uniform every frame.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filters;

import JAVARuntime.FilterGaussianBlur;

import app.lanmerix.FullScreenQuadRenderer;

import gl.GlCalls;

import app.profiling.RenderPipeline;

import com.google.gson.annotations.Expose;

import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filter;

import render.framebuffer.RenderTarget;

public class GaussianBlur extends Filter {

    @Expose
    public float size = 1f;
    @Expose
    public float intensity = 1f;
    /**
     * Directions and quality replace the shader placeholders as text. Java prints a float with a
     * decimal point, so the defaults become "4.0;" and "6.0;".
     */
    @Expose
    public float directions = 4f;
    @Expose
    public float quality = 6f;

    public FullScreenQuadRenderer blurPass = null;
    public FullScreenQuadRenderer blitPass = null;

    /**
     * These are the values last written into the blur shader. render compares them with directions
     * and quality to decide when to rebuild it. They are transient, so they are not saved.
     */
    public transient float lastDirections, lastQuality;
    public static final String NAME = "GaussianBlur";
    
    /**
     * Created on the first getCameraFilter call and reused after that.
     */
    public FilterGaussianBlur nativeFilter;

    @Override
    public String getDisplayName() {
        return NAME;
    }

    /**
     * Builds the plain quad once, then unbinds the framebuffer and draws the camera target at
     * scale 1 and offset 0. The blurred image then replaces the frame.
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

    @Override
    public void render(RenderTarget framebuffer, Camera camera) {
        super.render(framebuffer, camera);
        // Either value at 0, or a negative product, skips both passes and leaves the frame as it
        // was.
        if (size * intensity / 32f <= 0) return;// nothing to render
        // The camera target is created on first use and then resized every frame to the
        // framebuffer size, so the blur output always matches its input.
        if (camera.renderTarget == null) {
            camera.renderTarget = new RenderTarget(framebuffer.getWidth(), framebuffer.getHeight());
        }
        camera.renderTarget.resize(framebuffer.getWidth(), framebuffer.getHeight());

        GlCalls.clear(256);

        // On first use this loads the quad with the named blur shader. It clones the material so
        // that editing the source leaves the shared template alone, and it writes in the current
        // directions and quality.
        if (blurPass == null) {
            blurPass = new FullScreenQuadRenderer();
            blurPass.loadMeshNamed("Engine/Primitives/Models/fsq.obj", "FSQPos/blur");
            blurPass.material = blurPass.material.clone();
            blurPass.material.setFragmentSource(blurPass.material.getFragmentSource().replace("[DEFINED_GAUSSIAN_DIRECTIONS_CONFIG];", directions + ";"));
            blurPass.material.setFragmentSource(blurPass.material.getFragmentSource().replace("[DEFINED_GAUSSIAN_QUALITY_CONFIG];", quality + ";"));
            lastDirections = directions;
            lastQuality = quality;
            blurPass.release();
        }
        // After a change the placeholders are already gone from the current source, so a fresh
        // clone of the template is edited instead.
        if (lastDirections != directions || lastQuality != quality) {
            blurPass.release();
            blurPass.material = RenderPipeline.RenderState.defaultShader.getTemplate("FSQPos/blur").clone();
            blurPass.material.setFragmentSource(blurPass.material.getFragmentSource().replace("[DEFINED_GAUSSIAN_DIRECTIONS_CONFIG];", directions + ";"));
            blurPass.material.setFragmentSource(blurPass.material.getFragmentSource().replace("[DEFINED_GAUSSIAN_QUALITY_CONFIG];", quality + ";"));
            lastDirections = directions;
            lastQuality = quality;

        }
        
        // u_strength is looked up by name each frame. With size 2 and intensity 4 it is 8 / 32 =
        // 0.25.
        int programHandle = blurPass.getProgramHandle();
        GlCalls.useProgram(programHandle);

        int uniformLocation = GlCalls.getUniformLocation(programHandle, "u_strength");
        GlCalls.setUniformFloat(uniformLocation, (size * intensity) / 32f);

        // The blur is written into the camera target rather than into the framebuffer it samples
        // from, and the blit then copies it back.
        camera.renderTarget.bind();
        GlCalls.blendNormal();
        blurPass.draw(framebuffer.getTexture(), 1, 1, 0, 0);

        blitCameraTexture(framebuffer, camera);
    }

    public GaussianBlur() {
        super(NAME);
    }
    
    @Override
    public FilterGaussianBlur getCameraFilter() {
        if(nativeFilter == null)
            nativeFilter = new FilterGaussianBlur(this);
        return nativeFilter;
    }
}
