/*
 * Binder used by SimpleCubemapSkybox; clone returns a fresh SSBinder, copying no state.
 */
package com.valrerix.engine.Engines.Graphics.PostProcessing.Dictionary.Skybox.Simple;

import com.valrerix.engine.Engines.Graphics.Generic.ShaderBinder;

public class SSBinder extends ShaderBinder {
    @Override
    public ShaderBinder clone() {
        return new SSBinder();
    }
}
