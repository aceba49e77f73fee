/*
 * Loads a single particle shader program. It uses geometry-shader sources when ShaderLimits
 * reports support and plain vertex and fragment sources otherwise, and records the outcome in
 * shaderType. init must run before render, because render uses both the OGLES wrapper and the
 * program created there. The particle list is shared by add, remove and render, and all three lock
 * on it. A render pass binds the program once, sets the view and projection uniforms for each
 * particle, and releases the program at the end.
 */
package app.particles;

import JAVARuntime.OGLES;
import JAVARuntime.OGLES31;

import app.shader.ShaderProgram;

import app.lanmerix.ShaderLimits;
import app.lanmerix.OglesFactory;

import app.engine.EngineHub;

import com.valrerix.engine.Core.Core;

import android.content.Context;
import android.util.Log;

import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;

import java.util.ArrayList;
import java.util.List;

/**
 * ParticleRenderer — renderer dedicado para partículas via Shader.
 *
 * Usa o shader com geometry quando suportado; caso contrário, o shader sem geometry.
 */
public class ParticleRenderer {

    public static final boolean debug = false;

    /**
     * None means no load has happened yet and Failed means compilation failed; render refuses
     * both. OpenGL31 marks the geometry variant and Opengl2 the plain one.
     */
    public enum ShaderType {None, Opengl2, OpenGL31, Failed}

    public static ShaderProgram program;
    public static ShaderType shaderType = ShaderType.None;
    public static OGLES gles = null;
    /**
     * Set after the first attempt even if compilation failed, so a failed load is not retried.
     */
    public static boolean loaded = false;

    public static final List<ParticleComponent> particles = new ArrayList<>();

    public static void addParticle(ParticleComponent particleComponent) {
        synchronized (particles) {
            particles.add(particleComponent);
        }
    }

    /**
     * Returns null unless both stages compiled, so the caller records Failed instead of keeping a
     * broken program.
     */
    public static ShaderProgram buildShader(ShaderProgram.ShaderBuilder shaderBuilder) {
        shaderBuilder.compileVertex();
        shaderBuilder.compileFragment();

        if (shaderBuilder.isVertexCompiled() && shaderBuilder.isFragmentCompiled()) {
            return shaderBuilder.build();
        } else {
            return null;
        }
    }

    public static class PlainShaderPaths {
        public static final String vertex = "Engine/Particles/WithoutGeometry/vertex";
        public static final String fragment = "Engine/Particles/WithoutGeometry/fragment";
    }

    public static class GeometryShaderPaths {
        public static final String vertex = "Engine/Particles/WithGeometry/vertex";
        public static final String geometry = "Engine/Particles/WithGeometry/geometry";
        public static final String fragment = "Engine/Particles/WithGeometry/fragment";
    }

    /**
     * Same as buildShader, but also requires the geometry stage to compile.
     */
    public static ShaderProgram buildGeometryShader(ShaderProgram.ShaderBuilder shaderBuilder) {
        shaderBuilder.compileVertex();
        shaderBuilder.compileGeometry();
        shaderBuilder.compileFragment();

        if (shaderBuilder.isVertexCompiled() && shaderBuilder.isGeometryCompiled() && shaderBuilder.isFragmentCompiled()) {
            return shaderBuilder.build();
        } else {
            return null;
        }
    }

    /**
     * String.replace substitutes every "[highp]" placeholder in the source with the precision
     * string from the renderer settings.
     */
    public static String resolvePrecision(String shader) {
        return shader.replace("[highp]", EngineHub.renderer.settings.precision);
    }

    public static void loadShader() {
        if (loaded) return;
        final Context context = Core.getContext();
        ShaderProgram.ShaderBuilder shaderBuilder = new ShaderProgram.ShaderBuilder();
        shaderBuilder.createProgram();

        // The geometry branch reads three sources and the plain branch two; each source gets its
        // precision resolved before it is compiled.
        if (supportsGeometryShaders()) {
            shaderBuilder.setVertexSource(resolvePrecision(EngineHub.shaderManager.readText("@@ASSET@@" + GeometryShaderPaths.vertex, context)));
            shaderBuilder.setGeometrySource(resolvePrecision(EngineHub.shaderManager.readText("@@ASSET@@" + GeometryShaderPaths.geometry, context)));
            shaderBuilder.setFragmentSource(resolvePrecision(EngineHub.shaderManager.readText("@@ASSET@@" + GeometryShaderPaths.fragment, context)));
            program = buildGeometryShader(shaderBuilder);
            shaderType = (program != null) ? ShaderType.OpenGL31 : ShaderType.Failed;
        } else {
            shaderBuilder.setVertexSource(resolvePrecision(EngineHub.shaderManager.readText("@@ASSET@@" + PlainShaderPaths.vertex, context)));
            shaderBuilder.setFragmentSource(resolvePrecision(EngineHub.shaderManager.readText("@@ASSET@@" + PlainShaderPaths.fragment, context)));
            program = buildShader(shaderBuilder);
            shaderType = (program != null) ? ShaderType.Opengl2 : ShaderType.Failed;
        }

        logMessage("Particle shader loaded");
        loaded = true;
    }

    /**
     * The wrapper is created only once; loadShader then returns early on every call after the
     * first.
     */
    public static void init() {
        if (gles == null) {
            gles = OglesFactory.create();
        }
        loadShader();
    }

    public static void removeParticle(ParticleComponent particleComponent) {
        synchronized (particles) {
            particles.remove(particleComponent);
        }
    }

    public static void logMessage(String message) {
        Log.d("ParticleRenderer", message);
    }

    public static boolean supportsGeometryShaders() {
        return ShaderLimits.isGeometryShaderSupported();
    }

    /**
     * Checks the shader type before touching GL state. The list lock is held for the whole pass,
     * so add and remove called from other threads wait until the pass ends.
     */
    public static void render(final Camera camera, float[] projection, float[] view) {
        if (shaderType == ShaderType.Failed || shaderType == ShaderType.None) {
            System.out.println("Can't render particles without compiled shader.");
            return;
        }

        synchronized (particles) {
            gles.withShader(program.getShader());

            for (int pi = 0; pi < particles.size(); pi++) {
                ParticleComponent pc = particles.get(pi);

                // The texture count is read before the uniforms are set and written back
                // afterwards, so each particle starts with the same count.
                int texBack = gles.getShaderTextureQuantity();
                if (shaderType == ShaderType.OpenGL31) {
                    OGLES31 oglSD3 = (OGLES31) gles;
                } else {
                    ShaderType fallbackType = ShaderType.Opengl2;
                }
                gles.uniformMatrix4("u_view", view);
                gles.uniformMatrix4("u_frustum", projection);
                gles.setShaderTextureQuantity(texBack);
            }

            gles.releaseShader();
        }
    }

}
