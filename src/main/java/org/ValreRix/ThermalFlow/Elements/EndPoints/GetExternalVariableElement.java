/*
 * Holds the data of a block that reads a named field of a named class, with the guid of its value
 * output; the compiler turns a connection from that output into a static field access on that
 * class.
 */
package org.ValreRix.ThermalFlow.Elements.EndPoints;

import com.valrerix.engine.Engines.Native.OHString.OHString;

import org.ValreRix.ThermalFlow.Elements.FlowElement;
import org.ValreRix.ThermalFlow.Utils.GUIDUtils;

/**
 * Reads the static field fieldName of className; its value leaves through result.
 */
public class GetExternalVariableElement extends FlowElement {
    public final OHString className = new OHString();
    public final OHString fieldName = new OHString();
    public OHString result = GUIDUtils.newGUID();

    @Override
    public GetExternalVariableElement clone() {
        GetExternalVariableElement e = copyBase(new GetExternalVariableElement());
        e.className.set(className);
        e.fieldName.set(fieldName);
        return e;
    }
}
