/*
 * Four-component float vector with public fields and accessors, a copying clone and a
 * parenthesized text form.
 */
package com.valrerix.engine.Engines.Engine.Vector;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Mutable four-float vector; x, y, z and w are serialized.
 */
public class Vector4 implements Serializable {

    @Expose
    public float x, y, z, w;

    /**
     * Leaves all four components at the float default of 0.
     */
    public Vector4() {
    }

    public Vector4(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }

    public float getW() {
        return w;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setZ(float z) {
        this.z = z;
    }

    public void setW(float w) {
        this.w = w;
    }

    public void set(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    /**
     * Builds a new Vector4 from the four values instead of calling Object.clone, so later sets on
     * either vector leave the other unchanged.
     */
    public Vector4 clone() {
        return new Vector4(x, y, z, w);
    }

    @Override
    public String toString() {
        // For example, components 1, 2, 3, 4 print as "(1.0, 2.0, 3.0, 4.0)", since Java's
        // float-to-string conversion always includes a decimal part.
        return "(" + x + ", " + y + ", " + z + ", " + w + ")";
    }
}
