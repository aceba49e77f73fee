/*
 * Receives an object instance and an index when onRemove is called.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks;

public interface InsEntryListCallback {
    public void onRemove(Object instance, int index);
}
