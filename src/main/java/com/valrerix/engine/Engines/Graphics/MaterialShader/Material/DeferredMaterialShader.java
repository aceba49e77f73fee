package com.valrerix.engine.Engines.Graphics.MaterialShader.Material;

import com.valrerix.engine.Engines.Graphics.Generic.RenderPass;
import com.valrerix.engine.Engines.Graphics.Generic.ShaderBinder;

/**
 * A compiled material shader: one RenderPass per pass the template defines (null where it
 * defines none) and the binder that feeds the material's values to them.
 */
public class DeferredMaterialShader {
    public final String name;
    private final ShaderBinder shaderBinder;

    public RenderPass deferredPass, forwardPass, posPass, depthPass, shadowsPass;

    public DeferredMaterialShader(String name, ShaderBinder shaderBinder) {
        this.name = name;
        this.shaderBinder = shaderBinder;
    }

    public ShaderBinder getShaderBinder() {
        return shaderBinder;
    }

    public boolean deferredPresent() {
        return deferredPass != null;
    }

    @Override
    public String toString() {
        return "DeferredMaterialShader " + name + "\n"
                + "Deferred:\n" + RenderPass.toString(deferredPass) + "\n"
                + "Forward:\n" + RenderPass.toString(forwardPass) + "\n"
                + "Pos:\n" + RenderPass.toString(posPass) + "\n"
                + "Depth:\n" + RenderPass.toString(depthPass) + "\n"
                + "Shadows:\n" + RenderPass.toString(shadowsPass);
    }
}
