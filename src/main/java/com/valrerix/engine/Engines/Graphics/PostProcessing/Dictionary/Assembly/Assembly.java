/*
 * Builds two shader constructors for the assembly passes, each paired with a fresh
 * LightningBinder. The standard one sets its vertex and fragment base paths and attaches five
 * named conditions. The SSR variant sets only its own base paths and adds no conditions.
 */
package com.valrerix.engine.Engines.Graphics.PostProcessing.Dictionary.Assembly;

import com.valrerix.engine.Engines.Graphics.PostProcessing.Dictionary.Light.LightningBinder;
import com.valrerix.engine.Engines.Graphics.RTCC.RTCCCondition;
import com.valrerix.engine.Engines.Graphics.ShaderConstructor.ShaderConstructor;

public class Assembly {

    /**
     * Each call creates a new constructor, so the conditions added here do not pile up across
     * calls.
     */
    public static ShaderConstructor build() {
        ShaderConstructor shaderConstructor = new ShaderConstructor(new LightningBinder());
        shaderConstructor.setBasePosVertex("Assembly/vertex");
        shaderConstructor.setBasePosFragment("Assembly/pos");
        shaderConstructor.addPosCondition(new RTCCCondition("enableFog"));
        shaderConstructor.addPosCondition(new RTCCCondition("fogSQRT"));
        shaderConstructor.addPosCondition(new RTCCCondition("enableTonemap"));
        shaderConstructor.addPosCondition(new RTCCCondition("enableUncharted2"));
        shaderConstructor.addPosCondition(new RTCCCondition("enableACES"));
        return shaderConstructor;
    }

    /**
     * Uses the same binder type as build, but no conditions are added.
     */
    public static ShaderConstructor buildSSRAssembly() {
        ShaderConstructor shaderConstructor = new ShaderConstructor(new LightningBinder());
        shaderConstructor.setBasePosVertex("SSRAssembly/vertex");
        shaderConstructor.setBasePosFragment("SSRAssembly/pos");
        return shaderConstructor;
    }

}
