/*
 * Connects a game object to a Bullet rigid body whose collision shape is a GImpact triangle mesh,
 * and keeps the two in step each frame. Once gImpactMeshShape is set, update builds and registers
 * the body the first time, then calls prePhysic every frame to push friction, damping, mass,
 * gravity and, by direction mode, the engine's velocity and transform into Bullet. After the world
 * steps, posPhysic copies the body's pose and velocities back when the mode allows it. The
 * onPhysics flag and the lastSent cache link these calls, and the inspector entries edit the same
 * fields the physics pass reads.
 */
package com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics;

import android.content.Context;

import com.bulletphysics.collision.dispatch.CollisionObject;
import com.bulletphysics.dynamics.RigidBody;
import com.bulletphysics.extras.gimpact.GImpactMeshShape;
import com.bulletphysics.linearmath.DefaultMotionState;
import com.bulletphysics.linearmath.MotionState;
import com.google.gson.annotations.Expose;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.EntryUtils.EntryUtils;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsComponent;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.Utils.Collision;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.Utils.Freeze;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.vecmath.Quat4f;
import javax.vecmath.Vector3f;

public class RigidbodyGimpacTest extends PhysicsController implements Serializable {
    @Expose
    public float mass = 1;
    /**
     * When false, prePhysic sets a zero gravity vector on the body instead of the scene gravity.
     */
    @Expose
    public boolean useGravity = false;
    /**
     * Position flags PX, PY and PZ zero the matching gravity component in prePhysic.
     */
    @Expose
    public Freeze freeze = new Freeze();

    //------Materials
    @Expose
    public float friction = 0.5f;
    /**
     * Raw inspector value; prePhysic clamps it with bounds 0 and 1 before sending it, and likewise
     * for angularDamping.
     */
    @Expose
    public float linearDamping = 0.1f;
    @Expose
    public float angularDamping = 0.1f;

    /**
     * Chooses which way state flows: prePhysic pushes engine state for ByDirectional and
     * TransformOnly, and posPhysic pulls Bullet state for ByDirectional and PhysicOnly.
     */
    @Expose
    private Directional physicsDirectional = Directional.ByDirectional;

    //----------
    //Meta
    @Expose
    private Vector3 gravityMultiplier = new Vector3(1f);

    //----------------

    public List<Collision> collisions = new LinkedList<>();
    /**
     * Engine-side linear velocity; addForce and addVelocity change it, prePhysic sends it to
     * Bullet and posPhysic overwrites it from Bullet.
     */
    public Vector3 velocity = new Vector3();
    /**
     * Scratch vector created on the first gravity pass and reused, so gravity math allocates
     * nothing after the first frame.
     */
    private Vector3f bulletGravity;

    /**
     * Reused buffers for moving velocities to and from Bullet in either direction.
     */
    public Vector3f physicsVelocity = new Vector3f();
    public Vector3 angularVelocity = new Vector3();
    public Vector3f physicsAngularVelocity = new Vector3f();
    /**
     * Cache of the last values sent to Bullet, so unchanged friction and damping are not resent;
     * -9999 sits outside the 0 to 1 clamp bounds and forces a send.
     */
    public float lastSentMass = 0f, lastSentFriction = -9999, lastSentLDamping = -9999, lastSentDamping = -9999;
    public RigidBody bulletRigidbody;
    public GImpactMeshShape gImpactMeshShape;
    private VehiclePhysics vehiclePhysics;
    private int shapesCount;

    /**
     * Built in addToPhysics from the game object's pose when the body is created.
     */
    public MotionState motionState;
    /**
     * Reused output buffer for calculateLocalInertia; it must exist before prePhysic runs, which
     * addToPhysics ensures.
     */
    public Vector3f localInertia;
    /**
     * onPhysics is true while the body is registered and drives the attach or refresh choice in
     * update; scheduleRefreshCompoound is raised by onDeletedCollider and lowered on removal.
     */
    private boolean scheduleRefreshCompoound = false, onPhysics = false;

    public RigidbodyGimpacTest() {

    }

    public RigidbodyGimpacTest(float mass) {
        this.mass = mass;
    }

