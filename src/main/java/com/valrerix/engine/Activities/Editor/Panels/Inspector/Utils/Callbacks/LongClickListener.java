/*
 * Long-click callback that receives the pressed title view and a Context.
 */
package com.valrerix.engine.Activities.Editor.Panels.Inspector.Utils.Callbacks;

import android.content.Context;
import android.view.View;

public interface LongClickListener {
    void onLongClick(View tittleTextView, Context context);
}
