/*
 * Checkmark entry callback that reports the new checked state, an id and a Context.
 */
package com.valrerix.engine.Activities.Editor.Panels.Inspector.Utils.Callbacks;

import android.content.Context;

public interface CheckmarkEntryCallbacks {
    void onCheckedChange(boolean isChecked, int id, Context context);
}
