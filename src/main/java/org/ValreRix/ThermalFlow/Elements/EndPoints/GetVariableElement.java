/*
 * Holds the data of a block that reads a script variable by name; a connection from its result
 * compiles to this.variableName, so the block itself gets no field or statement.
 */
package org.ValreRix.ThermalFlow.Elements.EndPoints;

import com.valrerix.engine.Engines.Native.OHString.OHString;

import org.ValreRix.ThermalFlow.Elements.FlowElement;
import org.ValreRix.ThermalFlow.Utils.GUIDUtils;

/**
 * Reads the script variable variableName; its value leaves through result.
 */
public class GetVariableElement extends FlowElement {
    public final OHString variableName = new OHString();
    public OHString result = GUIDUtils.newGUID();

    @Override
    public GetVariableElement clone() {
        GetVariableElement e = copyBase(new GetVariableElement());
        e.variableName.set(variableName);
        return e;
    }
}
