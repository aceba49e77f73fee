/*
 * Groups the 3D editor viewer's shared objects as public mutable fields with no methods, so every
 * holder reads and assigns them directly, and nothing enforces when they get set.
 */
package com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Utils;

import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Axis.EditorAxis;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Axis.MousePicker.MousePicker;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Components.AxisCube;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Components.AxisCubeCamera;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Components.EditorCamera;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;

public class SceneHierarchy {
    public EditorCamera camera;
    public GameObject cameraParent;
    public AxisCube axisCube;
    public AxisCubeCamera axisCubeCamera;
    public MousePicker mousePicker;

    /**
     * Set to null explicitly, which matches every other field's default, so callers must
     * null-check until assignment.
     */
    public GameObject grid = null;

    /**
     * Grouped by prefix: three pos, three rot and four sca axes, followed by the ui entries.
     */
    public EditorAxis
            posXAxis,
            posYAxis,
            posZAxis,

            rotXAxis,
            rotYAxis,
            rotZAxis,

            scaAAxis,
            scaXAxis,
            scaYAxis,
            scaZAxis,


    uitlAxis,
            uitrAxis,
            uiblAxis,
            uibrAxis,

    uipAxis,

    uiatAxis,
            uiatDAxis,
            uiabAxis,
            uiabDAxis,
            uialAxis,
            uialDAxis,
            uiarAxis,
            uiarDAxis;

}
