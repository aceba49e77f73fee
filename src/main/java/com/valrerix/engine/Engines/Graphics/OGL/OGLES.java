/*
 * Gives the engine one static GL facade. Each method declared here checks host at call time and
 * forwards the same arguments either to it or to the matching Android GLES20 or GLES30 static
 * method, returning the result unchanged. These static methods hide inherited ones of the same
 * signature, so calls written as OGLES.glX, or unqualified inside this class, reach the check. An
 * inherited method with no declaration here, or a call made on GLES20 directly, goes to the device
 * GL even when host is set. The loadShader helpers build on the wrappers, so shader creation
 * follows the same routing.
 */
package com.valrerix.engine.Engines.Graphics.OGL;

import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.GLES32;

import com.valrerix.engine.Core.Components.Settings.Engine.Engine;

import java.nio.Buffer;
import java.nio.IntBuffer;

/**
 * The engine's OpenGL ES entry point. Constants and the calls not listed here come from GLES30;
 * the listed calls go to the device's GL, or to {@link #host} when one is set (a machine
 * without a GL driver, see HostGL).
 */
public class OGLES extends GLES30 {

    /**
     * When set, every call below is answered by it instead of the device's GL.
     */
    public static HostGL host = null;

    /**
     * The GL version the engine runs on, set by {@link #migrateToOGL(Engine.OGLVersion)}.
     */
    public static Engine.OGLVersion version = Engine.OGLVersion.GL2;

    /**
     * Only stores the value; it changes no GL state, and none of the wrappers below branch on it.
     */
    public static void migrateToOGL(Engine.OGLVersion oglVersion) {
        version = oglVersion;
    }

    public static int loadVertexShader(String code) {
        return loadShader(GL_VERTEX_SHADER, code);
    }

    public static int loadFragmentShader(String code) {
        return loadShader(GL_FRAGMENT_SHADER, code);
    }

    /**
     * Uses the GLES32 constant for the geometry stage; on a context without geometry shaders GL
     * returns 0 from glCreateShader and records an error, and that 0 is passed on.
     */
    public static int loadGeometryShader(String code) {
        return loadShader(GLES32.GL_GEOMETRY_SHADER, code);
    }

    /**
     * Creates, sources and compiles a shader and returns its name; the compile status is read by
     * the caller.
     */
    public static int loadShader(int type, String code) {
        // These unqualified calls resolve to the wrappers declared below, so with host set the
        // whole create, source and compile sequence goes to it.
        int shader = glCreateShader(type);
        glShaderSource(shader, code);
        glCompileShader(shader);
        return shader;
    }

    /**
     * Takes GL_TEXTURE0 plus the unit index, not the bare index; for example unit 3 is GL_TEXTURE0
     * + 3.
     */
    public static void glActiveTexture(int texture) {
        // host is read on every call, so assigning it switches all later calls without any other
        // setup.
        if (host != null) {
            host.glActiveTexture(texture);
            return;
        }
        GLES20.glActiveTexture(texture);
    }

    public static void glAttachShader(int program, int shader) {
        if (host != null) {
            host.glAttachShader(program, shader);
            return;
        }
        GLES20.glAttachShader(program, shader);
    }

    public static void glBindBuffer(int target, int buffer) {
        if (host != null) {
            host.glBindBuffer(target, buffer);
            return;
        }
        GLES20.glBindBuffer(target, buffer);
    }

    /**
     * Binds to whichever unit the last glActiveTexture chose, so a texture meant for unit 3 needs
     * that call first.
     */
    public static void glBindTexture(int target, int texture) {
        if (host != null) {
            host.glBindTexture(target, texture);
            return;
        }
        GLES20.glBindTexture(target, texture);
    }

    /**
     * Has an effect on drawing only while GL_BLEND is enabled through glEnable.
     */
    public static void glBlendFunc(int sfactor, int dfactor) {
        if (host != null) {
            host.glBlendFunc(sfactor, dfactor);
            return;
        }
        GLES20.glBlendFunc(sfactor, dfactor);
    }

    /**
     * Clears only the buffers named in mask, such as GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT,
     * using the values set by glClearColor and glClearDepthf.
     */
    public static void glClear(int mask) {
        if (host != null) {
            host.glClear(mask);
            return;
        }
        GLES20.glClear(mask);
    }

