/*
 * Receives the Variable picked from one of the VariablesUtils popup menus.
 */
package com.valrerix.engine.Activities.Editor.Editors.NodeScriptEditor.Utils.VariableUtils;

import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;

public interface VariableUtilsCallbacks {
    void resultFromMenuClick(Variable variable);
}
