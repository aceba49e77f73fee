package com.valrerix.engine.Activities.Editor.Panels.ClassPanel;

/**
 * Callbacks an EntriesClassPanel fires when a component row refreshes, and when the panel is
 * detached.
 */
public interface EntriesClassPanelCallbacks {
    void onValueChange(EntriesClassPanel classPanel);
    void onDetach(EntriesClassPanel classPanel);
}
