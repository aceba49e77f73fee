/*
 * Computes screen-space ambient occlusion in a full-screen shader pass and writes the result back
 * over the camera's input target. On first use, render builds a random noise texture and a
 * 16-sample kernel. Both are static, so every instance shares them. It then draws the occlusion
 * shader into the camera's postProcessTarget with the input's position and color textures bound,
 * and finally copies postProcessTarget back into the input framebuffer. The serialized fields are
 * scaled into shader uniforms each frame by setParams.
 */
package com.valrerix.game.Engines.Engine.ComponentsV2.Camera.Filters;

import app.lanmerix.FullScreenQuadRenderer;

import android.opengl.GLES20;

import app.texture.ColorMap;
import app.texture.Texture2;

import gl.GlCalls;

import com.valrerix.game.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.game.Engines.Engine.ComponentsV2.Camera.Filter;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import serialization.SerializedField;

import mathutils.FloatUtils;

import render.framebuffer.RenderTarget;

import java.util.Random;

/**
 * Screen-space ambient occlusion post-processing filter.
 */
@Deprecated
public class SSAO extends Filter {

    public static final String NAME = "SSAO";

    /**
     * Created and uploaded once by ensureNoiseTexture and shared by all instances; render skips
     * the pass until it reports loaded.
     */
    public static ColorMap noiseTexture;
    /**
     * Width and height in pixels, so 256*256 = 65,536 random directions are generated on first
     * use.
     */
    public static final int NOISE_SIZE = 256;
    public static SsaoKernel kernel;

    @SerializedField
    public float u_ssaoStrength = 1f;
    @SerializedField
    public float u_ssaoArea = 1f;
    @SerializedField
    public float u_ssaoFalloff = 1f;
    @SerializedField
    public float u_ssaoRadius = 1f;

    /**
     * Created on first render with the "FSQPos/ssao" shader; all uniforms go to its program
     * handle.
     */
    public FullScreenQuadRenderer ssaoModel = null;
    public FullScreenQuadRenderer fsqModel = null;
    /**
     * Next free texture unit; bindGBuffers resets it to 0 and each successful bindTexture advances
     * it by one.
     */
    public int textureUnit = 0;

    public SSAO() {
        super(NAME);
    }

    @Override
    public String getDisplayName() {
        return NAME;
    }

    @Override
    public void render(RenderTarget input, Camera cam) {
        super.render(input, cam);
        // A strength of zero or less skips the whole pass, leaving the input untouched and not
        // even building the noise texture or kernel.
        if (u_ssaoStrength <= 0) return;

        ensureNoiseTexture();
        // Returning here skips frames until the uploaded texture is ready, rather than sampling it
        // unloaded.
        if (!noiseTexture.isLoaded()) return;

        ensureKernel();

        // The camera's postProcessTarget is created at input size once and resized every frame, so
        // it follows changes in input resolution.
        if (cam.postProcessTarget == null) {
            cam.postProcessTarget = new RenderTarget(input.getWidth(), input.getHeight());
        }
        cam.postProcessTarget.resize(input.getWidth(), input.getHeight());
        cam.postProcessTarget.bindFramebuffer();
        GlCalls.clear(256);

        if (ssaoModel == null) {
            ssaoModel = new FullScreenQuadRenderer();
            ssaoModel.loadMeshNamed("Engine/Primitives/Models/fsq.obj", "FSQPos/ssao");
        }

        int program = ssaoModel.getProgramHandle();
        GlCalls.useProgram(program);

        // Uniform writes apply to the bound program, so these must follow useProgram.
        setParams(program);
        setMatrices(cam, program, input);
        bindGBuffers(input, program);
        applyKernel(program);

        GlCalls.setDefaultBlend();
        ssaoModel.drawInternal(null, null, 1f, 1f, 0f, 0f, null, true, program);
        GlCalls.useProgram(0);

        // Copies the result from postProcessTarget back into input, so later filters read it from
        // the input target.
        drawFsq(input, cam);
    }

    /**
     * Sample kernel uploaded to the shader as ssaoKernel[].
     */
    public static class SsaoKernel {
        /**
         * Matches the u_sampleCount of 16 sent in setParams; changing one needs the other and the
         * shader array to change too.
         */
        public static final int KERNEL_SIZE = 16;
        public Vector3[] samples = new Vector3[KERNEL_SIZE];

        public SsaoKernel() {
            samples[0] = new Vector3(0.5381f, 0.1856f, -0.4319f);
            samples[1] = new Vector3(0.1379f, 0.2486f, 0.4430f);
            samples[2] = new Vector3(0.3371f, 0.5679f, -0.0057f);
            samples[3] = new Vector3(-0.6999f, -0.0451f, -0.0019f);
            samples[4] = new Vector3(0.0689f, -0.1598f, -0.8547f);
            samples[5] = new Vector3(0.0560f, 0.0069f, -0.1843f);
            samples[6] = new Vector3(-0.0146f, 0.1402f, 0.0762f);
            samples[7] = new Vector3(0.0100f, -0.1924f, -0.0344f);
            samples[8] = new Vector3(-0.3577f, -0.5301f, -0.4358f);
            samples[9] = new Vector3(-0.3169f, 0.1063f, 0.0158f);
            samples[10] = new Vector3(0.0103f, -0.5869f, 0.0046f);
            samples[11] = new Vector3(-0.0897f, -0.4940f, 0.3287f);
            samples[12] = new Vector3(0.7119f, -0.0154f, -0.0918f);
            samples[13] = new Vector3(-0.0533f, 0.0596f, -0.5411f);
            samples[14] = new Vector3(0.0352f, -0.0631f, 0.5460f);
            samples[15] = new Vector3(-0.4776f, 0.2847f, -0.0271f);

            // Scale samples so they cluster closer to the origin
            for (int i = 0; i < KERNEL_SIZE; i++) {
                // Weights grow with the square of the index. At i=0 the weight is 0.1, at i=8 it
                // is 0.9*0.25+0.1 = 0.325, and at i=15 it is about 0.891.
                float scale = (float) i / (float) KERNEL_SIZE;
                samples[i].scaleSelf(0.9f * scale * scale + 0.1f);
            }
        }

