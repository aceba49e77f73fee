package com.valrerix.engine.Activities.Editor;

import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Axis.CustomAxis.CustomAxis;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Panel3DView;

/**
 * Settings shared by every 3D view: the transform axis shown on the selected object and the custom
 * axis (a brush or tool) that replaces it while set.
 */
public class Editor3DGlobalConfigs {
    private static CustomAxis customAxis;
    private static Panel3DView.AxisType axis = Panel3DView.AxisType.Position;
    private static Panel3DView.AxisType userAxis = Panel3DView.AxisType.Position;

    public static CustomAxis getCustomAxis() {
        return customAxis;
    }

    public static void setCustomAxis(CustomAxis customAxis) {
        Editor3DGlobalConfigs.customAxis = customAxis;
    }

    public static Panel3DView.AxisType getAxis() {
        return axis;
    }

    /**
     * A temporary axis (a tool turning the axis off) is not kept as the user's choice, which
     * getUserAxis still returns. With stopDragging a change of axis drops an axis drag in progress
     * (a tool that sets its axis every frame keeps the drags of its own handles).
     */
    public static void setAxis(Panel3DView.AxisType axis, boolean temporary, boolean stopDragging) {
        boolean changed = Editor3DGlobalConfigs.axis != axis;
        Editor3DGlobalConfigs.axis = axis;
        if (!temporary) userAxis = axis;
        if (stopDragging && changed) Panel3DView.stopAxisDragging();
    }

    public static Panel3DView.AxisType getUserAxis() {
        return userAxis;
    }
}
