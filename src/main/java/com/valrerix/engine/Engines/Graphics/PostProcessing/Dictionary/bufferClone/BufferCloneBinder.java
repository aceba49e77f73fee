/*
 * Binder used by BufferClone; clone returns a fresh BufferCloneBinder, copying no state.
 */
package com.valrerix.engine.Engines.Graphics.PostProcessing.Dictionary.bufferClone;

import com.valrerix.engine.Engines.Graphics.Generic.ShaderBinder;

public class BufferCloneBinder extends ShaderBinder {
    @Override
    public ShaderBinder clone() {
        return new BufferCloneBinder();
    }
}
