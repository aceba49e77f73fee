/*
 * One terrain triangle plus the grid positions of its three corners; only these carry @Expose,
 * while the cached Bullet shapes and the refresh flag are transient.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Terrain;

import com.bulletphysics.collision.shapes.TriangleShape;
import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Triangle;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;

import java.io.Serializable;

public class CollisionTriangle implements Serializable {

    /**
     * When refreshCollisions is set, ModelTerrainCollision.refreshCollisions looks for this exact
     * shape object among a compound shape's children and puts triangleShape in its place.
     */
    public transient TriangleShape oldTriangleShape;
    public transient TriangleShape triangleShape;
    public transient boolean refreshCollisions;
    @Expose
    public Triangle triangle;
    @Expose
    public Vector2 V0Index;
    @Expose
    public Vector2 V1Index;
    @Expose
    public Vector2 V2Index;


    public CollisionTriangle(Triangle triangle, Vector2 V0Index, Vector2 V1Index, Vector2 V2Index) {
        this.triangle = triangle;
        this.V0Index = V0Index;
        this.V1Index = V1Index;
        this.V2Index = V2Index;

    }

}
