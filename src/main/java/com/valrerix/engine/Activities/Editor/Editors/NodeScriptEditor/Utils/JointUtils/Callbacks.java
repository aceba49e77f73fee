/*
 * Reports from JointsUtils.createVariable: a level set in place, a new level appended, or a level
 * swapped.
 */
package com.valrerix.engine.Activities.Editor.Editors.NodeScriptEditor.Utils.JointUtils;

import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;

public interface Callbacks {
    void onResultVariable(Variable variable);

    void onAddLevel(Variable variable);

    void onChangeLevel(Variable variable);
}
