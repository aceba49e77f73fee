/*
 * Groups a collision shape with its GameObject, position and scale; the constructor stores all
 * four references as given, without checking or copying them.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Collider;

import com.bulletphysics.collision.shapes.CollisionShape;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

public class CollisionSearch {
    public CollisionShape shape;
    public GameObject object;
    public Vector3 position;
    public Vector3 scale;

    public CollisionSearch(CollisionShape shape, GameObject object, Vector3 position, Vector3 scale) {
        this.shape = shape;
        this.object = object;
        this.position = position;
        this.scale = scale;
    }
}
