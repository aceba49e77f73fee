/*
 * Builds the skybox fill constructor from the Skybox/Atmos fill shader paths and a fresh
 * SkyboxFillBinder.
 */
package com.valrerix.engine.Engines.Graphics.PostProcessing.Dictionary.SkyboxFill;

import com.valrerix.engine.Engines.Graphics.ShaderConstructor.ShaderConstructor;

public class SkyboxFill {

    /**
     * Unlike the atmospheric skybox build, this one adds no conditions.
     */
    public static ShaderConstructor build() {
        ShaderConstructor shaderConstructor = new ShaderConstructor(new SkyboxFillBinder());
        shaderConstructor.setBasePosVertex("Skybox/Atmos/FillVertex");
        shaderConstructor.setBasePosFragment("Skybox/Atmos/FillFragment");
        return shaderConstructor;
    }

}
