/*
 * Single-method callback for setting a blend mode, given an Android Context.
 */
package com.valrerix.engine.Engines.Engine.Renders.ShaderV2;

import android.content.Context;

public interface ChangeBlend {
    void SetBlendMode(Context context);
}
