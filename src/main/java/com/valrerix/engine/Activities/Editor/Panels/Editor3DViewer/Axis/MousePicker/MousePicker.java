package com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Axis.MousePicker;

import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;

/**
 * Touch picking of a 3D view. A view mode gives a filter saying which components may be picked.
 */
public class MousePicker {
    /**
     * Lets nothing be picked.
     */
    public static final FilterListener BLOCK_ALL_FILTER = new FilterListener() {
        @Override
        public boolean filter(Component component) {
            return false;
        }
    };

    public interface FilterListener {
        boolean filter(Component component);
    }
}
