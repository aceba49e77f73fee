/*
 * Object output point: it links to a visible InObjectPoint while it is visible itself. It carries
 * a Class and a class name that callers read and replace, and it is drawn with the theme's white
 * circle material.
 */
package org.ValreRix.ThermalFlow.Connections.Types;

import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Native.OHString.OHString;

import org.ValreRix.ThermalFlow.Connections.ConnectablePoint;
import org.ValreRix.ThermalFlow.EditorListener;
import org.ValreRix.ThermalFlow.Elements.FlowElement;

/**
 * Object output typed by cls; the counterpart of InObjectPoint.
 */
public class OutObjectPoint extends OutPoint {
    private Class cls;
    /**
     * Kept apart from cls: each setter changes one of them alone, and nothing here checks that the
     * two name the same class.
     */
    private String className;

    public OutObjectPoint(OHString guid, EditorListener editorListener, Vector2 forward, Class cls, String className, FlowElement myFlowElement) {
        super(guid, editorListener, forward, myFlowElement);
        this.cls = cls;
        this.className = className;
    }

    /**
     * The other must be an InObjectPoint.
     */
    @Override
    protected boolean accepts(ConnectablePoint connectablePoint) {
        // Neither cls nor className is compared, so every InObjectPoint is accepted whatever
        // object type either end carries.
        return connectablePoint instanceof InObjectPoint;
    }

    public Class getCls() {
        return cls;
    }

    public void setCls(Class cls) {
        this.cls = cls;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    @Override
    public Material getMaterial() {
        return getListener().getTheme().circleWhite.getMaterial();
    }
}
