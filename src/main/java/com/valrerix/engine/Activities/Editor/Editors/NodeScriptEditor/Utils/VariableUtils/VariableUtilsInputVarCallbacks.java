/*
 * Tap and long-press handlers for input and click-to-add variable views.
 */
package com.valrerix.engine.Activities.Editor.Editors.NodeScriptEditor.Utils.VariableUtils;

import android.view.View;

public interface VariableUtilsInputVarCallbacks {
    void onClick(View view);

    void onLongClick(View view);
}
