/*
 * Builds the fill-pass shader constructor from a fresh FillBinder and its FillRender vertex and
 * fragment base paths.
 */
package com.valrerix.engine.Engines.Graphics.PostProcessing.Dictionary.Fill;

import com.valrerix.engine.Engines.Graphics.ShaderConstructor.ShaderConstructor;

public class Fill {

    /**
     * No conditions are attached to this constructor.
     */
    public static ShaderConstructor build() {
        ShaderConstructor shaderConstructor = new ShaderConstructor(new FillBinder());
        shaderConstructor.setBasePosVertex("FillRender/Vertex");
        shaderConstructor.setBasePosFragment("FillRender/Fragment");
        return shaderConstructor;
    }

}
