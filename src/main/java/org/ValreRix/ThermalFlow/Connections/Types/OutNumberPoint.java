package org.ValreRix.ThermalFlow.Connections.Types;

import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Native.OHString.OHString;

import org.ValreRix.ThermalFlow.Connections.ConnectablePoint;
import org.ValreRix.ThermalFlow.EditorListener;
import org.ValreRix.ThermalFlow.Elements.FlowElement;
import org.ValreRix.ThermalFlow.Utils.ConnectionPointUtils;

/**
 * What the numeric outputs (char included) share: drawn blue, and they feed every numeric input,
 * as the numeric inputs accept every numeric output.
 */
public abstract class OutNumberPoint extends OutPoint {
    public OutNumberPoint(OHString guid, EditorListener editorListener, Vector2 forward, FlowElement myFlowElement) {
        super(guid, editorListener, forward, myFlowElement);
    }

    @Override
    protected boolean accepts(ConnectablePoint connectablePoint) {
        return ConnectionPointUtils.compareInNumbers(connectablePoint);
    }

    @Override
    public Material getMaterial() {
        return getListener().getTheme().circleBlue.getMaterial();
    }
}
