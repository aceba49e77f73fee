/*
 * Input point for objects, drawn white, that matches OutObjectPoint sources by their Class. The
 * match succeeds when the classes are equal or share a name, or when either side is Object.
 * Otherwise the output class must be assignable from the input class.
 */
package org.ValreRix.ThermalFlow.Connections.Types;

import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Native.OHString.OHString;

import org.ValreRix.ThermalFlow.Connections.ConnectablePoint;
import org.ValreRix.ThermalFlow.EditorListener;
import org.ValreRix.ThermalFlow.Elements.FlowElement;

public class InObjectPoint extends ConnectablePoint {
    private Class cls;
    /**
     * Stored only; connectWith matches on cls and never reads this name.
     */
    private String className;

    public InObjectPoint(OHString guid, EditorListener editorListener, Vector2 forward, Class cls, String className, FlowElement myFlowElement) {
        super(guid, editorListener, forward, myFlowElement);
        this.cls = cls;
        this.className = className;
    }

    @Override
    public boolean connectWith(ConnectablePoint connectablePoint) {
        if (!connectablePoint.isVisible()) {
            return false;
        }

        if (!isVisible()) {
            return false;
        }

        if (!(connectablePoint instanceof OutObjectPoint)) {
            return false;
        }

        // getName is called on both classes just below, so a null class on either side throws.
        Class outObjectCls = ((OutObjectPoint) connectablePoint).getCls();

        // Accepts the same class, Object on either side, or an output class this input's class is assignable to
        if (outObjectCls == cls || outObjectCls.getName().equals(cls.getName())) {
            // Matching by name also accepts two distinct Class objects with the same name, such as
            // ones loaded by different class loaders.
            return true;
        } else if (cls != Object.class && outObjectCls != Object.class) {
            // With an input of Integer and an output of Number, Number.isAssignableFrom(Integer)
            // is true and the link is accepted. Swapped, the test is false and the link is
            // refused. An Object on either side skips this test and falls through to true.
            if (!outObjectCls.isAssignableFrom(cls)) {
                return false;
            }
        }

        return true;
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
    public Type getType() {
        return Type.In;
    }

    @Override
    public Material getMaterial() {
        return getListener().getTheme().circleWhite.getMaterial();
    }

    @Override
    public boolean multipleConnections() {
        return true;
    }

}
