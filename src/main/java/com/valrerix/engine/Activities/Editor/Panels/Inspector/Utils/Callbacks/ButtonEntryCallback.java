/*
 * Button entry callback that receives the clicked view and an integer id.
 */
package com.valrerix.engine.Activities.Editor.Panels.Inspector.Utils.Callbacks;

import android.view.View;

public interface ButtonEntryCallback {
    void onClicked(View view, int id);
}
