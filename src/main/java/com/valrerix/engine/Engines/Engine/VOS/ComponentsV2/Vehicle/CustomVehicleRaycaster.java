/*
 * Answers the physics vehicle's wheel ray casts by testing against the given dynamics world. On a
 * hit, it copies the nearest hit's point, normal and fraction into the caller's result and returns
 * the object that was hit. Otherwise it returns null and leaves the result unchanged.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Vehicle;

import com.bulletphysics.collision.dispatch.CollisionWorld;
import com.bulletphysics.dynamics.DynamicsWorld;
import com.bulletphysics.dynamics.vehicle.VehicleRaycaster;
import com.bulletphysics.dynamics.vehicle.VehicleRaycasterResult;

import javax.vecmath.Vector3f;

public class CustomVehicleRaycaster extends VehicleRaycaster
{

    protected DynamicsWorld dynamicsWorld;

    public CustomVehicleRaycaster(DynamicsWorld world)
    {
        dynamicsWorld = world;
    }

    @Override
    public Object castRay(Vector3f from, Vector3f to, VehicleRaycasterResult result)
    {
        CollisionWorld.ClosestRayResultCallback rayCallback;
        rayCallback = new CollisionWorld.ClosestRayResultCallback(from, to);
        dynamicsWorld.rayTest(from, to, rayCallback);
        if (rayCallback.hasHit())
        {
            result.hitPointInWorld.set(rayCallback.hitPointWorld);
            result.hitNormalInWorld.set(rayCallback.hitNormalWorld);
            // Normalizes the copied normal so the result always carries a unit-length vector.
            result.hitNormalInWorld.normalize();
            // This is the fraction of the from-to segment, not a distance: a hit at 0.25 lies a
            // quarter of the way along.
            result.distFraction = rayCallback.closestHitFraction;
            return rayCallback.collisionObject;
        }
        return null;
    }

}
