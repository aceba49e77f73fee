package voxel;

import com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.PhysicsSystem.VoxelCollider;
import com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.PhysicsSystem.VoxelPhysics;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;

/**
 * Registers voxel colliders with the VoxelPhysics component of their object.
 */
public class VoxelColliderLink {

    /**
     * True once the collider is in the VoxelPhysics list of gameObject; false when the object has
     * no VoxelPhysics yet, so the caller tries again later.
     */
    public static boolean attach(GameObject gameObject, VoxelCollider collider) {
        if (gameObject == null) return false;
        VoxelPhysics physics = gameObject.findComponent(VoxelPhysics.class);
        if (physics == null) return false;
        if (!physics.colliders.contains(collider)) physics.addCollider(collider);
        return true;
    }

    /**
     * True once the VoxelPhysics of gameObject no longer holds the collider, also when the object
     * has no VoxelPhysics; false when there is no object to look in.
     */
    public static boolean detach(GameObject gameObject, VoxelCollider collider) {
        if (gameObject == null) return false;
        VoxelPhysics physics = gameObject.findComponent(VoxelPhysics.class);
        if (physics != null) physics.removeCollider(collider);
        return true;
    }
}