    /**
     * Used by clone; the passed freeze instance is stored as is, not copied.
     */
    public RigidbodyGimpacTest(float mass, boolean useGravity, Freeze freeze, float friction, float linearDamping, float angularDamping, Directional physicsDirectional) {
        this.mass = mass;
        this.useGravity = useGravity;
        this.freeze = freeze;
        this.friction = friction;
        this.linearDamping = linearDamping;
        this.angularDamping = angularDamping;
        this.physicsDirectional = physicsDirectional;
    }

    @Override
    public void update(GameObject gameObject, Engine engine, Context c) {
        super.update(gameObject, engine, c);


        // Refresh path for a body that is already attached; tempPhysicsObjs counts one per
        // attached body per frame, but not in the frame of attachment.
        if (onPhysics) {
            engine.tempPhysicsObjs++;
            prePhysic();
        }
        // Attach path; it also runs after reset or disable lowered onPhysics, so a stale body is
        // taken out of the world before a new one is built.
        if (!onPhysics && gImpactMeshShape != null) {
            System.out.println("RB GIMPAC ATTACH");
            if (bulletRigidbody != null) RemoveRigidbodyFromPhysics(engine);
            addToPhysics(engine, c);
            // Runs at once so the new body gets clamped materials, mass and gravity before its
            // first step.
            prePhysic();

            onPhysics = true;
        }
    }

    /**
     * Takes the body out of the world and resets the send cache, so after re-adding the next
     * prePhysic resends friction and damping.
     */
    private void RemoveRigidbodyFromPhysics(Engine engine) {
        engine.physicsEngine.dynamicsWorld.removeRigidBody(bulletRigidbody);
        onPhysics = false;
        scheduleRefreshCompoound = false;
        lastSentMass = 0f;
        lastSentFriction = -9999;
        lastSentLDamping = -9999;
        lastSentDamping = -9999;
    }

    @Override
    public void disabledUpdate(GameObject gameObject, Engine engine, Context c) {
        super.disabledUpdate(gameObject, engine, c);


        // A disabled component must not keep a body in the world; the next enabled update
        // re-attaches it.
        if (onPhysics) {
            RemoveRigidbodyFromPhysics(engine);
        }
    }

