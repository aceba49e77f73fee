package com.valrerix.engine.Engines.Engine.GDXConnector;

import android.opengl.GLES20;

import com.badlogic.gdx.graphics.GL20;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * libGDX's GL20 over Android's GLES20: each call goes to the GLES20 method of the same name; the
 * single-object gen/delete calls use the array forms.
 */
public class GDXGL implements GL20 {
    @Override
    public void glActiveTexture(int p0) {
        GLES20.glActiveTexture(p0);
    }

    @Override
    public void glBindTexture(int p0, int p1) {
        GLES20.glBindTexture(p0, p1);
    }

    @Override
    public void glBlendFunc(int p0, int p1) {
        GLES20.glBlendFunc(p0, p1);
    }

    @Override
    public void glClear(int p0) {
        GLES20.glClear(p0);
    }

    @Override
    public void glClearColor(float p0, float p1, float p2, float p3) {
        GLES20.glClearColor(p0, p1, p2, p3);
    }

    @Override
    public void glClearDepthf(float p0) {
        GLES20.glClearDepthf(p0);
    }

    @Override
    public void glClearStencil(int p0) {
        GLES20.glClearStencil(p0);
    }

    @Override
    public void glColorMask(boolean p0, boolean p1, boolean p2, boolean p3) {
        GLES20.glColorMask(p0, p1, p2, p3);
    }

