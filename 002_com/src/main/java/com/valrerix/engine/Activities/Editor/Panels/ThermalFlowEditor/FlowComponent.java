package com.valrerix.engine.Activities.Editor.Panels.ThermalFlowEditor;

import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;

/**
 * Component used by the flow editor; it has no fields, so a clone copies no state.
 */
public class FlowComponent extends Component {
    public FlowComponent() {
        super("Not serialized");
    }

    @Override
    public Component clone() {
        return new FlowComponent();
    }
}
