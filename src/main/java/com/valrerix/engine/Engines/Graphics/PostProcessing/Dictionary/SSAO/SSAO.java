/*
 * Builds a ShaderConstructor bound through an SSAOBinder, with base vertex position "SSAO/vertex"
 * and base fragment position "SSAO/pos"; each call returns a new one.
 */
package com.valrerix.engine.Engines.Graphics.PostProcessing.Dictionary.SSAO;

import com.valrerix.engine.Engines.Graphics.ShaderConstructor.ShaderConstructor;

public class SSAO {

    public static ShaderConstructor build() {
        ShaderConstructor shaderConstructor = new ShaderConstructor(new SSAOBinder());
        shaderConstructor.setBasePosVertex("SSAO/vertex");
        shaderConstructor.setBasePosFragment("SSAO/pos");
        return shaderConstructor;
    }

}
