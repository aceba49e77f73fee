/*
 * Supplies a toggle's current state and receives each user change.
 */
package com.valrerix.engine.Activities.Editor.Utils.TreeList.Extras;

public interface ToggleListener {
    void onChange(boolean value);

    boolean isChecked();
}
