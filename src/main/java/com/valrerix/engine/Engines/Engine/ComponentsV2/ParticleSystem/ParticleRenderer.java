/*
 * Draws every registered particle emitter for a camera through one shared particle shader.
 * Emitters register and unregister through a static list, and every access synchronizes on that
 * list, including the whole of render. preRender must run first: it creates the GL wrapper and
 * loads the shader once, and render returns early until a compiled shader exists. Each frame the
 * list is sorted by layer and drawn with depth writes off, with blend state, matrices, texture and
 * vertex attributes set per emitter.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.ParticleSystem;

import JAVARuntime.OGLES;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.Texture.Manager.TextureManager;
import com.valrerix.engine.Engines.Engine.Texture.TextureInstance;
import com.valrerix.engine.Engines.Graphics.RuntimeShading.Shader;
import com.valrerix.engine.Engines.Graphics.Utils.BlendUtils;
import com.valrerix.engine.Engines.Graphics.Utils.RuntimeOGLUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ParticleRenderer {
    public static final boolean DEBUG = false;

    private static final List<ParticleEmitter> particles = new ArrayList<>();

    public static void addParticle(ParticleEmitter particleEmitter) {
        synchronized (particles) {
            // The contains check keeps one emitter from being registered, and so drawn, twice.
            if (!particles.contains(particleEmitter)) particles.add(particleEmitter);
        }
    }

    public static void removeParticle(ParticleEmitter particleEmitter) {
        synchronized (particles) {
            particles.remove(particleEmitter);
        }
    }

    private static Shader shader;
    /**
     * Only loadShader moves this away from None, and only to Opengl2 or Failed, so a failed load
     * is never retried.
     */
    private static CompiledShader compiledShader = CompiledShader.None;
    private static OGLES gl = null;

    public static void preRender() {
        if (gl == null) {
            gl = RuntimeOGLUtils.buildInstance();
        }
        loadShader();
    }

    public static void render(Camera camera, float[] projection, float[] vmatrix) {
        if (!camera.renderParticles()) return;
        // This also covers render before preRender: the state is still None then, so the null gl
        // is never reached.
        if (compiledShader == CompiledShader.Failed || compiledShader == CompiledShader.None) {
            ParticleRenderer.log("Can't render particles without compiled shader.");
            return;
        }

        synchronized (particles) {
            BlendUtils.enableBlend();

            gl.withShader(shader.toJAVARuntime());

            try {
                // Sorts the shared list in place in ascending layer order, so lower layers draw
                // first and higher layers blend over them.
                Collections.sort(particles, (o1, o2) -> Float.compare(o1.layer, o2.layer));
                // Depth writes stay off for all particles so overlapping particles do not hide
                // each other through the depth buffer.
                GLES20.glDepthMask(false);
                for (int i = 0; i < particles.size(); i++) {
                    // The shader's texture count is captured before each emitter and restored
                    // after it, so every emitter binds u_albedo from the same starting count.
                    int texId = gl.getShaderTextureQuantity();

                    ParticleEmitter emitter = particles.get(i);
                    if (!camera.filterParticle(emitter))
                        continue;

                    ParticleRenderData data = emitter.getRenderData(camera);
                    // An emitter with no particles in the last frame gets no state changes and no
                    // draw call.
                    if (data.getLastFrameParticles() > 0) {
                        if (emitter.transparencyBased == ParticleEmitter.TransparencyBased.Disabled) {
                            BlendUtils.disableBlend();
                        } else {
                            BlendUtils.enableBlend();
                        }

                        // Color modes not listed here keep whatever blend function was set last.
                        switch (emitter.colorMode) {
                            case Normal:
                                BlendUtils.setNormalBlend();
                                break;
                            case Additive:
                                BlendUtils.setAdditiveTransparentBlend();
                                break;
                        }

                        gl.uniformMatrix4("u_VMatrix", vmatrix);
                        gl.uniformMatrix4("u_PMatrix", projection);

                        // Sends the enum's ordinal, so the shader depends on the declaration order
                        // of TransparencyBased.
                        gl.uniformInt("u_transparencyBased", emitter.transparencyBased.ordinal());

                        if (TextureInstance.isRenderable(emitter.getTextureInstance())) {
                            gl.uniformTexture("u_albedo", emitter.getTextureInstance().toJAVARuntime());
                        } else {
                            // Falls back to the white texture so the u_albedo sampler always has a
                            // texture bound.
                            gl.uniformTexture("u_albedo", TextureManager.whiteTexture.toJAVARuntime());
                        }

                        // Draw!
                        gl.attributeVector3("a_vertice", data.getDrawVertices().toJAVARuntime());
                        gl.attributeVector4("a_color", data.getDrawColors().toJAVARuntime());
                        gl.attributeVector2("a_uv", data.getDrawUvs().toJAVARuntime());
                        data.getDrawTriangles().drawElements(GLES20.GL_TRIANGLES, data.getDrawTriangleCount());
                    }

                    gl.setShaderTextureQuantity(texId);
                }
                GLES20.glDepthMask(true);
            } catch (Exception e) {
                // An exception abandons the remaining emitters for this frame; the shader release
                // and blend reset below still run.
                e.printStackTrace();
            }
            gl.releaseShader();

            // Leaves normal blending selected but disabled for whatever renders next.
            BlendUtils.setNormalBlend();
            BlendUtils.disableBlend();
        }
    }

    private static void loadShader() {
        // Shader sources are read as assets and their [highp] markers are replaced before
        // compiling.
        if (compiledShader == CompiledShader.None) {
            Context context = Main.getContext();
            Shader.Builder builder = new Shader.Builder();
            builder.createProgram();
            builder.setVertexCode(fixPrecision(Core.classExporter.loadJson("@@ASSET@@" + OpenGL2.VERTEX_SHADER_FILE, context)));
            builder.setFragmentCode(fixPrecision(Core.classExporter.loadJson("@@ASSET@@" + OpenGL2.FRAGMENT_SHADER_FILE, context)));

            shader = buildOpenGL2Shader(builder);
            // A null shader from a failed compile marks the state Failed, and render then logs
            // that on every call.
            compiledShader = shader == null ? CompiledShader.Failed : CompiledShader.Opengl2;

            log("Particle shader loaded");
        }
    }

    private static Shader buildOpenGL2Shader(Shader.Builder builder) {
        // Both stages compile before the check, so a failure in either one returns null.
        builder.compileVertex();
        builder.compileFragment();

        if (!builder.isVertexCompiled() || !builder.isFragmentCompiled()) {
            ParticleRenderer.log("Failed to build shader because vertex or fragment is not compiled.");
            return null;
        }

        return builder.create();
    }

    private static String fixPrecision(String code) {
        // Replaces every [highp] marker with the engine's configured precision string.
        return code.replace("[highp]", Core.settingsController.engine.HIGH_PRECISION);
    }

    private static void log(String message) {
        Log.d("ParticleRenderer", message);
    }

    private enum CompiledShader {
        None,
        Opengl2,
        OpenGL3,
        Failed
    }

    public static class OpenGL2 {
        static final String VERTEX_SHADER_FILE = "Engine/Particles/ogl2/vertex";
        static final String FRAGMENT_SHADER_FILE = "Engine/Particles/ogl2/fragment";
    }
}
