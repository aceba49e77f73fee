/*
 * Binder used by AtmosCubemapSkybox; clone returns a fresh ASBinder, copying no state.
 */
package com.valrerix.engine.Engines.Graphics.PostProcessing.Dictionary.Skybox.Atmos;

import com.valrerix.engine.Engines.Graphics.Generic.ShaderBinder;

public class ASBinder extends ShaderBinder {

    @Override
    public ShaderBinder clone() {
        return new ASBinder();
    }
}
