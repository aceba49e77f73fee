/*
 * Thin static wrappers that pass the app's renderer GL calls to the engine's OGLES binding, one GL
 * call per method apart from compileShader, which chains create, source and compile. Callers must
 * keep GL order: compile shaders, create a program, attach, link, use it, then set uniforms. Every
 * call acts on whatever GL state is current, such as the program in use or the active texture
 * unit.
 */
package app.gl;

import static android.opengl.GLES30.GL_BLEND;
import static android.opengl.GLES30.GL_COLOR_BUFFER_BIT;
import static android.opengl.GLES30.GL_DEPTH_BUFFER_BIT;
import static android.opengl.GLES30.GL_DEPTH_TEST;
import static android.opengl.GLES30.GL_FRAGMENT_SHADER;
import static android.opengl.GLES30.GL_VERTEX_SHADER;

import android.opengl.GLES32;

import com.valrerix.engine.Engines.Graphics.OGL.OGLES;

/**
 * The GL calls of the app.* renderers, made through the engine's OGLES on the current context
 * (so on the GL thread).
 */
public class GlCalls {

    public static void viewport(int x, int y, int width, int height) {
        OGLES.glViewport(x, y, width, height);
    }

    public static void clearColor(float r, float g, float b, float a) {
        OGLES.glClearColor(r, g, b, a);
    }

    public static void clear(int mask) {
        OGLES.glClear(mask);
    }

    /**
     * Clears color and depth.
     */
    public static void clearBuffers() {
        // One clear of both buffers, using the color last set by clearColor.
        OGLES.glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);
    }

    public static void enable(int capability) {
        OGLES.glEnable(capability);
    }

    public static void enableBlend() {
        OGLES.glEnable(GL_BLEND);
    }

    public static void disableBlend() {
        OGLES.glDisable(GL_BLEND);
    }

    public static void enableDepthTest() {
        OGLES.glEnable(GL_DEPTH_TEST);
    }

    public static void disableDepthTest() {
        OGLES.glDisable(GL_DEPTH_TEST);
    }

    public static void depthFunc(int func) {
        OGLES.glDepthFunc(func);
    }

    public static void cullFace(int mode) {
        OGLES.glCullFace(mode);
    }

    /**
     * unit is a GL_TEXTURE0-based enum, so unit 2 is passed as GL_TEXTURE0 + 2, not 2.
     */
    public static void activeTexture(int unit) {
        OGLES.glActiveTexture(unit);
    }

    /**
     * Applies to the texture bound to target on the unit chosen by the last activeTexture call.
     */
    public static void texParameteri(int target, int name, int value) {
        OGLES.glTexParameteri(target, name, value);
    }

    /**
     * GL returns -1 for a name that is absent or unused by the shader; the uniform setters below
     * ignore location -1 without error.
     */
    public static int getUniformLocation(int program, String name) {
        return OGLES.glGetUniformLocation(program, name);
    }

    /**
     * Uniform setters write to the program made current by useProgram, so that call must come
     * first.
     */
    public static void uniform1i(int location, int value) {
        OGLES.glUniform1i(location, value);
    }

    public static void setUniform1f(int location, float value) {
        OGLES.glUniform1f(location, value);
    }

    public static void setUniform2f(int location, float x, float y) {
        OGLES.glUniform2f(location, x, y);
    }

    public static int createProgram() {
        return OGLES.glCreateProgram();
    }

    public static void useProgram(int program) {
        OGLES.glUseProgram(program);
    }

    public static void linkProgram(int program) {
        OGLES.glLinkProgram(program);
    }

    public static void deleteProgram(int program) {
        OGLES.glDeleteProgram(program);
    }

    public static void attachShader(int program, int shader) {
        OGLES.glAttachShader(program, shader);
    }

    public static void detachShader(int program, int shader) {
        OGLES.glDetachShader(program, shader);
    }

    /**
     * A shader still attached to a program is only flagged here; GL frees it once it is detached.
     */
    public static void deleteShader(int shader) {
        OGLES.glDeleteShader(shader);
    }

    public static int compileVertexShader(String source) {
        return compileShader(GL_VERTEX_SHADER, source);
    }

    public static int compileFragmentShader(String source) {
        return compileShader(GL_FRAGMENT_SHADER, source);
    }

    /**
     * The geometry stage needs an OpenGL ES 3.2 context.
     */
    public static int compileGeometryShader(String source) {
        return compileShader(GLES32.GL_GEOMETRY_SHADER, source);
    }

    /**
     * Returns the shader id; the caller reads the compile log.
     */
    private static int compileShader(int type, String source) {
        int shader = OGLES.glCreateShader(type);
        OGLES.glShaderSource(shader, source);
        // A failed compile does not throw; the id is returned either way and the status stays on
        // the shader object.
        OGLES.glCompileShader(shader);
        return shader;
    }
}
