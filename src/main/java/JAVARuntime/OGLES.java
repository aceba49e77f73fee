/*
 * Gives scripts GL drawing through per-object state: the bound shader, the next free texture unit
 * and the attribute locations enabled so far. withShader must come first, since every uniform and
 * attribute setter looks its name up on that shader's program and throws IllegalStateException
 * when none is bound. A name the program lacks gives a location below zero, which throws unless
 * the ignore flag is set, in which case the setter skips its GL call. Enabled attributes are
 * remembered so releaseAttributes or releaseShader can disable them, and draws use the whole index
 * buffer.
 */
package JAVARuntime;

import android.opengl.GLES20;

import annotations.Exposed;

import java.util.ArrayList;
import java.util.List;

/**
 * Script-facing OpenGL ES access over the engine's OGLES. A shader is bound with withShader, then
 * uniforms and attributes are set by name and the geometry is drawn; releaseShader unbinds it.
 * A name the shader lacks throws unless setIgnoreAttributeException(true) was called.
 */
@ClassCategory(cat = "Graphics")
public abstract class OGLES {

    @Exposed
    public transient com.valrerix.engine.Engines.Graphics.OGL.OGLES instance;

    /**
     * Set by withShader and cleared by releaseShader; uniform and attribute lookups read its
     * program.
     */
    private Shader shader;
    /**
     * Next texture unit to hand out; uniformTextureSafe uses it and then increments it, while
     * withShader and releaseShader reset it to 0.
     */
    private int shaderTextureQuantity;
    /**
     * When true, missing uniforms and attributes return a negative location and their setters do
     * nothing instead of throwing.
     */
    private boolean ignoreAttributeException;
    /**
     * Locations enabled through attribute(name, buffer, size), kept so they can be disabled and
     * the list emptied in releaseAttributes.
     */
    private final List<Integer> enabledAttributes = new ArrayList<>();

    @Exposed
    public OGLES(com.valrerix.engine.Engines.Graphics.OGL.OGLES instance) {
        this.instance = instance;
    }

    @MethodArgs("ignore")
    public void setIgnoreAttributeException(boolean ignore) {
        this.ignoreAttributeException = ignore;
    }

    public boolean isIgnoreAttributeException() {
        return ignoreAttributeException;
    }

    @MethodArgs("shader")
    public void withShader(Shader shader) {
        // Attributes enabled under an earlier shader stay in enabledAttributes; only
        // releaseAttributes or releaseShader disables them.
        this.shader = shader;
        this.shaderTextureQuantity = 0;
        com.valrerix.engine.Engines.Graphics.OGL.OGLES.glUseProgram(shader.instance.getProgram());
    }

    public Shader getShader() {
        return shader;
    }

    public void releaseShader() {
        // Attributes are disabled first, while their locations are still listed; then the shader
        // state is reset and program 0 unbinds the shader.
        releaseAttributes();
        shader = null;
        shaderTextureQuantity = 0;
        com.valrerix.engine.Engines.Graphics.OGL.OGLES.glUseProgram(0);
    }

    public void releaseAttributes() {
        for (int attribute : enabledAttributes) {
            com.valrerix.engine.Engines.Graphics.OGL.OGLES.glDisableVertexAttribArray(attribute);
        }
        enabledAttributes.clear();
    }

    public int getShaderTextureQuantity() {
        return shaderTextureQuantity;
    }

    @MethodArgs("quantity")
    public void setShaderTextureQuantity(int quantity) {
        // Lets a caller reserve units bound elsewhere: with 2 set here, the next
        // uniformTextureSafe uses unit 2.
        this.shaderTextureQuantity = quantity;
    }

    // ---- uniforms ----
    private int uniform(String name) {
        if (shader == null) {
            throw new IllegalStateException("No shader bound, call withShader first");
        }
        int location = com.valrerix.engine.Engines.Graphics.OGL.OGLES.glGetUniformLocation(shader.instance.getProgram(), name);
        // With the ignore flag set, the negative location is returned, and every uniform setter
        // checks location >= 0 before calling GL.
        if (location < 0 && !ignoreAttributeException) {
            throw new IllegalArgumentException("Uniform " + name + " not found on the shader");
        }
        return location;
    }

    @MethodArgs({"name", "value"})
    public void uniformFloat(String name, float value) {
        int location = uniform(name);
        if (location >= 0) com.valrerix.engine.Engines.Graphics.OGL.OGLES.glUniform1f(location, value);
    }

    @MethodArgs({"name", "value"})
    public void uniformInt(String name, int value) {
        int location = uniform(name);
        if (location >= 0) com.valrerix.engine.Engines.Graphics.OGL.OGLES.glUniform1i(location, value);
    }

    @MethodArgs({"name", "x", "y"})
    public void uniformVector(String name, float x, float y) {
        int location = uniform(name);
        if (location >= 0) com.valrerix.engine.Engines.Graphics.OGL.OGLES.glUniform2f(location, x, y);
    }

    @MethodArgs({"name", "x", "y", "z"})
    public void uniformVector(String name, float x, float y, float z) {
        int location = uniform(name);
        if (location >= 0) com.valrerix.engine.Engines.Graphics.OGL.OGLES.glUniform3f(location, x, y, z);
    }

    @MethodArgs({"name", "x", "y", "z", "w"})
    public void uniformVector(String name, float x, float y, float z, float w) {
        int location = uniform(name);
        if (location >= 0) com.valrerix.engine.Engines.Graphics.OGL.OGLES.glUniform4f(location, x, y, z, w);
    }

    @MethodArgs({"name", "vector"})
    public void uniformVector(String name, Vector3 vector) {
        // Forwards to the three-float overload, so the same lookup and missing-name rules apply.
        uniformVector(name, vector.getX(), vector.getY(), vector.getZ());
    }

