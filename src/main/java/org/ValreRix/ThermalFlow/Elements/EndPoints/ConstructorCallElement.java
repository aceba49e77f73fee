/*
 * Holds the data of a block that constructs an object: the class name, the argument list and the
 * guid of the output that carries the new object.
 */
package org.ValreRix.ThermalFlow.Elements.EndPoints;

import com.valrerix.engine.Engines.Native.OHString.OHString;

import java.util.ArrayList;
import java.util.List;

import org.ValreRix.ThermalFlow.Elements.FlowElement;
import org.ValreRix.ThermalFlow.Elements.Utils.Argument;
import org.ValreRix.ThermalFlow.Utils.GUIDUtils;

/**
 * Creates a new className with its arguments; the new object leaves through result.
 */
public class ConstructorCallElement extends FlowElement {
    private final OHString className = new OHString();
    private final List<Argument> argumentList = new ArrayList<>();
    public OHString result = GUIDUtils.newGUID();

    public OHString getClassName() {
        return className;
    }

    public void setClassName(OHString className) {
        this.className.set(className);
    }

    public List<Argument> getArgumentList() {
        // The live list, not a copy: callers add arguments straight into it.
        return argumentList;
    }

    @Override
    public ConstructorCallElement clone() {
        ConstructorCallElement e = copyBase(new ConstructorCallElement());
        e.setClassName(className);
        // Each argument is cloned into a new Argument, so editing a copy's values leaves the
        // original's alone; the result guid is the new instance's own.
        for (Argument a : argumentList) e.argumentList.add(a.clone());
        return e;
    }
}
