/*
 * Bundles a collider's native vertex and triangle buffers with its matrix holder, as the input
 * NavData.bake reads. The collider is kept only through a weak reference, so holding this object
 * does not keep the collider reachable.
 */
package com.valrerix.engine.Engines.Engine.BraneVan;

import com.valrerix.engine.Engines.Engine.ComponentsV2.Collider.ColliderBraneVan;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;

import java.lang.ref.WeakReference;

public class MeshReference {
    public WeakReference<ColliderBraneVan> weakVertex = null;
    public NativeFloatBuffer vertices;
    public MatrixReference matrix;
    public NativeIntBuffer triangles;

    public MeshReference(ColliderBraneVan colliderBraneVan,
                         NativeFloatBuffer vertices,
                         MatrixReference matrices,
                         NativeIntBuffer triangles) {

        this.weakVertex = new WeakReference<>(colliderBraneVan);
        this.vertices = vertices;
        this.matrix = matrices;
        this.triangles = triangles;
    }

    /**
     * validate and weakTest give the same answer: whether the collider is still reachable. After
     * it is collected the buffers and matrix stay readable here, but getColliderBraneVan returns
     * null.
     */
    public boolean validate() {
        return (weakVertex.get() != null);
    }

    public boolean weakTest() {
        return weakVertex.get() != null;
    }

    public ColliderBraneVan getColliderBraneVan() {
        return weakVertex.get();
    }

    public NativeFloatBuffer getVertices() {
        return vertices;
    }

    public MatrixReference getMatrix() {
        return matrix;
    }

    public NativeIntBuffer getTriangles() {
        return triangles;
    }
}