    /**
     * Called every frame while attached; bulletRigidbody and localInertia must already exist,
     * which addToPhysics ensures.
     */
    public void prePhysic() {
        // Mass zero or below is treated as 1, matching addForce, so the inertia calculation never
        // gets zero from a bad setting.
        final float mass = this.mass <= 0.f ? 1f : this.mass;
        final float friction = Mathf.clamp(0, this.friction, 1);
        if (lastSentFriction != friction) {
            bulletRigidbody.setFriction(friction);
            lastSentFriction = friction;
        }
        final float ldamping = Mathf.clamp(0, this.linearDamping, 1);
        final float adamping = Mathf.clamp(0, this.angularDamping, 1);
        // Either value changing resends both, since setDamping takes linear and angular damping
        // together.
        if (lastSentDamping != adamping || lastSentLDamping != ldamping) {
            bulletRigidbody.setDamping(ldamping, adamping);
            lastSentDamping = adamping;
            lastSentLDamping = ldamping;
        }
        // Reapplied every frame so the body always uses the current gImpactMeshShape reference.
        bulletRigidbody.setCollisionShape(gImpactMeshShape);
        if (gameObject.transform.getState() != Transform.State.STATIC) {

            gImpactMeshShape.calculateLocalInertia(mass, localInertia);
            bulletRigidbody.setMassProps(mass, localInertia);
            bulletRigidbody.updateInertiaTensor();
        } else {
            // Static bodies get infinite mass; in float math 1/∞ is 0, so the inverse mass becomes
            // 0 and forces cannot move them.
            gImpactMeshShape.calculateLocalInertia(Float.POSITIVE_INFINITY, localInertia);
            bulletRigidbody.setMassProps(Float.POSITIVE_INFINITY, localInertia);
            bulletRigidbody.updateInertiaTensor();
        }
        if (useGravity) {
            if (bulletGravity == null)
                bulletGravity = new Vector3f();
            // Replaces a null multiplier before its fields are read.
            getGravityMultiplier();
            // Scene gravity is scaled per axis; for example gravity (0, -9.8, 0) with multiplier
            // (1, 2, 1) gives (0, -19.6, 0).
            bulletGravity.x = Core.worldController.loadedScene.getPhysicsSettings().getEnabledGravity().x * (gravityMultiplier.x);
            bulletGravity.y = Core.worldController.loadedScene.getPhysicsSettings().getEnabledGravity().y * (gravityMultiplier.y);
            bulletGravity.z = Core.worldController.loadedScene.getPhysicsSettings().getEnabledGravity().z * (gravityMultiplier.z);

            // A frozen position axis gets zero gravity on that axis, so with PY set the example
            // above sends (0, 0, 0).
            bulletRigidbody.setGravity(new Vector3f(freeze.PX ? 0 : bulletGravity.x, freeze.PY ? 0 : bulletGravity.y, freeze.PZ ? 0 : bulletGravity.z));

        } else {
            bulletRigidbody.setGravity(new Vector3f(0, 0, 0));
        }
        // Clearing here means the list holds only collisions added since the latest prePhysic,
        // which is what other code sees after the step.
        clearColisions();
        if (getPhysicsDirectional() == Directional.ByDirectional || getPhysicsDirectional() == Directional.TransformOnly) {
            if (gameObject.transform.getState() != Transform.State.STATIC) {
                // The getter calls replace null velocity fields before they are read.
                getVelocity();
                physicsVelocity.set(velocity.x, velocity.y, velocity.z);
                bulletRigidbody.setLinearVelocity(physicsVelocity);


                getAngularVelocity();
                physicsAngularVelocity.set(angularVelocity.x, angularVelocity.y, angularVelocity.z);
                bulletRigidbody.setAngularVelocity(physicsAngularVelocity);
            } else {
                // Static objects are pushed with zero velocity so no motion builds up on them.
                physicsVelocity.set(0, 0, 0);
                bulletRigidbody.setLinearVelocity(physicsVelocity);

                physicsAngularVelocity.set(0, 0, 0);
                bulletRigidbody.setAngularVelocity(physicsAngularVelocity);
            }
            com.bulletphysics.linearmath.Transform transform = new com.bulletphysics.linearmath.Transform();
            // The current transform is read first so the rotation from Bullet stays if the engine
            // rotation cannot be converted below.
            bulletRigidbody.getWorldTransform(transform);
            Vector3 position = gameObject.transform.getPosition();
            transform.origin.x = position.x;
            transform.origin.y = position.y;
            transform.origin.z = position.z;
            try {
                transform.setRotation(gameObject.transform.getRotation().toQuat4f());
            } catch (Exception | AssertionError e) {
            }
            bulletRigidbody.setWorldTransform(transform);
        }
    }

    @Override
    public void posPhysic(Engine engine, Context context) {
        super.posPhysic(engine, context);

        // Pull path: the game object's position, rotation and velocities are overwritten from the
        // stepped body.
        if (getPhysicsDirectional() == Directional.ByDirectional || getPhysicsDirectional() == Directional.PhysicOnly) {
            com.bulletphysics.linearmath.Transform transform = new com.bulletphysics.linearmath.Transform();
            bulletRigidbody.getWorldTransform(transform);
            gameObject.transform.getPosition().set(transform.origin);
            Quat4f quat = new Quat4f();
            transform.getRotation(quat);
            gameObject.transform.getRotation().set(quat);
            bulletRigidbody.getLinearVelocity(physicsVelocity);
            velocity.set(physicsVelocity);
            bulletRigidbody.getAngularVelocity(physicsAngularVelocity);
            angularVelocity.set(physicsAngularVelocity);
        }
        // An attached vehicle gets the callback after the body state has been copied into the
        // transform.
        if (vehiclePhysics != null) {
            vehiclePhysics.posPhysic(engine, context);
        }
    }

