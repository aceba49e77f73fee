/*
 * Notification with no arguments and no result, used to signal that a value changed.
 */
package com.valrerix.engine.Activities.Editor.Panels.Inspector.Utils.Callbacks;

public interface EngineToInspectorCallback {
    void onValueChange();
}
