/*
 * Casts a ray into the physics world and turns the callback's result into a RaycastHit. Both entry
 * points normalize the ray direction, scale it to the ray length (or to 100000 when the length is
 * not positive) to get the end point, pick a collision layer, run rayTest with a MeshRayCallback
 * under a shared lock, and build the hit from the callback's fields. raycastScene also replaces
 * gravity and steps the simulation once before testing, while raycastWorld tests the world as it
 * is. Bad input is logged and returns null, as does a miss or a hit object with no controller.
 */
package app.geometry;

import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Collider.Collider;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.PhysicsController;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import javax.vecmath.Vector3f;

import logging.ErrorReporter;
import dynamics.DynamicsWorld;
import filter.CollisionLayer;
import filter.LayerDefaults;
import app.physics.RayQuery;
import app.physics.RaycastHit;
import app.physics2.PhysicsWorld;
import shape.ColliderHandle;

public class Raycaster {
    /**
     * A single lock is shared by both methods, so simulation steps and ray tests started through
     * this class never overlap across threads.
     */
    public static final Object rayLock = new Object();
    /**
     * Per-thread scratch vectors. The returned hit copies values out of them, so reusing them on
     * the next call from the same thread does not alter earlier results.
     */
    public static final ThreadLocal<Vector3> tempVector = new ThreadLocal<Vector3>(){

        @Override
        public Vector3 initialValue() {
            return new Vector3();
        }
    };
    public static final ThreadLocal<Vector3f> tempOrigin = new ThreadLocal<Vector3f>(){

        @Override
        public Vector3f initialValue() {
            return new Vector3f();
        }
    };
    public static final ThreadLocal<Vector3f> tempEnd = new ThreadLocal<Vector3f>(){

        @Override
        public Vector3f initialValue() {
            return new Vector3f();
        }
    };

