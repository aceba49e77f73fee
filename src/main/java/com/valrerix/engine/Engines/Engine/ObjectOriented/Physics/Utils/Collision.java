/*
 * Holds one physics contact: the other object and its physics controller, the contact normal, the
 * contact point and the applied impulse. Instances are recycled through a shared static pool.
 * destroy puts an instance back into the pool, and newCollision takes one out before it allocates
 * a new one. Both methods lock on the pool list.
 */
package com.valrerix.engine.Engines.Engine.ObjectOriented.Physics.Utils;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.PhysicsController;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Collision implements Serializable {

    /**
     * Pool of released instances. Removing from index 0 hands them out in the order they were
     * released.
     */
    private static final List<Collision> table = new ArrayList<>();

    public GameObject other;
    public PhysicsController otherPhysicsController;

    @Expose
    public Vector3 normal;

    public Vector3 contactPoint;
    public float appliedImpulse;

    JAVARuntime.Collision run;

    public static void destroy(final Collision collision) {
        synchronized (table) {
            table.add(collision);
        }
    }

    /**
     * A reused instance keeps the fields and the cached runtime wrapper from its last use, so
     * callers should set every field they read.
     */
    public static Collision newCollision() {
        synchronized (table) {
            if (!table.isEmpty()) {
                return table.remove(0);
            }
            return new Collision();
        }
    }

    public Collision() {

    }

    public Collision(GameObject other, PhysicsController otherPhysicsController, Vector3 normal, Vector3 contactPoint, float appliedImpulse) {
        this.other = other;
        this.otherPhysicsController = otherPhysicsController;
        this.normal = normal;
        this.contactPoint = contactPoint;
        this.appliedImpulse = appliedImpulse;
    }

    /**
     * Built lazily and then kept, so repeated calls return the same wrapper for this instance,
     * even after it has passed through the pool.
     */
    public JAVARuntime.Collision toJAVARuntime() {
        if (run == null) {
            run = new JAVARuntime.Collision(this);
        }
        return run;
    }

    @Override
    public String toString() {
        return "other " + (other != null ? other.getName() : "Null") + " normal " + (normal != null ? normal.toString(2) : "Null");
    }
}
