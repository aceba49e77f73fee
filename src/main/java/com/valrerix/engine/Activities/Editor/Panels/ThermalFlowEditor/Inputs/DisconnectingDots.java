/*
 * Hands the drag to a ConnectingDots started from the wire's output point, so release and cancel
 * follow its rules; this class only adds taking the old connection out first and putting it back
 * on cancel. start must come before release or cancel, since it creates dragging.
 */
package com.valrerix.engine.Activities.Editor.Panels.ThermalFlowEditor.Inputs;

import com.valrerix.engine.Engines.Input.VOS.Touch;

import org.ValreRix.ThermalFlow.Connections.ConnectablePoint;
import org.ValreRix.ThermalFlow.Connections.Connection;
import org.ValreRix.ThermalFlow.Connections.Types.CursorPoint;
import org.ValreRix.ThermalFlow.EditorListener;

/**
 * Takes a wire off the input it ends at and drags it from its output: released over another
 * input it joins there, anywhere else it stays off. A cancel puts it back.
 */
public class DisconnectingDots extends UserInput {
    private final Connection connection;
    private ConnectingDots dragging;

    public DisconnectingDots(Connection connection) {
        this.connection = connection;
    }

    @Override
    public void start(Touch touch, EditorListener editorListener, CursorPoint cursorPoint, Callbacks callbacks) {
        // Removed before the new drag starts, so on release findConnectionHasB no longer finds the
        // old wire at the input it ended at.
        editorListener.getScript().connections.remove(connection);
        ConnectablePoint out = editorListener.findConnectablePoint(connection.a);
        // If the output point is not found, dragging stays null: release then leaves the wire off,
        // and cancel only adds it back.
        if (out != null) {
            dragging = new ConnectingDots(out);
            dragging.start(touch, editorListener, cursorPoint, callbacks);
        }
    }

    @Override
    public void update(Touch touch, EditorListener editorListener, CursorPoint cursorPoint, Callbacks callbacks) {
    }

    @Override
    public void release(Touch touch, EditorListener editorListener, CursorPoint cursorPoint, Callbacks callbacks) {
        if (dragging != null) dragging.release(touch, editorListener, cursorPoint, callbacks);
    }

    @Override
    public void cancel(Touch touch, EditorListener editorListener, CursorPoint cursorPoint, Callbacks callbacks) {
        if (dragging != null) dragging.cancel(touch, editorListener, cursorPoint, callbacks);
        // Added back after the inner cancel has removed its temporary wire to the cursor, so the
        // connections are as they were before start.
        editorListener.getScript().connections.add(connection);
    }
}
