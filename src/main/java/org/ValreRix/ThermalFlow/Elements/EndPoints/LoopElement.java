package org.ValreRix.ThermalFlow.Elements.EndPoints;

import com.valrerix.engine.Engines.Native.OHString.OHString;

import org.ValreRix.ThermalFlow.Elements.FlowElement;
import org.ValreRix.ThermalFlow.Elements.Utils.Argument;
import org.ValreRix.ThermalFlow.Utils.GUIDUtils;

/**
 * For: runs the chain on body once for each index from (inclusive) to (exclusive), the index
 * leaving through index; then execution goes on through outFlow.
 */
public class LoopElement extends FlowElement {
    public Argument from = new Argument();
    public Argument to = new Argument();
    public OHString body = GUIDUtils.newGUID();
    public OHString index = GUIDUtils.newGUID();

    public LoopElement() {
        from.classType.set("int");
        from.value.set("0");
        to.classType.set("int");
        to.value.set("0");
    }

    @Override
    public LoopElement clone() {
        LoopElement e = copyBase(new LoopElement());
        e.from = from.clone();
        e.to = to.clone();
        return e;
    }
}
