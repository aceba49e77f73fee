/*
 * Copies the color attachment of whichever framebuffer is bound into one of two alternating render
 * targets, then queues both targets for drawing. Each generate call lazily creates the OGLES
 * wrapper and does nothing further unless it is an OGLES3. It then loads the particle and copy
 * shaders once and runs preparePending, which fixes the order of frames. renderPending later reads
 * frames[0] as the previous frame and frames[1] as the current one. The static shaderBound flag
 * pairs every bind with releaseShader, and ogles must be set before preparePending, renderPending
 * or releaseShader run.
 */
package app.lanmerix;

import app.engine.EngineHub;
import app.profiling.RenderPipeline;
import app.shader.ShaderCompileListener;
import app.shader.ShaderErrorListener2;
import app.shader.ShaderProgram;
import app.world.DisplayUtils;

import render.framebuffer.RenderTarget;

import assets.AssetLoader;
import gl.GlCalls;
import core.AppContext;

import buffers.UvBuffer2;

import JAVARuntime.OGLES;
import JAVARuntime.OGLES3;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;

/**
 * Frame generation entry point.
 *
 * Copies the color of the bound framebuffer into one of two {@link RenderTarget}s and queues
 * both targets.
 */
@Deprecated
public class FrameGenerator {
    public static final boolean ENABLED = true;
    /**
     * After preparePending, frames[1] is always the target that was just written and frames[0] is
     * the one written on the call before it.
     */
    public static final RenderTarget[] frames = new RenderTarget[2];

    /**
     * loadShaders only does work while this is None, so after OpenGL3 or Failed is set the shaders
     * are never reloaded or retried.
     */
    public static FrameGeneratorMode shaderMode = FrameGeneratorMode.None;
    public static OGLES ogles = null;

    public static class ShaderPaths {
        public static final String OGL3_VERTEX_PATH = "Engine/FrameGenerator/ogl3/vertex";
        public static final String OGL3_FRAGMENT_PATH = "Engine/FrameGenerator/ogl3/fragment";
    }

    public enum FrameGeneratorMode {
        None,
        OpenGL3,
        Failed
    }

    public static void logMessage(String message) {
        logDebug(message);
    }

    public static void generate() {
        // The factory runs only while ogles is null, so a non-OGLES3 result stays cached and every
        // later call returns at the next check.
        if (ogles == null){
            ogles = OglesFactory.create();
        }
        if (!(ogles instanceof OGLES3)) {
            return;
        }

        // Shaders must load before preparePending, because bindCopyShader returns false while
        // copyShader is still null and the copy would be skipped.
        loadShaders();
        preparePending();
        RenderTarget render1 = frames[0];
        if (render1 != null){
            RenderTarget render2 = frames[1];
        }
        // Both slots are filled by preparePending before any early return inside it, so neither
        // queued target is null here.
        RenderPipeline.DrawQueue.queueFramebuffer(render1);
        RenderPipeline.DrawQueue.queueFramebuffer(frames[1]);
    }


    /***************
     * Toolkit
     ***************/
    public static RenderTarget frameA;
    public static RenderTarget frameB;
    public static boolean swapped;

    public static ShaderProgram particleShader;
    public static ShaderProgram copyShader;

    /**
     * Both preparePending and renderPending draw this shared quad, so the static block below
     * changes it for both.
     */
    public static final Vertex quad = Vertex.create(Vertex.Shape.SQUARE90).build();
    static {
        // Scale the quad positions by two
        UvBuffer2 positions = new UvBuffer2(quad.getPositions());
        // Each position is multiplied by 2 in place and written back once, at class load. For
        // example, a vertex at (0.5, -0.5, 0) becomes (1, -1, 0).
        for (int i = 0; i < positions.vertexCount(); i++) {
            Vector3 vector3 = positions.getVertex(i);
            vector3.scaleSelf(2f);
            positions.setVertex(i, vector3);
        }
    }

