package com.valrerix.engine.Engines.Engine.NodeScript.Utils;

import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;

/**
 * The value a function returns; a joint gives one only when the function ends there.
 */
public class FuncReturn {
    private final Variable variable;

    public FuncReturn(Variable variable) {
        this.variable = variable;
    }

    public Variable getVariable() {
        return variable;
    }
}
