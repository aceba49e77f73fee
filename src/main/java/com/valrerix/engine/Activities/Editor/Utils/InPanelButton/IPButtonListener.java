/*
 * Gets the context stored in the IPButton and the view that was clicked.
 */
package com.valrerix.engine.Activities.Editor.Utils.InPanelButton;

import android.content.Context;
import android.view.View;

public interface IPButtonListener {
    void onClick(Context context, View view);
}
