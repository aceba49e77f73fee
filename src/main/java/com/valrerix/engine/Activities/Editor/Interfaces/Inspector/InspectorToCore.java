/*
 * Callback the editor core holds to ask the inspector to refresh an object.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.Inspector;

public interface InspectorToCore {
    void refreshObject(int index);
}
