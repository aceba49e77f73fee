package com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Axis.Filters;

import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Panel3DView;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;

/**
 * Says whether an editor tool (an axis, the mouse picker) is active for the object in a 3D view.
 */
public abstract class EnableFilter {
    public abstract boolean enable(GameObject object, Panel3DView panel);
}
