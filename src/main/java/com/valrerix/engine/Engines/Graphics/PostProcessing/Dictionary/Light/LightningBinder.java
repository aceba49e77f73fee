/*
 * Binder used by both the lightning and assembly constructors; clone returns a new
 * LightningBinder, copying no state.
 */
package com.valrerix.engine.Engines.Graphics.PostProcessing.Dictionary.Light;

import com.valrerix.engine.Engines.Graphics.Generic.ShaderBinder;

public class LightningBinder extends ShaderBinder {
    @Override
    public ShaderBinder clone() {
        return new LightningBinder();
    }
}
