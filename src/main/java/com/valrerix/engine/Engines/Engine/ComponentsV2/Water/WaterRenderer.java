/*
 * Keeps a static, synchronized list of Water components and drives one shared shader for them.
 * preRender must run before render: it creates the OGLES instance once and builds the shader once.
 * It picks the geometry-shader sources when the GPU reports support and the two-stage sources
 * otherwise. The outcome is recorded in compiledShader, which render checks before binding the
 * shader, setting the view and frustum uniforms for each water and releasing it. All state is
 * static, so every caller shares one list, one shader and one GL instance.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.Water;

import JAVARuntime.OGLES;
import JAVARuntime.OGLES31;

import android.content.Context;
import android.util.Log;

import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Graphics.RuntimeShading.Shader;
import com.valrerix.engine.Engines.Graphics.Utils.GPUPlatform;
import com.valrerix.engine.Engines.Graphics.Utils.RuntimeOGLUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Water OpenGL render
 */
public class WaterRenderer {

    public final static boolean DEBUG = false;

    /**
     * Guarded by its own monitor in add, remove and render, so components can be registered from
     * other threads while a frame iterates the list.
     */
    private static final List<Water> waters = new ArrayList<Water>();
    private static Shader shader;
    /**
     * Stays None until loadShader runs; render draws only in the Opengl2 or OpenGL31 states.
     */
    private static CompiledShader compiledShader = CompiledShader.None;
    private static OGLES gl = null;
    private static boolean shadersLoaded = false;

    public static void addParticle(Water water) {
        synchronized (waters) {
            waters.add(water);
        }
    }

    public static void removeParticle(Water material) {
        synchronized (waters) {
            waters.remove(material);
        }
    }

    public static void preRender() {
        if (gl == null) {
            gl = RuntimeOGLUtils.buildInstance();
        }

        loadShader();
    }

    public static void render(Camera camera, float[] frustum, float[] view) {
        if (compiledShader != CompiledShader.Failed && compiledShader != CompiledShader.None) {
            synchronized (waters) {
                gl.withShader(shader.toJAVARuntime());

                for (int i = 0; i < waters.size(); i++) {

                    Water water = waters.get(i);
                    // The texture slot count is saved before each water and restored after it, so
                    // units bound for one water do not carry into the next.
                    int currentTextureSlot = gl.getShaderTextureQuantity();


                    OGLES gl31 = gl;
                    if(compiledShader == CompiledShader.OpenGL31)
                        gl31 = (OGLES31) gl;

                    gl.uniformMatrix4("u_view", view);
                    gl.uniformMatrix4("u_frustum", frustum);

                    gl.setShaderTextureQuantity(currentTextureSlot);
                }

                gl.releaseShader();

            }
        } else {
            System.out.println("Can't render particles without compiled shader.");
        }
    }


    private static void loadShader() {
        if (!shadersLoaded) {

            Context context = Main.getContext();

            Shader.Builder shaderBuilder = new Shader.Builder();
            shaderBuilder.createProgram();

            // Geometry shader sources are used only when the platform reports geometry support;
            // otherwise the two-stage sources are loaded.
            if (supportGeometry()) {
                //OpenGLES3.1

                shaderBuilder.setVertexCode(
                        fixPrecision(Core.classExporter.loadJson("@@ASSET@@" + OpenGL31Shader.VERTEX_SHADER_FILE, context))
                );
                shaderBuilder.setGeometryCode(
                        fixPrecision(Core.classExporter.loadJson("@@ASSET@@" + OpenGL31Shader.GEOMETRY_SHADER_FILE, context))
                );

                shaderBuilder.setFragmentCode(
                        fixPrecision(Core.classExporter.loadJson("@@ASSET@@" + OpenGL31Shader.FRAGMENT_SHADER_FILE, context))
                );

                shader = buildOpenGL31Shader(shaderBuilder);

                // A null shader from the builder marks the build Failed, which makes render print
                // a message instead of drawing.
                compiledShader = shader == null ? CompiledShader.Failed : CompiledShader.OpenGL31;
            } else {
                //OpenGLES2

                shaderBuilder.setVertexCode(
                        fixPrecision(Core.classExporter.loadJson("@@ASSET@@" + OpenGL2.VERTEX_SHADER_FILE, context))
                );

                shaderBuilder.setFragmentCode(
                        fixPrecision(Core.classExporter.loadJson("@@ASSET@@" + OpenGL2.FRAGMENT_SHADER_FILE, context))

                );

                shader = buildOpenGL2Shader(shaderBuilder);

                compiledShader = shader == null ? CompiledShader.Failed : CompiledShader.Opengl2;
            }

            log("Particle shader loaded");

            // Set even after a failed build, so later preRender calls do not attempt compilation
            // again.
            shadersLoaded = true;
        }
    }

    private static Shader buildOpenGL31Shader(Shader.Builder builder) {

        builder.compileVertex();
        builder.compileGeometry();
        builder.compileFragment();


        // Success depends on the vertex and fragment compile results; the geometry stage's result
        // is not checked here.
        if (!builder.isVertexCompiled() || !builder.isFragmentCompiled()) {
            return null;
        }


        return builder.create();
    }

    private static Shader buildOpenGL2Shader(Shader.Builder builder) {

        builder.compileVertex();
        builder.compileFragment();

        if ( !builder.isVertexCompiled() || !builder.isFragmentCompiled()) {
            return null;
        }

        return builder.create();
    }

    private static void log(String i) {
        Log.d("ParticleRenderer", i);
    }

    /**
     * Replaces every [highp] token with the engine's precision setting, so a line "[highp] float
     * a;" becomes that setting followed by " float a;".
     */
    private static String fixPrecision(String code) {
        return code.replace("[highp]", Core.settingsController.engine.HIGH_PRECISION);
    }

    private static boolean supportGeometry() {
        return GPUPlatform.isSupportGeometryShader();
    }

    /**
     * Tracks which shader path, if any, was built: None before loading, Failed when the build
     * returned null.
     */
    private enum CompiledShader {
        None,
        Opengl2,
        OpenGL31,
        Failed
    }

    public static class OpenGL31Shader {
        static final String VERTEX_SHADER_FILE = "Engine/Particles/WithGeometry/vertex";
        static final String GEOMETRY_SHADER_FILE = "Engine/Particles/WithGeometry/geometry";
        static final String FRAGMENT_SHADER_FILE = "Engine/Particles/WithGeometry/fragment";
    }

    public static class OpenGL2 {
        static final String VERTEX_SHADER_FILE = "Engine/Particles/WithoutGeometry/vertex";
        static final String FRAGMENT_SHADER_FILE = "Engine/Particles/WithoutGeometry/fragment";
    }

}
