package com.valrerix.engine.Activities.Editor.Panels.ClassPanel;

/**
 * Callbacks a RecyclerClassPanel fires when an inspected value changes or its rows are rebuilt,
 * and when it is detached.
 */
public interface RecyclerClassPanelCallbacks {
    void onValueChange(RecyclerClassPanel panel);
    void onDetach(RecyclerClassPanel panel);
}
