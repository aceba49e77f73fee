package com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks;

import android.view.View;

/**
 * Runs when the button is clicked, with the button's view.
 */
public interface ButtonViewCallBack {
    public void set(View buttonView);
}
