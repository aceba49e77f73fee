package com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.Utils;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Locks a body's motion per axis: P for position, R for rotation.
 */
public class Freeze implements Serializable {
    @Expose
    public boolean PX, PY, PZ;
    @Expose
    public boolean RX, RY, RZ;

    public Freeze() {
    }

    @Override
    public Freeze clone() {
        Freeze freeze = new Freeze();
        freeze.PX = PX;
        freeze.PY = PY;
        freeze.PZ = PZ;
        freeze.RX = RX;
        freeze.RY = RY;
        freeze.RZ = RZ;
        return freeze;
    }
}
