/*
 * Drops a 0.5-radius ball from y 3 onto a static box floor and steps the simulation for 150
 * frames. Each frame it updates each object's physics controller and then the physics engine, as
 * the engine's own loop does. It checks that the ball fell without passing through the floor,
 * settled on it, and logged collisions. The world and the running flag are shared static state,
 * and the flag is reset at the end.
 */
package com.valrerix.engine.Engines.Physics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bulletphysics.collision.shapes.BoxShape;
import com.bulletphysics.collision.shapes.SphereShape;
import com.bulletphysics.linearmath.Transform;
import com.valrerix.engine.Core.Components.GameController.GameController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Time;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.Rigidbody;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.Staticbody;
import com.valrerix.engine.Engines.Engine.World.World;

import javax.vecmath.Vector3f;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhysicsEngineTest {

    /**
     * Identity rotation lifted to height y, used as a child-shape offset; at(0) means no offset.
     */
    private static Transform at(float y) {
        Transform t = new Transform();
        t.setIdentity();
        t.origin.y = y;
        return t;
    }

    @Test
    public void ballFallsOntoFloorAndRests() throws Exception {
        World world = new World();
        Core.worldController.loadedScene = world;
        // Reset to false at the end, so later tests do not inherit a running game.
        GameController.gameRunning = true;

        // The colliders' part: each controller gets its shape in its compound.
        GameObject floor = new GameObject("Floor");
        // Each object is its own root, as a top-level scene object.
        floor.masterParent = floor;
        Staticbody ground = new Staticbody();
        floor.getObjectPhysics().setPhysicsController(ground);
        // The box has half-extents of 0.5 in y, centred at 0, so its top lies at y 0.5.
        ground.getBulletShape().addChildShape(at(0), new BoxShape(new Vector3f(10f, 0.5f, 10f)));

        GameObject ball = new GameObject("Ball");
        ball.masterParent = ball;
        ball.transform.getPosition().set(0f, 3f, 0f);
        Rigidbody body = new Rigidbody(1f);
        ball.getObjectPhysics().setPhysicsController(body);
        // A ball resting on the floor has its centre at 0.5 + 0.5 = 1.
        body.getBulletShape().addChildShape(at(0), new SphereShape(0.5f));

        float lowest = 3f;
        for (int frame = 0; frame < 150; frame++) {
            // Lets real time pass between frames before the frame count advances.
            Thread.sleep(10);
            Time.addFrame();
            // As Engine.updatePhysicsWorld: the root objects' physics, then the simulation.
            floor.getObjectPhysics().update(floor);
            ball.getObjectPhysics().update(ball);
            Engine.physicsEngine.update(world);
            // Tracks the lowest point, so a dip through the floor or a deep bounce fails the
            // bounds below.
            lowest = Math.min(lowest, ball.transform.getPosition().y);
        }

        // It fell, never went through the floor top (0.5) and rests on it with its radius 0.5.
        assertTrue(lowest < 1.2f);
        assertTrue(lowest > 0.8f);
        assertEquals(1f, ball.transform.getPosition().y, 0.1f);
        // Contact with the floor must be recorded on the body.
        assertTrue(body.getCollisions().size() > 0);
        GameController.gameRunning = false;
    }
}
