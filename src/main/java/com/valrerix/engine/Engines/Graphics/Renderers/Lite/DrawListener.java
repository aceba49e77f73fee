/*
 * Single-method callback that returns a boolean for each given ShaderBinder.
 */
package com.valrerix.engine.Engines.Graphics.Renderers.Lite;

import com.valrerix.engine.Engines.Graphics.Generic.ShaderBinder;

public interface DrawListener {
    boolean filterMaterial(ShaderBinder me);
}
