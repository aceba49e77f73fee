/*
 * Decides whether the modeller's position gizmo is shown; the selected object is not consulted.
 */
package com.valrerix.engine.Activities.Editor.Panels.Modeller.Axis;

import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Axis.Filters.EnableFilter;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Panel3DView;
import com.valrerix.engine.Activities.Editor.Panels.Modeller.Modeller3D;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;

public class Modeller3dPositionEnableFilter extends EnableFilter {
    public Modeller3D modeller3D;

    public Modeller3dPositionEnableFilter(Modeller3D modeller3D) {
        this.modeller3D = modeller3D;
    }


    @Override
    public boolean enable(GameObject selected, Panel3DView panel3DView) {
        // True only when the 3D view's own axis mode is Disable, the shared Modeller3D is in
        // Position mode and its showAxis flag is set.
        return panel3DView.getAxis()==Panel3DView.AxisType.Disable && modeller3D.axisType == Modeller3D.AxisType.Position && modeller3D.showAxis;
    }
}
