/*
 * Input point that carries a Class value and is drawn with the theme's class material. It accepts
 * any OutClassPoint, as long as both points are visible.
 */
package org.ValreRix.ThermalFlow.Connections.Types;

import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Native.OHString.OHString;

import org.ValreRix.ThermalFlow.Connections.ConnectablePoint;
import org.ValreRix.ThermalFlow.EditorListener;
import org.ValreRix.ThermalFlow.Elements.FlowElement;

public class InClassPoint extends ConnectablePoint {
    /**
     * Stored and exposed through getCls and setCls but never read by connectWith, so changing it
     * does not change which sources are accepted.
     */
    private Class cls;

    public InClassPoint(OHString guid, EditorListener editorListener, Vector2 forward, Class cls, FlowElement myFlowElement) {
        super(guid, editorListener, forward, myFlowElement);
        this.cls = cls;
    }

    @Override
    public boolean connectWith(ConnectablePoint connectablePoint) {
        if (!connectablePoint.isVisible()) {
            return false;
        }

        if (!isVisible()) {
            return false;
        }

        // Only the source's type is tested, not any Class it holds; two class points with
        // different classes still match.
        if (connectablePoint instanceof OutClassPoint) {
            return true;
        }
        return false;
    }

    public Class getCls() {
        return cls;
    }

    public void setCls(Class cls) {
        this.cls = cls;
    }

    @Override
    public Type getType() {
        return Type.In;
    }

    @Override
    public Material getMaterial() {
        return getListener().getTheme().circleClass.getMaterial();
    }

    @Override
    public boolean multipleConnections() {
        return true;
    }
}
