/*
 * Turns the UV mapper's position axis gizmo on only when three things hold: the main 3D viewer's
 * own axis is disabled, the UV mapper is in position mode, and its axis is shown.
 */
package com.valrerix.engine.Activities.Editor.Panels.UVMapper.Axis;

import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Axis.Filters.EnableFilter;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Panel3DView;
import com.valrerix.engine.Activities.Editor.Panels.UVMapper.UVMapper;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;

public class UVMapper3dPositionEnableFilter extends EnableFilter {

    public UVMapper uvMapper;

    public UVMapper3dPositionEnableFilter(UVMapper uvMapper) {
        this.uvMapper = uvMapper;
    }

    @Override
    public boolean enable(GameObject axisGameObject, Panel3DView panel3DView) {
        // VertexUVMapper.update sets the viewer axis to Disable on every editable frame, which
        // meets the first condition.
        return panel3DView.getAxis() == Panel3DView.AxisType.Disable && uvMapper.axisType == UVMapper.AxisType.Position && uvMapper.showAxis;
    }

}