    @MethodArgs({"name", "vector"})
    public void uniformVector(String name, Vector2 vector) {
        uniformVector(name, vector.getX(), vector.getY());
    }

    @MethodArgs({"name", "x", "y"})
    public void uniformVector2(String name, float x, float y) {
        uniformVector(name, x, y);
    }

    @MethodArgs({"name", "matrix"})
    public void uniformMatrix4(String name, float[] matrix) {
        int location = uniform(name);
        // One matrix, not transposed, read from index 0 of the array, so the array holds a 4x4
        // matrix in GL's column-major order.
        if (location >= 0) com.valrerix.engine.Engines.Graphics.OGL.OGLES.glUniformMatrix4fv(location, 1, false, matrix, 0);
    }

    @MethodArgs({"name", "color"})
    public void uniformColor(String name, Color color) {
        // Sends the color's float channels as a vec4 in red, green, blue, alpha order.
        uniformVector(name, color.getFloatRed(), color.getFloatGreen(), color.getFloatBlue(), color.getFloatAlpha());
    }

    @MethodArgs({"name", "red", "green", "blue", "alpha"})
    public void uniformColor(String name, float red, float green, float blue, float alpha) {
        uniformVector(name, red, green, blue, alpha);
    }

    @MethodArgs({"name", "color"})
    public void uniformColor3(String name, Color color) {
        uniformVector(name, color.getFloatRed(), color.getFloatGreen(), color.getFloatBlue());
    }

    /**
     * Binds the texture to the next free texture unit and points the sampler at it.
     */
    @MethodArgs({"name", "texture"})
    public void uniformTexture(String name, Texture texture) {
        uniformTextureSafe(name, texture.instance.getTextureId());
    }

    @MethodArgs({"name", "textureId"})
    public void uniformTextureSafe(String name, int textureId) {
        int location = uniform(name);
        // Returns before a unit is taken, so an ignored missing sampler does not advance the
        // counter.
        if (location < 0) return;
        // Post-increment hands out units in order: after withShader the first texture gets unit 0
        // and the second gets unit 1.
        int unit = shaderTextureQuantity++;
        com.valrerix.engine.Engines.Graphics.OGL.OGLES.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        com.valrerix.engine.Engines.Graphics.OGL.OGLES.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // The sampler uniform receives the unit number, not the texture id.
        com.valrerix.engine.Engines.Graphics.OGL.OGLES.glUniform1i(location, unit);
    }

    // ---- attributes ----
    private int attribute(String name) {
        // Same rules as the uniform lookup: no bound shader throws, and a missing name throws
        // unless the ignore flag is set.
        if (shader == null) {
            throw new IllegalStateException("No shader bound, call withShader first");
        }
        int location = com.valrerix.engine.Engines.Graphics.OGL.OGLES.glGetAttribLocation(shader.instance.getProgram(), name);
        if (location < 0 && !ignoreAttributeException) {
            throw new IllegalArgumentException("Attribute " + name + " not found on the shader");
        }
        return location;
    }

    private void attribute(String name, NativeFloatBuffer buffer, int size) {
        int location = attribute(name);
        if (location < 0) return;
        // The location is recorded only when the engine buffer reports success, so only locations
        // actually enabled here are disabled later.
        if (buffer.instance.setAttribute(location, size, size)) {
            enabledAttributes.add(location);
        }
    }

    @MethodArgs({"name", "buffer"})
    public void attributeFloat(String name, NativeFloatBuffer buffer) {
        // Passes 1 as the size; the vector variants pass 2, 3 and 4.
        attribute(name, buffer, 1);
    }

    @MethodArgs({"name", "buffer"})
    public void attributeVector2(String name, NativeFloatBuffer buffer) {
        attribute(name, buffer, 2);
    }

    @MethodArgs({"name", "buffer"})
    public void attributeVector3(String name, NativeFloatBuffer buffer) {
        attribute(name, buffer, 3);
    }

    @MethodArgs({"name", "buffer"})
    public void attributeVector4(String name, NativeFloatBuffer buffer) {
        attribute(name, buffer, 4);
    }

    // ---- drawing ----
    @MethodArgs("indices")
    public void drawTriangles(NativeIntBuffer indices) {
        draw(GLES20.GL_TRIANGLES, indices);
    }

    @MethodArgs("indices")
    public void drawLines(NativeIntBuffer indices) {
        draw(GLES20.GL_LINES, indices);
    }

    private void draw(int mode, NativeIntBuffer indices) {
        java.nio.IntBuffer buffer = indices.instance.getIntBuffer();
        // Rewinding to 0 makes GL read from the first index whatever position earlier reads left
        // in the buffer.
        buffer.position(0);
        // The count is the full capacity, read as unsigned ints; for example, a capacity of 6 with
        // GL_TRIANGLES draws two triangles.
        com.valrerix.engine.Engines.Graphics.OGL.OGLES.glDrawElements(mode, indices.capacity(), GLES20.GL_UNSIGNED_INT, buffer);
    }

    @MethodArgs({"red", "green", "blue", "alpha"})
    public void clearColor(float red, float green, float blue, float alpha) {
        com.valrerix.engine.Engines.Graphics.OGL.OGLES.glClearColor(red, green, blue, alpha);
    }

    public void clearColorDepthBuffer() {
        // Clears color and depth together in a single call.
        com.valrerix.engine.Engines.Graphics.OGL.OGLES.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }

    public void disableBlend() {
        com.valrerix.engine.Engines.Graphics.OGL.OGLES.glDisable(GLES20.GL_BLEND);
    }
}
