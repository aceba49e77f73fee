package com.valrerix.engine.Engines.Engine.Settings.Physics;

import com.bulletphysics.collision.broadphase.CollisionFilterGroups;
import com.google.gson.annotations.Expose;

import collision.CollisionLayer;
import identity.Guid;

/**
 * A physics layer of the world's physics settings. Bodies on it are added to the physics world
 * in its group and collide only with the groups in its mask.
 */
public class Layer {
    @Expose
    public Guid guid = new Guid();
    @Expose
    public String name = "Default";
    @Expose
    public short group = CollisionFilterGroups.DEFAULT_FILTER;
    @Expose
    public short mask = CollisionFilterGroups.ALL_FILTER;

    private transient CollisionLayer collisionLayer;
    private transient JAVARuntime.PhysicsLayer javaLayer;

    public String getName() {
        return name;
    }

    /**
     * The filter built from group and mask, made once.
     */
    public CollisionLayer getCollisionLayer() {
        if (collisionLayer == null) collisionLayer = new CollisionLayer(group, mask);
        return collisionLayer;
    }

    /**
     * The script-side view of this layer, made once.
     */
    public JAVARuntime.PhysicsLayer getJavaLayer() {
        if (javaLayer == null) javaLayer = new JAVARuntime.PhysicsLayer(this);
        return javaLayer;
    }
}
