package com.valrerix.engine.Utils.VerticePickingSystem;

import com.jme3.math.Vector3f;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

/**
 * A vertex found by VerticePicking: its index, its local position and normal, its position in the
 * world (verticeGP) and how directly it faces the picking ray (dot). The setters copy the values,
 * because VerticePicking reuses its vectors and its picks.
 */
public class PickVertice {
    public int idx;
    public double dot;
    public final Vector3 vertice = new Vector3();
    public final Vector3 normal = new Vector3();
    private final Vector3 verticeGP = new Vector3();

    public PickVertice() {
    }

    public PickVertice(int idx) {
        this.idx = idx;
    }

    public PickVertice setVertice(Vector3 vertice) {
        this.vertice.set(vertice);
        return this;
    }

    public void setNormal(Vector3 normal) {
        this.normal.set(normal);
    }

    public void setVerticeGP(Vector3 verticeGP) {
        this.verticeGP.set(verticeGP);
    }

    public void setVerticeGP(Vector3f verticeGP) {
        this.verticeGP.set(verticeGP.x, verticeGP.y, verticeGP.z);
    }

    public Vector3 getVerticeGP() {
        return verticeGP;
    }
}
