package org.ValreRix.ThermalFlow.Variable;

import com.valrerix.engine.Engines.Native.OHString.OHString;

/**
 * A variable of a ThermalFlow script: a field of the script's class, read by GetVariableElement and
 * written by SetVariableElement. value is its start value as typed.
 */
public class ThermalFlowVariable {
    public final OHString name = new OHString();
    public final OHString classType = new OHString();
    public final OHString value = new OHString();

    public ThermalFlowVariable() {
    }

    public ThermalFlowVariable(String name, String classType, String value) {
        this.name.set(name);
        this.classType.set(classType);
        this.value.set(value);
    }
}
