/*
 * Long-click handler that is given a view, a Context and a position, and returns a boolean.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks;

import android.content.Context;
import android.view.View;

public interface InsComponentCallbacks {
    public boolean longClicked(View view, Context context, int position);
}
