/*
 * Single-method callback that reports a boolean state each time that state changes.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.SceneView.Utils;

public interface TBButtonCallbacks {
    void onStateChange(boolean state);
}
