package com.valrerix.engine.Engines.Engine.Laser;

import com.valrerix.engine.Engines.Engine.Vector.Vector3;

/**
 * A ray to trace. A distance of 0 or less means the ray has no length limit.
 */
public class Ray {

    public RayDirection rayDirection;
    public float distance;

    /**
     * A ray to fill in later, with a direction of its own.
     */
    public Ray() {
        this(new RayDirection());
    }

    public Ray(RayDirection rayDirection) {
        this.rayDirection = rayDirection;
    }

    public Ray(RayDirection rayDirection, float distance) {
        this.rayDirection = rayDirection;
        this.distance = distance;
    }

    public Ray(Vector3 origin, Vector3 direction, float distance) {
        this(new RayDirection(origin, direction), distance);
    }

    public RayDirection getRayDirection() {
        return rayDirection;
    }

    public Vector3 getOrigin() {
        return rayDirection.origin;
    }

    public float getDistance() {
        return distance;
    }
}
