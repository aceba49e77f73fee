package com.valrerix.engine.Activities.Editor.Panels.ClassPanel;

/**
 * Callbacks a ClassPanel fires when an inspected value changes or its rows are rebuilt, and when
 * it is detached.
 */
public interface ClassPanelCallbacks {
    void onValueChange(ClassPanel classPanel);
    void onDetach(ClassPanel classPanel);
}
