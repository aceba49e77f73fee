/*
 * Boolean output point: OutPoint.connectWith lets it link only while both points are visible and
 * the other is an InBooleanPoint. It is drawn with the theme's pink circle material.
 */
package org.ValreRix.ThermalFlow.Connections.Types;

import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Native.OHString.OHString;

import org.ValreRix.ThermalFlow.Connections.ConnectablePoint;
import org.ValreRix.ThermalFlow.EditorListener;
import org.ValreRix.ThermalFlow.Elements.FlowElement;

/**
 * Boolean output, drawn pink; the counterpart of InBooleanPoint.
 */
public class OutBooleanPoint extends OutPoint {
    public OutBooleanPoint(OHString guid, EditorListener editorListener, Vector2 forward, FlowElement myFlowElement) {
        super(guid, editorListener, forward, myFlowElement);
    }

    /**
     * The other must be an InBooleanPoint.
     */
    @Override
    protected boolean accepts(ConnectablePoint connectablePoint) {
        // An exact type check, so numeric, string, flow and object inputs are all refused.
        return connectablePoint instanceof InBooleanPoint;
    }

    @Override
    public Material getMaterial() {
        return getListener().getTheme().circlePink.getMaterial();
    }
}
