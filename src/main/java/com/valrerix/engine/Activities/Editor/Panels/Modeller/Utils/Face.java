/*
 * Holds a triangle's three vertex indices, optionally with its triangle index and first vertex
 * entry index. Constructors only copy values, and the empty one leaves every field zero.
 */
package com.valrerix.engine.Activities.Editor.Panels.Modeller.Utils;

public class Face {
    public int v0i, v1i, v2i;
    public int triangleIndex, firstTriangleVerticeIndex;

    public Face() {
    }

    public Face(int v0, int v1, int v2) {
        v0i = v0;
        v1i = v1;
        v2i = v2;
    }

    public Face(int v0, int v1, int v2, int triangleIndex, int firstTriangleVerticeIndex) {
        v0i = v0;
        v1i = v1;
        v2i = v2;
        this.triangleIndex = triangleIndex;
        this.firstTriangleVerticeIndex = firstTriangleVerticeIndex;
    }

}
