/*
 * Receives the x, y and z deltas produced by dragging a position axis.
 */
package com.valrerix.engine.Activities.Editor.Panels.UVMapper.Axis;

public interface PositionAxisListener {
    void onMove(float x, float y, float z);
}
