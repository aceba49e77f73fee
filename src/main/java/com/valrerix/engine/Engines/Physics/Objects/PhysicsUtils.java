/*
 * Turns a Ray into a Bullet ray test and wraps the closest hit in a LaserHit. traceRay and
 * traceRayRuntime both call trace. traceRay also passes the engine's running controllers, so
 * findObject can match the hit body against them before falling back to the user pointers on the
 * body and on its shape. ownerOf turns each pointer into a GameObject.
 */
package com.valrerix.engine.Engines.Physics.Objects;

import com.bulletphysics.collision.dispatch.CollisionObject;
import com.bulletphysics.collision.dispatch.CollisionWorld;
import com.bulletphysics.dynamics.DynamicsWorld;
import com.valrerix.engine.Engines.Engine.Laser.LaserHit;
import com.valrerix.engine.Engines.Engine.Laser.Ray;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.PhysicsController;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Physics.PhysicsEngine;

import java.util.List;

import javax.vecmath.Vector3f;

/**
 * Ray casts against the Bullet world for the Laser. The closest body along the ray is the hit; its
 * object is the one whose physics controller owns the body, else the one the body or its shape
 * points at (a Collider sets itself as its shapes' user pointer).
 */
public class PhysicsUtils {

    /**
     * Length used for a ray whose distance is 0 or less, which has no length limit.
     */
    public static final float UNLIMITED_DISTANCE = 100000f;

    /**
     * No controller list is passed, so the hit's object comes only from the user pointers on the
     * body or its shape.
     */
    public static LaserHit traceRayRuntime(Ray ray, DynamicsWorld world) {
        return trace(ray, world, null);
    }

    public static LaserHit traceRay(Ray ray, PhysicsEngine physicsEngine) {
        // With no engine there is no world, so there is no hit.
        if (physicsEngine == null) return null;
        return trace(ray, physicsEngine.dynamicsWorld, physicsEngine.runningObjs);
    }

    private static LaserHit trace(Ray ray, DynamicsWorld world, List<PhysicsController> controllers) {
        if (ray == null || ray.rayDirection == null || ray.rayDirection.origin == null || ray.rayDirection.dir == null || world == null) {
            return null;
        }
        final Vector3 origin = ray.rayDirection.origin;
        final Vector3 dir = ray.rayDirection.dir;
        final float length = (float) Math.sqrt(dir.x * dir.x + dir.y * dir.y + dir.z * dir.z);
        // A zero direction can't be normalized, so it can never hit anything.
        if (length == 0) return null;
        final float distance = ray.distance > 0 ? ray.distance : UNLIMITED_DISTANCE;

        final Vector3f from = new Vector3f(origin.x, origin.y, origin.z);
        // Direction is normalized, then scaled by distance: origin (0,0,0), dir (0,3,4), distance
        // 10 gives length 5 and to = (0,6,8).
        final Vector3f to = new Vector3f(origin.x + dir.x / length * distance, origin.y + dir.y / length * distance, origin.z + dir.z / length * distance);
        final CollisionWorld.ClosestRayResultCallback callback = new CollisionWorld.ClosestRayResultCallback(from, to);
        world.rayTest(from, to, callback);
        if (!callback.hasHit()) return null;

        final Vector3 point = new Vector3(callback.hitPointWorld.x, callback.hitPointWorld.y, callback.hitPointWorld.z);
        final Vector3 normal = new Vector3(callback.hitNormalWorld.x, callback.hitNormalWorld.y, callback.hitNormalWorld.z);
        // The hit fraction is relative to the full segment, so fraction 0.25 with distance 10
        // gives a hit distance of 2.5. The world normal fills both normal arguments.
        return new LaserHit(point, normal, normal, findObject(callback.collisionObject, controllers), callback.closestHitFraction * distance, callback.closestHitFraction);
    }

    private static GameObject findObject(CollisionObject body, List<PhysicsController> controllers) {
        if (body == null) return null;
        if (controllers != null) {
            // The scan holds the list's monitor, so it can't interleave with other code that
            // synchronizes on the same list.
            synchronized (controllers) {
                for (int i = 0; i < controllers.size(); i++) {
                    final PhysicsController controller = controllers.get(i);
                    if (controller != null && controller.getBulletObject() == body) {
                        return controller.gameObject;
                    }
                }
            }
        }
        // Checked only when no controller claims the body: first the body's own pointer, then the
        // shape's.
        GameObject owner = ownerOf(body.getUserPointer());
        if (owner == null && body.getCollisionShape() != null) {
            owner = ownerOf(body.getCollisionShape().getUserPointer());
        }
        return owner;
    }

    private static GameObject ownerOf(Object pointer) {
        if (pointer instanceof GameObject) return (GameObject) pointer;
        if (pointer instanceof PhysicsController) return ((PhysicsController) pointer).gameObject;
        if (pointer instanceof Component) return ((Component) pointer).gameObject;
        // Any other pointer, null included, gives no object.
        return null;
    }
}
