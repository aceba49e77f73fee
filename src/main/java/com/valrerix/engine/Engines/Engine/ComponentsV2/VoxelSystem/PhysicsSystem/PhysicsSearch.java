/*
 * Finds the nearest VoxelPhysics component on a game object or its ancestors and adds or removes a
 * collider on it. Both methods walk up the parent chain recursively, stop at the first object that
 * has the component, and return false when the object is garbage or no ancestor has one.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.PhysicsSystem;

import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.ObjectUtils;

public class PhysicsSearch {
    //Simples forma de encontrar o physics component
    public static boolean applyCollider(GameObject gameObject, VoxelCollider collider) {
        if (ObjectUtils.isGarbage(gameObject))
            return false;

        VoxelPhysics physics = (VoxelPhysics) gameObject.findComponent(Component.Type.VoxelPhysics);
        if (physics != null) {
            physics.addCollider(collider);
            return true;
        } else {
            // Recursion climbs one parent per call; a garbage object met on the way also ends the
            // search with false.
            if (gameObject.getParent() != null)
                return applyCollider(gameObject.getParent(), collider);
        }

        return false;
    }

    public static boolean disableCollider(GameObject gameObject, VoxelCollider collider) {
        if (ObjectUtils.isGarbage(gameObject))
            return false;

        VoxelPhysics physics = (VoxelPhysics) gameObject.findComponent(Component.Type.VoxelPhysics);
        if (physics != null) {
            physics.removeCollider(collider);
            return true;
        } else {
            if (gameObject.getParent() != null)
                return disableCollider(gameObject.getParent(), collider);
        }

        return false;
    }
}
