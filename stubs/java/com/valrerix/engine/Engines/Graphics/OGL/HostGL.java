// Stand-in for the device's OpenGL ES driver, for hosts without one (Robolectric, a JVM).
// OGLES sends its calls here when OGLES.host is set. It hands out names for created objects,
// keeps shader sources, decides compile and link status, answers uniform and attribute
// locations from the declarations in the sources, and tracks bindings. It draws no pixels.
package com.valrerix.engine.Engines.Graphics.OGL;

import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.GLES32;

import java.nio.Buffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class HostGL {

    public static class ShaderObject {
        public final int name, type;
        public String source = "";
        public boolean compiled;
        public String log = "";
        /** The program's code that compiled it (class.method). */
        public String origin = "";

        ShaderObject(int name, int type) {
            this.name = name;
            this.type = type;
        }
    }

    public static class ProgramObject {
        public final int name;
        public final List<ShaderObject> attached = new ArrayList<>();
        public boolean linked;
        public String log = "";
        final Map<String, Integer> uniforms = new HashMap<>();
        final Map<String, Integer> attributes = new HashMap<>();
        final Map<String, Integer> boundAttributes = new HashMap<>();

        ProgramObject(int name) {
            this.name = name;
        }
    }

    private int nextName = 1;
    private final Map<Integer, ShaderObject> shaders = new LinkedHashMap<>();
    private final Map<Integer, ProgramObject> programs = new LinkedHashMap<>();
    private final Map<Integer, Integer> bindings = new HashMap<>();
    private int error = GLES20.GL_NO_ERROR;

    /** Every shader compiled so far, in order (also the failed ones). */
    public final List<ShaderObject> compiledShaders = new ArrayList<>();
    /** Every program linked so far, in order. */
    public final List<ProgramObject> linkedPrograms = new ArrayList<>();
    /** Number of draw calls received. */
    public int drawCalls;
    public int currentProgram;
    /** Each render pass reached (the program's code that bound a program: class.method), with its draw calls. */
    public final Map<String, Integer> passes = new LinkedHashMap<>();
    private String currentPass = "";

    /** The first caller outside the GL plumbing (this class, the GL wrappers, shader and pass holders). */
    private static String caller() {
        for (StackTraceElement e : new Throwable().getStackTrace()) {
            String c = e.getClassName();
            if (c.startsWith("java.") || c.startsWith("jdk.") || c.startsWith("sun.") || c.startsWith("android.opengl.")
                    || PLUMBING.matcher(c).matches()) continue;
            return c.substring(c.lastIndexOf('.') + 1) + "." + e.getMethodName();
        }
        return "";
    }

    private static final Pattern PLUMBING = Pattern.compile("com\\.valrerix\\.engine\\.Engines\\.Graphics\\."
            + "(OGL\\..*|VOS\\.(OGL|DebugOGL|GLES202|ShaderBuilder)|RuntimeShading\\.Shader|RTCC\\..*|Generic\\.RenderPass)(\\$.*)?|JAVARuntime\\.(OGLES|Shader)(\\$.*)?");

    private void draw() {
        drawCalls++;
        passes.merge(currentPass, 1, Integer::sum);
    }

    public ShaderObject shader(int name) {
        return shaders.get(name);
    }

    public ProgramObject program(int name) {
        return programs.get(name);
    }

    private void fail(int code) {
        if (error == GLES20.GL_NO_ERROR) error = code;
    }

    private void names(int n, int[] out, int offset) {
        for (int i = 0; i < n; i++) out[offset + i] = nextName++;
    }

    public void glActiveTexture(int texture) {
        if (texture < GLES20.GL_TEXTURE0) fail(GLES20.GL_INVALID_ENUM);
    }

    public void glAttachShader(int program, int shader) {
        ProgramObject p = programs.get(program);
        ShaderObject s = shaders.get(shader);
        if (p == null || s == null) {
            fail(GLES20.GL_INVALID_VALUE);
            return;
        }
        // A shader that is already attached is silently ignored here; real OpenGL ES raises
        // GL_INVALID_OPERATION for it.
        if (!p.attached.contains(s)) p.attached.add(s);
    }

    public void glBindBuffer(int target, int buffer) {
        bindings.put(target, buffer);
    }

    public void glBindTexture(int target, int texture) {
        bindings.put(target, texture);
    }

    public void glBlendFunc(int sfactor, int dfactor) {
    }

    public void glClear(int mask) {
    }

    public void glClearColor(float red, float green, float blue, float alpha) {
    }

    public int glCreateProgram() {
        ProgramObject p = new ProgramObject(nextName++);
        programs.put(p.name, p);
        return p.name;
    }

    public void glCullFace(int mode) {
    }

    public void glDeleteProgram(int program) {
        programs.remove(program);
    }

    public void glDeleteShader(int shader) {
        // The shader is removed at once, though programs keep it in their attached lists; real
        // OpenGL ES only flags an attached shader for deletion and frees it once it is detached.
        shaders.remove(shader);
    }

    public void glDepthFunc(int func) {
    }

    public void glDetachShader(int program, int shader) {
        ProgramObject p = programs.get(program);
        if (p != null) p.attached.remove(shaders.get(shader));
    }

    public void glDisable(int cap) {
    }

    public void glDisableVertexAttribArray(int index) {
    }

    public void glDrawElements(int mode, int count, int type, int indices) {
        draw();
    }

    public void glDrawElements(int mode, int count, int type, Buffer indices) {
        draw();
    }

    public void glEnable(int cap) {
    }

    public void glEnableVertexAttribArray(int index) {
    }

    public void glGenBuffers(int n, int[] buffers, int offset) {
        names(n, buffers, offset);
    }

    public void glGenTextures(int n, int[] textures, int offset) {
        names(n, textures, offset);
    }

    public int glGetAttribLocation(int program, String name) {
        ProgramObject p = programs.get(program);
        if (p == null || !p.linked) return -1;
        Integer location = p.attributes.get(name);
        return location == null ? -1 : location;
    }

    /**
     * The limits are fixed numbers, and any other pname gets 0 with no error, whereas a real
     * driver answers with its own state or raises GL_INVALID_ENUM.
     */
    public void glGetIntegerv(int pname, int[] params, int offset) {
        switch (pname) {
            case GLES20.GL_MAX_TEXTURE_IMAGE_UNITS:
            case GLES20.GL_MAX_COMBINED_TEXTURE_IMAGE_UNITS:
                params[offset] = 16;
                break;
            case GLES20.GL_MAX_TEXTURE_SIZE:
                params[offset] = 4096;
                break;
            case GLES20.GL_MAX_VERTEX_ATTRIBS:
                params[offset] = 16;
                break;
            case GLES20.GL_MAX_VERTEX_UNIFORM_VECTORS:
                params[offset] = 256;
                break;
            case GLES20.GL_MAX_FRAGMENT_UNIFORM_VECTORS:
                params[offset] = 224;
                break;
            case GLES30.GL_MAX_COLOR_ATTACHMENTS:
            case GLES30.GL_MAX_DRAW_BUFFERS:
                params[offset] = 4;
                break;
            case GLES20.GL_CURRENT_PROGRAM:
                params[offset] = currentProgram;
                break;
            case GLES20.GL_FRAMEBUFFER_BINDING:
                params[offset] = bindings.getOrDefault(GLES20.GL_FRAMEBUFFER, 0);
                break;
            default:
                params[offset] = 0;
        }
    }

    public String glGetProgramInfoLog(int program) {
        ProgramObject p = programs.get(program);
        return p == null ? "" : p.log;
    }

    public void glGetProgramiv(int program, int pname, int[] params, int offset) {
        ProgramObject p = programs.get(program);
        if (p == null) {
            fail(GLES20.GL_INVALID_VALUE);
            return;
        }
        switch (pname) {
            case GLES20.GL_LINK_STATUS:
                params[offset] = p.linked ? 1 : 0;
                break;
            case GLES20.GL_INFO_LOG_LENGTH:
                params[offset] = p.log.length();
                break;
            case GLES20.GL_ATTACHED_SHADERS:
                params[offset] = p.attached.size();
                break;
            default:
                params[offset] = 0;
        }
    }

    public String glGetShaderInfoLog(int shader) {
        ShaderObject s = shaders.get(shader);
        if (s != null) return s.log;
        ProgramObject p = programs.get(shader);
        return p == null ? "" : p.log;
    }

    /**
     * The same range and precision are written for every shader and precision type; a real driver
     * answers per type.
     */
    public void glGetShaderPrecisionFormat(int shadertype, int precisiontype, IntBuffer range, IntBuffer precision) {
        range.put(0, 127);
        range.put(1, 127);
        precision.put(0, 23);
    }

    public void glGetShaderiv(int shader, int pname, int[] params, int offset) {
        ShaderObject s = shaders.get(shader);
        if (s == null) {
            fail(GLES20.GL_INVALID_VALUE);
            return;
        }
        switch (pname) {
            case GLES20.GL_COMPILE_STATUS:
                params[offset] = s.compiled ? 1 : 0;
                break;
            case GLES20.GL_SHADER_TYPE:
                params[offset] = s.type;
                break;
            case GLES20.GL_INFO_LOG_LENGTH:
                params[offset] = s.log.length();
                break;
            default:
                params[offset] = 0;
        }
    }

    public String glGetString(int name) {
        switch (name) {
            case GLES20.GL_VENDOR:
                return "Host";
            case GLES20.GL_RENDERER:
                return "Host GL stand-in";
            case GLES20.GL_VERSION:
                return "OpenGL ES 3.2 Host";
            case GLES20.GL_SHADING_LANGUAGE_VERSION:
                return "OpenGL ES GLSL ES 3.20";
            case GLES20.GL_EXTENSIONS:
                return "";
        }
        fail(GLES20.GL_INVALID_ENUM);
        return null;
    }

    /**
     * An element of a uniform array ("u_joints[5]") is found from its array's name.
     */
    public int glGetUniformLocation(int program, String name) {
        // A location is the uniform's link-order index times 1000 plus the element, so if u_joints
        // was the second name found it gets 1000 and "u_joints[5]" gets 1005; a real driver picks
        // its own numbers and gives -1 for an element past the array's end, which this stub still
        // answers.
        ProgramObject p = programs.get(program);
        if (p == null || !p.linked) return -1;
        java.util.regex.Matcher element = ARRAY_ELEMENT.matcher(name);
        if (element.matches()) {
            Integer base = p.uniforms.get(element.group(1));
            return base == null ? -1 : base * 1000 + Integer.parseInt(element.group(2));
        }
        Integer location = p.uniforms.get(name);
        return location == null ? -1 : location * 1000;
    }

    private static final Pattern ARRAY_ELEMENT = Pattern.compile("(\\w+)\\[(\\d+)\\]");

    public void glLineWidth(float width) {
    }

    /**
     * Links when a vertex and a fragment shader are attached and both compiled. Locations are
     * given to the uniforms declared in any attached stage and to the vertex stage's inputs.
     */
    public void glLinkProgram(int program) {
        ProgramObject p = programs.get(program);
        if (p == null) {
            fail(GLES20.GL_INVALID_VALUE);
            return;
        }
        // Only the presence and compile status of both stages are checked; a real link also
        // matches the stages' interfaces and can fail on them.
        boolean vertex = false, fragment = false;
        StringBuilder log = new StringBuilder();
        for (ShaderObject s : p.attached) {
            if (!s.compiled) log.append("ERROR: shader ").append(s.name).append(" is not compiled\n");
            if (s.type == GLES20.GL_VERTEX_SHADER) vertex = true;
            if (s.type == GLES20.GL_FRAGMENT_SHADER) fragment = true;
        }
        if (!vertex) log.append("ERROR: no vertex shader attached\n");
        if (!fragment) log.append("ERROR: no fragment shader attached\n");
        p.log = log.toString();
        p.linked = p.log.isEmpty();
        p.uniforms.clear();
        p.attributes.clear();
        if (p.linked) {
            for (ShaderObject s : p.attached) {
                for (String n : declared(s.source, "uniform")) {
                    if (!p.uniforms.containsKey(n)) p.uniforms.put(n, p.uniforms.size());
                }
                if (s.type == GLES20.GL_VERTEX_SHADER) {
                    // An unbound input takes the count of inputs placed so far, moved up past any
                    // location already taken, where a real driver chooses its own.
                    for (String n : declared(s.source, "attribute|in")) {
                        if (p.attributes.containsKey(n)) continue;
                        Integer bound = p.boundAttributes.get(n);
                        int location = bound != null ? bound : p.attributes.size();
                        while (bound == null && p.attributes.containsValue(location)) location++;
                        p.attributes.put(n, location);
                    }
                }
            }
        }
        linkedPrograms.add(p);
    }

    private static final Pattern COMMENTS = Pattern.compile("//[^\\n]*|/\\*.*?\\*/", Pattern.DOTALL);

    /**
     * Names declared at the top of a source with the given storage qualifier, such as
     * "uniform highp mat4 a, b[4];" giving a and b.
     */
    static List<String> declared(String source, String qualifier) {
        List<String> out = new ArrayList<>();
        String code = COMMENTS.matcher(source).replaceAll(" ");
        java.util.regex.Matcher m = Pattern.compile("(?m)^\\s*(?:layout\\s*\\([^)]*\\)\\s*)?(?:" + qualifier
                + ")\\s+(?:(?:lowp|mediump|highp|flat|smooth)\\s+)*\\w+\\s+([^;{}()]+);").matcher(code);
        while (m.find()) {
            for (String part : m.group(1).split(",")) {
                String n = part.trim().replaceAll("\\[.*", "").trim();
                if (n.matches("\\w+")) out.add(n);
            }
        }
        return out;
    }

    public void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels) {
    }

    public void glReadPixels(int x, int y, int width, int height, int format, int type, int pixels) {
    }

    public void glTexImage2D(int target, int level, int internalformat, int width, int height, int border, int format, int type, Buffer pixels) {
        if (width < 0 || height < 0) fail(GLES20.GL_INVALID_VALUE);
    }

    public void glTexParameteri(int target, int pname, int param) {
    }

    public void glUniform1f(int location, float x) {
    }

    public void glUniform1i(int location, int x) {
    }

    public void glUniform2f(int location, float x, float y) {
    }

    public void glUniform3f(int location, float x, float y, float z) {
    }

    public void glUniform4f(int location, float x, float y, float z, float w) {
    }

    public void glUniformMatrix4fv(int location, int count, boolean transpose, float[] value, int offset) {
        if (location >= 0 && value.length - offset < 16 * count) fail(GLES20.GL_INVALID_VALUE);
    }

    public void glUseProgram(int program) {
        // Both an unknown name and an unlinked program raise GL_INVALID_OPERATION here; real
        // OpenGL ES raises GL_INVALID_VALUE for a name it never generated.
        if (program != 0 && (!programs.containsKey(program) || !programs.get(program).linked)) {
            fail(GLES20.GL_INVALID_OPERATION);
            return;
        }
        currentProgram = program;
        if (program != 0) {
            currentPass = caller();
            passes.putIfAbsent(currentPass, 0);
        }
    }

    public void glVertexAttribPointer(int indx, int size, int type, boolean normalized, int stride, int ptr) {
    }

    public void glVertexAttribPointer(int indx, int size, int type, boolean normalized, int stride, Buffer ptr) {
    }

    public int glCreateShader(int type) {
        if (type != GLES20.GL_VERTEX_SHADER && type != GLES20.GL_FRAGMENT_SHADER && type != GLES32.GL_GEOMETRY_SHADER) {
            fail(GLES20.GL_INVALID_ENUM);
            return 0;
        }
        ShaderObject s = new ShaderObject(nextName++, type);
        shaders.put(s.name, s);
        return s.name;
    }

    public void glShaderSource(int shader, String string) {
        ShaderObject s = shaders.get(shader);
        if (s == null) {
            fail(GLES20.GL_INVALID_VALUE);
            return;
        }
        s.source = string == null ? "" : string;
    }

    /**
     * There is no GLSL compiler here: a source compiles when it has a main function and its
     * braces and parentheses balance.
     */
    public void glCompileShader(int shader) {
        ShaderObject s = shaders.get(shader);
        if (s == null) {
            fail(GLES20.GL_INVALID_VALUE);
            return;
        }
        String code = COMMENTS.matcher(s.source).replaceAll(" ");
        if (!code.matches("(?s).*\\bvoid\\s+main\\s*\\(.*")) {
            s.log = "ERROR: 0:1: 'main' : function not defined\n";
        } else if (count(code, '{') != count(code, '}') || count(code, '(') != count(code, ')')) {
            s.log = "ERROR: 0:1: '' : syntax error, unbalanced brackets\n";
        } else {
            s.log = "";
        }
        s.compiled = s.log.isEmpty();
        s.origin = caller();
        compiledShaders.add(s);
    }

    private static int count(String s, char c) {
        int n = 0;
        for (int i = 0; i < s.length(); i++) if (s.charAt(i) == c) n++;
        return n;
    }

    public void glGenFramebuffers(int n, int[] framebuffers, int offset) {
        names(n, framebuffers, offset);
    }

    public void glBindFramebuffer(int target, int framebuffer) {
        // The target is ignored, so read and draw framebuffer targets share one binding, unlike
        // OpenGL ES 3.0, which keeps them apart.
        bindings.put(GLES20.GL_FRAMEBUFFER, framebuffer);
    }

    public void glFramebufferTexture2D(int target, int attachment, int textarget, int texture, int level) {
    }

    public int glCheckFramebufferStatus(int target) {
        // Every framebuffer is reported complete whatever is attached, where a real driver checks
        // the attachments.
        return GLES20.GL_FRAMEBUFFER_COMPLETE;
    }

    public void glDeleteFramebuffers(int n, int[] framebuffers, int offset) {
    }

    public void glDeleteTextures(int n, int[] textures, int offset) {
    }

    public void glDeleteBuffers(int n, int[] buffers, int offset) {
    }

    public void glBufferData(int target, int size, Buffer data, int usage) {
        if (size < 0) fail(GLES20.GL_INVALID_VALUE);
    }

    public void glViewport(int x, int y, int width, int height) {
        if (width < 0 || height < 0) fail(GLES20.GL_INVALID_VALUE);
    }

    public void glDrawBuffers(int n, int[] bufs, int offset) {
        // Up to 8 buffers pass here although GL_MAX_DRAW_BUFFERS is reported as 4; real OpenGL ES
        // raises GL_INVALID_VALUE above that reported limit.
        if (n > 8) fail(GLES30.GL_INVALID_VALUE);
    }

    public void glDepthMask(boolean flag) {
    }

    public void glGenRenderbuffers(int n, int[] renderbuffers, int offset) {
        names(n, renderbuffers, offset);
    }

    public void glBindRenderbuffer(int target, int renderbuffer) {
        bindings.put(target, renderbuffer);
    }

    public void glRenderbufferStorage(int target, int internalformat, int width, int height) {
        if (width < 0 || height < 0) fail(GLES20.GL_INVALID_VALUE);
    }

    public void glFramebufferRenderbuffer(int target, int attachment, int renderbuffertarget, int renderbuffer) {
    }

    public void glClearDepthf(float depth) {
    }

    public void glDeleteRenderbuffers(int n, int[] renderbuffers, int offset) {
    }

    public void glBindAttribLocation(int program, int index, String name) {
        ProgramObject p = programs.get(program);
        if (p == null) {
            fail(GLES20.GL_INVALID_VALUE);
            return;
        }
        p.boundAttributes.put(name, index);
    }

    public void glDrawArrays(int mode, int first, int count) {
        draw();
    }

    public int glGetError() {
        int e = error;
        error = GLES20.GL_NO_ERROR;
        return e;
    }
}
