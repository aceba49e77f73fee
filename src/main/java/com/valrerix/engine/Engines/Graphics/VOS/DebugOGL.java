/*
 * Wraps the OGL call layer so that each overridden GL call first writes its own name to the
 * Android log and then hands the same arguments to the superclass, returning its result. Reading
 * the log in order gives a trace of GL calls. The constant allowLog gates every log line. Uniform
 * and attribute lookups also log a warning when they return -1. Two helpers report the pending GL
 * error as text and print the current call stack.
 */
package com.valrerix.engine.Engines.Graphics.VOS;

import android.opengl.GLES20;
import android.opengl.GLU;
import android.util.Log;

import java.nio.Buffer;
import java.nio.IntBuffer;

public class DebugOGL extends OGL {

    /**
     * A compile-time constant, so setting it to false lets the compiler drop every guarded log
     * call, leaving plain delegation to the superclass.
     */
    public static final boolean allowLog = true;

    /**
     * Writes at error priority under the fixed tag OPENGL; each wrapper below routes its trace
     * line through here.
     */
    public void log(String e) {
        Log.e("OPENGL", e);
    }

    /**
     * glGetError returns and clears one recorded error flag per call, so other errors may still be
     * pending after this returns. The result is an empty string when no error is set, otherwise
     * GLU's description of the code.
     */
    public static String checkGLError() {
        int error = GLES20.glGetError();
        String errorString = "";
        if (error != GLES20.GL_NO_ERROR) {
            errorString = GLU.gluErrorString(error);
        }

        return errorString;
    }

    /**
     * Reading index 10 of a one-element array throws ArrayIndexOutOfBoundsException. The catch
     * prints that exception's stack trace, which shows the chain of callers that reached this
     * method, and execution then continues normally.
     */
    public void dumpStackTrace() {
        try {
            int[] a = new int[1];
            int b = a[10];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every override below follows the same steps: log the GL function name while allowLog is on,
     * then pass the arguments unchanged to the superclass.
     */
    @Override
    public int glCreateShader(int type) {
        if (allowLog) log("glCreateShader");
        return super.glCreateShader(type);
    }


    @Override
    public void glShaderSource(int shader, String source) {
        if (allowLog) log("glShaderSource");
        super.glShaderSource(shader, source);
    }

    @Override
    public void glCompileShader(int shader) {
        if (allowLog) log("glCompileShader");
        super.glCompileShader(shader);
    }

    @Override
    public String glGetString(int name) {
        if (allowLog) log("glGetString");
        return super.glGetString(name);
    }

    @Override
    public void glGetShaderPrecisionFormat(int shadertype, int precisiontype, IntBuffer range, IntBuffer precision) {
        if (allowLog) log("glGetShaderPrecisionFormat");
        super.glGetShaderPrecisionFormat(shadertype, precisiontype, range, precision);
    }

    @Override
    public void glUseProgram(int program) {
        if (allowLog) log("glUseProgram");
        super.glUseProgram(program);
    }

    /**
     * GL returns -1 when the program has no active uniform of that name, for example one the
     * shader compiler dropped as unused. The value is still returned as is, and GL silently
     * ignores uniform calls made with location -1.
     */
    @Override
    public int glGetUniformLocation(int program, String name) {
        if (allowLog) log("glGetUniformLocation");
        int value = super.glGetUniformLocation(program, name);
        if (value == -1) {
            if (allowLog) log("ATRIBUTO INVALIDO");
        }
        return value;
    }

    /**
     * Uses the same check and the same message as the uniform lookup, so the log line just before
     * the warning shows which kind of lookup failed.
     */
    @Override
    public int glGetAttribLocation(int program, String name) {
        if (allowLog) log("glGetAttribLocation");
        int value = super.glGetAttribLocation(program, name);
        if (value == -1) {
            if (allowLog) log("ATRIBUTO INVALIDO");
        }
        return value;
    }

    @Override
    public void glUniformMatrix4fv(int location, int count, boolean transpose, float[] array, int offset) {
        if (allowLog) log("glUniformMatrix4fv");
        super.glUniformMatrix4fv(location, count, transpose, array, offset);
    }

    /**
     * The tags "1x" and "2x" show in the log which overload ran. This one takes an int where the
     * other takes a Buffer.
     */
    @Override
    public void glDrawElements(int modelType, int drawType, int tipoDrawType, int identificadorBuffer) {
        if (allowLog) log("glDrawElements 1x");
        super.glDrawElements(modelType, drawType, tipoDrawType, identificadorBuffer);
    }

    @Override
    public void glDrawElements(int modelType, int drawType, int tipoDrawType, Buffer buffer) {
        if (allowLog) log("glDrawElements 2x");
        super.glDrawElements(modelType, drawType, tipoDrawType, buffer);
    }

    @Override
    public void glViewport(int x, int y, int width, int height) {
        if (allowLog) log("glViewport");
        super.glViewport(x, y, width, height);
    }

    @Override
    public void glUniform4f(int uniformID, float v1, float v2, float v3, float v4) {
        if (allowLog) log("glUniform4f");
        super.glUniform4f(uniformID, v1, v2, v3, v4);
    }

    @Override
    public void glUniform3f(int uniformID, float v1, float v2, float v3) {
        if (allowLog) log("glUniform3f");
        super.glUniform3f(uniformID, v1, v2, v3);
    }

    @Override
    public void glUniform2f(int uniformID, float v1, float v2) {
        if (allowLog) log("glUniform2f");
        super.glUniform2f(uniformID, v1, v2);
    }

    @Override
    public void glUniform1f(int uniformID, float v1) {
        if (allowLog) log("glUniform1f");
        super.glUniform1f(uniformID, v1);
    }

    @Override
    public void glUniform1i(int uniformID, int v1) {
        if (allowLog) log("glUniform1i");
        super.glUniform1i(uniformID, v1);
    }

    @Override
    public void glActiveTexture(int num) {
        if (allowLog) log("glActiveTexture");
        super.glActiveTexture(num);
    }

    @Override
    public void glBindTexture(int tipoTextura, int id) {
        if (allowLog) log("glBindTexture");
        super.glBindTexture(tipoTextura, id);
    }

    @Override
    public void glBlendFunc(int desenho, int janelaAtiva) {
        if (allowLog) log("glBlendFunc");
        super.glBlendFunc(desenho, janelaAtiva);
    }

    @Override
    public void glTexParameteri(int id, int i, int b) {
        if (allowLog) log("glTexParameteri");
        super.glTexParameteri(id, i, b);
    }

    @Override
    public void glClearColor(float red, float green, float blue, float alpha) {
        if (allowLog) log("glClearColor");
        super.glClearColor(red, green, blue, alpha);
    }

    @Override
    public void glClear(int flags) {
        if (allowLog) log("glClear");
        super.glClear(flags);
    }

    @Override
    public void glCullFace(int face) {
        if (allowLog) log("glCullFace");
        super.glCullFace(face);
    }

    @Override
    public void glFlush() {
        if (allowLog) log("glFlush");
        super.glFlush();
    }

    @Override
    public void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, int offset) {
        if (allowLog) log("glVertexAttribPointer");
        super.glVertexAttribPointer(index, size, type, normalized, stride, offset);
    }

    @Override
    public void glEnableVertexAttribArray(int vertexLink) {
        if (allowLog) log("glEnableVertexAttribArray");
        super.glEnableVertexAttribArray(vertexLink);
    }
}
