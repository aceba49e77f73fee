/*
 * Execution-flow output point: OutPoint.connectWith allows a link only while both points are
 * visible and the other is an InFlowPoint, so flow never joins a value input.
 */
package org.ValreRix.ThermalFlow.Connections.Types;

import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Native.OHString.OHString;

import org.ValreRix.ThermalFlow.Connections.ConnectablePoint;
import org.ValreRix.ThermalFlow.EditorListener;
import org.ValreRix.ThermalFlow.Elements.FlowElement;

/**
 * Execution-flow output, drawn with the flow arrow material; the counterpart of InFlowPoint.
 */
public class OutFlowPoint extends OutPoint {
    public OutFlowPoint(OHString guid, EditorListener editorListener, Vector2 forward, FlowElement myFlowElement) {
        super(guid, editorListener, forward, myFlowElement);
    }

    /**
     * The other must be an InFlowPoint.
     */
    @Override
    protected boolean accepts(ConnectablePoint connectablePoint) {
        // Only flow inputs pass; every typed value input, whether numeric, boolean, string, class
        // or object, is refused here.
        return connectablePoint instanceof InFlowPoint;
    }

    @Override
    public Material getMaterial() {
        return getListener().getTheme().flowArrow.getMaterial();
    }
}