    /**
     * Binds only when no shader is bound yet, so if the copy shader is still bound this returns
     * true without switching programs.
     */
    public static boolean bindParticleShader(OGLES ogles) {
        if (!shaderBound) {
            ogles.withShader(particleShader.getShader());
            shaderBound = true;
        }

        return ogles != null;
    }

    /**
     * Returning false here makes preparePending finish the target without drawing into it.
     */
    public static boolean bindCopyShader(OGLES ogles) {
        if (copyShader == null) {
            return false;
        }
        if (!shaderBound) {
            ogles.withShader(copyShader.getShader());
            shaderBound = true;
        }

        return ogles != null;
    }

    /** Swaps the render target pair and copies the bound framebuffer's color into the next target. */
    public static void preparePending() {
        // Both targets are created at screen size on the first call only; later size changes are
        // applied by the resize call below.
        if (frameA == null){
            frameA = new RenderTarget(DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight());
        }
        if (frameB == null){
            frameB = new RenderTarget(DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight());
        }



        RenderTarget next;
        // Trace: on the first call swapped is false, so frames becomes [A, B] and next is B. On
        // the second call frames becomes [B, A] and next is A. The target written last time
        // therefore moves to frames[0].
        if (swapped){
            frames[0] = frameB;
            frames[1] = frameA;
            next = frameA;
        }else {
            frames[0] = frameA;
            frames[1] = frameB;
            next = frameB;
        }

        swapped = !swapped;



        // Look up the color attachment of the currently bound framebuffer

        int[] backbufferSplit = new int[1];
        // The second query overwrites the same slot with the object name attached at
        // COLOR_ATTACHMENT0 of the bound framebuffer. That name is what gets sampled as u_albedo.
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, backbufferSplit, 0);
        GLES20.glGetFramebufferAttachmentParameteriv(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_FRAMEBUFFER_ATTACHMENT_OBJECT_NAME, backbufferSplit, 0);
        final int screenColor = backbufferSplit[0];
        System.out.println("screenColor " + screenColor);

        // Ensure the render frame targets are ready for the copy step.
        next.resize(DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight());
        GlCalls.reset();
        ogles.setIgnoreAttributeException(true);
        // next.finish() runs on this early path as well, so the target is closed whether or not
        // the copy was drawn.
        if (!bindCopyShader(ogles)) {
            next.finish();
            return;
        }

