/*
 * Holds the data of a two-way branch block: a boolean condition argument and a second flow output,
 * falseFlow, beside the inherited outFlow.
 */
package org.ValreRix.ThermalFlow.Elements.EndPoints;

import com.valrerix.engine.Engines.Native.OHString.OHString;

import org.ValreRix.ThermalFlow.Elements.FlowElement;
import org.ValreRix.ThermalFlow.Elements.Utils.Argument;
import org.ValreRix.ThermalFlow.Utils.GUIDUtils;

/**
 * If: execution leaves through outFlow when condition is true, else through falseFlow.
 */
public class BranchElement extends FlowElement {
    public Argument condition = new Argument();
    public OHString falseFlow = GUIDUtils.newGUID();

    public BranchElement() {
        condition.classType.set("boolean");
    }

    @Override
    public BranchElement clone() {
        BranchElement e = copyBase(new BranchElement());
        // Only position and condition carry over; the guids and falseFlow come from the new
        // instance's own initializers.
        e.condition = condition.clone();
        return e;
    }
}
