/*
 * Binder for the SSAO pass whose clone returns a fresh SSAOBinder, copying no state.
 */
package com.valrerix.engine.Engines.Graphics.PostProcessing.Dictionary.SSAO;

import com.valrerix.engine.Engines.Graphics.Generic.ShaderBinder;

public class SSAOBinder extends ShaderBinder {
    @Override
    public ShaderBinder clone() {
        return new SSAOBinder();
    }
}
