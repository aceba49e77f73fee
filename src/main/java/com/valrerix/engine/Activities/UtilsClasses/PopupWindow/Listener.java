package com.valrerix.engine.Activities.UtilsClasses.PopupWindow;

import android.content.Context;
import android.view.View;

/**
 * onShow gets the inflated layout to bind; onError reports a failure to build or show it.
 */
public interface Listener {
    void onShow(View view, Context context);

    void onDismiss();

    void onError(String message, Throwable throwable);
}