    public static RaycastHit raycastScene(RayQuery ray, PhysicsWorld world) {
        String errorMessage = null;
        // The checks run in order and the first failure wins, e.g. a null ray is reported even
        // when the world is also null.
        if (ray == null) {
            errorMessage = "Trying to ray a null Ray";
        } else if (ray.data == null) {
            errorMessage = "Trying to ray a null RayDirection";
        } else if (world == null || world.dynamicsWorld == null) {
            errorMessage = "Trying to ray a null world";
        }
        if (errorMessage != null) {
            ErrorReporter.log(errorMessage);
            return null;
        }
        Vector3 dir = tempVector.get();
        dir.copySet(ray.data.direction);
        dir.normalizeSelf();
        // A non-positive length means the ray is effectively unbounded: length 0 with direction
        // (0,0,2) gives end = origin + (0,0,100000).
        float distance = ray.length > 0.0f ? ray.length : 100000.0f;
        dir.scaleSelf(distance);
        Vector3f origin = tempOrigin.get();
        origin.set(ray.data.origin.getX(), ray.data.origin.getY(), ray.data.origin.getZ());
        Vector3f end = tempEnd.get();
        end.set(origin.x + dir.getX(), origin.y + dir.getY(), origin.z + dir.getZ());
        // When the query carries no layer, the default layer is used.
        CollisionLayer layer = LayerDefaults.DEFAULT;
        if (ray.layer != null) {
            layer = ray.layer.toCollisionLayer();
        }
        MeshRayCallback rayCallback = new MeshRayCallback(layer, origin, end);
        rayCallback.configure(layer, world.dynamicsWorld.getCollisionConfig().getMask(), world.dynamicsWorld);
        // The world's gravity is replaced by a freshly built Vector3 before the step and is not
        // restored afterwards.
        Vector3 gravity = new Vector3();
        world.dynamicsWorld.setGravity(gravity.toVecmath());
        synchronized (rayLock) {
            try {
                // A single short step with the arguments shown runs before the test. Failures,
                // including assertion errors, are printed, and the ray test still runs.
                world.dynamicsWorld.stepSimulation(0.001f, 1, 0.001f);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            catch (AssertionError e) {
                e.printStackTrace();
            }
            try {
                world.dynamicsWorld.rayTest(origin, end, rayCallback);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // The hit object's user object must be a PhysicsController; otherwise the cast throws,
            // the exception is caught below, and the method returns null.
            if (rayCallback.hasHit()) {
                PhysicsController controller = (PhysicsController)rayCallback.collisionObject.getUserObject();
                if (controller != null) {
                    GameObject bestObject = controller.gameObject;
                    // The reported object is the controller's game object's parent when it has
                    // one, otherwise the object itself; only one level is climbed.
                    bestObject = bestObject.parent != null ? bestObject.parent : bestObject;
                    ColliderHandle handle = rayCallback.colliderHandle;
                    Object owner;
                    // The collider is taken from the handle's owner only when that owner is a
                    // Collider; otherwise it is null.
                    Collider hitCollider = handle != null && (owner = handle.getOwner()) instanceof Collider ? (Collider)owner : null;
                    RaycastHit cpo = new RaycastHit();
                    cpo.point = new Vector3(rayCallback.hitPoint);
                    // normal is the normalized ray direction, while reflection and incident carry
                    // the callback's rotated and unrotated hit normals.
                    cpo.normal = new Vector3(dir).normalizeSelf();
                    cpo.reflection = new Vector3(rayCallback.rayDirection).normalizeSelf();
                    cpo.incident = new Vector3(rayCallback.localRayDirection).normalizeSelf();
                    cpo.gameObject = bestObject;
                    // distance is measured from the hit point back to the ray origin, and fraction
                    // is set to 0 on every hit.
                    cpo.distance = cpo.point.distanceToVector(ray.data.origin);
                    cpo.fraction = 0.0f;
                    cpo.collider = hitCollider;
                    cpo.rootObject = hitCollider != null ? hitCollider.gameObject : null;
                    // uv holds a reference to the callback's own vector rather than a copy; this
                    // call does not use the callback again after returning.
                    cpo.uv = rayCallback.hitBarycentric;
                    return cpo;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on a miss, a null controller, or any exception while building the hit.
        return null;
    }

    /**
     * Works like raycastScene, but it does not check ray.data, change gravity or step the
     * simulation, so the ray runs against the world's current state.
     */
    public static RaycastHit raycastWorld(RayQuery ray, DynamicsWorld world) {
        String errorMessage = null;
        if (ray == null) {
            errorMessage = "Trying to ray a null ray";
        } else if (world == null) {
            errorMessage = "Trying to ray a null world";
        }
        if (errorMessage != null) {
            ErrorReporter.log(errorMessage);
            return null;
        }
        Vector3 dir = tempVector.get();
        dir.copySet(ray.data.direction);
        dir.normalizeSelf();
        float distance = ray.length > 0.0f ? ray.length : 100000.0f;
        dir.scaleSelf(distance);
        Vector3f origin = tempOrigin.get();
        origin.set(ray.data.origin.getX(), ray.data.origin.getY(), ray.data.origin.getZ());
        Vector3f end = tempEnd.get();
        end.set(origin.x + dir.getX(), origin.y + dir.getY(), origin.z + dir.getZ());
        CollisionLayer layer = LayerDefaults.DEFAULT;
        if (ray.layer != null) {
            layer = ray.layer.toCollisionLayer();
        }
        MeshRayCallback rayCallback = new MeshRayCallback(layer, origin, end);
        rayCallback.configure(layer, world.getCollisionConfig().getMask(), world);
        try {
            // Here the lock covers only rayTest, and assertion errors from the test are caught as
            // well.
            synchronized (rayLock) {
                world.rayTest(origin, end, rayCallback);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        catch (AssertionError e) {
            e.printStackTrace();
        }
        try {
            if (rayCallback.hasHit()) {
                PhysicsController controller = (PhysicsController)rayCallback.collisionObject.getUserObject();
                if (controller != null) {
                    GameObject bestObject = controller.gameObject;
                    bestObject = bestObject.parent != null ? bestObject.parent : bestObject;
                    ColliderHandle handle = rayCallback.colliderHandle;
                    Object owner;
                    Collider hitCollider = handle != null && (owner = handle.getOwner()) instanceof Collider ? (Collider)owner : null;
                    RaycastHit cpo = new RaycastHit();
                    cpo.point = new Vector3(rayCallback.hitPoint);
                    cpo.normal = new Vector3(dir).normalizeSelf();
                    cpo.reflection = new Vector3(rayCallback.rayDirection).normalizeSelf();
                    cpo.incident = new Vector3(rayCallback.localRayDirection).normalizeSelf();
                    cpo.gameObject = bestObject;
                    cpo.distance = cpo.point.distanceToVector(ray.data.origin);
                    cpo.fraction = 0.0f;
                    cpo.collider = hitCollider;
                    cpo.rootObject = hitCollider != null ? hitCollider.gameObject : null;
                    cpo.uv = rayCallback.hitBarycentric;
                    return cpo;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
