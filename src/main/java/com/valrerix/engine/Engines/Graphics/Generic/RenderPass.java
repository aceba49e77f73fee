/*
 * Selects and tracks the shader variant for one pass. setCondition forwards flags to the
 * conditional compiler, and prepareRender asks it for the variant of the current flags and makes
 * that the current shader. bindShader, getShader, getShaderAttributes, getShaderCache and
 * endRender all act on that current shader. Locations and an upload cache are created the first
 * time each variant is seen and kept per Shader, so switching conditions back reuses them.
 */
package com.valrerix.engine.Engines.Graphics.Generic;

import com.valrerix.engine.Engines.Graphics.RTCC.RTCCCondition;
import com.valrerix.engine.Engines.Graphics.RTCC.RTCCInt;
import com.valrerix.engine.Engines.Graphics.RTCC.RealtimeConditionalCompiler;
import com.valrerix.engine.Engines.Graphics.RuntimeShading.Shader;

import java.util.HashMap;
import java.util.Map;

/**
 * One pass of a material shader (deferred, forward, pos, depth or shadows). prepareRender picks
 * the variant of the current conditions, bindShader binds it, endRender unbinds it.
 */
public class RenderPass {
    private final RealtimeConditionalCompiler compiler;
    /**
     * Keyed by the Shader object, with one entry per variant prepareRender has returned; nothing
     * in this class removes entries.
     */
    private final Map<Shader, ShaderAttributes> attributes = new HashMap<>();
    private final Map<Shader, ShaderCache> caches = new HashMap<>();
    /**
     * Null before the first prepareRender and after one that got no variant from the compiler.
     */
    private Shader shader;

    public RenderPass(RealtimeConditionalCompiler compiler) {
        this.compiler = compiler;
    }

    public void setCondition(String name, boolean value) {
        compiler.setCondition(name, value);
    }

    /**
     * Compiles the variant of the current conditions when needed; false when it does not compile.
     */
    public boolean prepareRender() {
        shader = compiler.getShader();
        if (shader == null) return false;
        // Both maps are filled together, so checking one is enough; the ShaderAttributes
        // constructor queries every location of the program, so this happens once per variant.
        if (!attributes.containsKey(shader)) {
            attributes.put(shader, new ShaderAttributes(shader.getProgram()));
            caches.put(shader, new ShaderCache());
        }
        return true;
    }

    /**
     * Expects a prior prepareRender that returned true; with a null current shader this throws
     * NullPointerException.
     */
    public Shader bindShader() {
        shader.bind();
        return shader;
    }

    public Shader getShader() {
        return shader;
    }

    /**
     * Null when there is no current shader, since no entry is ever stored under null.
     */
    public ShaderAttributes getShaderAttributes() {
        return attributes.get(shader);
    }

    public ShaderCache getShaderCache() {
        return caches.get(shader);
    }

    public void endRender() {
        if (shader != null) shader.unbind();
    }

    /**
     * Static so that a pass a material shader lacks prints as "null"; the geometry stage is
     * printed only when the compiler has one.
     */
    public static String toString(RenderPass renderPass) {
        if (renderPass == null) return "null";
        StringBuilder out = new StringBuilder();
        out.append("Conditions:");
        for (RTCCCondition c : renderPass.compiler.getConditions()) out.append(' ').append(c.name).append('=').append(c.value);
        out.append("\nIntegers:");
        for (RTCCInt i : renderPass.compiler.getIntegers()) out.append(' ').append(i.name).append('=').append(i.value);
        out.append("\nVertex:\n").append(renderPass.compiler.getVertex());
        if (renderPass.compiler.getGeometry() != null) out.append("\nGeometry:\n").append(renderPass.compiler.getGeometry());
        out.append("\nFragment:\n").append(renderPass.compiler.getFragment());
        return out.toString();
    }

    @Override
    public String toString() {
        return toString(this);
    }
}
