/*
 * Callback through which the modeller position handlers report drag deltas.
 */
package com.valrerix.engine.Activities.Editor.Panels.Modeller.Axis;

public interface PositionAxisListener {

    void onMove(float x, float y, float z);
}
