/*
 * Holds a ray's start point and direction as two public, mutable Vector3 references; clone calls
 * clone on both vectors instead of sharing them.
 */
package com.valrerix.engine.Engines.Engine.Laser;

import com.valrerix.engine.Engines.Engine.Vector.Vector3;

/**
 * Where a ray starts and the direction it goes.
 */
public class RayDirection {

    public Vector3 origin;
    public Vector3 dir;

    public RayDirection() {
        this(new Vector3(), new Vector3());
    }

    /**
     * The given vectors are stored as they are, so later changes to them show through.
     */
    public RayDirection(Vector3 origin, Vector3 dir) {
        this.origin = origin;
        this.dir = dir;
    }

    public Vector3 getOrigin() {
        return origin;
    }

    public Vector3 getDir() {
        return dir;
    }

    public RayDirection clone() {
        return new RayDirection(origin.clone(), dir.clone());
    }

    @Override
    public String toString() {
        return "RayDirection(origin " + origin + ", dir " + dir + ")";
    }
}
