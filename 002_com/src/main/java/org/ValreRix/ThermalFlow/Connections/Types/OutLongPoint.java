package org.ValreRix.ThermalFlow.Connections.Types;

import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Native.OHString.OHString;

import org.ValreRix.ThermalFlow.Connections.ConnectablePoint;
import org.ValreRix.ThermalFlow.EditorListener;
import org.ValreRix.ThermalFlow.Elements.FlowElement;

/**
 * Long output, drawn blue like the other numeric outputs; the counterpart of InLongPoint.
 */
public class OutLongPoint extends ConnectablePoint {
    public OutLongPoint(OHString guid, EditorListener editorListener, Vector2 forward, FlowElement myFlowElement) {
        super(guid, editorListener, forward, myFlowElement);
    }

    /**
     * Both points must be visible, and the other must be a numeric input (char included), as the
     * numeric inputs accept every numeric output.
     */
    @Override
    public boolean connectWith(ConnectablePoint connectablePoint) {
        if (!connectablePoint.isVisible()) {
            return false;
        }

        if (!isVisible()) {
            return false;
        }

        return connectablePoint instanceof InCharPoint || connectablePoint instanceof InDoublePoint || connectablePoint instanceof InFloatPoint
                || connectablePoint instanceof InIntPoint || connectablePoint instanceof InLongPoint || connectablePoint instanceof InShortPoint;
    }

    @Override
    public Type getType() {
        return Type.Out;
    }

    @Override
    public Material getMaterial() {
        return getListener().getTheme().circleBlue.getMaterial();
    }
}
