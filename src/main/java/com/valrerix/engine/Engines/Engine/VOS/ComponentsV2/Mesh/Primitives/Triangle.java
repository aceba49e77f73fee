/*
 * Holds one mesh triangle as three corner positions and a normal, with a deep copy and a short
 * text form.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import java.io.Serializable;

public class Triangle implements Serializable {
    /**
     * When a mesh has no normal for a triangle, getTriangleList stores a copy of v0 here, so this
     * is not always unit length.
     */
    @Expose
    public Vector3 v0, v1, v2, normal;

    public Triangle(Vector3 v0, Vector3 v1, Vector3 v2, Vector3 normal) {
        this.v0 = v0;
        this.v1 = v1;
        this.v2 = v2;
        this.normal = normal;
    }

    /**
     * Clones all four vectors, so edits to the copy leave this triangle untouched; none may be
     * null.
     */
    @Override
    public Triangle clone(){
        return new Triangle(
                v0.clone(),
                v1.clone(),
                v2.clone(),
                normal.clone()
        );
    }

    @Override
    public String toString() {
        return "tri " + v0.toString(2) + " | " + v1.toString(2) + " | " + v2.toString(2) + " | " + normal.toString(2);
    }
}
