/*
 * Builds light-pass shader constructors that differ only by fragment name, each with the same two
 * named conditions.
 */
package com.valrerix.engine.Engines.Graphics.PostProcessing.Dictionary.Light;

import com.valrerix.engine.Engines.Graphics.RTCC.RTCCCondition;
import com.valrerix.engine.Engines.Graphics.ShaderConstructor.ShaderConstructor;

public class Lightning {

    public static ShaderConstructor build(String s) {
        ShaderConstructor shaderConstructor = new ShaderConstructor(new LightningBinder());
        // Only a fragment path is set, made by prefixing s: for example build("NS_Point") gives
        // "Lightning/NS_Point".
        shaderConstructor.setPosFragment("Lightning/" + s);
        shaderConstructor.addPosCondition(new RTCCCondition("enableGGX"));
        shaderConstructor.addPosCondition(new RTCCCondition("enableBRDF"));
        return shaderConstructor;
    }

}
