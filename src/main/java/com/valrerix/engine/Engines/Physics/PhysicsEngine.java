package com.valrerix.engine.Engines.Physics;

import com.bulletphysics.collision.broadphase.DbvtBroadphase;
import com.bulletphysics.collision.dispatch.CollisionDispatcher;
import com.bulletphysics.collision.dispatch.CollisionObject;
import com.bulletphysics.collision.dispatch.DefaultCollisionConfiguration;
import com.bulletphysics.collision.narrowphase.ManifoldPoint;
import com.bulletphysics.collision.narrowphase.PersistentManifold;
import com.bulletphysics.dynamics.DiscreteDynamicsWorld;
import com.bulletphysics.dynamics.constraintsolver.SequentialImpulseConstraintSolver;
import com.valrerix.engine.Engines.Engine.Time;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.PhysicsController;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.Utils.Collision;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.World.World;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Vector3f;

/**
 * The Bullet world of the running game. Physics controllers add their bodies to dynamicsWorld and
 * themselves to runningObjs; each frame update steps the world with the scaled frame time, hands
 * the contacts to the controllers and lets them copy the result back to their objects.
 */
public class PhysicsEngine {
    /**
     * Fixed simulation step, 60 steps a second.
     */
    public static final float FIXED_STEP = 1f / 60f;

    public final DiscreteDynamicsWorld dynamicsWorld;
    public final List<PhysicsController> runningObjs = new ArrayList<>();
    private final Vector3f gravity = new Vector3f(0f, -9.81f, 0f);

    public PhysicsEngine() {
        DefaultCollisionConfiguration configuration = new DefaultCollisionConfiguration();
        dynamicsWorld = new DiscreteDynamicsWorld(new CollisionDispatcher(configuration), new DbvtBroadphase(), new SequentialImpulseConstraintSolver(), configuration);
        dynamicsWorld.setGravity(gravity);
    }

    public void update(World world) {
        removeStopped();

        Vector3 worldGravity = world.getPhysicsSettings().getGravity();
        gravity.set(worldGravity.x, worldGravity.y, worldGravity.z);
        dynamicsWorld.setGravity(gravity);
        dynamicsWorld.getSolverInfo().numIterations = world.getPhysicsSettings().getInterations();

        float delta = Time.getScaledDeltaTime();
        if (delta > 0) {
            // Enough fixed steps to keep up down to the world's minimum frame rate.
            int minFPS = world.getPhysicsSettings().getMinFPS();
            int maxSubSteps = minFPS > 0 ? Math.max(1, (int) Math.ceil(1f / (minFPS * FIXED_STEP))) : 1;
            dynamicsWorld.stepSimulation(delta, maxSubSteps, FIXED_STEP);
            dispatchCollisions();
        }

        // The controllers only read the engine's static state and no context, so none is passed.
        for (int i = 0; i < runningObjs.size(); i++) {
            runningObjs.get(i).posPhysic(null, null);
        }
    }

    /**
     * While the game is stopped or paused nothing is simulated; controllers that left the world are
     * dropped.
     */
    public void stoppedUpdate(World world) {
        removeStopped();
    }

    private void removeStopped() {
        for (int i = runningObjs.size() - 1; i >= 0; i--) {
            PhysicsController controller = runningObjs.get(i);
            // Rigidbody, AreaTrigger and ForceField report being in the world through isEnabled.
            if (controller == null || controller.gameObject == null || !(controller.isOnPhysics() || controller.isEnabled())) {
                runningObjs.remove(i);
            }
        }
    }

    /**
     * Each touching pair gives both controllers a Collision with the other one. The normal points
     * from the other body towards the receiving one.
     */
    private void dispatchCollisions() {
        int manifolds = dynamicsWorld.getDispatcher().getNumManifolds();
        for (int i = 0; i < manifolds; i++) {
            PersistentManifold manifold = dynamicsWorld.getDispatcher().getManifoldByIndexInternal(i);
            Object a = ((CollisionObject) manifold.getBody0()).getUserPointer();
            Object b = ((CollisionObject) manifold.getBody1()).getUserPointer();
            if (!(a instanceof PhysicsController) || !(b instanceof PhysicsController)) continue;
            PhysicsController controllerA = (PhysicsController) a;
            PhysicsController controllerB = (PhysicsController) b;

            for (int p = 0; p < manifold.getNumContacts(); p++) {
                ManifoldPoint point = manifold.getContactPoint(p);
                if (point.getDistance() > 0f) continue;
                Vector3 normal = new Vector3(point.normalWorldOnB);
                controllerA.addCollision(new Collision(controllerB.gameObject, controllerB, normal));
                controllerB.addCollision(new Collision(controllerA.gameObject, controllerA, new Vector3(-normal.x, -normal.y, -normal.z)));
                break;
            }
        }
    }
}
