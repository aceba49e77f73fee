/*
 * Input point for doubles, drawn blue. It accepts whatever ConnectionPointUtils.compareOutNumbers
 * allows for the other point.
 */
package org.ValreRix.ThermalFlow.Connections.Types;

import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Native.OHString.OHString;

import org.ValreRix.ThermalFlow.Connections.ConnectablePoint;
import org.ValreRix.ThermalFlow.EditorListener;
import org.ValreRix.ThermalFlow.Elements.FlowElement;
import org.ValreRix.ThermalFlow.Utils.ConnectionPointUtils;

public class InDoublePoint extends ConnectablePoint {

    public InDoublePoint(OHString guid, EditorListener editorListener, Vector2 forward, FlowElement myFlowElement) {
        super(guid, editorListener, forward, myFlowElement);
    }

    @Override
    public boolean connectWith(ConnectablePoint connectablePoint) {
        // Same shared test as the other numeric inputs, so the result does not vary by this
        // point's numeric width. It also ignores this point's own visibility.
        return ConnectionPointUtils.compareOutNumbers(connectablePoint);
    }

    @Override
    public Type getType() {
        return Type.In;
    }

    @Override
    public Material getMaterial() {
        return getListener().getTheme().circleBlue.getMaterial();
    }

    @Override
    public boolean multipleConnections() {
        return true;
    }

}
