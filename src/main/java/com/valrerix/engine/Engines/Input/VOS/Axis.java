package com.valrerix.engine.Engines.Input.VOS;

import com.valrerix.engine.Engines.Engine.Vector.Vector2;

/**
 * A named two-dimensional input value, written by UI controls and read by scripts.
 */
public class Axis {
    private final String name;
    private final Vector2 value = new Vector2();

    public Axis(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean hasName(String name) {
        return this.name.equals(name);
    }

    public Vector2 getValue() {
        return value;
    }
}
