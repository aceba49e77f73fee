package com.valrerix.engine.Engines.Graphics.Utils;

import com.valrerix.engine.Engines.Graphics.OGL.OGLES;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Limits of the GPU, read once the GL context exists (load), and the shader limits derived from
 * them. Before load the limits are those of the GLES 2.0 minimum.
 */
public class GPUPlatform {
    /**
     * vec4 uniforms each stage keeps for the engine's own uniforms (matrices, camera, fog, ...).
     */
    private static final int RESERVED_VECTORS = 32;
    /**
     * vec4 uniforms one light takes in the deferred light shaders (position, color, direction).
     */
    private static final int VECTORS_PER_LIGHT = 3;

    private static boolean loaded = false;
    private static int maxVertexUniformVectors = 128;
    private static int maxFragmentUniformVectors = 16;
    private static int maxColorAttachments = 1;
    private static String version = "";
    private static String extensions = "";

    public static void load(GL10 gl, EGLConfig config) {
        int[] value = new int[1];
        OGLES.glGetIntegerv(OGLES.GL_MAX_VERTEX_UNIFORM_VECTORS, value, 0);
        if (value[0] > 0) maxVertexUniformVectors = value[0];
        value[0] = 0;
        OGLES.glGetIntegerv(OGLES.GL_MAX_FRAGMENT_UNIFORM_VECTORS, value, 0);
        if (value[0] > 0) maxFragmentUniformVectors = value[0];
        value[0] = 0;
        OGLES.glGetIntegerv(OGLES.GL_MAX_COLOR_ATTACHMENTS, value, 0);
        if (value[0] > 0) maxColorAttachments = value[0];
        String v = OGLES.glGetString(OGLES.GL_VERSION);
        version = v != null ? v : "";
        String e = OGLES.glGetString(OGLES.GL_EXTENSIONS);
        extensions = e != null ? e : "";
        loaded = true;
    }

    public static boolean isLoaded() {
        return loaded;
    }

    /**
     * Joint matrices (a mat4 is 4 vectors) that fit in the vertex stage beside the engine's own
     * uniforms, at least 1.
     */
    public static int getMaxJointQuantity() {
        return Math.max(1, (maxVertexUniformVectors - RESERVED_VECTORS) / 4);
    }

    /**
     * Color attachments one framebuffer can have (1 on GLES 2.0).
     */
    public static int getMaxColorAttachments() {
        return maxColorAttachments;
    }

    /**
     * The fragment budget left after the engine's own uniforms, shared by the three light kinds.
     */
    private static int lightsPerKind() {
        return Math.max(1, (maxFragmentUniformVectors - RESERVED_VECTORS) / VECTORS_PER_LIGHT / 3);
    }

    public static int getMaxNoShadowsPointLightsDeffered() {
        return lightsPerKind();
    }

    public static int getMaxNoShadowsSunLightsDeffered() {
        return lightsPerKind();
    }

    public static int getMaxNoShadowsSpotLightsDeffered() {
        return lightsPerKind();
    }

    /**
     * Geometry shaders are core in GLES 3.2 and an extension before it.
     */
    public static boolean isSupportGeometryShader() {
        return version.contains("OpenGL ES 3.2") || extensions.contains("GL_EXT_geometry_shader")
                || extensions.contains("GL_OES_geometry_shader");
    }
}