    public static void glClearColor(float red, float green, float blue, float alpha) {
        if (host != null) {
            host.glClearColor(red, green, blue, alpha);
            return;
        }
        GLES20.glClearColor(red, green, blue, alpha);
    }

    /**
     * GL returns 0 when creation fails; the returned name is what ShaderAttributes and
     * ShaderAttribute later query locations against.
     */
    public static int glCreateProgram() {
        if (host != null) {
            return host.glCreateProgram();
        }
        return GLES20.glCreateProgram();
    }

    public static void glCullFace(int mode) {
        if (host != null) {
            host.glCullFace(mode);
            return;
        }
        GLES20.glCullFace(mode);
    }

    public static void glDeleteProgram(int program) {
        if (host != null) {
            host.glDeleteProgram(program);
            return;
        }
        GLES20.glDeleteProgram(program);
    }

    /**
     * A shader still attached to a program is only marked for deletion, and it is freed once
     * detached or once its program is deleted.
     */
    public static void glDeleteShader(int shader) {
        if (host != null) {
            host.glDeleteShader(shader);
            return;
        }
        GLES20.glDeleteShader(shader);
    }

    public static void glDepthFunc(int func) {
        if (host != null) {
            host.glDepthFunc(func);
            return;
        }
        GLES20.glDepthFunc(func);
    }

    public static void glDetachShader(int program, int shader) {
        if (host != null) {
            host.glDetachShader(program, shader);
            return;
        }
        GLES20.glDetachShader(program, shader);
    }

    public static void glDisable(int cap) {
        if (host != null) {
            host.glDisable(cap);
            return;
        }
        GLES20.glDisable(cap);
    }

    public static void glDisableVertexAttribArray(int index) {
        if (host != null) {
            host.glDisableVertexAttribArray(index);
            return;
        }
        GLES20.glDisableVertexAttribArray(index);
    }

    /**
     * This overload passes a byte offset into the element array buffer bound with glBindBuffer;
     * the Buffer overload below reads indices from client memory instead.
     */
    public static void glDrawElements(int mode, int count, int type, int indices) {
        if (host != null) {
            host.glDrawElements(mode, count, type, indices);
            return;
        }
        GLES20.glDrawElements(mode, count, type, indices);
    }

    public static void glDrawElements(int mode, int count, int type, Buffer indices) {
        if (host != null) {
            host.glDrawElements(mode, count, type, indices);
            return;
        }
        GLES20.glDrawElements(mode, count, type, indices);
    }

    public static void glEnable(int cap) {
        if (host != null) {
            host.glEnable(cap);
            return;
        }
        GLES20.glEnable(cap);
    }

    public static void glEnableVertexAttribArray(int index) {
        if (host != null) {
            host.glEnableVertexAttribArray(index);
            return;
        }
        GLES20.glEnableVertexAttribArray(index);
    }

    /**
     * Writes n new names into the array starting at offset, so the array needs at least offset + n
     * slots; for example n 2 with offset 1 fills slots 1 and 2.
     */
    public static void glGenBuffers(int n, int[] buffers, int offset) {
        if (host != null) {
            host.glGenBuffers(n, buffers, offset);
            return;
        }
        GLES20.glGenBuffers(n, buffers, offset);
    }

    public static void glGenTextures(int n, int[] textures, int offset) {
        if (host != null) {
            host.glGenTextures(n, textures, offset);
            return;
        }
        GLES20.glGenTextures(n, textures, offset);
    }

    /**
     * Returns -1 when the linked program has no active attribute of this name, which is why
     * ShaderAttributes uses -1 for an attribute a program does not use.
     */
    public static int glGetAttribLocation(int program, String name) {
        if (host != null) {
            return host.glGetAttribLocation(program, name);
        }
        return GLES20.glGetAttribLocation(program, name);
    }

    public static void glGetIntegerv(int pname, int[] params, int offset) {
        if (host != null) {
            host.glGetIntegerv(pname, params, offset);
            return;
        }
        GLES20.glGetIntegerv(pname, params, offset);
    }

    public static String glGetProgramInfoLog(int program) {
        if (host != null) {
            return host.glGetProgramInfoLog(program);
        }
        return GLES20.glGetProgramInfoLog(program);
    }

