/*
 * One-method hook that receives a View, a Context and an InsEntry when onCreate is called.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks;

import android.content.Context;
import android.view.View;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;

public interface CustomViewCallbacks {
    public void onCreate(View view, Context context, InsEntry entry);
}
