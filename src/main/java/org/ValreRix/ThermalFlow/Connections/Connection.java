package org.ValreRix.ThermalFlow.Connections;

import com.valrerix.engine.Engines.Native.OHString.OHString;

import org.ValreRix.ThermalFlow.EditorListener;

/**
 * A link of a ThermalFlow graph: a goes out of one block (flow output or value output), b goes into
 * another (flow input or argument).
 */
public class Connection {
    public OHString a;
    public OHString b;
    /**
     * Set by the open script each editor frame; not saved.
     */
    public transient EditorListener editorListener;

    public Connection() {
    }

    public Connection(OHString a, OHString b) {
        this.a = a;
        this.b = b;
    }

    /**
     * The editor's points at the two ends, or null while no editor shows this connection or the
     * point is gone.
     */
    public ConnectablePoint findA() {
        return editorListener == null ? null : editorListener.findConnectablePoint(a);
    }

    public ConnectablePoint findB() {
        return editorListener == null ? null : editorListener.findConnectablePoint(b);
    }
}