    /**
     * Writes the single result of queries such as GL_LINK_STATUS into params at offset.
     */
    public static void glGetProgramiv(int program, int pname, int[] params, int offset) {
        if (host != null) {
            host.glGetProgramiv(program, pname, params, offset);
            return;
        }
        GLES20.glGetProgramiv(program, pname, params, offset);
    }

    public static String glGetShaderInfoLog(int shader) {
        if (host != null) {
            return host.glGetShaderInfoLog(shader);
        }
        return GLES20.glGetShaderInfoLog(shader);
    }

    public static void glGetShaderPrecisionFormat(int shadertype, int precisiontype, IntBuffer range, IntBuffer precision) {
        if (host != null) {
            host.glGetShaderPrecisionFormat(shadertype, precisiontype, range, precision);
            return;
        }
        GLES20.glGetShaderPrecisionFormat(shadertype, precisiontype, range, precision);
    }

    public static void glGetShaderiv(int shader, int pname, int[] params, int offset) {
        if (host != null) {
            host.glGetShaderiv(shader, pname, params, offset);
            return;
        }
        GLES20.glGetShaderiv(shader, pname, params, offset);
    }

    public static String glGetString(int name) {
        if (host != null) {
            return host.glGetString(name);
        }
        return GLES20.glGetString(name);
    }

    /**
     * Returns -1 for a name the program does not use, including uniforms the GLSL compiler dropped
     * as unused; ShaderAttribute caches this result per program.
     */
    public static int glGetUniformLocation(int program, String name) {
        if (host != null) {
            return host.glGetUniformLocation(program, name);
        }
        return GLES20.glGetUniformLocation(program, name);
    }

    public static void glLineWidth(float width) {
        if (host != null) {
            host.glLineWidth(width);
            return;
        }
        GLES20.glLineWidth(width);
    }

    public static void glLinkProgram(int program) {
        if (host != null) {
            host.glLinkProgram(program);
            return;
        }
        GLES20.glLinkProgram(program);
    }

