/*
 * Callbacks PopupD makes with the shown popup's content view and on dismissal.
 */
package com.valrerix.engine.Activities.Utils.AdvPopupDialog;

import android.app.Activity;
import android.view.View;

public interface PopupListener
{
    public void onCreate(View popupView, Activity activity);

    public void onDismiss(Activity activity);
}
