/*
 * Pairs a material with the shader used to draw it in the render pass.
 */
package com.valrerix.engine.Engines.Engine.Renders.RenderPass;

import com.valrerix.engine.Engines.Engine.Renders.ShaderV2.ShaderV2;
import com.valrerix.engine.Engines.Engine.Material.Material;

class DIFMaterial {

    public Material material;
    public ShaderV2 shaderV2;

    public DIFMaterial(Material material, ShaderV2 shaderV2) {
        this.material = material;
        this.shaderV2 = shaderV2;
    }

}
