package org.ValreRix.ThermalFlow.Connections.Types;

import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Native.OHString.OHString;

import org.ValreRix.ThermalFlow.Connections.ConnectablePoint;
import org.ValreRix.ThermalFlow.EditorListener;
import org.ValreRix.ThermalFlow.Elements.FlowElement;

/**
 * What every output point shares: it is of type Out and connects only while both points are visible
 * and the other is an input it accepts.
 */
public abstract class OutPoint extends ConnectablePoint {
    public OutPoint(OHString guid, EditorListener editorListener, Vector2 forward, FlowElement myFlowElement) {
        super(guid, editorListener, forward, myFlowElement);
    }

    /**
     * True when the other point is an input this output feeds.
     */
    protected abstract boolean accepts(ConnectablePoint connectablePoint);

    @Override
    public boolean connectWith(ConnectablePoint connectablePoint) {
        if (!connectablePoint.isVisible()) {
            return false;
        }

        if (!isVisible()) {
            return false;
        }

        return accepts(connectablePoint);
    }

    @Override
    public Type getType() {
        return Type.Out;
    }
}
