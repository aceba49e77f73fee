/*
 * Gives libGDX's rendering code a GL20 whose methods forward to Android's static GLES20 bindings
 * and keep no state of their own. Every call acts on whatever EGL context is current on the
 * calling thread, so calls must come from that GL thread. Buffer arguments pass through unchanged,
 * and the native side reads or writes each one from its current position. The single-name gen and
 * delete helpers wrap the id in a one-element int array at offset 0, so no direct IntBuffer is
 * needed. Two query methods narrow a generic Buffer to IntBuffer, and one throws instead of
 * forwarding.
 */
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
    /**
     * Takes a unit enum, not an index: unit 2 is GL_TEXTURE0 + 2, and later glBindTexture calls
     * bind to that unit.
     */
    @Override
    public void glActiveTexture(int texture) {
        GLES20.glActiveTexture(texture);
    }

    @Override
    public void glBindTexture(int target, int texture) {
        // Name 0 unbinds the target on the active unit; a generated name gets its storage on first
        // bind.
        GLES20.glBindTexture(target, texture);
    }

    @Override
    public void glBlendFunc(int sfactor, int dfactor) {
        GLES20.glBlendFunc(sfactor, dfactor);
    }

    @Override
    public void glClear(int mask) {
        // mask is an OR of GL_COLOR_BUFFER_BIT, GL_DEPTH_BUFFER_BIT and GL_STENCIL_BUFFER_BIT; the
        // clear honours the scissor test and the write masks.
        GLES20.glClear(mask);
    }

    @Override
    public void glClearColor(float red, float green, float blue, float alpha) {
        GLES20.glClearColor(red, green, blue, alpha);
    }

    @Override
    public void glClearDepthf(float depth) {
        // GL clamps the value to 0..1, so 2 clears as 1.
        GLES20.glClearDepthf(depth);
    }

    @Override
    public void glClearStencil(int s) {
        GLES20.glClearStencil(s);
    }

    @Override
    public void glColorMask(boolean red, boolean green, boolean blue, boolean alpha) {
        // A false channel stops all writes to it, including those made by glClear.
        GLES20.glColorMask(red, green, blue, alpha);
    }

    @Override
    public void glCompressedTexImage2D(int target, int level, int internalformat, int width, int height, int border, int imageSize, Buffer data) {
        // imageSize is the byte count of data in the compressed format, not width * height.
        GLES20.glCompressedTexImage2D(target, level, internalformat, width, height, border, imageSize, data);
    }

    @Override
    public void glCompressedTexSubImage2D(int target, int level, int xoffset, int yoffset, int width, int height, int format, int imageSize, Buffer data) {
        GLES20.glCompressedTexSubImage2D(target, level, xoffset, yoffset, width, height, format, imageSize, data);
    }

    @Override
    public void glCopyTexImage2D(int target, int level, int internalformat, int x, int y, int width, int height, int border) {
        // Copies from the current framebuffer; x and y are window pixels from the lower-left
        // corner.
        GLES20.glCopyTexImage2D(target, level, internalformat, x, y, width, height, border);
    }

    @Override
    public void glCopyTexSubImage2D(int target, int level, int xoffset, int yoffset, int x, int y, int width, int height) {
        GLES20.glCopyTexSubImage2D(target, level, xoffset, yoffset, x, y, width, height);
    }

    @Override
    public void glCullFace(int mode) {
        // Takes effect only while GL_CULL_FACE is enabled; which side is front comes from
        // glFrontFace.
        GLES20.glCullFace(mode);
    }

    @Override
    public void glDeleteTextures(int n, IntBuffer textures) {
        // Reads n names from the buffer; name 0 and names that do not exist are ignored.
        GLES20.glDeleteTextures(n, textures);
    }

    @Override
    public void glDepthFunc(int func) {
        GLES20.glDepthFunc(func);
    }

    @Override
    public void glDepthMask(boolean flag) {
        // false keeps depth testing but stops depth writes, including those made by glClear.
        GLES20.glDepthMask(flag);
    }

    @Override
    public void glDepthRangef(float zNear, float zFar) {
        // GL clamps both ends to 0..1.
        GLES20.glDepthRangef(zNear, zFar);
    }

    @Override
    public void glDisable(int cap) {
        GLES20.glDisable(cap);
    }

    @Override
    public void glDrawArrays(int mode, int first, int count) {
        // first and count are in vertices, read from the enabled attribute arrays.
        GLES20.glDrawArrays(mode, first, count);
    }

    @Override
    public void glDrawElements(int mode, int count, int type, Buffer indices) {
        // ES 2.0 accepts type GL_UNSIGNED_BYTE or GL_UNSIGNED_SHORT here; GL_UNSIGNED_INT needs an
        // extension.
        GLES20.glDrawElements(mode, count, type, indices);
    }

    @Override
    public void glEnable(int cap) {
        GLES20.glEnable(cap);
    }

    @Override
    public void glFinish() {
        // Blocks until all earlier commands finish, whereas glFlush below only submits them.
        GLES20.glFinish();
    }

    @Override
    public void glFlush() {
        GLES20.glFlush();
    }

    /**
     * GL_CCW is the default front-face winding.
     */
    @Override
    public void glFrontFace(int mode) {
        GLES20.glFrontFace(mode);
    }

    @Override
    public void glGenTextures(int n, IntBuffer textures) {
        GLES20.glGenTextures(n, textures);
    }

    @Override
    public int glGetError() {
        // Returns and clears one recorded error flag; call it until it returns GL_NO_ERROR (0) to
        // drain every flag.
        return GLES20.glGetError();
    }

    @Override
    public void glGetIntegerv(int pname, IntBuffer params) {
        // The buffer needs room for every value pname yields: GL_VIEWPORT writes 4 ints.
        GLES20.glGetIntegerv(pname, params);
    }

    @Override
    public String glGetString(int name) {
        // Returns a Java string for names such as GL_VENDOR, GL_RENDERER, GL_VERSION and
        // GL_EXTENSIONS.
        return GLES20.glGetString(name);
    }

    @Override
    public void glHint(int target, int mode) {
        GLES20.glHint(target, mode);
    }

    @Override
    public void glLineWidth(float width) {
        GLES20.glLineWidth(width);
    }

    @Override
    public void glPixelStorei(int pname, int param) {
        // Alignment defaults to 4, so a row of 3 RGB bytes-per-pixel pixels (9 bytes) is read as
        // 12 bytes unless GL_UNPACK_ALIGNMENT is set to 1.
        GLES20.glPixelStorei(pname, param);
    }

    @Override
    public void glPolygonOffset(float factor, float units) {
        // Needs GL_POLYGON_OFFSET_FILL enabled; the depth offset is factor times the polygon's
        // depth slope plus units times the smallest resolvable depth step.
        GLES20.glPolygonOffset(factor, units);
    }

    @Override
    public void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels) {
        // Origin is the lower-left corner; with GL_RGBA and GL_UNSIGNED_BYTE, a 2x2 read fills 16
        // bytes.
        GLES20.glReadPixels(x, y, width, height, format, type, pixels);
    }

    @Override
    public void glScissor(int x, int y, int width, int height) {
        // Clips only while GL_SCISSOR_TEST is enabled; coordinates are window pixels from the
        // lower left.
        GLES20.glScissor(x, y, width, height);
    }

    @Override
    public void glStencilFunc(int func, int ref, int mask) {
        // A fragment passes when (ref & mask) compared by func against (stored value & mask)
        // holds.
        GLES20.glStencilFunc(func, ref, mask);
    }

    @Override
    public void glStencilMask(int mask) {
        // Only bits set in mask are written to the stencil buffer.
        GLES20.glStencilMask(mask);
    }

    @Override
    public void glStencilOp(int fail, int zfail, int zpass) {
        GLES20.glStencilOp(fail, zfail, zpass);
    }

    @Override
    public void glTexImage2D(int target, int level, int internalformat, int width, int height, int border, int format, int type, Buffer pixels) {
        // Null pixels allocate the level without filling it; in ES 2.0 format must equal
        // internalformat.
        GLES20.glTexImage2D(target, level, internalformat, width, height, border, format, type, pixels);
    }

    @Override
    public void glTexParameterf(int target, int pname, float param) {
        GLES20.glTexParameterf(target, pname, param);
    }

    @Override
    public void glTexSubImage2D(int target, int level, int xoffset, int yoffset, int width, int height, int format, int type, Buffer pixels) {
        // Updates a region of a level already allocated by glTexImage2D; the region must lie
        // inside it.
        GLES20.glTexSubImage2D(target, level, xoffset, yoffset, width, height, format, type, pixels);
    }

    @Override
    public void glViewport(int x, int y, int width, int height) {
        // Maps normalized device coordinates to window pixels; unlike the scissor box it does not
        // limit glClear.
        GLES20.glViewport(x, y, width, height);
    }

    @Override
    public void glAttachShader(int program, int shader) {
        // A program needs both a vertex and a fragment shader attached before glLinkProgram.
        GLES20.glAttachShader(program, shader);
    }

    @Override
    public void glBindAttribLocation(int program, int index, String name) {
        // Takes effect only at the next glLinkProgram, so call it between attaching and linking.
        GLES20.glBindAttribLocation(program, index, name);
    }

    @Override
    public void glBindBuffer(int target, int buffer) {
        // Buffer 0 unbinds the target; the int-offset glDrawElements reads from whatever
        // GL_ELEMENT_ARRAY_BUFFER is bound.
        GLES20.glBindBuffer(target, buffer);
    }

    @Override
    public void glBindFramebuffer(int target, int framebuffer) {
        // Framebuffer 0 sends drawing back to the default framebuffer of the EGL surface.
        GLES20.glBindFramebuffer(target, framebuffer);
    }

    @Override
    public void glBindRenderbuffer(int target, int renderbuffer) {
        GLES20.glBindRenderbuffer(target, renderbuffer);
    }

    @Override
    public void glBlendColor(float red, float green, float blue, float alpha) {
        GLES20.glBlendColor(red, green, blue, alpha);
    }

    @Override
    public void glBlendEquation(int mode) {
        GLES20.glBlendEquation(mode);
    }

    @Override
    public void glBlendEquationSeparate(int modeRGB, int modeAlpha) {
        GLES20.glBlendEquationSeparate(modeRGB, modeAlpha);
    }

    @Override
    public void glBlendFuncSeparate(int srcRGB, int dstRGB, int srcAlpha, int dstAlpha) {
        // Sets colour and alpha factors apart; glBlendFunc above sets both pairs to the same
        // values.
        GLES20.glBlendFuncSeparate(srcRGB, dstRGB, srcAlpha, dstAlpha);
    }

    @Override
    public void glBufferData(int target, int size, Buffer data, int usage) {
        // size is in bytes, so 100 floats need 400; null data allocates the store without filling
        // it.
        GLES20.glBufferData(target, size, data, usage);
    }

    @Override
    public void glBufferSubData(int target, int offset, int size, Buffer data) {
        // offset + size must fit inside the store that glBufferData allocated.
        GLES20.glBufferSubData(target, offset, size, data);
    }

    @Override
    public int glCheckFramebufferStatus(int target) {
        // GL_FRAMEBUFFER_COMPLETE means the bound framebuffer can be drawn to; any other value
        // names the reason it cannot.
        return GLES20.glCheckFramebufferStatus(target);
    }

    @Override
    public void glCompileShader(int shader) {
        // The outcome is read back with glGetShaderiv(GL_COMPILE_STATUS) and glGetShaderInfoLog.
        GLES20.glCompileShader(shader);
    }

    @Override
    public int glCreateProgram() {
        // Returns 0 when no program object could be created.
        return GLES20.glCreateProgram();
    }

    @Override
    public int glCreateShader(int type) {
        // Returns 0 on failure; the source is supplied afterwards through glShaderSource.
        return GLES20.glCreateShader(type);
    }

    @Override
    public void glDeleteBuffers(int n, IntBuffer buffers) {
        GLES20.glDeleteBuffers(n, buffers);
    }

    @Override
    public void glDeleteFramebuffers(int n, IntBuffer framebuffers) {
        GLES20.glDeleteFramebuffers(n, framebuffers);
    }

    /**
     * A program still in use is only flagged, and is deleted once it is no longer current.
     */
    @Override
    public void glDeleteProgram(int program) {
        GLES20.glDeleteProgram(program);
    }

    @Override
    public void glDeleteRenderbuffers(int n, IntBuffer renderbuffers) {
        GLES20.glDeleteRenderbuffers(n, renderbuffers);
    }

    @Override
    public void glDeleteShader(int shader) {
        // A shader still attached is only flagged, and is freed when detached from every program.
        GLES20.glDeleteShader(shader);
    }

    @Override
    public void glDetachShader(int program, int shader) {
        GLES20.glDetachShader(program, shader);
    }

    @Override
    public void glDisableVertexAttribArray(int index) {
        GLES20.glDisableVertexAttribArray(index);
    }

    @Override
    public void glDrawElements(int mode, int count, int type, int indices) {
        // indices is a byte offset into the bound element buffer, so starting at the tenth
        // GL_UNSIGNED_SHORT index means passing 9 * 2 = 18.
        GLES20.glDrawElements(mode, count, type, indices);
    }

    /**
     * An enabled array is read through glVertexAttribPointer; a disabled one uses the constant set
     * by glVertexAttrib*.
     */
    @Override
    public void glEnableVertexAttribArray(int index) {
        GLES20.glEnableVertexAttribArray(index);
    }

    @Override
    public void glFramebufferRenderbuffer(int target, int attachment, int renderbuffertarget, int renderbuffer) {
        GLES20.glFramebufferRenderbuffer(target, attachment, renderbuffertarget, renderbuffer);
    }

    /**
     * In ES 2.0 level must be 0.
     */
    @Override
    public void glFramebufferTexture2D(int target, int attachment, int textarget, int texture, int level) {
        GLES20.glFramebufferTexture2D(target, attachment, textarget, texture, level);
    }

    /**
     * Writes n new names into the buffer; glGenBuffer below returns a single one.
     */
    @Override
    public void glGenBuffers(int n, IntBuffer buffers) {
        GLES20.glGenBuffers(n, buffers);
    }

    /**
     * Builds every smaller level from level 0; ES 2.0 requires power-of-two dimensions for this.
     */
    @Override
    public void glGenerateMipmap(int target) {
        GLES20.glGenerateMipmap(target);
    }

    @Override
    public void glGenFramebuffers(int n, IntBuffer framebuffers) {
        GLES20.glGenFramebuffers(n, framebuffers);
    }

    @Override
    public void glGenRenderbuffers(int n, IntBuffer renderbuffers) {
        GLES20.glGenRenderbuffers(n, renderbuffers);
    }

    /**
     * index runs from 0 to GL_ACTIVE_ATTRIBUTES - 1; the name is returned while size and type are
     * written to the two buffers.
     */
    @Override
    public String glGetActiveAttrib(int program, int index, IntBuffer size, IntBuffer type) {
        return GLES20.glGetActiveAttrib(program, index, size, type);
    }

    @Override
    public String glGetActiveUniform(int program, int index, IntBuffer size, IntBuffer type) {
        return GLES20.glGetActiveUniform(program, index, size, type);
    }

    /**
     * Returns -1 when the linked program has no active attribute of that name, including one that
     * linking dropped as unused.
     */
    @Override
    public int glGetAttribLocation(int program, String name) {
        return GLES20.glGetAttribLocation(program, name);
    }

    @Override
    public void glGetBufferParameteriv(int target, int pname, IntBuffer params) {
        GLES20.glGetBufferParameteriv(target, pname, params);
    }

    /**
     * Same room rule as glGetIntegerv: GL_DEPTH_RANGE writes 2 floats.
     */
    @Override
    public void glGetFloatv(int pname, FloatBuffer params) {
        GLES20.glGetFloatv(pname, params);
    }

    @Override
    public void glGetFramebufferAttachmentParameteriv(int target, int attachment, int pname, IntBuffer params) {
        GLES20.glGetFramebufferAttachmentParameteriv(target, attachment, pname, params);
    }

    /**
     * GL_LINK_STATUS writes 1 after a successful link and 0 otherwise.
     */
    @Override
    public void glGetProgramiv(int program, int pname, IntBuffer params) {
        GLES20.glGetProgramiv(program, pname, params);
    }

    @Override
    public String glGetProgramInfoLog(int program) {
        // Holds the log text from the last link or validation of this program.
        return GLES20.glGetProgramInfoLog(program);
    }

    @Override
    public void glGetRenderbufferParameteriv(int target, int pname, IntBuffer params) {
        GLES20.glGetRenderbufferParameteriv(target, pname, params);
    }

    @Override
    public void glGetShaderiv(int shader, int pname, IntBuffer params) {
        GLES20.glGetShaderiv(shader, pname, params);
    }

    @Override
    public String glGetShaderInfoLog(int shader) {
        return GLES20.glGetShaderInfoLog(shader);
    }

    @Override
    public void glGetShaderPrecisionFormat(int shadertype, int precisiontype, IntBuffer range, IntBuffer precision) {
        // range receives two ints, the log2 of the minimum and maximum magnitudes, and precision
        // receives one.
        GLES20.glGetShaderPrecisionFormat(shadertype, precisiontype, range, precision);
    }

    @Override
    public void glGetTexParameterfv(int target, int pname, FloatBuffer params) {
        GLES20.glGetTexParameterfv(target, pname, params);
    }

    @Override
    public void glGetTexParameteriv(int target, int pname, IntBuffer params) {
        GLES20.glGetTexParameteriv(target, pname, params);
    }

    @Override
    public void glGetUniformfv(int program, int location, FloatBuffer params) {
        GLES20.glGetUniformfv(program, location, params);
    }

    @Override
    public void glGetUniformiv(int program, int location, IntBuffer params) {
        GLES20.glGetUniformiv(program, location, params);
    }

    /**
     * Returns -1 for an unknown name, and glUniform* calls at -1 are silently ignored, so a
     * misspelt name raises no error.
     */
    @Override
    public int glGetUniformLocation(int program, String name) {
        return GLES20.glGetUniformLocation(program, name);
    }

    @Override
    public void glGetVertexAttribfv(int index, int pname, FloatBuffer params) {
        GLES20.glGetVertexAttribfv(index, pname, params);
    }

    @Override
    public void glGetVertexAttribiv(int index, int pname, IntBuffer params) {
        GLES20.glGetVertexAttribiv(index, pname, params);
    }

    @Override
    public boolean glIsBuffer(int buffer) {
        return GLES20.glIsBuffer(buffer);
    }

    @Override
    public boolean glIsEnabled(int cap) {
        return GLES20.glIsEnabled(cap);
    }

    @Override
    public boolean glIsFramebuffer(int framebuffer) {
        return GLES20.glIsFramebuffer(framebuffer);
    }

    @Override
    public boolean glIsProgram(int program) {
        return GLES20.glIsProgram(program);
    }

    @Override
    public boolean glIsRenderbuffer(int renderbuffer) {
        return GLES20.glIsRenderbuffer(renderbuffer);
    }

    @Override
    public boolean glIsShader(int shader) {
        return GLES20.glIsShader(shader);
    }

    @Override
    public boolean glIsTexture(int texture) {
        return GLES20.glIsTexture(texture);
    }

    @Override
    public void glLinkProgram(int program) {
        // Attribute bindings must already be set; check GL_LINK_STATUS afterwards.
        GLES20.glLinkProgram(program);
    }

    @Override
    public void glReleaseShaderCompiler() {
        GLES20.glReleaseShaderCompiler();
    }

    @Override
    public void glRenderbufferStorage(int target, int internalformat, int width, int height) {
        GLES20.glRenderbufferStorage(target, internalformat, width, height);
    }

    @Override
    public void glSampleCoverage(float value, boolean invert) {
        GLES20.glSampleCoverage(value, invert);
    }

    /**
     * length is the byte size of binary.
     */
    @Override
    public void glShaderBinary(int n, IntBuffer shaders, int binaryformat, Buffer binary, int length) {
        GLES20.glShaderBinary(n, shaders, binaryformat, binary, length);
    }

    @Override
    public void glShaderSource(int shader, String string) {
        // Replaces any earlier source; the new text matters only at the next glCompileShader.
        GLES20.glShaderSource(shader, string);
    }

    @Override
    public void glStencilFuncSeparate(int face, int func, int ref, int mask) {
        // face is GL_FRONT, GL_BACK or GL_FRONT_AND_BACK.
        GLES20.glStencilFuncSeparate(face, func, ref, mask);
    }

    @Override
    public void glStencilMaskSeparate(int face, int mask) {
        GLES20.glStencilMaskSeparate(face, mask);
    }

    @Override
    public void glStencilOpSeparate(int face, int fail, int zfail, int zpass) {
        GLES20.glStencilOpSeparate(face, fail, zfail, zpass);
    }

    @Override
    public void glTexParameterfv(int target, int pname, FloatBuffer params) {
        GLES20.glTexParameterfv(target, pname, params);
    }

    @Override
    public void glTexParameteri(int target, int pname, int param) {
        GLES20.glTexParameteri(target, pname, param);
    }

    @Override
    public void glTexParameteriv(int target, int pname, IntBuffer params) {
        GLES20.glTexParameteriv(target, pname, params);
    }

    @Override
    public void glUniform1f(int location, float x) {
        GLES20.glUniform1f(location, x);
    }

    @Override
    public void glUniform1fv(int location, int count, FloatBuffer v) {
        GLES20.glUniform1fv(location, count, v);
    }

    /**
     * The array form reads count values starting at v[offset].
     */
    @Override
    public void glUniform1fv(int location, int count, float[] v, int offset) {
        GLES20.glUniform1fv(location, count, v, offset);
    }

    @Override
    public void glUniform1i(int location, int x) {
        // For a sampler uniform the value is the unit index, 2 for GL_TEXTURE0 + 2, not the unit
        // enum.
        GLES20.glUniform1i(location, x);
    }

    @Override
    public void glUniform1iv(int location, int count, IntBuffer v) {
        GLES20.glUniform1iv(location, count, v);
    }

    @Override
    public void glUniform1iv(int location, int count, int[] v, int offset) {
        GLES20.glUniform1iv(location, count, v, offset);
    }

    @Override
    public void glUniform2f(int location, float x, float y) {
        GLES20.glUniform2f(location, x, y);
    }

    @Override
    public void glUniform2fv(int location, int count, FloatBuffer v) {
        GLES20.glUniform2fv(location, count, v);
    }

    @Override
    public void glUniform2fv(int location, int count, float[] v, int offset) {
        GLES20.glUniform2fv(location, count, v, offset);
    }

    @Override
    public void glUniform2i(int location, int x, int y) {
        GLES20.glUniform2i(location, x, y);
    }

    @Override
    public void glUniform2iv(int location, int count, IntBuffer v) {
        GLES20.glUniform2iv(location, count, v);
    }

    @Override
    public void glUniform2iv(int location, int count, int[] v, int offset) {
        GLES20.glUniform2iv(location, count, v, offset);
    }

    @Override
    public void glUniform3f(int location, float x, float y, float z) {
        GLES20.glUniform3f(location, x, y, z);
    }

    @Override
    public void glUniform3fv(int location, int count, FloatBuffer v) {
        GLES20.glUniform3fv(location, count, v);
    }

    /**
     * Reads count * 3 floats, so count 2 at offset 3 uses v[3] through v[8].
     */
    @Override
    public void glUniform3fv(int location, int count, float[] v, int offset) {
        GLES20.glUniform3fv(location, count, v, offset);
    }

    @Override
    public void glUniform3i(int location, int x, int y, int z) {
        GLES20.glUniform3i(location, x, y, z);
    }

    @Override
    public void glUniform3iv(int location, int count, IntBuffer v) {
        GLES20.glUniform3iv(location, count, v);
    }

    @Override
    public void glUniform3iv(int location, int count, int[] v, int offset) {
        GLES20.glUniform3iv(location, count, v, offset);
    }

    @Override
    public void glUniform4f(int location, float x, float y, float z, float w) {
        GLES20.glUniform4f(location, x, y, z, w);
    }

    @Override
    public void glUniform4fv(int location, int count, FloatBuffer v) {
        GLES20.glUniform4fv(location, count, v);
    }

    @Override
    public void glUniform4fv(int location, int count, float[] v, int offset) {
        GLES20.glUniform4fv(location, count, v, offset);
    }

    @Override
    public void glUniform4i(int location, int x, int y, int z, int w) {
        GLES20.glUniform4i(location, x, y, z, w);
    }

    @Override
    public void glUniform4iv(int location, int count, IntBuffer v) {
        GLES20.glUniform4iv(location, count, v);
    }

    @Override
    public void glUniform4iv(int location, int count, int[] v, int offset) {
        GLES20.glUniform4iv(location, count, v, offset);
    }

    /**
     * In ES 2.0 transpose must be false, otherwise GL records GL_INVALID_VALUE.
     */
    @Override
    public void glUniformMatrix2fv(int location, int count, boolean transpose, FloatBuffer value) {
        GLES20.glUniformMatrix2fv(location, count, transpose, value);
    }

    @Override
    public void glUniformMatrix2fv(int location, int count, boolean transpose, float[] value, int offset) {
        GLES20.glUniformMatrix2fv(location, count, transpose, value, offset);
    }

    @Override
    public void glUniformMatrix3fv(int location, int count, boolean transpose, FloatBuffer value) {
        GLES20.glUniformMatrix3fv(location, count, transpose, value);
    }

    @Override
    public void glUniformMatrix3fv(int location, int count, boolean transpose, float[] value, int offset) {
        GLES20.glUniformMatrix3fv(location, count, transpose, value, offset);
    }

    @Override
    public void glUniformMatrix4fv(int location, int count, boolean transpose, FloatBuffer value) {
        GLES20.glUniformMatrix4fv(location, count, transpose, value);
    }

    /**
     * Reads count * 16 floats from value[offset] in column-major order.
     */
    @Override
    public void glUniformMatrix4fv(int location, int count, boolean transpose, float[] value, int offset) {
        GLES20.glUniformMatrix4fv(location, count, transpose, value, offset);
    }

    @Override
    public void glUseProgram(int program) {
        // Program 0 leaves no program in use.
        GLES20.glUseProgram(program);
    }

    @Override
    public void glValidateProgram(int program) {
        // Writes its result to GL_VALIDATE_STATUS, judged against the current GL state.
        GLES20.glValidateProgram(program);
    }

    @Override
    public void glVertexAttrib1f(int indx, float x) {
        // Sets the constant the attribute takes while its array is disabled.
        GLES20.glVertexAttrib1f(indx, x);
    }

    @Override
    public void glVertexAttrib1fv(int indx, FloatBuffer values) {
        GLES20.glVertexAttrib1fv(indx, values);
    }

    @Override
    public void glVertexAttrib2f(int indx, float x, float y) {
        GLES20.glVertexAttrib2f(indx, x, y);
    }

    @Override
    public void glVertexAttrib2fv(int indx, FloatBuffer values) {
        GLES20.glVertexAttrib2fv(indx, values);
    }

    @Override
    public void glVertexAttrib3f(int indx, float x, float y, float z) {
        GLES20.glVertexAttrib3f(indx, x, y, z);
    }

    @Override
    public void glVertexAttrib3fv(int indx, FloatBuffer values) {
        GLES20.glVertexAttrib3fv(indx, values);
    }

    @Override
    public void glVertexAttrib4f(int indx, float x, float y, float z, float w) {
        GLES20.glVertexAttrib4f(indx, x, y, z, w);
    }

    @Override
    public void glVertexAttrib4fv(int indx, FloatBuffer values) {
        GLES20.glVertexAttrib4fv(indx, values);
    }

    @Override
    public void glVertexAttribPointer(int indx, int size, int type, boolean normalized, int stride, Buffer ptr) {
        // Client-side form: GL reads vertex data from ptr at draw time, so the buffer is needed
        // until drawing.
        GLES20.glVertexAttribPointer(indx, size, type, normalized, stride, ptr);
    }

    @Override
    public void glVertexAttribPointer(int indx, int size, int type, boolean normalized, int stride, int ptr) {
        // ptr is a byte offset into the bound GL_ARRAY_BUFFER: with stride 20 and uvs after three
        // position floats, ptr is 12.
        GLES20.glVertexAttribPointer(indx, size, type, normalized, stride, ptr);
    }

    @Override
    public void glDeleteTexture(int texture) {
        // Wraps the name in a one-element array at offset 0; GL ignores a name of 0.
        GLES20.glDeleteTextures(1, new int[]{texture}, 0);
    }

    @Override
    public int glGenTexture() {
        int[] ids = new int[1];
        // GL writes one new name into ids[0], which becomes the result.
        GLES20.glGenTextures(1, ids, 0);
        return ids[0];
    }

    @Override
    public void glDeleteBuffer(int buffer) {
        GLES20.glDeleteBuffers(1, new int[]{buffer}, 0);
    }

    @Override
    public void glDeleteFramebuffer(int framebuffer) {
        GLES20.glDeleteFramebuffers(1, new int[]{framebuffer}, 0);
    }

    @Override
    public void glDeleteRenderbuffer(int renderbuffer) {
        GLES20.glDeleteRenderbuffers(1, new int[]{renderbuffer}, 0);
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
    public void glGetAttachedShaders(int program, int maxcount, Buffer count, IntBuffer shaders) {
        // count must be an IntBuffer, or the cast throws ClassCastException; it receives how many
        // names went into shaders, at most maxcount.
        GLES20.glGetAttachedShaders(program, maxcount, (IntBuffer) count, shaders);
    }

    @Override
    public void glGetBooleanv(int pname, Buffer params) {
        // params must be an IntBuffer, or the cast throws ClassCastException; each boolean value
        // is written as an int, 0 or 1.
        GLES20.glGetBooleanv(pname, (IntBuffer) params);
    }

    @Override
    public void glGetVertexAttribPointerv(int index, int pname, Buffer pointer) {
        // Every call ends here with no GL state touched, so callers must avoid this method or
        // catch the exception.
        throw new UnsupportedOperationException("glGetVertexAttribPointerv is not available on GLES20");
    }
}
