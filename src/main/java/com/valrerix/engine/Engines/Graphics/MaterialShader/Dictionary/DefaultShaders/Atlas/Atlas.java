/*
 * Builds the shader constructor for a simple atlas material. It sets deferred vertex and fragment
 * sources, the stock depth and shadow stages, and four conditions on the deferred stage.
 */
package com.valrerix.engine.Engines.Graphics.MaterialShader.Dictionary.DefaultShaders.Atlas;

import com.valrerix.engine.Engines.Graphics.RTCC.RTCCCondition;
import com.valrerix.engine.Engines.Graphics.ShaderConstructor.ShaderConstructor;

public class Atlas {


    public static ShaderConstructor simpleBuild() {
        // Each call creates a new constructor with its own AtlasBinder, so callers never share
        // one.
        ShaderConstructor constructor = new ShaderConstructor("MagicAtlas/Simple", new AtlasBinder());

        //Deferred
        constructor.setDeferredVertex("Material/Atlas/SimpleVertex");
        constructor.setDeferredFragment("Material/Atlas/SimpleFragment");

        //Depth
        constructor.setPTDepthVertex();
        constructor.setPTDepthFragment();


        //Shadows
        constructor.setBaseShadowsVertex();
        constructor.setBaseShadowsFragment();

        //Inputs
        constructor.addDeferredCondition(new RTCCCondition("hasAlbedo"));
        constructor.addDeferredCondition(new RTCCCondition("enableAlphaCutout"));
        constructor.addDeferredCondition(new RTCCCondition("hasLight"));
        constructor.addDeferredCondition(new RTCCCondition("enableFog"));

        return constructor;
    }
}
