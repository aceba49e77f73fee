/*
 * Callbacks for toggle changes and long presses; onLongClick returns whether the press was
 * consumed.
 */
package com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Holders;

import android.view.View;

public interface BooleanInputInterface {
    void onChanged(boolean b);
    boolean onLongClick(View v);
}
