/*
 * Holds penetration depths for a collider as public float fields, grouped as top, top-side,
 * middle-side and bottom values, and reports whether any middle side is penetrated. Callers fill
 * the fields directly; no method here computes them.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.PhysicsSystem;

public class Penetrations {
    //METHODS -------------------------------------------------------------------------------------------------------
    public boolean hasMidPenetrations() {
        // Only the four mid fields count, and only strictly positive values; zero or negative
        // depths on every mid side give false, and the top and bottom fields are never read here.
        if (midLeft > 0) return true;
        if (midRight > 0) return true;
        if (midFront > 0) return true;
        return midBack > 0;
    }

    //VARIABLES -----------------------------------------------------------------------------------------------------
    public float topLeft;
    public float topRight;
    public float topFront;
    public float topBack;
    public float bottom;
    public float midLeft;
    public float midRight;
    public float midFront;
    public float midBack;
    public float top;

    @Override
    public String toString() {
        return "Penetrations{" +
                "\nleft=" + topLeft +
                "\n, right=" + topRight +
                "\n, front=" + topFront +
                "\n, back=" + topBack +
                "\n, bottom=" + bottom +
                "\n, midLeft=" + midLeft +
                "\n, midRight=" + midRight +
                "\n, midFront=" + midFront +
                "\n, midBack=" + midBack +
                "\n, top=" + top +
                "\n}";
    }
}
