/*
 * Couples a compiled light shader with its light cache, and releases the shader on destroy.
 */
package com.valrerix.engine.Engines.Engine.Renders.RenderPass;

import com.valrerix.engine.Engines.Engine.Renders.ShaderV2.ShaderV2;

public class CompiledLightShader {

    public LightCache lightCache;
    public ShaderV2 shaderV2;
    public boolean attributesSetedThisFrame = false;

    /**
     * The given cache may be shared with other holders.
     */
    public CompiledLightShader(LightCache lightCache, ShaderV2 shaderV2) {
        this.lightCache = lightCache;
        this.shaderV2 = shaderV2;
    }

    /**
     * Starts with its own empty cache.
     */
    public CompiledLightShader(ShaderV2 shaderV2) {
        this.shaderV2 = shaderV2;
        lightCache = new LightCache();
    }

    /**
     * Releases only the shader; the cache is left alone.
     */
    public void destroy() {
        if(shaderV2 != null){
            shaderV2.destroy();
        }
    }
}
