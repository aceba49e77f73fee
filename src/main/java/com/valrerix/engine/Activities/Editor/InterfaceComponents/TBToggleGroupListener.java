/*
 * Callback told which toggle of a group was selected, with its index.
 */
package com.valrerix.engine.Activities.Editor.InterfaceComponents;

import android.content.Context;

public interface TBToggleGroupListener {
    void onToggleChange(TBToggle toggle, int index, Context context);
}
