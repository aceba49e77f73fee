/*
 * Holds the data of a block that assigns to a script variable; the typed text or connected output
 * of value becomes the right-hand side of the generated assignment.
 */
package org.ValreRix.ThermalFlow.Elements.EndPoints;

import com.valrerix.engine.Engines.Native.OHString.OHString;

import org.ValreRix.ThermalFlow.Elements.FlowElement;
import org.ValreRix.ThermalFlow.Elements.Utils.Argument;

/**
 * Writes value into the script variable variableName.
 */
public class SetVariableElement extends FlowElement {
    public final OHString variableName = new OHString();
    public Argument value = new Argument();

    @Override
    public SetVariableElement clone() {
        SetVariableElement e = copyBase(new SetVariableElement());
        e.variableName.set(variableName);
        e.value = value.clone();
        return e;
    }
}
