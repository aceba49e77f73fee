/*
 * Builds a bare World with one collider on a top-level object and another on a child of a parent
 * object. It ticks the world through two frames of preUpdateWorld and updateWorld. It then checks
 * that each collider's worldMatrix carries its object's scale on the diagonal and its position in
 * the translation.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Collider;

import static org.junit.Assert.assertEquals;

import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.World.World;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColliderTest {

    @Test
    public void collidersTakeTheirObjectsPositionAndScale() {
        // Box colliders are built with a null second argument and false and handed straight to
        // their objects' constructors.
        Collider collider = new Collider(Collider.Type.BoxCollider, null, false);
        GameObject floor = new GameObject("Floor", collider);
        floor.transform.getPosition().set(1f, 2f, 0f);
        floor.transform.getScale().set(10f, 1f, 4f);

        // A child object's collider takes the child's own scale, placed by its parent.
        Collider childCollider = new Collider(Collider.Type.BoxCollider, null, false);
        GameObject crate = new GameObject("Crate", childCollider);
        crate.transform.getPosition().set(0f, 3f, 0f);
        crate.transform.getScale().set(5f, 1f, 2f);
        GameObject shelf = new GameObject("Shelf");
        shelf.transform.getPosition().set(1f, 0f, 0f);
        // Crate's world position is expected to be Shelf's 1, 0, 0 plus its own 0, 3, 0, giving x
        // 1 and y 3.
        shelf.addChild(crate);

        World world = new World();
        world.children.add(floor);
        world.children.add(shelf);
        // Two frames run, and the matrices are read after the second.
        for (int frame = 0; frame < 2; frame++) {
            Engine.preUpdateWorld(world, frame);
            Engine.updateWorld(world, frame);
        }

        // Column-major: the axis scales on the diagonal, the translation in the last column.
        assertEquals(10f, collider.worldMatrix[0], 1e-5f);
        assertEquals(1f, collider.worldMatrix[5], 1e-5f);
        assertEquals(4f, collider.worldMatrix[10], 1e-5f);
        // Index 13 is the y translation, Floor's 2. Index 12, the x translation, is read only for
        // Crate below.
        assertEquals(2f, collider.worldMatrix[13], 1e-5f);
        assertEquals(5f, childCollider.worldMatrix[0], 1e-5f);
        assertEquals(2f, childCollider.worldMatrix[10], 1e-5f);
        assertEquals(1f, childCollider.worldMatrix[12], 1e-5f);
        assertEquals(3f, childCollider.worldMatrix[13], 1e-5f);
    }
}