    private void addToPhysics(Engine engine, Context context) {
        // Same mass rule as prePhysic; static objects then get mass 0, which Bullet treats as a
        // static body when it is built.
        float mass = this.mass <= 0.f ? 1f : this.mass;
        if (gameObject.transform.getState() == Transform.State.STATIC) {
            mass = 0f;
        }
        com.bulletphysics.linearmath.Transform startTransform = new com.bulletphysics.linearmath.Transform();
        startTransform.setIdentity();
        startTransform.origin.set(gameObject.transform.getPosition().toVector3f());
        // The rotation is cloned before conversion, so the transform's own rotation object is not
        // the one passed on.
        startTransform.setRotation(gameObject.transform.getRotation().clone().toQuat4f());
        motionState = new DefaultMotionState(startTransform);
        localInertia = new Vector3f(0, 0, 0);

        // Static bodies keep zero local inertia; dynamic ones compute it from the mass and reset
        // the mesh scaling to 1.
        if (gameObject.transform.getState() != Transform.State.STATIC) {
            gImpactMeshShape.calculateLocalInertia(mass, localInertia);
            gImpactMeshShape.setLocalScaling(new Vector3f(1, 1, 1));
        }

        bulletRigidbody = new RigidBody(mass, motionState, gImpactMeshShape, localInertia);
        // The user pointer lets code that only holds the Bullet object find this component again.
        bulletRigidbody.setUserPointer(this);
        engine.physicsEngine.dynamicsWorld.addRigidBody(bulletRigidbody);
        // Also listed as a running object of the physics engine.
        engine.physicsEngine.runningObjs.add(this);
        // Both branches set DISABLE_DEACTIVATION, so Bullet never puts the body to sleep in either
        // state.
        if (gameObject.transform.getState() == Transform.State.STATIC) {
            bulletRigidbody.setActivationState(CollisionObject.DISABLE_DEACTIVATION);
        } else {
            bulletRigidbody.setActivationState(CollisionObject.DISABLE_DEACTIVATION);
        }
        clearColisions();
    }

    /**
     * Changes only the engine-side velocity, scaled by the mass, with a mass of zero or less treated
     * as 1 as in prePhysic. For example, a force of (0, 10, 0) with mass 2 adds (0, 5, 0). Bullet only
     * sees the change at the next prePhysic in ByDirectional or TransformOnly.
     */
    public void addForce(float x, float y, float z) {
        float invMass = (1f / (mass <= 0.f ? 1f : mass));
        velocity.x += (x * invMass);
        velocity.y += (y * invMass);
        velocity.z += (z * invMass);
    }

    /**
     * Same mass scaling as the float overload; a null vector is ignored.
     */
    public void addForce(Vector3 vector3) {
        if (vector3 != null) {

            final float invM = (1f / (mass <= 0.f ? 1f : mass));
            velocity.x += (vector3.x * invM);
            velocity.y += (vector3.y * invM);
            velocity.z += (vector3.z * invM);

        }
    }

    /**
     * Adds straight to velocity with no mass scaling; for example (0, 5, 0) adds (0, 5, 0)
     * whatever the mass.
     */
    public void addVelocity(float x, float y, float z) {
        velocity.x += x;
        velocity.y += y;
        velocity.z += z;

    }

    public void addVelocity(Vector3 vector3) {
        velocity.selfAdd(vector3);
    }

    /**
     * Lazily recreates the list if it is null, so callers always get a non-null list.
     */
    public List<Collision> getCollisions() {
        if (collisions == null) {
            collisions = new LinkedList<>();
        }
        return collisions;
    }

    @Override
    public void addCollision(Collision collision) {
        // Called for its side effect of making sure the list exists.
        getCollisions();
        collisions.add(collision);
    }

    @Override
    public void clearColisions() {
        // Safe on a null or empty list; only a non-empty one is cleared.
        if (collisions != null && collisions.size() > 0) {
            collisions.clear();
        }
    }

    @Override
    public void onDeletedCollider() {
        super.onDeletedCollider();
        // Marks the shape for refresh after a collider is deleted.
        scheduleRefreshCompoound = true;
    }

    public Vector3 getAngularVelocity() {
        if (angularVelocity == null)
            angularVelocity = new Vector3();
        return angularVelocity;
    }

    /**
     * Keeps the given reference; a null is replaced by a fresh vector the next time the getter
     * runs.
     */
    public void setAngularVelocity(Vector3 angularVelocity) {
        this.angularVelocity = angularVelocity;
    }

