package com.valrerix.engine.Engines.Graphics.VAOS;

/**
 * An id handed out by VBIDController.
 */
public class VBID {
    public final int id;

    public VBID(int id) {
        this.id = id;
    }
}
