package org.ValreRix.ThermalFlow.Elements.EndPoints;

import com.valrerix.engine.Engines.Native.OHString.OHString;

import org.ValreRix.ThermalFlow.Elements.FlowElement;

/**
 * Entry point of a chain: when the script's component receives the event of this name (start,
 * repeat, ...), execution leaves through outFlow.
 */
public class EventElement extends FlowElement {
    public final OHString name = new OHString();

    public EventElement() {
    }

    public EventElement(String name) {
        this.name.set(name);
    }

    @Override
    public EventElement clone() {
        return copyBase(new EventElement(name.toString()));
    }
}