    public Vector3 getVelocity() {
        if (velocity == null) {
            velocity = new Vector3();
        }
        return velocity;
    }

    public void setVelocity(Vector3 velocity) {
        this.velocity = velocity;
    }

    @Override
    public List<InsEntry> getInspectorEntries(Context c) {
        List<InsEntry> insEntries = new LinkedList<>();

        // Without a context the resource strings cannot be read, so an empty list is returned.
        if (c == null) {
            return insEntries;
        }

        insEntries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                // A null variable leaves the mass unchanged, as in every setter below.
                if (variable != null)
                    mass = variable.float_value;
            }

            @Override
            public Variable get() {
                return new Variable("", "" + mass);
            }
        }, c.getResources().getString(R.string.activity_editor_inspector_rigidbody_mass), InsEntry.Type.SLFloat));
        // Collapsible Gravity group: its header toggle edits useGravity and its body holds the
        // multiplier vector row, with default (1).
        final InsEntry gravityComp = new InsEntry(new InsComponent("Gravity", useGravity, new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) {
                    useGravity = variable.booolean_value;
                }
            }


            @Override
            public Variable get() {
                return new Variable("", Boolean.valueOf(useGravity));
            }
        }));
        gravityComp.insComponent.topbarColor = R.color.mp_back;
        gravityComp.insComponent.entries.add(EntryUtils.createVector3("Gravity multiplier", gravityMultiplier, new Vector3(1)));
        insEntries.add(gravityComp);

        // Friction and both damping values are grouped here and read as raw floats.
        final InsEntry physicsComponent = new InsEntry(new InsComponent("Physics", true));
        physicsComponent.insComponent.topbarColor = R.color.mp_back;
        physicsComponent.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null)
                    friction = variable.float_value;
            }

            @Override
            public Variable get() {
                return new Variable("", friction + "");
            }
        }, "Friction", InsEntry.Type.SLFloat));
        physicsComponent.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null)
                    linearDamping = variable.float_value;
            }

            @Override
            public Variable get() {
                return new Variable("", linearDamping + "");
            }
        }, "Linear Damping", InsEntry.Type.SLFloat));
        physicsComponent.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null)
                    angularDamping = variable.float_value;
            }

            @Override
            public Variable get() {
                return new Variable("", angularDamping + "");
            }
        }, "Angular Damping", InsEntry.Type.SLFloat));
        insEntries.add(physicsComponent);
        // One boolean row per freeze flag; position flags change gravity in prePhysic.
        final InsEntry freezeComp = new InsEntry(new InsComponent("Freeze", true));
        freezeComp.insComponent.topbarColor = R.color.mp_back;

        freezeComp.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) {
                    freeze.PX = variable.booolean_value;
                }
            }

            @Override
            public Variable get() {
                return new Variable("", freeze.PX ? "true" : "false");
            }
        }, c.getResources().getString(R.string.activity_editor_inspector_rigidbody_freezepx), InsEntry.Type.SingleLineBoolean));
        freezeComp.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null)
                    freeze.PY = variable.booolean_value;
            }

            @Override
            public Variable get() {
                return new Variable("", freeze.PY ? "true" : "false");
            }
        }, c.getResources().getString(R.string.activity_editor_inspector_rigidbody_freezepy), InsEntry.Type.SingleLineBoolean));
        freezeComp.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null)
                    freeze.PZ = variable.booolean_value;
            }

            @Override
            public Variable get() {
                return new Variable("", freeze.PZ ? "true" : "false");
            }
        }, c.getResources().getString(R.string.activity_editor_inspector_rigidbody_freezepz), InsEntry.Type.SingleLineBoolean));

        freezeComp.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null)
                    freeze.RX = variable.booolean_value;
            }

            @Override
            public Variable get() {
                return new Variable("", freeze.RX ? "true" : "false");
            }
        }, c.getResources().getString(R.string.activity_editor_inspector_rigidbody_freezerx), InsEntry.Type.SingleLineBoolean));
        freezeComp.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null)
                    freeze.RY = variable.booolean_value;
            }

            @Override
            public Variable get() {
                return new Variable("", freeze.RY ? "true" : "false");
            }
        }, c.getResources().getString(R.string.activity_editor_inspector_rigidbody_freezery), InsEntry.Type.SingleLineBoolean));
        freezeComp.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null)
                    freeze.RZ = variable.booolean_value;
            }

            @Override
            public Variable get() {
                return new Variable("", freeze.RZ ? "true" : "false");
            }
        }, c.getResources().getString(R.string.activity_editor_inspector_rigidbody_freezerz), InsEntry.Type.SingleLineBoolean));
        insEntries.add(freezeComp);

        // The order of this list fixes the index mapping used by the setter below: 0 PhysicOnly, 1
        // TransformOnly, 2 ByDirectional.
        List<String> opsPhysicsDir = new ArrayList<>();
        opsPhysicsDir.add("PhysicOnly");
        opsPhysicsDir.add("TransformOnly");
        opsPhysicsDir.add("ByDirectional");
        insEntries.add(new InsEntry("Physics Directional", 12));
        insEntries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) {
                    // Any index outside 0 to 2 leaves physicsDirectional unchanged.
                    switch (variable.int_value) {
                        case 0: {
                            physicsDirectional = Directional.PhysicOnly;
                            break;
                        }
                        case 1: {
                            physicsDirectional = Directional.TransformOnly;
                            break;
                        }
                        case 2: {
                            physicsDirectional = Directional.ByDirectional;
                            break;
                        }
                    }
                }
            }

            @Override
            public Variable get() {
                return null;
            }
        }, getDirectionalName(), opsPhysicsDir));

        // The label holds shapesCount as it was when the list was built.
        insEntries.add(new InsEntry("Colliders " + shapesCount, 12));

        return insEntries;
    }

    @Override
    public Type getType() {
        return Type.Rigidbody;
    }


    @Override
    public void reset() {
        super.reset();
        // Lowering the flag makes the next update take the existing body out and build a new one;
        // reset and disable both rely on this.
        onPhysics = false;
    }

    @Override
    public void disable() {
        super.disable();
        onPhysics = false;
    }

    @Override
    public boolean isEnabled() {
        // Reports whether the body is currently registered, not the component's own enabled
        // setting.
        return onPhysics;
    }

    @Override
    public CollisionObject getBulletObject() {
        return bulletRigidbody;
    }

    @Override
    public void turnGarbage(Engine engine, Context context) {
        // Removes the body only when it is registered and the world still exists; removal errors
        // are printed and then the rest of the cleanup goes on.
        if (onPhysics) {
            if (engine.physicsEngine != null && engine.physicsEngine.dynamicsWorld != null) {
                try {
                    engine.physicsEngine.dynamicsWorld.removeRigidBody(bulletRigidbody);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            onPhysics = false;
        }
        super.turnGarbage(engine, context);
    }

    @Override
    public int getColor() {
        return R.color.inspector_physics;
    }

    @Override
    public String getTittle() {
        return "Gimpac";
    }

    /**
     * Lazily restores a null multiplier to (1, 1, 1).
     */
    public Vector3 getGravityMultiplier() {
        if (gravityMultiplier == null) {
            gravityMultiplier = new Vector3(1f);
        }
        return gravityMultiplier;
    }

    /**
     * A null mode is treated as ByDirectional and stored.
     */
    public Directional getPhysicsDirectional() {
        if (physicsDirectional == null) {
            physicsDirectional = Directional.ByDirectional;
        }
        return physicsDirectional;
    }

    @Override
    public PhysicsController clone() {
        return new RigidbodyGimpacTest(mass, useGravity, freeze.clone(), friction, linearDamping, angularDamping, physicsDirectional);
    }

    public String getDirectionalName() {
        // Reads the field directly; any other value, including null, gives "PhysicOnly".
        return physicsDirectional == Directional.PhysicOnly ? "PhysicOnly" : physicsDirectional == Directional.TransformOnly ? "TransformOnly" : physicsDirectional == Directional.ByDirectional ? "ByDirectional" : "PhysicOnly";
    }

    /**
     * PhysicOnly only pulls Bullet state into the object, TransformOnly only pushes object state
     * into Bullet, and ByDirectional does both each frame.
     */
    public enum Directional {
        PhysicOnly,
        TransformOnly,
        ByDirectional
    }
}
