/*
 * Callback with two notifications, one for detach and one for an axis change.
 */
package com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Axis.CustomAxis;

public interface AxisTopBarListener {
    void onDetach();
    void onAxisChange();
}
