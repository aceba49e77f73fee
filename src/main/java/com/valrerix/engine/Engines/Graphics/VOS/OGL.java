/*
 * Forwards each GL call unchanged to the static method of the same name, with no state, checks or
 * error handling of its own. Results and GL errors are exactly those of the underlying call.
 */
package com.valrerix.engine.Engines.Graphics.VOS;

import com.valrerix.engine.Engines.Graphics.OGL.OGLES;

import java.nio.Buffer;
import java.nio.IntBuffer;

/**
 * The VOS generation's GL object: each call is the engine's OGLES call of the same name, as an
 * instance method so a subclass (DebugOGL) can wrap them.
 */
public class OGL {

    /**
     * GL returns 0 when the shader object cannot be created.
     */
    public int glCreateShader(int type) {
        return OGLES.glCreateShader(type);
    }

    public void glShaderSource(int shader, String source) {
        OGLES.glShaderSource(shader, source);
    }

    public void glCompileShader(int shader) {
        OGLES.glCompileShader(shader);
    }

    public String glGetString(int name) {
        return OGLES.glGetString(name);
    }

    public void glGetShaderPrecisionFormat(int shadertype, int precisiontype, IntBuffer range, IntBuffer precision) {
        OGLES.glGetShaderPrecisionFormat(shadertype, precisiontype, range, precision);
    }

    public void glUseProgram(int program) {
        OGLES.glUseProgram(program);
    }

    /**
     * GL returns -1 when the name is not an active uniform, and uniform calls given -1 are ignored
     * by GL.
     */
    public int glGetUniformLocation(int program, String name) {
        return OGLES.glGetUniformLocation(program, name);
    }

    public int glGetAttribLocation(int program, String name) {
        return OGLES.glGetAttribLocation(program, name);
    }

    /**
     * Reads count 4x4 matrices, 16 floats each, from the array starting at offset.
     */
    public void glUniformMatrix4fv(int location, int count, boolean transpose, float[] array, int offset) {
        OGLES.glUniformMatrix4fv(location, count, transpose, array, offset);
    }

    /**
     * This form reads indices from the buffer bound to GL_ELEMENT_ARRAY_BUFFER, starting at a byte
     * offset.
     */
    public void glDrawElements(int mode, int count, int type, int offset) {
        OGLES.glDrawElements(mode, count, type, offset);
    }

    /**
     * This form reads indices from client memory.
     */
    public void glDrawElements(int mode, int count, int type, Buffer indices) {
        OGLES.glDrawElements(mode, count, type, indices);
    }

    /**
     * x and y give the lower-left corner in window pixels.
     */
    public void glViewport(int x, int y, int width, int height) {
        OGLES.glViewport(x, y, width, height);
    }

    public void glUniform4f(int location, float v1, float v2, float v3, float v4) {
        OGLES.glUniform4f(location, v1, v2, v3, v4);
    }

    public void glUniform3f(int location, float v1, float v2, float v3) {
        OGLES.glUniform3f(location, v1, v2, v3);
    }

    public void glUniform2f(int location, float v1, float v2) {
        OGLES.glUniform2f(location, v1, v2);
    }

    public void glUniform1f(int location, float v1) {
        OGLES.glUniform1f(location, v1);
    }

    public void glUniform1i(int location, int v1) {
        OGLES.glUniform1i(location, v1);
    }

    public void glActiveTexture(int texture) {
        OGLES.glActiveTexture(texture);
    }

    public void glBindTexture(int target, int id) {
        OGLES.glBindTexture(target, id);
    }

    public void glBlendFunc(int sfactor, int dfactor) {
        OGLES.glBlendFunc(sfactor, dfactor);
    }

    public void glTexParameteri(int target, int pname, int param) {
        OGLES.glTexParameteri(target, pname, param);
    }

    public void glClearColor(float red, float green, float blue, float alpha) {
        OGLES.glClearColor(red, green, blue, alpha);
    }

    public void glClear(int mask) {
        OGLES.glClear(mask);
    }

    public void glCullFace(int face) {
        OGLES.glCullFace(face);
    }

    /**
     * Only submits queued commands; it does not wait for them to finish.
     */
    public void glFlush() {
        OGLES.glFlush();
    }

    /**
     * Here offset is a byte offset into the buffer bound to GL_ARRAY_BUFFER, not a client pointer.
     */
    public void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, int offset) {
        OGLES.glVertexAttribPointer(index, size, type, normalized, stride, offset);
    }

    public void glEnableVertexAttribArray(int index) {
        OGLES.glEnableVertexAttribArray(index);
    }
}
