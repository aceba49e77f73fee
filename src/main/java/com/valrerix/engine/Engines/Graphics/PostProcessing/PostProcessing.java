/*
 * Wraps a compiled render pass and its shader binder, both produced from one ShaderConstructor by
 * build.
 */
package com.valrerix.engine.Engines.Graphics.PostProcessing;

import com.valrerix.engine.Engines.Graphics.Generic.RenderPass;
import com.valrerix.engine.Engines.Graphics.Generic.ShaderBinder;
import com.valrerix.engine.Engines.Graphics.ShaderConstructor.ShaderConstructor;

public class PostProcessing {
    public RenderPass renderPass;
    public ShaderBinder shaderBinder;

    /**
     * True only when compilePosPass returned a pass; a null result still yields a wrapper.
     */
    public boolean present() {
        return renderPass != null;
    }

    public static PostProcessing build(ShaderConstructor constructor) {
        return build(constructor, false);
    }

    /**
     * Compiles the pass first and then the binder. Only compilePosPass receives enableDebug, and
     * the one-argument overload passes false.
     */
    public static PostProcessing build(ShaderConstructor constructor, boolean enableDebug) {
        PostProcessing postProcessing = new PostProcessing();
        postProcessing.renderPass = constructor.compilePosPass(enableDebug);
        postProcessing.shaderBinder = constructor.compileShaderBinder();
        return postProcessing;
    }
}
