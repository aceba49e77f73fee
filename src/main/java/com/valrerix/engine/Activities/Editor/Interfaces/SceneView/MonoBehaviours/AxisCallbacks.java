/*
 * Declares two no-argument callbacks, onMoving and onStopMoving, for movement listeners.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.SceneView.MonoBehaviours;

public interface AxisCallbacks {
    public void onMoving();
    public void onStopMoving();
}
