/*
 * Binder used by SkyboxFill; clone returns a fresh SkyboxFillBinder, copying no state.
 */
package com.valrerix.engine.Engines.Graphics.PostProcessing.Dictionary.SkyboxFill;

import com.valrerix.engine.Engines.Graphics.Generic.ShaderBinder;

public class SkyboxFillBinder extends ShaderBinder {
    @Override
    public ShaderBinder clone() {
        return new SkyboxFillBinder();
    }
}
