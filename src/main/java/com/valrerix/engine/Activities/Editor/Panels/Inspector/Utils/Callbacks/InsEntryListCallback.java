/*
 * Callback that reports the removal of an object at a list position.
 */
package com.valrerix.engine.Activities.Editor.Panels.Inspector.Utils.Callbacks;

public interface InsEntryListCallback {
    void onRemove(Object object, int pos);
}
