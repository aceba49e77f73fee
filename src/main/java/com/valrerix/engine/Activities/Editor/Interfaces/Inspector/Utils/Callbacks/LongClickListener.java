/*
 * Long-click handler that receives the pressed view and a Context.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks;

import android.content.Context;
import android.view.View;

public interface LongClickListener {
    public void onLongClick(View view, Context context);
}
