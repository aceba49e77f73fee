/*
 * Binder for the SSR pass whose clone returns a fresh SSRBinder, copying no state.
 */
package com.valrerix.engine.Engines.Graphics.PostProcessing.Dictionary.SSR;

import com.valrerix.engine.Engines.Graphics.Generic.ShaderBinder;

public class SSRBinder extends ShaderBinder {
    @Override
    public ShaderBinder clone() {
        return new SSRBinder();
    }
}
