/*
 * Builds the diffuse shader constructor from base deferred sources plus two deferred conditions.
 */
package com.valrerix.engine.Engines.Graphics.MaterialShader.Dictionary.DefaultShaders.Lite;

import com.valrerix.engine.Engines.Graphics.RTCC.RTCCCondition;
import com.valrerix.engine.Engines.Graphics.ShaderConstructor.ShaderConstructor;

public class Lite {

    public static ShaderConstructor buildDiffuse() {
        ShaderConstructor constructor = new ShaderConstructor("Lite/Diffuse", new LiteDiffuseBinder());

        // Unlike the atlas and grid builders, this uses setBaseDeferredVertex and
        // setBaseDeferredFragment and sets no depth or shadow stages.
        constructor.setBaseDeferredVertex("Material/Lite/diffuseVertex");
        constructor.setBaseDeferredFragment("Material/Lite/diffuseFragment");

        constructor.addDeferredCondition(new RTCCCondition("useWorldUV"));
        constructor.addDeferredCondition(new RTCCCondition("disableAlpha"));

        return constructor;
    }

}
