/*
 * Getter and setter pair that reads and writes a value held as a Variable.
 */
package com.valrerix.engine.Activities.Editor.Panels.Inspector.Utils.Callbacks;

import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;

public interface InsEntryCallBack {

    Variable get();
    void set(Variable variable);

}
