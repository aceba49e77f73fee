/*
 * Holds a pinch factor; inversalFactor stays 0 unless someone assigns it.
 */
package com.valrerix.engine.Engines.Input.VOS;

public class Pinch {

    public float factor,
            inversalFactor;

    public Pinch(float factor) {
        this.factor = factor;
    }

}
