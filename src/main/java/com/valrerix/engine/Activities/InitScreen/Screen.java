package com.valrerix.engine.Activities.InitScreen;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.valrerix.engine.Core.Core;

/**
 * One screen shown at start: prepare loads its stored state, shouldShow decides from it whether
 * the user still has to see it, and createView builds its view.
 */
public abstract class Screen {

    public abstract View createView(LinearLayout linearLayout, Activity activity, LayoutInflater layoutInflater);

    public abstract boolean shouldShow(Activity activity);

    public abstract void prepare(Activity activity);

    public Context getContext() {
        return Core.getContext();
    }
}
