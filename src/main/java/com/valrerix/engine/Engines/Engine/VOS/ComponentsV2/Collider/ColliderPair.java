/*
 * Pairs a physics collision shape with the data needed to place or measure it. Each constructor
 * fills a different subset: no transform, a local transform, an offset vector, or a triangle's
 * three corners. Fields a constructor does not set keep their defaults of null, false or 0. For
 * triangles, the constructor also stores the longest edge measure in triangleMagnitude. The
 * onPhysics flag is only stored and read here.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Collider;

import com.bulletphysics.collision.shapes.CollisionShape;
import com.bulletphysics.linearmath.Transform;
import app.geometry.MeshBuffers;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

public class ColliderPair {

    private CollisionShape shape;
    private Transform transform;
    private boolean onPhysics;
    private Vector3 mediumFromCenter;

    public ColliderPair(CollisionShape collisionShape) {
        shape = collisionShape;
        // Null marks a shape that has no local transform.
        transform = null;
    }

    public ColliderPair(CollisionShape collisionShape, Transform transform) {
        shape = collisionShape;
        this.transform = transform;
    }

    public ColliderPair(CollisionShape collisionShape, Vector3 mediumFromCenter) {
        shape = collisionShape;
        this.mediumFromCenter = mediumFromCenter;
    }

    /**
     * Set only by the triangle constructor; null otherwise.
     */
    public Vector3 v0, v1, v2;
    public float triangleMagnitude;
    /**
     * The mesh part a triangle mesh shape reads its vertices and indices from, kept alive with it.
     */
    public MeshBuffers material;

    public ColliderPair(CollisionShape collisionShape, Vector3 v0, Vector3 v1, Vector3 v2) {
        shape = collisionShape;

        this.v0 = v0;
        this.v1 = v1;
        this.v2 = v2;

        // Each edge is measured with sqrtDistance, and the three results are compared below.
        float magTriangle0 = v0.sqrtDistance(v1);
        float magTriangle1 = v1.sqrtDistance(v2);
        float magTriangle2 = v2.sqrtDistance(v0);
        // The switch treats the result as the index of the largest value; e.g. edges 3, 5 and 4
        // give index 1, so triangleMagnitude becomes 5.
        int maxTriangle = Mathf.whatIsMax(new float[]{magTriangle0, magTriangle1, magTriangle2});

        // Any index other than 0 to 2 matches no case and leaves triangleMagnitude at 0.
        switch (maxTriangle) {
            case 0:
                triangleMagnitude = magTriangle0;
                break;
            case 1:
                triangleMagnitude = magTriangle1;
                break;
            case 2:
                triangleMagnitude = magTriangle2;
                break;
        }
    }

    public CollisionShape getShape() {
        return shape;
    }

    public void setShape(CollisionShape shape) {
        this.shape = shape;
    }

    public Transform getTransform() {
        return transform;
    }

    public void setTransform(Transform transform) {
        this.transform = transform;
    }

    public boolean isOnPhysics() {
        return onPhysics;
    }

    public void setOnPhysics(boolean onPhysics) {
        this.onPhysics = onPhysics;
    }

    public Vector3 getMediumFromCenter() {
        return mediumFromCenter;
    }

    public void setMediumFromCenter(Vector3 mediumFromCenter) {
        this.mediumFromCenter = mediumFromCenter;
    }
}
