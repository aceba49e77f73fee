/*
 * Point with no owning element, typed Any and drawn white. It accepts a connection with every
 * point, refuses position selection and allows multiple connections.
 */
package org.ValreRix.ThermalFlow.Connections.Types;

import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Native.OHString.OHString;

import org.ValreRix.ThermalFlow.Connections.ConnectablePoint;
import org.ValreRix.ThermalFlow.EditorListener;

public class CursorPoint extends ConnectablePoint {

    public CursorPoint(OHString guid, EditorListener editorListener, Vector2 forward) {
        super(guid, editorListener, forward, null);
    }

    @Override
    public Material getMaterial() {
        return getListener().getTheme().circleWhite.getMaterial();
    }

    @Override
    public Type getType() {
        return Type.Any;
    }

    @Override
    public boolean allowPositionSelection() {
        return false;
    }

    @Override
    public boolean connectWith(ConnectablePoint connectablePoint) {
        // The argument is never read, so this returns true even for hidden points or null, unlike
        // the typed inputs.
        return true;
    }

    @Override
    public boolean multipleConnections() {
        return true;
    }
}
