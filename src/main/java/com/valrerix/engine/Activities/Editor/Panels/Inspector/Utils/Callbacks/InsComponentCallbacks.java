/*
 * Long-click callback that takes a View, a Context and an id and returns a boolean.
 */
package com.valrerix.engine.Activities.Editor.Panels.Inspector.Utils.Callbacks;

import android.content.Context;
import android.view.View;

public interface InsComponentCallbacks {
    boolean longClicked(View view, Context context, int id);
}
