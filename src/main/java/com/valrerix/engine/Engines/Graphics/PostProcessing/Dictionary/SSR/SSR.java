/*
 * Builds a ShaderConstructor bound through an SSRBinder, with base vertex position "SSR/vertex"
 * and base fragment position "SSR/pos"; each call returns a new one.
 */
package com.valrerix.engine.Engines.Graphics.PostProcessing.Dictionary.SSR;

import com.valrerix.engine.Engines.Graphics.ShaderConstructor.ShaderConstructor;

public class SSR {

    public static ShaderConstructor build() {
        ShaderConstructor shaderConstructor = new ShaderConstructor(new SSRBinder());
        shaderConstructor.setBasePosVertex("SSR/vertex");
        shaderConstructor.setBasePosFragment("SSR/pos");
        return shaderConstructor;
    }

}
