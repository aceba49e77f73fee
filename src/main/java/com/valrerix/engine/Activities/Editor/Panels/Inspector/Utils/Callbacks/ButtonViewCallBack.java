/*
 * Callback that receives a View to configure and returns nothing.
 */
package com.valrerix.engine.Activities.Editor.Panels.Inspector.Utils.Callbacks;

import android.view.View;

public interface ButtonViewCallBack {
    void set(View view);
}
