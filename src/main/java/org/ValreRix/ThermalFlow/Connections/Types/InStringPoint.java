/*
 * Input point for strings, drawn yellow and allowing multiple connections. It accepts only
 * OutStringPoint sources.
 */
package org.ValreRix.ThermalFlow.Connections.Types;

import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Native.OHString.OHString;

import org.ValreRix.ThermalFlow.Connections.ConnectablePoint;
import org.ValreRix.ThermalFlow.EditorListener;
import org.ValreRix.ThermalFlow.Elements.FlowElement;

public class InStringPoint extends ConnectablePoint {

    public InStringPoint(OHString guid, EditorListener editorListener, Vector2 forward, FlowElement myFlowElement) {
        super(guid, editorListener, forward, myFlowElement);
    }

    @Override
    public boolean connectWith(ConnectablePoint connectablePoint) {
        // Unlike the boolean, class, flow and object inputs, visibility is not checked here, so
        // hidden points on either side still match. A null argument returns false, because
        // instanceof is false for null.
        if (connectablePoint instanceof OutStringPoint) {
            return true;
        }
        return false;
    }

    @Override
    public Type getType() {
        return Type.In;
    }

    @Override
    public Material getMaterial() {
        return getListener().getTheme().circleYellow.getMaterial();
    }

    @Override
    public boolean multipleConnections() {
        return true;
    }

}
