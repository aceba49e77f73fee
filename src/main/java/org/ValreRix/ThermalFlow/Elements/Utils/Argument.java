package org.ValreRix.ThermalFlow.Elements.Utils;

import com.valrerix.engine.Engines.Native.OHString.OHString;

import org.ValreRix.ThermalFlow.Utils.GUIDUtils;

/**
 * One parameter of a called method or constructor: its position, its type (binary class name),
 * the value typed in the block when nothing is connected, and the guid of its input point.
 */
public class Argument {
    public int idx;
    public final OHString classType = new OHString();
    public final OHString value = new OHString();
    public OHString guid = GUIDUtils.newGUID();

    @Override
    public Argument clone() {
        Argument a = new Argument();
        a.idx = idx;
        a.classType.set(classType);
        a.value.set(value);
        return a;
    }
}
