/*
 * Holds a rectangle as four AtomicFloat values, x, y, w and h. They can be copied from a
 * PercentageRect all at once, or read and written one at a time.
 */
package com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject;

import JAVARuntime.AtomicFloat;

import com.valrerix.engine.Activities.Editor.Interface.Objects.PercentageRect;

public class PanelLink {
    /**
     * x and y use the AtomicFloat no-argument default, while w and h start at 1.
     */
    private final AtomicFloat x = new AtomicFloat();
    private final AtomicFloat y = new AtomicFloat();
    private final AtomicFloat w = new AtomicFloat(1f);
    private final AtomicFloat h = new AtomicFloat(1f);

    /**
     * The four values are written one after another, so each is atomic only on its own and a
     * concurrent reader may see old and new values mixed.
     */
    public void set(PercentageRect rect) {
        setX(rect.getX());
        setY(rect.getY());
        setW(rect.getW());
        setH(rect.getH());
    }

    @Override
    public String toString() {
        // Prints as [x, y, w, h], using each AtomicFloat's own string form.
        return "[" + x + ", " + y + ", " + w + ", " + h + "]";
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
}
