/*
 * Reports a checkmark's new state together with an index and a Context.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks;

import android.content.Context;

public interface CheckmarkEntryCallbacks {
    void onCheckedChange(boolean isChecked, int index, Context context);
}