    @Override
    public void glCompressedTexImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, Buffer p7) {
        GLES20.glCompressedTexImage2D(p0, p1, p2, p3, p4, p5, p6, p7);
    }

    @Override
    public void glCompressedTexSubImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7, Buffer p8) {
        GLES20.glCompressedTexSubImage2D(p0, p1, p2, p3, p4, p5, p6, p7, p8);
    }

    @Override
    public void glCopyTexImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7) {
        GLES20.glCopyTexImage2D(p0, p1, p2, p3, p4, p5, p6, p7);
    }

    @Override
    public void glCopyTexSubImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7) {
        GLES20.glCopyTexSubImage2D(p0, p1, p2, p3, p4, p5, p6, p7);
    }

    @Override
    public void glCullFace(int p0) {
        GLES20.glCullFace(p0);
    }

    @Override
    public void glDeleteTextures(int p0, IntBuffer p1) {
        GLES20.glDeleteTextures(p0, p1);
    }

    @Override
    public void glDepthFunc(int p0) {
        GLES20.glDepthFunc(p0);
    }

    @Override
    public void glDepthMask(boolean p0) {
        GLES20.glDepthMask(p0);
    }

    @Override
    public void glDepthRangef(float p0, float p1) {
        GLES20.glDepthRangef(p0, p1);
    }

    @Override
    public void glDisable(int p0) {
        GLES20.glDisable(p0);
    }

    @Override
    public void glDrawArrays(int p0, int p1, int p2) {
        GLES20.glDrawArrays(p0, p1, p2);
    }

    @Override
    public void glDrawElements(int p0, int p1, int p2, Buffer p3) {
        GLES20.glDrawElements(p0, p1, p2, p3);
    }

    @Override
    public void glEnable(int p0) {
        GLES20.glEnable(p0);
    }

    @Override
    public void glFinish() {
        GLES20.glFinish();
    }

    @Override
    public void glFlush() {
        GLES20.glFlush();
    }

    @Override
    public void glFrontFace(int p0) {
        GLES20.glFrontFace(p0);
    }

    @Override
    public void glGenTextures(int p0, IntBuffer p1) {
        GLES20.glGenTextures(p0, p1);
    }

    @Override
    public int glGetError() {
        return GLES20.glGetError();
    }

    @Override
    public void glGetIntegerv(int p0, IntBuffer p1) {
        GLES20.glGetIntegerv(p0, p1);
    }

    @Override
    public String glGetString(int p0) {
        return GLES20.glGetString(p0);
    }

    @Override
    public void glHint(int p0, int p1) {
        GLES20.glHint(p0, p1);
    }

    @Override
    public void glLineWidth(float p0) {
        GLES20.glLineWidth(p0);
    }

    @Override
    public void glPixelStorei(int p0, int p1) {
        GLES20.glPixelStorei(p0, p1);
    }

    @Override
    public void glPolygonOffset(float p0, float p1) {
        GLES20.glPolygonOffset(p0, p1);
    }

    @Override
    public void glReadPixels(int p0, int p1, int p2, int p3, int p4, int p5, Buffer p6) {
        GLES20.glReadPixels(p0, p1, p2, p3, p4, p5, p6);
    }

    @Override
    public void glScissor(int p0, int p1, int p2, int p3) {
        GLES20.glScissor(p0, p1, p2, p3);
    }

    @Override
    public void glStencilFunc(int p0, int p1, int p2) {
        GLES20.glStencilFunc(p0, p1, p2);
    }

    @Override
    public void glStencilMask(int p0) {
        GLES20.glStencilMask(p0);
    }

    @Override
    public void glStencilOp(int p0, int p1, int p2) {
        GLES20.glStencilOp(p0, p1, p2);
    }

    @Override
    public void glTexImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7, Buffer p8) {
        GLES20.glTexImage2D(p0, p1, p2, p3, p4, p5, p6, p7, p8);
    }

    @Override
    public void glTexParameterf(int p0, int p1, float p2) {
        GLES20.glTexParameterf(p0, p1, p2);
    }

    @Override
    public void glTexSubImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7, Buffer p8) {
        GLES20.glTexSubImage2D(p0, p1, p2, p3, p4, p5, p6, p7, p8);
    }

    @Override
    public void glViewport(int p0, int p1, int p2, int p3) {
        GLES20.glViewport(p0, p1, p2, p3);
    }

    @Override
    public void glAttachShader(int p0, int p1) {
        GLES20.glAttachShader(p0, p1);
    }

    @Override
    public void glBindAttribLocation(int p0, int p1, String p2) {
        GLES20.glBindAttribLocation(p0, p1, p2);
    }

    @Override
    public void glBindBuffer(int p0, int p1) {
        GLES20.glBindBuffer(p0, p1);
    }

    @Override
    public void glBindFramebuffer(int p0, int p1) {
        GLES20.glBindFramebuffer(p0, p1);
    }

    @Override
    public void glBindRenderbuffer(int p0, int p1) {
        GLES20.glBindRenderbuffer(p0, p1);
    }

    @Override
    public void glBlendColor(float p0, float p1, float p2, float p3) {
        GLES20.glBlendColor(p0, p1, p2, p3);
    }

    @Override
    public void glBlendEquation(int p0) {
        GLES20.glBlendEquation(p0);
    }

    @Override
    public void glBlendEquationSeparate(int p0, int p1) {
        GLES20.glBlendEquationSeparate(p0, p1);
    }

    @Override
    public void glBlendFuncSeparate(int p0, int p1, int p2, int p3) {
        GLES20.glBlendFuncSeparate(p0, p1, p2, p3);
    }

    @Override
    public void glBufferData(int p0, int p1, Buffer p2, int p3) {
        GLES20.glBufferData(p0, p1, p2, p3);
    }

    @Override
    public void glBufferSubData(int p0, int p1, int p2, Buffer p3) {
        GLES20.glBufferSubData(p0, p1, p2, p3);
    }

    @Override
    public int glCheckFramebufferStatus(int p0) {
        return GLES20.glCheckFramebufferStatus(p0);
    }

    @Override
    public void glCompileShader(int p0) {
        GLES20.glCompileShader(p0);
    }

    @Override
    public int glCreateProgram() {
        return GLES20.glCreateProgram();
    }

    @Override
    public int glCreateShader(int p0) {
        return GLES20.glCreateShader(p0);
    }

    @Override
    public void glDeleteBuffers(int p0, IntBuffer p1) {
        GLES20.glDeleteBuffers(p0, p1);
    }

    @Override
    public void glDeleteFramebuffers(int p0, IntBuffer p1) {
        GLES20.glDeleteFramebuffers(p0, p1);
    }

    @Override
    public void glDeleteProgram(int p0) {
        GLES20.glDeleteProgram(p0);
    }

    @Override
    public void glDeleteRenderbuffers(int p0, IntBuffer p1) {
        GLES20.glDeleteRenderbuffers(p0, p1);
    }

    @Override
    public void glDeleteShader(int p0) {
        GLES20.glDeleteShader(p0);
    }

    @Override
    public void glDetachShader(int p0, int p1) {
        GLES20.glDetachShader(p0, p1);
    }

    @Override
    public void glDisableVertexAttribArray(int p0) {
        GLES20.glDisableVertexAttribArray(p0);
    }

    @Override
    public void glDrawElements(int p0, int p1, int p2, int p3) {
        GLES20.glDrawElements(p0, p1, p2, p3);
    }

    @Override
    public void glEnableVertexAttribArray(int p0) {
        GLES20.glEnableVertexAttribArray(p0);
    }

    @Override
    public void glFramebufferRenderbuffer(int p0, int p1, int p2, int p3) {
        GLES20.glFramebufferRenderbuffer(p0, p1, p2, p3);
    }

    @Override
    public void glFramebufferTexture2D(int p0, int p1, int p2, int p3, int p4) {
        GLES20.glFramebufferTexture2D(p0, p1, p2, p3, p4);
    }

    @Override
    public void glGenBuffers(int p0, IntBuffer p1) {
        GLES20.glGenBuffers(p0, p1);
    }

    @Override
    public void glGenerateMipmap(int p0) {
        GLES20.glGenerateMipmap(p0);
    }

    @Override
    public void glGenFramebuffers(int p0, IntBuffer p1) {
        GLES20.glGenFramebuffers(p0, p1);
    }

    @Override
    public void glGenRenderbuffers(int p0, IntBuffer p1) {
        GLES20.glGenRenderbuffers(p0, p1);
    }

    @Override
    public String glGetActiveAttrib(int p0, int p1, IntBuffer p2, IntBuffer p3) {
        return GLES20.glGetActiveAttrib(p0, p1, p2, p3);
    }

    @Override
    public String glGetActiveUniform(int p0, int p1, IntBuffer p2, IntBuffer p3) {
        return GLES20.glGetActiveUniform(p0, p1, p2, p3);
    }

    @Override
    public int glGetAttribLocation(int p0, String p1) {
        return GLES20.glGetAttribLocation(p0, p1);
    }

    @Override
    public void glGetBufferParameteriv(int p0, int p1, IntBuffer p2) {
        GLES20.glGetBufferParameteriv(p0, p1, p2);
    }

    @Override
    public void glGetFloatv(int p0, FloatBuffer p1) {
        GLES20.glGetFloatv(p0, p1);
    }

    @Override
    public void glGetFramebufferAttachmentParameteriv(int p0, int p1, int p2, IntBuffer p3) {
        GLES20.glGetFramebufferAttachmentParameteriv(p0, p1, p2, p3);
    }

    @Override
    public void glGetProgramiv(int p0, int p1, IntBuffer p2) {
        GLES20.glGetProgramiv(p0, p1, p2);
    }

    @Override
    public String glGetProgramInfoLog(int p0) {
        return GLES20.glGetProgramInfoLog(p0);
    }

    @Override
    public void glGetRenderbufferParameteriv(int p0, int p1, IntBuffer p2) {
        GLES20.glGetRenderbufferParameteriv(p0, p1, p2);
    }

    @Override
    public void glGetShaderiv(int p0, int p1, IntBuffer p2) {
        GLES20.glGetShaderiv(p0, p1, p2);
    }

    @Override
    public String glGetShaderInfoLog(int p0) {
        return GLES20.glGetShaderInfoLog(p0);
    }

    @Override
    public void glGetShaderPrecisionFormat(int p0, int p1, IntBuffer p2, IntBuffer p3) {
        GLES20.glGetShaderPrecisionFormat(p0, p1, p2, p3);
    }

    @Override
    public void glGetTexParameterfv(int p0, int p1, FloatBuffer p2) {
        GLES20.glGetTexParameterfv(p0, p1, p2);
    }

    @Override
    public void glGetTexParameteriv(int p0, int p1, IntBuffer p2) {
        GLES20.glGetTexParameteriv(p0, p1, p2);
    }

    @Override
    public void glGetUniformfv(int p0, int p1, FloatBuffer p2) {
        GLES20.glGetUniformfv(p0, p1, p2);
    }

    @Override
    public void glGetUniformiv(int p0, int p1, IntBuffer p2) {
        GLES20.glGetUniformiv(p0, p1, p2);
    }

    @Override
    public int glGetUniformLocation(int p0, String p1) {
        return GLES20.glGetUniformLocation(p0, p1);
    }

    @Override
    public void glGetVertexAttribfv(int p0, int p1, FloatBuffer p2) {
        GLES20.glGetVertexAttribfv(p0, p1, p2);
    }

    @Override
    public void glGetVertexAttribiv(int p0, int p1, IntBuffer p2) {
        GLES20.glGetVertexAttribiv(p0, p1, p2);
    }

    @Override
    public boolean glIsBuffer(int p0) {
        return GLES20.glIsBuffer(p0);
    }

    @Override
    public boolean glIsEnabled(int p0) {
        return GLES20.glIsEnabled(p0);
    }

    @Override
    public boolean glIsFramebuffer(int p0) {
        return GLES20.glIsFramebuffer(p0);
    }

    @Override
    public boolean glIsProgram(int p0) {
        return GLES20.glIsProgram(p0);
    }

    @Override
    public boolean glIsRenderbuffer(int p0) {
        return GLES20.glIsRenderbuffer(p0);
    }

    @Override
    public boolean glIsShader(int p0) {
        return GLES20.glIsShader(p0);
    }

    @Override
    public boolean glIsTexture(int p0) {
        return GLES20.glIsTexture(p0);
    }

    @Override
    public void glLinkProgram(int p0) {
        GLES20.glLinkProgram(p0);
    }

    @Override
    public void glReleaseShaderCompiler() {
        GLES20.glReleaseShaderCompiler();
    }

    @Override
    public void glRenderbufferStorage(int p0, int p1, int p2, int p3) {
        GLES20.glRenderbufferStorage(p0, p1, p2, p3);
    }

    @Override
    public void glSampleCoverage(float p0, boolean p1) {
        GLES20.glSampleCoverage(p0, p1);
    }

    @Override
    public void glShaderBinary(int p0, IntBuffer p1, int p2, Buffer p3, int p4) {
        GLES20.glShaderBinary(p0, p1, p2, p3, p4);
    }

    @Override
    public void glShaderSource(int p0, String p1) {
        GLES20.glShaderSource(p0, p1);
    }

    @Override
    public void glStencilFuncSeparate(int p0, int p1, int p2, int p3) {
        GLES20.glStencilFuncSeparate(p0, p1, p2, p3);
    }

    @Override
    public void glStencilMaskSeparate(int p0, int p1) {
        GLES20.glStencilMaskSeparate(p0, p1);
    }

    @Override
    public void glStencilOpSeparate(int p0, int p1, int p2, int p3) {
        GLES20.glStencilOpSeparate(p0, p1, p2, p3);
    }

    @Override
    public void glTexParameterfv(int p0, int p1, FloatBuffer p2) {
        GLES20.glTexParameterfv(p0, p1, p2);
    }

    @Override
    public void glTexParameteri(int p0, int p1, int p2) {
        GLES20.glTexParameteri(p0, p1, p2);
    }

    @Override
    public void glTexParameteriv(int p0, int p1, IntBuffer p2) {
        GLES20.glTexParameteriv(p0, p1, p2);
    }

    @Override
    public void glUniform1f(int p0, float p1) {
        GLES20.glUniform1f(p0, p1);
    }

    @Override
    public void glUniform1fv(int p0, int p1, FloatBuffer p2) {
        GLES20.glUniform1fv(p0, p1, p2);
    }

    @Override
    public void glUniform1fv(int p0, int p1, float[] p2, int p3) {
        GLES20.glUniform1fv(p0, p1, p2, p3);
    }

    @Override
    public void glUniform1i(int p0, int p1) {
        GLES20.glUniform1i(p0, p1);
    }

    @Override
    public void glUniform1iv(int p0, int p1, IntBuffer p2) {
        GLES20.glUniform1iv(p0, p1, p2);
    }

    @Override
    public void glUniform1iv(int p0, int p1, int[] p2, int p3) {
        GLES20.glUniform1iv(p0, p1, p2, p3);
    }

    @Override
    public void glUniform2f(int p0, float p1, float p2) {
        GLES20.glUniform2f(p0, p1, p2);
    }

    @Override
    public void glUniform2fv(int p0, int p1, FloatBuffer p2) {
        GLES20.glUniform2fv(p0, p1, p2);
    }

    @Override
    public void glUniform2fv(int p0, int p1, float[] p2, int p3) {
        GLES20.glUniform2fv(p0, p1, p2, p3);
    }

    @Override
    public void glUniform2i(int p0, int p1, int p2) {
        GLES20.glUniform2i(p0, p1, p2);
    }

    @Override
    public void glUniform2iv(int p0, int p1, IntBuffer p2) {
        GLES20.glUniform2iv(p0, p1, p2);
    }

    @Override
    public void glUniform2iv(int p0, int p1, int[] p2, int p3) {
        GLES20.glUniform2iv(p0, p1, p2, p3);
    }

    @Override
    public void glUniform3f(int p0, float p1, float p2, float p3) {
        GLES20.glUniform3f(p0, p1, p2, p3);
    }

    @Override
    public void glUniform3fv(int p0, int p1, FloatBuffer p2) {
        GLES20.glUniform3fv(p0, p1, p2);
    }

    @Override
    public void glUniform3fv(int p0, int p1, float[] p2, int p3) {
        GLES20.glUniform3fv(p0, p1, p2, p3);
    }

    @Override
    public void glUniform3i(int p0, int p1, int p2, int p3) {
        GLES20.glUniform3i(p0, p1, p2, p3);
    }

    @Override
    public void glUniform3iv(int p0, int p1, IntBuffer p2) {
        GLES20.glUniform3iv(p0, p1, p2);
    }

    @Override
    public void glUniform3iv(int p0, int p1, int[] p2, int p3) {
        GLES20.glUniform3iv(p0, p1, p2, p3);
    }

    @Override
    public void glUniform4f(int p0, float p1, float p2, float p3, float p4) {
        GLES20.glUniform4f(p0, p1, p2, p3, p4);
    }

    @Override
    public void glUniform4fv(int p0, int p1, FloatBuffer p2) {
        GLES20.glUniform4fv(p0, p1, p2);
    }

    @Override
    public void glUniform4fv(int p0, int p1, float[] p2, int p3) {
        GLES20.glUniform4fv(p0, p1, p2, p3);
    }

    @Override
    public void glUniform4i(int p0, int p1, int p2, int p3, int p4) {
        GLES20.glUniform4i(p0, p1, p2, p3, p4);
    }

    @Override
    public void glUniform4iv(int p0, int p1, IntBuffer p2) {
        GLES20.glUniform4iv(p0, p1, p2);
    }

    @Override
    public void glUniform4iv(int p0, int p1, int[] p2, int p3) {
        GLES20.glUniform4iv(p0, p1, p2, p3);
    }

    @Override
    public void glUniformMatrix2fv(int p0, int p1, boolean p2, FloatBuffer p3) {
        GLES20.glUniformMatrix2fv(p0, p1, p2, p3);
    }

    @Override
    public void glUniformMatrix2fv(int p0, int p1, boolean p2, float[] p3, int p4) {
        GLES20.glUniformMatrix2fv(p0, p1, p2, p3, p4);
    }

    @Override
    public void glUniformMatrix3fv(int p0, int p1, boolean p2, FloatBuffer p3) {
        GLES20.glUniformMatrix3fv(p0, p1, p2, p3);
    }

    @Override
    public void glUniformMatrix3fv(int p0, int p1, boolean p2, float[] p3, int p4) {
        GLES20.glUniformMatrix3fv(p0, p1, p2, p3, p4);
    }

    @Override
    public void glUniformMatrix4fv(int p0, int p1, boolean p2, FloatBuffer p3) {
        GLES20.glUniformMatrix4fv(p0, p1, p2, p3);
    }

    @Override
    public void glUniformMatrix4fv(int p0, int p1, boolean p2, float[] p3, int p4) {
        GLES20.glUniformMatrix4fv(p0, p1, p2, p3, p4);
    }

    @Override
    public void glUseProgram(int p0) {
        GLES20.glUseProgram(p0);
    }

    @Override
    public void glValidateProgram(int p0) {
        GLES20.glValidateProgram(p0);
    }

    @Override
    public void glVertexAttrib1f(int p0, float p1) {
        GLES20.glVertexAttrib1f(p0, p1);
    }

    @Override
    public void glVertexAttrib1fv(int p0, FloatBuffer p1) {
        GLES20.glVertexAttrib1fv(p0, p1);
    }

    @Override
    public void glVertexAttrib2f(int p0, float p1, float p2) {
        GLES20.glVertexAttrib2f(p0, p1, p2);
    }

    @Override
    public void glVertexAttrib2fv(int p0, FloatBuffer p1) {
        GLES20.glVertexAttrib2fv(p0, p1);
    }

    @Override
    public void glVertexAttrib3f(int p0, float p1, float p2, float p3) {
        GLES20.glVertexAttrib3f(p0, p1, p2, p3);
    }

    @Override
    public void glVertexAttrib3fv(int p0, FloatBuffer p1) {
        GLES20.glVertexAttrib3fv(p0, p1);
    }

    @Override
    public void glVertexAttrib4f(int p0, float p1, float p2, float p3, float p4) {
        GLES20.glVertexAttrib4f(p0, p1, p2, p3, p4);
    }

    @Override
    public void glVertexAttrib4fv(int p0, FloatBuffer p1) {
        GLES20.glVertexAttrib4fv(p0, p1);
    }

    @Override
    public void glVertexAttribPointer(int p0, int p1, int p2, boolean p3, int p4, Buffer p5) {
        GLES20.glVertexAttribPointer(p0, p1, p2, p3, p4, p5);
    }

    @Override
    public void glVertexAttribPointer(int p0, int p1, int p2, boolean p3, int p4, int p5) {
        GLES20.glVertexAttribPointer(p0, p1, p2, p3, p4, p5);
    }

    @Override
    public void glDeleteTexture(int p0) {
        GLES20.glDeleteTextures(1, new int[]{p0}, 0);
    }

    @Override
    public int glGenTexture() {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        return ids[0];
    }

    @Override
    public void glDeleteBuffer(int p0) {
        GLES20.glDeleteBuffers(1, new int[]{p0}, 0);
    }

    @Override
    public void glDeleteFramebuffer(int p0) {
        GLES20.glDeleteFramebuffers(1, new int[]{p0}, 0);
    }

    @Override
    public void glDeleteRenderbuffer(int p0) {
        GLES20.glDeleteRenderbuffers(1, new int[]{p0}, 0);
    }

    @Override
    public int glGenBuffer() {
        int[] ids = new int[1];
        GLES20.glGenBuffers(1, ids, 0);
        return ids[0];
    }

    @Override
    public int glGenFramebuffer() {
        int[] ids = new int[1];
        GLES20.glGenFramebuffers(1, ids, 0);
        return ids[0];
    }

    @Override
    public int glGenRenderbuffer() {
        int[] ids = new int[1];
        GLES20.glGenRenderbuffers(1, ids, 0);
        return ids[0];
    }

    @Override
    public void glGetAttachedShaders(int p0, int p1, Buffer p2, IntBuffer p3) {
        GLES20.glGetAttachedShaders(p0, p1, (IntBuffer) p2, p3);
    }

    @Override
    public void glGetBooleanv(int p0, Buffer p1) {
        GLES20.glGetBooleanv(p0, (IntBuffer) p1);
    }

    @Override
    public void glGetVertexAttribPointerv(int p0, int p1, Buffer p2) {
        throw new UnsupportedOperationException("glGetVertexAttribPointerv is not available on GLES20");
    }
}
