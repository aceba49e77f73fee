/*
 * Builds a skybox shader constructor from the Skybox/Atmos base paths, with an ASBinder and three
 * cloud-named conditions.
 */
package com.valrerix.engine.Engines.Graphics.PostProcessing.Dictionary.Skybox.Atmos;

import com.valrerix.engine.Engines.Graphics.RTCC.RTCCCondition;
import com.valrerix.engine.Engines.Graphics.ShaderConstructor.ShaderConstructor;

public class AtmosCubemapSkybox {

    public static ShaderConstructor build() {
        ShaderConstructor shaderConstructor = new ShaderConstructor(new ASBinder());
        shaderConstructor.setBasePosVertex("Skybox/Atmos/vertex");
        shaderConstructor.setBasePosFragment("Skybox/Atmos/fragment");
        // Each call adds these three conditions to a new constructor, so repeated calls do not
        // stack duplicates.
        shaderConstructor.addPosCondition(new RTCCCondition("enableClouds"));
        shaderConstructor.addPosCondition(new RTCCCondition("enableCirrusClouds"));
        shaderConstructor.addPosCondition(new RTCCCondition("enableCumulusClouds"));
        return shaderConstructor;
    }

}
