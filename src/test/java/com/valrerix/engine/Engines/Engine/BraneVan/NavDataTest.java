/*
 * Builds a world in memory with a static floor and a wall across it, and registers one NavAgent.
 * It then steps the engine's world update and BraneVan update until the agent's NavData has gizmo
 * vertices, which the loop takes as a sign that the nav mesh exists. A path from x = -5 to x = 5
 * must start at -5 and go around the wall.
 */
package com.valrerix.engine.Engines.Engine.BraneVan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Collider.ColliderBraneVan;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Collider.Collider;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.World.World;
import com.valrerix.engine.Engines.Engine.World.WorldController;

import app.branevan.BraneVanManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NavDataTest {

    // A static object with a model collider (the engine's cube, -1..1) that feeds the nav mesh.
    private static GameObject box(World world, float sx, float sy, float sz) {
        Collider collider = new Collider(Collider.Type.Model, "@@ASSET@@Engine/Primitives/Models/cube.obj", true);
        collider.braneVan = new ColliderBraneVan();
        GameObject object = new GameObject("Box", collider);
        object.transform.getScale().set(sx, sy, sz);
        object.transform.setState(Transform.State.STATIC);
        world.children.add(object);
        return object;
    }

    @Test
    public void pathGoesAroundAWall() throws Exception {
        Main.setStartContext(RuntimeEnvironment.getApplication());
        World world = new World();
        // Sets the static loaded world directly, because this world is built in code and not
        // loaded from a file.
        WorldController.loadedWorld = world;
        box(world, 10, 0.1f, 10);  // floor 20 x 20, top at 0.1
        box(world, 0.5f, 2, 6);    // wall across it, z from -6 to 6
        NavAgent agent = new NavAgent();
        world.getBraneVanSettings().agentList.add(agent);

        NavData data = null;
        // The loop allows up to 500 frames about 10 ms apart, roughly 5 seconds. If the mesh never
        // appears, the loop still ends and the checks below run on whatever data holds.
        for (int frame = 0; frame < 500 && (data == null || data.getGizmo().getVertices() == null); frame++) {
            // The render pass computes the global matrices; the frame then updates the world and the nav mesh.
            for (GameObject o : world.children) o.transform.calculateMatrixes(null);
            Engine.preUpdateWorld(world, frame);
            Engine.updateWorld(world, frame);
            Engine.worldBraneVan.update();
            data = BraneVanManager.stateByAgent.get(agent);
            Thread.sleep(10);
        }

        // Start and end sit at y = 0.1, the floor's top, on opposite sides of the wall; the 2 is
        // passed to findPath unchanged.
        Path path = data.findPath(new Vector3(-5, 0.1f, 0), new Vector3(5, 0.1f, 0), 2);
        assertNotNull(path);
        assertEquals(-5, path.pointAt(0).x, 0.01f);
        boolean around = false;
        // The wall spans z from -6 to 6, so any point with |z| above 6 shows the path passes its
        // end instead of crossing at z = 0.
        for (int i = 0; i < path.pointCount(); i++) around |= Math.abs(path.pointAt(i).z) > 6;
        assertTrue(around);
    }
}