        ogles.clearColorDepthBuffer();
        ogles.disableBlend();
        ogles.attributeVector3("a_vertice", quad.getPositions().getBuffer());
        ogles.attributeVector2("a_uv", quad.getUvs().getBuffer());
        // The raw attachment name is passed as a texture handle, not wrapped in a texture object
        // like the sources in renderPending.
        ogles.uniformCriticalTexture("u_albedo", screenColor);
        GlCalls.enable(GLES20.GL_CULL_FACE);
        ogles.drawTriangles(quad.getIndices().getBuffer());
        GlCalls.disable(GLES20.GL_CULL_FACE);
        // Releasing before finish clears shaderBound; otherwise the next bind call would skip
        // binding its own shader.
        releaseShader();
        next.finish();
    }


    /**
     * Shared by both bind methods and releaseShader; calling releaseShader while it is false does
     * nothing.
     */
    public static boolean shaderBound = false;
    public static void releaseShader() {
        if (shaderBound) {
            shaderBound = false;
            ogles.releaseShader();
        }
    }

    /**
     * Returns null when either stage fails to compile, with each error logged through its
     * listener. Otherwise it returns whatever buildAndLink returns, with link errors logged.
     */
    public static ShaderProgram buildShader(ShaderProgram.ShaderBuilder buildable) {
        ShaderCompileListener vertexFailed = new ShaderCompileListener() {
            @Override
            public void onError(String error) {
                logMessage("Vertex error {\n" + error + "\n} Vertex error\n");
            }
        };
        ShaderCompileListener fragmentFailed = new ShaderCompileListener() {
            @Override
            public void onError(String error) {
                logMessage("Fragment error {\n" + error + "\n} Fragment error\n");
            }
        };

        // Compile both stages, then check the compilation status
        buildable.compileVertexChecked(vertexFailed);
        buildable.compileFragmentChecked(fragmentFailed);

        final boolean failed = !buildable.isVertexCompiled() || !buildable.isFragmentCompiled();
        if (failed) {
            logDebug("Failed to build shader because vertex or fragment is not compiled.");
            return null;
        }

        return buildable.buildAndLink(new ShaderErrorListener2() {
            @Override
            public void onError(String programError, String shaderError) {
                logMessage("programError:" + programError);
                logMessage("shaderError:" + shaderError);
            }
        });
    }

    /**
     * Replaces every literal "[highp]" token in the source with the renderer's float precision
     * string.
     */
    public static String applyPrecision(String shader) {
        return shader.replace("[highp]", EngineHub.engine.renderer.precision_float);
    }

    /**
     * Draws the pending frame from the previous and current render targets.
     */
    public static boolean renderPending() {
        // The flag is cleared before binding, so a frame is consumed even when the bind fails. A
        // true result means a pending frame was taken, not that it was drawn.
        if (pending) {
            pending = false;
            ogles.setIgnoreAttributeException(true);
            if (!bindParticleShader(ogles)) {
                return true;
            }


            ogles.clearColorDepthBuffer();
            ogles.disableBlend();
            ogles.attributeVector3("a_vertice", quad.getPositions().getBuffer());
            ogles.attributeVector2("a_uv", quad.getUvs().getBuffer());

            // Previous and current follow the order set by preparePending, with the color and
            // depth of each frame bound as separate samplers.
            ogles.uniformTexture("uColorPrevious", frames[0].getColor().asTexture());
            ogles.uniformTexture("uColorCurrent", frames[1].getColor().asTexture());

            ogles.uniformTexture("uDepthPrevious", frames[0].getDepth().asTexture());
            ogles.uniformTexture("uDepthCurrent", frames[1].getDepth().asTexture());


            GlCalls.enable(GLES20.GL_CULL_FACE);
            ogles.drawTriangles(quad.getIndices().getBuffer());
            GlCalls.disable(GLES20.GL_CULL_FACE);
            releaseShader();
            return true;
        }
        return false;
    }

    public static boolean pending = false;

    public static boolean isPending() {
        return pending;
    }

    public static void loadShaders() {
        if (shaderMode != FrameGeneratorMode.None) {
            return;
        }

        final Context context = AppContext.context();

        ShaderProgram.ShaderBuilder builder = new ShaderProgram.ShaderBuilder();
        builder.createProgram();
        // Each path constant gets a marker prefix before AssetLoader reads it, and applyPrecision
        // is run on the source before compiling.
        builder.setVertexSource(applyPrecision(AssetLoader.readAsset("@@ASSET@@" + ShaderPaths.OGL3_VERTEX_PATH, context)));
        builder.setFragmentSource(applyPrecision(AssetLoader.readAsset("@@ASSET@@" + ShaderPaths.OGL3_FRAGMENT_PATH, context)));
        particleShader = buildShader(builder);



        builder = new ShaderProgram.ShaderBuilder();
        builder.createProgram();
        builder.setVertexSource(applyPrecision(AssetLoader.readAsset("@@ASSET@@" + COPY_VERTEX_PATH, context)));
        builder.setFragmentSource(applyPrecision(AssetLoader.readAsset("@@ASSET@@" + COPY_FRAGMENT_PATH, context)));
        copyShader = buildShader(builder);

        // The mode depends only on the particle shader. If only copyShader failed, the mode is
        // still OpenGL3 and preparePending skips its copy.
        shaderMode = particleShader == null ? FrameGeneratorMode.Failed : FrameGeneratorMode.OpenGL3;

        logDebug("Particle shader loaded");
    }

    public static final String COPY_VERTEX_PATH = "Engine/FrameGenerator/copy/vertex";
    public static final String COPY_FRAGMENT_PATH = "Engine/FrameGenerator/copy/fragment";
    /**
     * logMessage and every shader error listener end up here under the "FrameGenerator" tag.
     */
    public static void logDebug(String message) {
        Log.d("FrameGenerator", message);
    }

}
