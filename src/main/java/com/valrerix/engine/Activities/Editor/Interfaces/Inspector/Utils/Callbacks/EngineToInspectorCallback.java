/*
 * No-argument change notice; SLBoolean uses it to re-read its checkbox.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks;

public interface EngineToInspectorCallback {
    public void onValueChange();
}