    public static void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels) {
        if (host != null) {
            host.glReadPixels(x, y, width, height, format, type, pixels);
            return;
        }
        GLES20.glReadPixels(x, y, width, height, format, type, pixels);
    }

    /**
     * The int form reads into the buffer bound to GL_PIXEL_PACK_BUFFER at this byte offset, which
     * needs GL ES 3.0, so it calls GLES30 while the Buffer form uses GLES20.
     */
    public static void glReadPixels(int x, int y, int width, int height, int format, int type, int pixels) {
        if (host != null) {
            host.glReadPixels(x, y, width, height, format, type, pixels);
            return;
        }
        GLES30.glReadPixels(x, y, width, height, format, type, pixels);
    }

    /**
     * pixels may be null, in which case storage of this size is allocated without uploading data.
     */
    public static void glTexImage2D(int target, int level, int internalformat, int width, int height, int border, int format, int type, Buffer pixels) {
        if (host != null) {
            host.glTexImage2D(target, level, internalformat, width, height, border, format, type, pixels);
            return;
        }
        GLES20.glTexImage2D(target, level, internalformat, width, height, border, format, type, pixels);
    }

    public static void glTexParameteri(int target, int pname, int param) {
        if (host != null) {
            host.glTexParameteri(target, pname, param);
            return;
        }
        GLES20.glTexParameteri(target, pname, param);
    }

    /**
     * GL ignores a location of -1 without error, so a uniform a variant lacks can be set without
     * checking first.
     */
    public static void glUniform1f(int location, float x) {
        if (host != null) {
            host.glUniform1f(location, x);
            return;
        }
        GLES20.glUniform1f(location, x);
    }

    public static void glUniform1i(int location, int x) {
        if (host != null) {
            host.glUniform1i(location, x);
            return;
        }
        GLES20.glUniform1i(location, x);
    }

    public static void glUniform2f(int location, float x, float y) {
        if (host != null) {
            host.glUniform2f(location, x, y);
            return;
        }
        GLES20.glUniform2f(location, x, y);
    }

    public static void glUniform3f(int location, float x, float y, float z) {
        if (host != null) {
            host.glUniform3f(location, x, y, z);
            return;
        }
        GLES20.glUniform3f(location, x, y, z);
    }

    public static void glUniform4f(int location, float x, float y, float z, float w) {
        if (host != null) {
            host.glUniform4f(location, x, y, z, w);
            return;
        }
        GLES20.glUniform4f(location, x, y, z, w);
    }

    /**
     * Uploads count 4x4 matrices of 16 floats each, starting at value[offset]; for example count 2
     * with offset 16 reads floats 16 through 47. GL ES 2.0 requires transpose to be false.
     */
    public static void glUniformMatrix4fv(int location, int count, boolean transpose, float[] value, int offset) {
        if (host != null) {
            host.glUniformMatrix4fv(location, count, transpose, value, offset);
            return;
        }
        GLES20.glUniformMatrix4fv(location, count, transpose, value, offset);
    }

    /**
     * Program 0 leaves no program current; all the glUniform calls act on whichever program is
     * current.
     */
    public static void glUseProgram(int program) {
        if (host != null) {
            host.glUseProgram(program);
            return;
        }
        GLES20.glUseProgram(program);
    }

    /**
     * The int form is a byte offset into the buffer bound to GL_ARRAY_BUFFER, and stride 0 means
     * tightly packed; for example three floats per vertex at stride 0 step 12 bytes per vertex.
     */
    public static void glVertexAttribPointer(int indx, int size, int type, boolean normalized, int stride, int ptr) {
        if (host != null) {
            host.glVertexAttribPointer(indx, size, type, normalized, stride, ptr);
            return;
        }
        GLES20.glVertexAttribPointer(indx, size, type, normalized, stride, ptr);
    }

    /**
     * Reads vertex data from client memory rather than from a bound buffer object.
     */
    public static void glVertexAttribPointer(int indx, int size, int type, boolean normalized, int stride, Buffer ptr) {
        if (host != null) {
            host.glVertexAttribPointer(indx, size, type, normalized, stride, ptr);
            return;
        }
        GLES20.glVertexAttribPointer(indx, size, type, normalized, stride, ptr);
    }

    public static int glCreateShader(int type) {
        if (host != null) {
            return host.glCreateShader(type);
        }
        return GLES20.glCreateShader(type);
    }

    public static void glShaderSource(int shader, String string) {
        if (host != null) {
            host.glShaderSource(shader, string);
            return;
        }
        GLES20.glShaderSource(shader, string);
    }

    public static void glCompileShader(int shader) {
        if (host != null) {
            host.glCompileShader(shader);
            return;
        }
        GLES20.glCompileShader(shader);
    }

    public static void glGenFramebuffers(int n, int[] framebuffers, int offset) {
        if (host != null) {
            host.glGenFramebuffers(n, framebuffers, offset);
            return;
        }
        GLES20.glGenFramebuffers(n, framebuffers, offset);
    }

    /**
     * Framebuffer 0 is the window's default framebuffer; any other name comes from
     * glGenFramebuffers.
     */
    public static void glBindFramebuffer(int target, int framebuffer) {
        if (host != null) {
            host.glBindFramebuffer(target, framebuffer);
            return;
        }
        GLES20.glBindFramebuffer(target, framebuffer);
    }

    public static void glFramebufferTexture2D(int target, int attachment, int textarget, int texture, int level) {
        if (host != null) {
            host.glFramebufferTexture2D(target, attachment, textarget, texture, level);
            return;
        }
        GLES20.glFramebufferTexture2D(target, attachment, textarget, texture, level);
    }

    /**
     * Returns GL_FRAMEBUFFER_COMPLETE only when the framebuffer bound to target can be drawn to;
     * any other code names the missing or mismatched attachment.
     */
    public static int glCheckFramebufferStatus(int target) {
        if (host != null) {
            return host.glCheckFramebufferStatus(target);
        }
        return GLES20.glCheckFramebufferStatus(target);
    }

    public static void glDeleteFramebuffers(int n, int[] framebuffers, int offset) {
        if (host != null) {
            host.glDeleteFramebuffers(n, framebuffers, offset);
            return;
        }
        GLES20.glDeleteFramebuffers(n, framebuffers, offset);
    }

    public static void glDeleteTextures(int n, int[] textures, int offset) {
        if (host != null) {
            host.glDeleteTextures(n, textures, offset);
            return;
        }
        GLES20.glDeleteTextures(n, textures, offset);
    }

    public static void glDeleteBuffers(int n, int[] buffers, int offset) {
        if (host != null) {
            host.glDeleteBuffers(n, buffers, offset);
            return;
        }
        GLES20.glDeleteBuffers(n, buffers, offset);
    }

    /**
     * size is in bytes, not elements; for example 100 floats need a size of 400.
     */
    public static void glBufferData(int target, int size, Buffer data, int usage) {
        if (host != null) {
            host.glBufferData(target, size, data, usage);
            return;
        }
        GLES20.glBufferData(target, size, data, usage);
    }

    /**
     * Maps normalized device coordinates to this rectangle, in pixels measured from the lower-left
     * corner.
     */
    public static void glViewport(int x, int y, int width, int height) {
        if (host != null) {
            host.glViewport(x, y, width, height);
            return;
        }
        GLES20.glViewport(x, y, width, height);
    }

    /**
     * Goes to GLES30 because multiple draw buffers are a GL ES 3.0 feature; n entries of bufs are
     * read starting at offset.
     */
    public static void glDrawBuffers(int n, int[] bufs, int offset) {
        if (host != null) {
            host.glDrawBuffers(n, bufs, offset);
            return;
        }
        GLES30.glDrawBuffers(n, bufs, offset);
    }

    /**
     * With the mask false the depth test still runs but depth writes stop, and glClear then leaves
     * the depth buffer untouched too.
     */
    public static void glDepthMask(boolean flag) {
        if (host != null) {
            host.glDepthMask(flag);
            return;
        }
        GLES20.glDepthMask(flag);
    }

    /**
     * Returns and clears one recorded error flag, or GL_NO_ERROR when none is pending, so calling
     * it in a loop drains all pending flags.
     */
    public static int glGetError() {
        if (host != null) {
            return host.glGetError();
        }
        return GLES20.glGetError();
    }

    public static void glGenRenderbuffers(int n, int[] renderbuffers, int offset) {
        if (host != null) {
            host.glGenRenderbuffers(n, renderbuffers, offset);
            return;
        }
        GLES20.glGenRenderbuffers(n, renderbuffers, offset);
    }

    public static void glBindRenderbuffer(int target, int renderbuffer) {
        if (host != null) {
            host.glBindRenderbuffer(target, renderbuffer);
            return;
        }
        GLES20.glBindRenderbuffer(target, renderbuffer);
    }

    public static void glRenderbufferStorage(int target, int internalformat, int width, int height) {
        if (host != null) {
            host.glRenderbufferStorage(target, internalformat, width, height);
            return;
        }
        GLES20.glRenderbufferStorage(target, internalformat, width, height);
    }

    public static void glFramebufferRenderbuffer(int target, int attachment, int renderbuffertarget, int renderbuffer) {
        if (host != null) {
            host.glFramebufferRenderbuffer(target, attachment, renderbuffertarget, renderbuffer);
            return;
        }
        GLES20.glFramebufferRenderbuffer(target, attachment, renderbuffertarget, renderbuffer);
    }

    /**
     * Sets the value glClear writes into the depth buffer; 1 is the far plane under the default
     * depth range.
     */
    public static void glClearDepthf(float depth) {
        if (host != null) {
            host.glClearDepthf(depth);
            return;
        }
        GLES20.glClearDepthf(depth);
    }

    public static void glDeleteRenderbuffers(int n, int[] renderbuffers, int offset) {
        if (host != null) {
            host.glDeleteRenderbuffers(n, renderbuffers, offset);
            return;
        }
        GLES20.glDeleteRenderbuffers(n, renderbuffers, offset);
    }

    /**
     * Takes effect only at the next glLinkProgram of this program.
     */
    public static void glBindAttribLocation(int program, int index, String name) {
        if (host != null) {
            host.glBindAttribLocation(program, index, name);
            return;
        }
        GLES20.glBindAttribLocation(program, index, name);
    }

    /**
     * Draws count vertices starting at first from the enabled attribute arrays, without an index
     * buffer.
     */
    public static void glDrawArrays(int mode, int first, int count) {
        if (host != null) {
            host.glDrawArrays(mode, first, count);
            return;
        }
        GLES20.glDrawArrays(mode, first, count);
    }
}
