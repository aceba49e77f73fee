/*
 * Holds one pinch-rotation angle, set when the object is constructed.
 */
package com.valrerix.engine.Engines.Input.VOS;

public class PinchRotate {

    public float angle;

    public PinchRotate(float angle) {
        this.angle = angle;
    }

}
