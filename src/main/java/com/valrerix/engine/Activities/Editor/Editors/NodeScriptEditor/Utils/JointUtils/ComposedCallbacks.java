/*
 * Reports a changed or newly created CompostVariable chain to whoever owns that slot.
 */
package com.valrerix.engine.Activities.Editor.Editors.NodeScriptEditor.Utils.JointUtils;

import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.CompostVariable.CompostVariable;

public interface ComposedCallbacks {
    void onResultVariable(CompostVariable compostVariable);
}
