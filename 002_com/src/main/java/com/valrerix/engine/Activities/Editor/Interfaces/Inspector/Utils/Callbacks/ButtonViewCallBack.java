package com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks;

import android.view.View;

/**
 * Receives a button's view once, so the caller can adjust or keep it.
 */
public interface ButtonViewCallBack {
    public void set(View buttonView);
}
