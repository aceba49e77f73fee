/*
 * Contract through which UIEngine requests a render pass, passing the engine and the callback that
 * performs it.
 */
package com.valrerix.engine.Engines.UI;

import com.valrerix.engine.Engines.Engine.Engine;

public interface ActivityConnector {
    void renderScene(Engine game, ActivityReturn activityReturn);
}
