/*
 * Click callback that receives a view and an integer index.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks;

import android.view.View;

public interface ButtonEntryCallback {
    public void onClicked(View v, int index);
}
