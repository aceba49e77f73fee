/*
 * A rectangle of four floats, each kept in its own AtomicFloat. A new instance starts at x 0, y 0,
 * w 1, h 1. set copies another rectangle field by field through the accessors and returns this,
 * and clone builds a new instance and applies set to it. identity resets and returns one shared
 * static instance instead of allocating.
 */
package com.valrerix.engine.Activities.Editor.Interface.Objects;

import JAVARuntime.AtomicFloat;

public class PercentageRect {
    /**
     * This single shared instance is returned by identity, so a change made through one reference
     * is seen by every other holder until the next identity call resets it.
     */
    public static final PercentageRect id = new PercentageRect();

    private final AtomicFloat x = new AtomicFloat();
    private final AtomicFloat y = new AtomicFloat();
    private final AtomicFloat w = new AtomicFloat();
    private final AtomicFloat h = new AtomicFloat();

    public PercentageRect(){
        x.set(0);
        y.set(0);
        w.set(1);
        h.set(1);
    }

    /**
     * Each of the four fields is read and written in a separate call, so the copy as a whole is
     * not one atomic step.
     */
    public PercentageRect set(PercentageRect other) {
        this.setX(other.getX());
        this.setY(other.getY());
        this.setW(other.getW());
        this.setH(other.getH());

        return this;
    }

    @Override
    public String toString() {
        return "[" + x + ", " + y + ", " + w + ", " + h + "]";
    }

    @Override
    public PercentageRect clone() {
        return new PercentageRect().set(this);
    }

    public float getX() {
        return x.get();
    }

    public void setX(float x) {
        this.x.set(x);
    }

    public float getY() {
        return y.get();
    }

    public void setY(float y) {
        this.y.set(y);
    }

    public float getW() {
        return w.get();
    }

    public void setW(float w) {
        this.w.set(w);
    }

    public float getH() {
        return h.get();
    }

    public void setH(float h) {
        this.h.set(h);
    }

    /**
     * This resets id to 0, 0, 1, 1 and returns that same object, not a copy.
     */
    public static PercentageRect identity() {
        PercentageRect.id.setX(0);
        PercentageRect.id.setY(0);
        PercentageRect.id.setW(1);
        PercentageRect.id.setH(1);

        return PercentageRect.id;
    }
}
