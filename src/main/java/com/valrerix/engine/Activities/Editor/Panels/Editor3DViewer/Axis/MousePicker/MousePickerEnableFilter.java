/*
 * Enables mouse picking only in editor 3D panels whose selected view mode allows it.
 */
package com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Axis.MousePicker;

import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Axis.Filters.EnableFilter;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Editor3DPanel;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Panel3DView;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;

public class MousePickerEnableFilter extends EnableFilter {
    @Override
    public boolean enable(GameObject object, Panel3DView panel) {
        // The instanceof check guards the cast, so other panel types yield false; the object
        // argument is ignored.
        return (panel instanceof Editor3DPanel) && ((Editor3DPanel)panel).getSelectedViewMode().enableMousePicker();
    }
}
