/*
 * Callback that a world controller calls after it switches to another world.
 */
package com.valrerix.engine.Core.Components.WorldController;

public interface PublicCallbacks {
    void onWorldChange();
}
