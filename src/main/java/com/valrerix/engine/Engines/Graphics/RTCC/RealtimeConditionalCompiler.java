/*
 * Keeps one set of shader sources plus the current define values, and turns each distinct set of
 * values into a compiled Shader cached under a string key. setCondition, or writing into the
 * arrays from getConditions and getIntegers, changes the values. getShader then builds the key
 * and, on a miss, runs apply on each stage and drives Shader.Builder through createProgram, the
 * compile steps and create. Successes and failures are both cached, so each key is compiled at
 * most once, and getError returns the failure log for whichever values are current.
 */
package com.valrerix.engine.Engines.Graphics.RTCC;

import com.valrerix.engine.Engines.Graphics.RuntimeShading.CompileErrorListener;
import com.valrerix.engine.Engines.Graphics.RuntimeShading.Shader;
import com.valrerix.engine.Engines.Graphics.RuntimeShading.ShaderErrorListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Compiles one shader source into variants: each combination of condition and integer values
 * is compiled once, with "#define" lines inserted after the "#version" line, and then reused.
 */
public class RealtimeConditionalCompiler {
    /**
     * The arrays are kept as passed, not copied, and the getters return them as they are, so
     * changing an element's value changes the key of the next getShader call.
     */
    private final RTCCCondition[] conditions;
    private final RTCCInt[] integers;
    private final String vertex, geometry, fragment;
    /**
     * A failed variant is stored here as null, with its log in errors, so a failing combination is
     * not retried.
     */
    private final Map<String, Shader> variants = new HashMap<>();
    private final Map<String, String> errors = new HashMap<>();

    public RealtimeConditionalCompiler(RTCCCondition[] conditions, RTCCInt[] integers, String vertex, String geometry, String fragment) {
        this.conditions = conditions;
        this.integers = integers;
        this.vertex = vertex;
        this.geometry = geometry;
        this.fragment = fragment;
    }

    public static RTCCCondition[] cloneConditions(List<RTCCCondition> list) {
        RTCCCondition[] out = new RTCCCondition[list.size()];
        for (int i = 0; i < out.length; i++) out[i] = list.get(i).clone();
        return out;
    }

    public static RTCCInt[] cloneIntegers(List<RTCCInt> list) {
        RTCCInt[] out = new RTCCInt[list.size()];
        for (int i = 0; i < out.length; i++) out[i] = list.get(i).clone();
        return out;
    }

    /**
     * Searches by name in order: with duplicate names only the first is set, and an unknown name
     * throws rather than being ignored.
     */
    public void setCondition(String name, boolean value) {
        for (RTCCCondition c : conditions) {
            if (c.name.equals(name)) {
                c.value = value;
                return;
            }
        }
        throw new IllegalArgumentException("The condition " + name + " is not present on this shader");
    }

    public RTCCCondition[] getConditions() {
        return conditions;
    }

    public RTCCInt[] getIntegers() {
        return integers;
    }

    public String getVertex() {
        return vertex;
    }

    public String getGeometry() {
        return geometry;
    }

    public String getFragment() {
        return fragment;
    }

    /**
     * Adds one '0' or '1' per condition, then ':' and the value of each integer; conditions true
     * and false with an integer of 4 give "10:4".
     */
    private String variantKey() {
        StringBuilder key = new StringBuilder();
        for (RTCCCondition c : conditions) key.append(c.value ? '1' : '0');
        for (RTCCInt i : integers) key.append(':').append(i.value);
        return key.toString();
    }

    /**
     * The defines of the current values, one per line.
     */
    public String defines() {
        // False conditions emit nothing, while every integer is emitted; with A true, B false and
        // N of 4 the result is "#define A\n#define N 4\n".
        StringBuilder out = new StringBuilder();
        for (RTCCCondition c : conditions) {
            if (c.value) out.append("#define ").append(c.name).append('\n');
        }
        for (RTCCInt i : integers) out.append("#define ").append(i.name).append(' ').append(i.value).append('\n');
        return out.toString();
    }

    /**
     * The source with the current defines, placed after its "#version" line when it has one.
     */
    public String apply(String source) {
        if (source == null || source.isEmpty()) return source;
        String defines = defines();
        int version = source.indexOf("#version");
        if (version < 0) return defines + source;
        // Only the first "#version" counts; when it sits on the last line with no newline, a
        // newline is added before the defines.
        int end = source.indexOf('\n', version);
        if (end < 0) return source + '\n' + defines;
        return source.substring(0, end + 1) + defines + source.substring(end + 1);
    }

    /**
     * The shader of the current values, compiled on first use. Null when that variant failed to
     * compile or link; the log is kept in {@link #getError()}.
     */
    public Shader getShader() {
        String key = variantKey();
        // Uses containsKey rather than a null check on get, so a cached failed variant returns
        // null at once instead of compiling again.
        if (variants.containsKey(key)) return variants.get(key);
        final StringBuilder log = new StringBuilder();
        CompileErrorListener compileErrors = new CompileErrorListener() {
            @Override
            public void onError(String error) {
                log.append(error).append('\n');
            }
        };
        Shader shader = null;
        try {
            boolean hasGeometry = geometry != null && !geometry.isEmpty();
            Shader.Builder builder = new Shader.Builder(apply(vertex), apply(fragment));
            if (hasGeometry) {
                builder.setGeometryCode(apply(geometry));
                builder.activateGeometryShader(true);
            }
            builder.createProgram();
            builder.compileVertex(compileErrors);
            if (hasGeometry) builder.compileGeometry(compileErrors);
            builder.compileFragment(compileErrors);
            // create is skipped once any compile step has logged an error, because the failed
            // stage is not marked compiled and create would throw.
            if (log.length() == 0) {
                shader = builder.create(new ShaderErrorListener() {
                    @Override
                    public void onError(String glError, String shaderError) {
                        log.append(glError).append('\n').append(shaderError).append('\n');
                    }
                });
            }
        } catch (RuntimeException e) {
            log.append(e.toString()).append('\n');
        }
        if (shader == null) {
            errors.put(key, log.toString());
            System.out.println("RealtimeConditionalCompiler: variant " + key + " failed:\n" + log);
        }
        variants.put(key, shader);
        return shader;
    }

    /**
     * Null when the current variant compiled or has not been requested yet.
     */
    public String getError() {
        return errors.get(variantKey());
    }
}
