/*
 * A get/set pair through which inspector entries read and write a Variable.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks;

import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;

public interface InsEntryCallBack {
    public Variable get();

    public void set(Variable variable);
}
