/*
 * Couples a compiled material shader with its material and light caches plus a light renderer, and
 * releases the shader on destroy.
 */
package com.valrerix.engine.Engines.Engine.Renders.RenderPass;

import com.valrerix.engine.Engines.Engine.Renders.ShaderV2.ShaderV2;
import com.valrerix.engine.Engines.Engine.Material.MatGECache;

public class CompiledMatShader {

    public ShaderV2 shaderV2;
    public MatGECache matGECache;
    public LightCache lightCache;
    public boolean attributesSetedThisFrame = false;

    /**
     * Creates fresh material and light caches.
     */
    public CompiledMatShader(ShaderV2 shaderV2){
        this.shaderV2 = shaderV2;
        matGECache = new MatGECache();
        lightCache = new LightCache();
    }

    /**
     * Leaves lightCache null, unlike the one-argument constructor.
     */
    public CompiledMatShader(MatGECache matGECache, ShaderV2 shaderV2) {
        this.matGECache = matGECache;
        this.shaderV2 = shaderV2;
    }

    public void destroy() {
        if(shaderV2 != null){
            shaderV2.destroy();
        }
    }

    /**
     * No constructor sets this field, so it is null until assigned.
     */
    public LightRenderer lightRenderer;
}
