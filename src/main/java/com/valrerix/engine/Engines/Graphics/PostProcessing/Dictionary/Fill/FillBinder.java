/*
 * Binder for the fill pass whose clone returns a fresh FillBinder, copying no state.
 */
package com.valrerix.engine.Engines.Graphics.PostProcessing.Dictionary.Fill;

import com.valrerix.engine.Engines.Graphics.Generic.ShaderBinder;

public class FillBinder extends ShaderBinder {
    @Override
    public ShaderBinder clone() {
        return new FillBinder();
    }
}
