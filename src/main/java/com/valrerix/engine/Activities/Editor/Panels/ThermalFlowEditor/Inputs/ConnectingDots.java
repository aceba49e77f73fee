package com.valrerix.engine.Activities.Editor.Panels.ThermalFlowEditor.Inputs;

import com.valrerix.engine.Engines.Input.VOS.Touch;

import org.ValreRix.ThermalFlow.Connections.ConnectablePoint;
import org.ValreRix.ThermalFlow.Connections.Connection;
import org.ValreRix.ThermalFlow.Connections.Types.CursorPoint;
import org.ValreRix.ThermalFlow.EditorListener;

/**
 * Drags a wire out of a point: while the finger moves, the point is joined to the cursor point;
 * on release over another point that accepts it, the wire is joined there (output first), else it
 * is dropped.
 */
public class ConnectingDots extends UserInput {
    private final ConnectablePoint from;
    private Connection wire;

    public ConnectingDots(ConnectablePoint from) {
        this.from = from;
    }

    @Override
    public void start(Touch touch, EditorListener editorListener, CursorPoint cursorPoint, Callbacks callbacks) {
        wire = editorListener.getScript().connect(from.getGuid(), cursorPoint.getGuid());
    }

    @Override
    public void update(Touch touch, EditorListener editorListener, CursorPoint cursorPoint, Callbacks callbacks) {
    }

    @Override
    public void release(Touch touch, EditorListener editorListener, CursorPoint cursorPoint, Callbacks callbacks) {
        editorListener.getScript().connections.remove(wire);
        ConnectablePoint target = editorListener.findConnectablePoint(cursorPoint.getX() + cursorPoint.getW() / 2f, cursorPoint.getY() + cursorPoint.getH() / 2f, 5);
        if (target == null || target == from || !from.connectWith(target)) return;
        ConnectablePoint out = from.getType() == ConnectablePoint.Type.In ? target : from;
        ConnectablePoint in = out == from ? target : from;
        // An input takes one wire unless it allows more: the old one is replaced.
        if (!in.multipleConnections()) {
            Connection old = editorListener.getScript().findConnectionHasB(in.getGuid());
            if (old != null) editorListener.getScript().connections.remove(old);
        }
        editorListener.getScript().connect(out.getGuid(), in.getGuid());
    }

    @Override
    public void cancel(Touch touch, EditorListener editorListener, CursorPoint cursorPoint, Callbacks callbacks) {
        editorListener.getScript().connections.remove(wire);
    }
}
