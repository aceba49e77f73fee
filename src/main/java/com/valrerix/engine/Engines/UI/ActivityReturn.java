/*
 * Callback invoked with a Context and the engine. UIEngine's implementation performs the TextView
 * sync pass.
 */
package com.valrerix.engine.Engines.UI;

import android.content.Context;

import com.valrerix.engine.Engines.Engine.Engine;

public interface ActivityReturn {
    void renderScene(Context context, Engine game);
}
