/*
 * Builds a skybox constructor from the Skybox/Lite paths, with an SSBinder and a single hasAlbedo
 * condition.
 */
package com.valrerix.engine.Engines.Graphics.PostProcessing.Dictionary.Skybox.Simple;

import com.valrerix.engine.Engines.Graphics.RTCC.RTCCCondition;
import com.valrerix.engine.Engines.Graphics.ShaderConstructor.ShaderConstructor;

public class SimpleCubemapSkybox {

    /**
     * PosTemplates calls this twice, for simpleSkybox and liteSkybox, and so gets two separate
     * constructors.
     */
    public static ShaderConstructor build() {
        ShaderConstructor shaderConstructor = new ShaderConstructor(new SSBinder());
        shaderConstructor.setBasePosVertex("Skybox/Lite/vertex");
        shaderConstructor.setBasePosFragment("Skybox/Lite/pos");
        shaderConstructor.addPosCondition(new RTCCCondition("hasAlbedo"));
        return shaderConstructor;
    }

}
