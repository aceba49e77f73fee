/*
 * Supplies the wheel ray casts for a JBullet raycast vehicle by testing a ray against the dynamics
 * world, with a physics layer taken from a settings reference. A single ClosestRayResultCallback
 * is kept and reused by every castRay call. Each call therefore resets it and reassigns its layer
 * fields before running the ray test.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.Vehicle;

import com.FromValreRix.Layers.Layer;
import com.FromValreRix.Layers.LayersController;
import com.bulletphysics.collision.dispatch.CollisionWorld;
import com.bulletphysics.dynamics.DynamicsWorld;
import com.bulletphysics.dynamics.vehicle.VehicleRaycaster;
import com.bulletphysics.dynamics.vehicle.VehicleRaycasterResult;
import com.valrerix.engine.Engines.Engine.Settings.Physics.ExposableLayerReference;

import javax.vecmath.Vector3f;

public class CustomVehicleRaycaster extends VehicleRaycaster {
    private final CollisionWorld.ClosestRayResultCallback rayCallback = new CollisionWorld.ClosestRayResultCallback(new Vector3f(), new Vector3f());
    private final DynamicsWorld dynamicsWorld;
    private final ExposableLayerReference exposableLayerReference;

    public CustomVehicleRaycaster(DynamicsWorld dynamicsWorld, ExposableLayerReference exposableLayerReference) {
        this.dynamicsWorld = dynamicsWorld;
        this.exposableLayerReference = exposableLayerReference;
    }

    @Override
    public Object castRay(javax.vecmath.Vector3f vector3f, javax.vecmath.Vector3f vector3f1, VehicleRaycasterResult vehicleRaycasterResult) {
        final Layer defaultLayer = LayersController.DEFAULT_LAYER;
        final com.valrerix.engine.Engines.Engine.Settings.Physics.Layer settingsLayer = exposableLayerReference.getLayer();
        // When the settings reference holds no layer, the ray uses LayersController.DEFAULT_LAYER
        // instead.
        final Layer layer = settingsLayer != null ? settingsLayer.getPhysicsLayer() : defaultLayer;

        // The same callback serves every call, so it is reset to this ray's endpoints before
        // reuse, and the layer and the dispatcher's layer controller are set again.
        rayCallback.reset(vector3f, vector3f1);
        rayCallback.layer = layer;
        rayCallback.layersController = dynamicsWorld.getDispatcher().getLayerController();

        dynamicsWorld.rayTest(vector3f, vector3f1, rayCallback);
        if (rayCallback.hasHit()) {
            vehicleRaycasterResult.hitPointInWorld.set(rayCallback.hitPointWorld);
            vehicleRaycasterResult.hitNormalInWorld.set(rayCallback.hitNormalWorld);
            // The copied normal is normalized. distFraction is the hit's position along the ray:
            // 0.25 on a ray 4 units long puts the hit 1 unit from the start.
            vehicleRaycasterResult.hitNormalInWorld.normalize();
            vehicleRaycasterResult.distFraction = rayCallback.closestHitFraction;
            return rayCallback.collisionObject;
        }

        // Null tells the vehicle that this ray hit nothing.
        return null;
    }
}