        public final float lerp(float a, float b, float f) {
            return a + f * (b - a);
        }

        /**
         * Looks up each element by name, "ssaoKernel[0]" to "ssaoKernel[15]", on every call and
         * sends it as a vec3.
         */
        public void upload(int program) {
            for (int i = 0; i < KERNEL_SIZE; i++) {
                GLES20.glUniform3f(
                        GLES20.glGetUniformLocation(program, "ssaoKernel[" + i + "]"),
                        samples[i].getX(),
                        samples[i].getY(),
                        samples[i].getZ());
            }
        }
    }

    public final void setFloat(int program, String uniform, float value) {
        int loc = GlCalls.getUniformLocation(program, uniform);
        if (loc >= 0) GlCalls.uniform1f(loc, value);
    }

    public final void setInt(int program, String uniform, int value) {
        int loc = GlCalls.getUniformLocation(program, uniform);
        if (loc >= 0) GlCalls.uniform1i(loc, value);
    }

    /**
     * Points the sampler uniform at the current textureUnit, activates that unit, binds the
     * texture, then advances the counter. A missing uniform or an unloaded texture uses no unit,
     * so if gPosition is absent, gColor takes unit 0.
     */
    public final void bindTexture(Texture2 texture, int program, String uniform) {
        int loc = GlCalls.getUniformLocation(program, uniform);
        if (loc < 0 || !texture.isLoaded()) return;
        GlCalls.uniform1i(loc, textureUnit);
        GlCalls.activeTexture(GLES20.GL_TEXTURE0 + textureUnit);
        texture.bind();
        textureUnit++;
    }

    public final void bindGBuffers(RenderTarget targets, int program) {
        // Resetting makes units start at 0 each frame; without it the counter would keep climbing
        // across frames.
        textureUnit = 0;
        bindTexture(targets.getPositionTexture(), program, "gPosition");
        bindTexture(targets.getColorTexture(), program, "gColor");
        bindTexture(noiseTexture, program, "texNoise");
    }

    public final void ensureKernel() {
        if (kernel == null) {
            kernel = new SsaoKernel();
        }
    }

    public final void ensureNoiseTexture() {
        if (noiseTexture == null) {
            Random r = new Random();
            noiseTexture = new ColorMap(NOISE_SIZE, NOISE_SIZE);
            // Random rotation directions encoded into the red and green channels
            for (int y = 0; y < NOISE_SIZE; y++) {
                for (int x = 0; x < NOISE_SIZE; x++) {
                    float angle = (float) (r.nextFloat() * 2.0 * Math.PI);
                    float nx = (float) Math.cos(angle);
                    float ny = (float) Math.sin(angle);
                    // Maps each component from [-1,1] to [0,255]. At angle 0, nx=1 and ny=0, so
                    // red is 255 and green is 0.5*255 = 127.5, truncated to 127. Blue is fixed at
                    // 128.
                    noiseTexture.setPixel(x, y, new ColorINT(
                            (int) ((nx * 0.5f + 0.5f) * 255.0f),
                            (int) ((ny * 0.5f + 0.5f) * 255.0f),
                            128));
                }
            }
            noiseTexture.upload();
        }
    }

    /**
     * Sends the camera's frustum matrix and its inverse, the target size in pixels as u_reso, and
     * the near and far plane distances.
     */
    public final void setMatrices(Camera cam, int program, RenderTarget targets) {
        int invProjLoc = GlCalls.getUniformLocation(program, "u_invProjMatrix");
        GlCalls.uniformMatrix4fv(invProjLoc, 1, false, cam.getInverseFrustumMatrix(), 0);

        int projLoc = GlCalls.getUniformLocation(program, "u_projectionMatrix");
        GlCalls.uniformMatrix4fv(projLoc, 1, false, cam.getFrustumMatrix(), 0);

        int resoLoc = GlCalls.getUniformLocation(program, "u_reso");
        GlCalls.uniform2f(resoLoc, targets.getWidth(), targets.getHeight());

        setFloat(program, "u_near", cam.getNearPlane());
        setFloat(program, "u_far", cam.getFarPlane());
    }

    public final void applyKernel(int program) {
        kernel.upload(program);
    }

    public final void setParams(int program) {
        // Each serialized value is multiplied by a fixed factor before FloatUtils.resolve; with
        // the default of 1 that gives 2 for strength, 0.001 for falloff and 0.01 for radius.
        setFloat(program, "u_ssaoStrength", FloatUtils.resolve(u_ssaoStrength * 2f, 2f));
        setFloat(program, "u_falloff", FloatUtils.resolve(u_ssaoFalloff * 0.001f, 0.001f));
        setFloat(program, "u_radius", FloatUtils.resolve(u_ssaoRadius * 0.01f, 0.01f));
        setInt(program, "u_sampleCount", 16);
    }

    /**
     * The quad is created once; binding input and clearing before the draw replaces the input's
     * content with postProcessTarget's color texture.
     */
    private void drawFsq(RenderTarget input, Camera cam) {
        if (fsqModel == null) {
            fsqModel = new FullScreenQuadRenderer();
            fsqModel.loadMesh("Engine/Primitives/Models/fsq.obj");
        }

        input.bindFramebuffer();
        GlCalls.clear(256);
        fsqModel.draw(cam.postProcessTarget.getColorTexture(), 1, 1, 0, 0);
    }
}
