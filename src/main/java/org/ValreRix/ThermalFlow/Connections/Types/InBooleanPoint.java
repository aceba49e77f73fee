/*
 * Input point for booleans, drawn pink. It accepts only OutBooleanPoint sources, and only while
 * both this point and the source are visible. Multiple connections are allowed.
 */
package org.ValreRix.ThermalFlow.Connections.Types;

import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Native.OHString.OHString;

import org.ValreRix.ThermalFlow.Connections.ConnectablePoint;
import org.ValreRix.ThermalFlow.EditorListener;
import org.ValreRix.ThermalFlow.Elements.FlowElement;

public class InBooleanPoint extends ConnectablePoint {

    public InBooleanPoint(OHString guid, EditorListener editorListener, Vector2 forward, FlowElement myFlowElement) {
        super(guid, editorListener, forward, myFlowElement);
    }

    @Override
    public boolean connectWith(ConnectablePoint connectablePoint) {
        // Visibility is checked before the type, so a hidden OutBooleanPoint is refused. A null
        // argument throws here on the isVisible call.
        if (!connectablePoint.isVisible()) {
            return false;
        }

        if (!isVisible()) {
            return false;
        }

        if (connectablePoint instanceof OutBooleanPoint) {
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
        return getListener().getTheme().circlePink.getMaterial();
    }

    @Override
    public boolean multipleConnections() {
        return true;
    }

}
