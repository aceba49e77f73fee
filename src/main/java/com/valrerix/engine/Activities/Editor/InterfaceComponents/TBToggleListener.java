/*
 * Callback told when a toggle's checked state is set with notification.
 */
package com.valrerix.engine.Activities.Editor.InterfaceComponents;

import android.content.Context;
import android.view.View;

public interface TBToggleListener {
    void onCheckedChange(boolean checked, View view, Context context, TBToggle toggle);
}
