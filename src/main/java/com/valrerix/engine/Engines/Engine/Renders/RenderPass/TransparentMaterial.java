/*
 * Pairs a Material with a ShaderV2; this package-private class sets both public fields in its
 * constructor and never changes them itself.
 */
package com.valrerix.engine.Engines.Engine.Renders.RenderPass;

import com.valrerix.engine.Engines.Engine.Renders.ShaderV2.ShaderV2;
import com.valrerix.engine.Engines.Engine.Material.Material;

class TransparentMaterial {
    public Material material;
    public ShaderV2 shaderV2;

    public TransparentMaterial(final Material material, final ShaderV2 shaderV2){
        this.material = material;
        this.shaderV2 = shaderV2;
    }
}
