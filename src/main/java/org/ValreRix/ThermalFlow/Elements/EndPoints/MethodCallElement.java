package org.ValreRix.ThermalFlow.Elements.EndPoints;

import com.valrerix.engine.Engines.Native.OHString.OHString;

import java.util.ArrayList;
import java.util.List;

import org.ValreRix.ThermalFlow.Elements.FlowElement;
import org.ValreRix.ThermalFlow.Elements.Utils.Argument;
import org.ValreRix.ThermalFlow.Utils.GUIDUtils;

/**
 * Calls className.methodName with its arguments. A method that is not static is called on the
 * object connected to target, or on the script's own component when nothing is connected; the
 * returned value leaves through result.
 */
public class MethodCallElement extends FlowElement {
    private final OHString className = new OHString();
    private final OHString methodName = new OHString();
    private final List<Argument> argumentList = new ArrayList<>();
    public OHString target = GUIDUtils.newGUID();
    public OHString result = GUIDUtils.newGUID();

    public OHString getClassName() {
        return className;
    }

    public void setClassName(OHString className) {
        this.className.set(className);
    }

    public OHString getMethodName() {
        return methodName;
    }

    public void setMethodName(OHString methodName) {
        this.methodName.set(methodName);
    }

    public List<Argument> getArgumentList() {
        return argumentList;
    }

    @Override
    public MethodCallElement clone() {
        MethodCallElement e = copyBase(new MethodCallElement());
        e.setClassName(className);
        e.setMethodName(methodName);
        for (Argument a : argumentList) e.argumentList.add(a.clone());
        return e;
    }
}
