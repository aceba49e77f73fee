/*
 * Callbacks for committed text and long presses; onLongClick returns whether the press was
 * consumed.
 */
package com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Holders;

import android.view.View;

public interface InputInterface {
    void onChanged(String text);
    boolean onLongClick(View v);
}
