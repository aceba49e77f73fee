/*
 * Class output point: it links only to a visible InClassPoint while it is visible itself. It keeps
 * a Class value that callers read and replace, and it is drawn with the theme's class circle
 * material.
 */
package org.ValreRix.ThermalFlow.Connections.Types;

import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Native.OHString.OHString;

import org.ValreRix.ThermalFlow.Connections.ConnectablePoint;
import org.ValreRix.ThermalFlow.EditorListener;
import org.ValreRix.ThermalFlow.Elements.FlowElement;

/**
 * Class output; the counterpart of InClassPoint.
 */
public class OutClassPoint extends OutPoint {
    /**
     * Not read by accepts, so any InClassPoint is accepted whatever class this holds; it is null
     * if the caller passes null.
     */
    private Class cls;

    public OutClassPoint(OHString guid, EditorListener editorListener, Vector2 forward, Class cls, FlowElement myFlowElement) {
        super(guid, editorListener, forward, myFlowElement);
        this.cls = cls;
    }

    /**
     * The other must be an InClassPoint.
     */
    @Override
    protected boolean accepts(ConnectablePoint connectablePoint) {
        return connectablePoint instanceof InClassPoint;
    }

    public Class getCls() {
        return cls;
    }

    public void setCls(Class cls) {
        this.cls = cls;
    }

    @Override
    public Material getMaterial() {
        return getListener().getTheme().circleClass.getMaterial();
    }
}
