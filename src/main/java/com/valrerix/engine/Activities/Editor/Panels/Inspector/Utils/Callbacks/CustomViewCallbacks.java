/*
 * Callback that receives a View, a Context and its InsEntry; it returns nothing, so it can only
 * act on the objects passed in.
 */
package com.valrerix.engine.Activities.Editor.Panels.Inspector.Utils.Callbacks;

import android.content.Context;
import android.view.View;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;

public interface CustomViewCallbacks {
    void onCreate(View view, Context context, InsEntry entry);
}
