/*
 * Wraps a physics-engine RigidBody around a game object and keeps the two in step each physics
 * tick. onAttach builds the body from the attached collision shape through createBody and then
 * applies settings with updateBody. updateBody pushes friction, damping, mass, gravity, velocities
 * and the object's transform into the body. onPhysicsUpdate copies the body's pose and velocities
 * back. The serialized mode field decides which of those two directions run. getInspectorItems
 * exposes the serialized settings to the editor through get/set accessors that write straight into
 * this instance's fields.
 */
package com.valrerix.engine.Engines.Engine.ObjectOriented.Physics;

import android.content.Context;

import c0.CollisionShape;

import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Physics.Utils.Freeze;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.R;

import d0.BodyTransform;
import d0.DefaultMotionState;
import d0.MotionState;

import ej.MainThread;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.vecmath.Quat4f;
import javax.vecmath.Vector3f;

import rc.InspectorGroup;
import rc.InspectorItem;

import rh.PhysicsSettings;

import s8.Serialized;

import sc.ValueAccessor;

import u.PhysicsBody;

import uc.InspectorFields;

import up.MathUtils;

import wn.PhysicsEnvironment;

import y.PhysicsWorld;
import y.RigidBody;

public class RigidbodyGimpacTest extends PhysicsController implements Serializable {
    /**
     * Static setter that stores the mode on the given instance and returns that mode. The
     * inspector's mode chooser uses it with the outer instance.
     */
    public static PhysicsDirectionalMode setPhysicsDirectional(RigidbodyGimpacTest physicsDirectional, PhysicsDirectionalMode physicsDirectional1){
        physicsDirectional.physicsDirectional = physicsDirectional1;
        return physicsDirectional1;
    }

    /**
     * Controls sync direction. PhysicOnly and ByDirectional let onPhysicsUpdate copy body state to
     * the transform. TransformOnly and ByDirectional let updateBody push the transform and
     * velocities into the body.
     */
    public enum PhysicsDirectionalMode{ PhysicOnly, TransformOnly, /*Best of Both -> Physics update Transform and Transform change Physics*/ByDirectional;

        /**
         * Returns a new array each call, in declaration order, so indices 0, 1 and 2 match the int
         * values the inspector's mode chooser handles.
         */
        public static PhysicsDirectionalMode[] allModes(){
            return new PhysicsDirectionalMode[]{
                    PhysicOnly,
                    TransformOnly,
                    ByDirectional
            };
        }
    }




    @Override
    public List<InspectorItem> getInspectorItems(Context context) {
        List<InspectorItem> items = new LinkedList<>();
        // Without a Context the localized labels cannot be resolved, so an empty list is returned
        // instead of partial items.
        if(context == null){
            return items;
        }

        items.add(new InspectorItem(new ValueAccessor() {
            @Override
            public Variable get() {
                // The mass is passed to the editor as a string, and set reads float_value back. A
                // null value from the editor leaves the field unchanged, as in every accessor
                // below.
                return new Variable("", mass+"");
            }

            @Override
            public void set(Variable val) {
                if(val != null){
                    mass = val.float_value;
                }
            }
        }, context.getResources().getString(R.string.activity_editor_inspector_rigidbody_mass), InspectorItem.ItemType.SLFloat));


        // The group header doubles as the useGravity toggle. The multiplier row beneath it writes
        // into gravityMultiplier, which updateBody reads only while useGravity is true.
        InspectorItem gravity = new InspectorItem(new InspectorGroup("Gravity", useGravity, new ValueAccessor() {
            @Override
            public Variable get() {
                return new Variable("", useGravity);
            }

            @Override
            public void set(Variable val) {
                if(val != null){
                    useGravity = val.booolean_value;
                }
            }
        }));
        gravity.group.color = R.color.mp_back;
        gravity.group.items.add(InspectorFields.vector3("Gravity multiplier", gravityMultiplier, new Vector3(1)));
        items.add(gravity);

        InspectorItem physics = new InspectorItem(new InspectorGroup("Physics", true));
        physics.group.color = R.color.mp_back;

        // Friction and both damping values are stored unclamped here. updateBody clamps them with
        // bounds 0 and 1 before passing them to the body.
        physics.group.items.add(new InspectorItem(new ValueAccessor() {
            @Override
            public Variable get() {
                return new Variable("", friction+"");
            }

            @Override
            public void set(Variable val) {
                if(val != null){
                    friction = val.float_value;
                }
            }
        }, "Friction", InspectorItem.ItemType.SLFloat));

        physics.group.items.add(new InspectorItem(new ValueAccessor() {
            @Override
            public Variable get() {
                return new Variable("", linearDamping+"");
            }

            @Override
            public void set(Variable val) {
                if(val != null){
                    linearDamping = val.float_value;
                }
            }
        }, "Linear Damping", InspectorItem.ItemType.SLFloat));

        physics.group.items.add(new InspectorItem(new ValueAccessor() {
            @Override
            public Variable get() {
                return new Variable("", angularDamping+"");
            }

            @Override
            public void set(Variable val) {
                if(val != null){
                    angularDamping = val.float_value;
                }
            }
        }, "Angular Damping", InspectorItem.ItemType.SLFloat));




        items.add(physics);

        InspectorItem group = new InspectorItem(new InspectorGroup("Freeze", true));
        group.group.color = R.color.mp_back;
        // Position freeze flags PX, PY and PZ are read by updateBody to zero the matching gravity
        // axis. Booleans go out as "true" or "false" strings and come back through booolean_value.
        group.group.items.add(new InspectorItem(new ValueAccessor() {
            @Override
            public Variable get() {
                return new Variable("", freeze.PX ? "true":"false");
            }

            @Override
            public void set(Variable val) {
                if(val != null){
                    freeze.PX = val.booolean_value;
                }
            }
        }, context.getResources().getString(R.string.activity_editor_inspector_rigidbody_freezepx), InspectorItem.ItemType.SLBoolean));

        group.group.items.add(new InspectorItem(new ValueAccessor() {
            @Override
            public Variable get() {
                return new Variable("", freeze.PY ? "true":"false");
            }

            @Override
            public void set(Variable val) {
                if(val != null){
                    freeze.PY = val.booolean_value;
                }
            }
        }, context.getResources().getString(R.string.activity_editor_inspector_rigidbody_freezepy), InspectorItem.ItemType.SLBoolean));

        group.group.items.add(new InspectorItem(new ValueAccessor() {
            @Override
            public Variable get() {
                return new Variable("", freeze.PZ ? "true":"false");
            }

            @Override
            public void set(Variable val) {
                if(val != null){
                    freeze.PZ = val.booolean_value;
                }
            }
        }, context.getResources().getString(R.string.activity_editor_inspector_rigidbody_freezepz), InspectorItem.ItemType.SLBoolean));

        group.group.items.add(new InspectorItem(new ValueAccessor() {
            @Override
            public Variable get() {
                return new Variable("", freeze.RX ? "true":"false");
            }

            @Override
            public void set(Variable val) {
                if(val != null){
                    freeze.RX = val.booolean_value;
                }
            }
        }, context.getResources().getString(R.string.activity_editor_inspector_rigidbody_freezerx), InspectorItem.ItemType.SLBoolean));

        group.group.items.add(new InspectorItem(new ValueAccessor() {
            @Override
            public Variable get() {
                return new Variable("", freeze.RY ? "true":"false");
            }

            @Override
            public void set(Variable val) {
                if(val != null){
                    freeze.RY = val.booolean_value;
                }
            }
        }, context.getResources().getString(R.string.activity_editor_inspector_rigidbody_freezery), InspectorItem.ItemType.SLBoolean));

        group.group.items.add(new InspectorItem(new ValueAccessor() {
            @Override
            public Variable get() {
                return new Variable("", freeze.RZ ? "true":"false");
            }

            @Override
            public void set(Variable val) {
                if(val != null){
                    freeze.RZ = val.booolean_value;
                }
            }
        }, context.getResources().getString(R.string.activity_editor_inspector_rigidbody_freezerz), InspectorItem.ItemType.SLBoolean));

        items.add(group);

        // Option order must stay aligned with the int_value branches in the setter below and with
        // the enum's declaration order.
        List<String> modes = new ArrayList<>();
        modes.add("PhysicOnly");
        modes.add("TransformOnly");
        modes.add("ByDirectional");

        items.add(new InspectorItem("Physics Directional", 12));

        items.add(new InspectorItem(new ValueAccessor() {
            @Override
            public Variable get() {
                // The getter returns null, so the chooser's current choice comes only from
                // getPhysicsDirectionalName passed as the label.
                return null;
            }

            @Override
            public void set(Variable val) {
                if(val == null)
                    return;

                // Maps index 0, 1 or 2 to a mode. Any other value leaves the current mode
                // unchanged.
                if(val.int_value == 0){
                    setPhysicsDirectional(RigidbodyGimpacTest.this, PhysicsDirectionalMode.PhysicOnly);
                }else if(val.int_value == 1){
                    setPhysicsDirectional(RigidbodyGimpacTest.this, PhysicsDirectionalMode.TransformOnly);
                }else if(val.int_value == 2){
                    setPhysicsDirectional(RigidbodyGimpacTest.this, PhysicsDirectionalMode.ByDirectional);
                }
            }
        }, getPhysicsDirectionalName(), modes));

        // Read-only label showing colliderCount at the moment the list is built. It is not
        // refreshed when the count changes later.
        items.add(new InspectorItem("Colliders "+colliderCount, 12));
        return items;
    }

    @Override
    public String getTypeName() {
        return "Gimpac";
    }

    /**
     * Shape given to the RigidBody. onAttach returns early without creating a body while this is
     * null, and updateBody reassigns it to the body on every call.
     */
    public CollisionShape collisionShape;


    @Serialized
    public float mass = 1;

    /**
     * Defaults to false, so a body feels no gravity until this is enabled. updateBody then sets a
     * zero gravity vector on the body.
     */
    @Serialized
    public boolean useGravity = false;
    @Serialized
    public Freeze freeze = new Freeze();
    @Serialized
    public float friction = 0.5f;
    @Serialized
    public float linearDamping = 0.1f;
    @Serialized
    public float angularDamping = 0.1f;

    @Serialized
    private PhysicsDirectionalMode physicsDirectional = PhysicsDirectionalMode.ByDirectional;
    @Serialized
    private Vector3 gravityMultiplier = new Vector3(1);

    /**
     * Game-side velocity state. updateBody pushes it into the body in TransformOnly and
     * ByDirectional modes, and onPhysicsUpdate overwrites it from the body in PhysicOnly and
     * ByDirectional modes.
     */
    public Vector3 linearVelocity = new Vector3();
    /**
     * Scratch vectors that carry values between the engine's Vector3f calls and the Vector3
     * fields, reused on every tick.
     */
    public Vector3f linearVelocityBuffer = new Vector3f();
    public Vector3 angularVelocity = new Vector3();
    public Vector3f angularVelocityBuffer = new Vector3f();

    public int colliderCount = 0;

    /**
     * Identity quaternion by default. It is multiplied onto the game object's rotation whenever a
     * rotation is written into the body.
     */
    public Quat4f rotationOffset = new Quat4f(0, 0, 0, 1);

    public RigidBody rigidBody;
    public VehiclePhysics vehicle;

    public RigidbodyGimpacTest(float mass) {
        this.mass = mass;
    }

    public RigidbodyGimpacTest() {

    }

    public RigidbodyGimpacTest(float mass, boolean useGravity, Freeze freeze, float friction, float linearDamping, float angularDamping, PhysicsDirectionalMode physicsDirectional) {
        this.mass = mass;
        this.useGravity = useGravity;
        this.freeze = freeze;
        this.friction = friction;
        this.linearDamping = linearDamping;
        this.angularDamping = angularDamping;
        this.physicsDirectional = physicsDirectional;
    }

    /**
     * Cache of the last values sent to the body, so setFriction and setDamping run only on change.
     * The -9999 start lies outside the 0 to 1 clamp bounds, so the first updateBody after
     * construction or resetState always sends them.
     */
    public float lastFriction = -9999;
    public float lastLinearDamping = -9999;
    public float lastAngularDamping = -9999;

    /**
     * Set by onStart and cleared by resetState.
     */
    public boolean started = false;

    @Override
    public void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    public void onPhysicsUpdate() {
        super.onPhysicsUpdate();
        // Reads the body's world transform and velocities back after the physics step. In
        // TransformOnly mode this is skipped and the game object's own transform stays
        // authoritative.
        if ((getPhysicsDirectional() == PhysicsDirectionalMode.ByDirectional || getPhysicsDirectional() == PhysicsDirectionalMode.PhysicOnly)) {
            BodyTransform trans = new BodyTransform();
            rigidBody.getWorldTransform(trans);
            gameObject.transform.setPosition(trans.position);
            Quat4f rotf4jb4 = new Quat4f();
            trans.getRotation(rotf4jb4);
            gameObject.transform.setRotation(rotf4jb4);

            rigidBody.getLinearVelocity(linearVelocityBuffer);
            linearVelocity.setFrom(linearVelocityBuffer);
            rigidBody.getAngularVelocity(angularVelocityBuffer);
            angularVelocity.setFrom(angularVelocityBuffer);
        }

        // The vehicle, when present, is updated after the body state has been copied back.
        if (vehicle != null) {
            vehicle.update();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears only the flag. isEnabled then reports false, and a later onAttach with a shape
        // creates a fresh body through createBody.
        isAttached = false;
    }

    @Override
    public void onDestroy(){
        // Removal is attempted only for a body added by onAttach. Failures from the world are
        // printed, and the flag is cleared anyway, so a second destroy does nothing.
        if(isAttached){
            PhysicsWorld world = MainThread.instance.world;
            if(world != null) {
                try {
                    world.removeRigidBody(rigidBody);
                }catch (Exception error){
                    error.printStackTrace();
                }
            }

            isAttached = false;
        }

        super.onDestroy();
    }

    public boolean isAttached = false;

    @Override
    public void onAttach(GameObject gameObject) {
        super.onAttach(gameObject);


        // On re-attach an existing body is only counted and refreshed through updateBody. The
        // early return that follows prevents a second body from being created.
        if(isAttached) {
            MainThread.attachCount += 1;
            updateBody();
        }


        if(isAttached || collisionShape == null){
            return;
        }

        System.out.println("RB GIMPAC ATTACH");

        // createBody must run before updateBody, because updateBody dereferences rigidBody and
        // localInertia, which createBody assigns.
        createBody();
        updateBody();

        isAttached = true;
    }

    /**
     * Takes the body out of the world and resets the flags, elapsed time and cached settings. With
     * isAttached false, the next onAttach creates a new body, and the -9999 sentinels force the
     * settings to be re-sent.
     */
    public final void resetState(){
        PhysicsWorld world = MainThread.instance.world;
        world.removeRigidBody(rigidBody);
        isAttached = false;
        started = false;
        elapsed = 0;

        lastFriction = -9999;
        lastLinearDamping = -9999;
        lastAngularDamping = -9999;
    }

    @Override
    public void onDetach(GameObject gameObject) {
        super.onDetach(gameObject);

        // Only an attached instance has a body in the world to remove.
        if (isAttached) {
            resetState();
        }
    }

    /**
     * Adds x, y and z divided by mass to linearVelocity, using 1 for a mass of zero or less. For
     * example, mass 2 and x = 4 add 2 to X. Only the game-side vector changes; the body receives
     * it when updateBody pushes velocities in TransformOnly or ByDirectional mode.
     */
    public void addImpulse(float x, float y, float z){
        float w = (1/(mass > 0 ? mass : 1));
        this.linearVelocity.setX(linearVelocity.getX() + (x*w));
        this.linearVelocity.setY(linearVelocity.getY() + (y*w));
        this.linearVelocity.setZ(linearVelocity.getZ() + (z*w));
    }

    /**
     * Same mass-scaled update as the float overload, taken from a Vector3. A null argument does
     * nothing.
     */
    public void addImpulse(Vector3 value){
        if(value != null) {
            float w = (1/(mass > 0 ? mass : 1));
            this.linearVelocity.setX(linearVelocity.getX() + (value.getX()*w));
            this.linearVelocity.setY(linearVelocity.getY() + (value.getY()*w));
            this.linearVelocity.setZ(linearVelocity.getZ() + (value.getZ()*w));
        }
    }

    public MotionState motionState;

    public Vector3f localInertia;

    /**
     * Precondition: gameObject and collisionShape are set. Mass of zero or less becomes 1, and a
     * STATIC motion type forces mass 0 and leaves inertia at zero. For example, mass -3 on a
     * dynamic object gives a body of mass 1.
     */
    public final void createBody() {

        float mass = this.mass;

        if (mass <= 0) {
            mass = 1;
        }

        if (gameObject.transform.getMotionType() == Transform.MotionType.STATIC) {
            mass = 0;
        }

        BodyTransform transform = new BodyTransform();
        transform.setIdentity();
        transform.position.set(gameObject.transform.getPosition().toVector3f());
        // The body's starting rotation is the object's rotation combined with rotationOffset,
        // matching what updateBody writes later.
        transform.setRotation(gameObject.transform.getRotation().multiply(rotationOffset));
        motionState = new DefaultMotionState(transform);

        localInertia = new Vector3f(0, 0, 0);
        if(gameObject.transform.getMotionType() != Transform.MotionType.STATIC){
        collisionShape.calculateLocalInertia(mass, localInertia);
        // Local scaling is reset to 1,1,1 for non-static objects only, right after computing
        // inertia.
        collisionShape.setLocalScaling(new Vector3f(1, 1, 1));
        }

        rigidBody = new RigidBody(mass, motionState, collisionShape, localInertia);

        // Stores this controller on the body as its user pointer.
        rigidBody.setUserPointer(this);

        // Registers the body with the shared world and this controller with the main thread, which
        // relies on MainThread.instance already existing.
        MainThread.instance.world.addRigidBody(rigidBody);
        MainThread.instance.addPhysicsController(this);

        gameObject.transform.getMotionType();
        rigidBody.setActivationState(4);
    }

    /**
     * Adds the given values straight to linearVelocity with no mass scaling, unlike addImpulse.
     */
    public void addVelocity(float f, float f1, float f2) {
        linearVelocity.setX(linearVelocity.getX() + f);
        linearVelocity.setY(linearVelocity.getY() + f1);
        linearVelocity.setZ(linearVelocity.getZ() + f2);
    }

    /**
     * Reused holder for the scaled gravity, created on first use in updateBody.
     */
    public Vector3f gravity;

    /**
     * Writes into the existing linearVelocity instance through Vector3.set, while
     * setLinearVelocity below replaces the reference.
     */
    public void setVelocity(Vector3 vec) {
        this.linearVelocity.set(vec);
    }

    /**
     * Returns the angular velocity vector, not a torque, and creates a zero vector if the field is
     * null.
     */
    public Vector3 getTorque() {
        if (angularVelocity == null) {
            angularVelocity = new Vector3();
        }
        return angularVelocity;
    }

    public String getPhysicsDirectionalName(){
        // A null mode matches no branch and yields "PhysicOnly". getPhysicsDirectional instead
        // substitutes ByDirectional for null.
        String physicsDirectional = "PhysicOnly";

        if(this.physicsDirectional == RigidbodyGimpacTest.PhysicsDirectionalMode.PhysicOnly){
            physicsDirectional = "PhysicOnly";
        }else if(this.physicsDirectional == RigidbodyGimpacTest.PhysicsDirectionalMode.TransformOnly){
            physicsDirectional = "TransformOnly";
        }else if(this.physicsDirectional == RigidbodyGimpacTest.PhysicsDirectionalMode.ByDirectional){
            physicsDirectional = "ByDirectional";
        }

        return physicsDirectional;
    }

    /**
     * Lazily restores a null multiplier to 1 on each axis. updateBody calls this before reading
     * gravityMultiplier directly.
     */
    public Vector3 getGravityMultiplier() {
        if(gravityMultiplier == null){
            gravityMultiplier = new Vector3(1);
        }
        return gravityMultiplier;
    }

    public PhysicsDirectionalMode getPhysicsDirectional() {
        if(physicsDirectional == null){
            physicsDirectional = PhysicsDirectionalMode.ByDirectional;
        }
        return physicsDirectional;
    }

    public Vector3 getLinearVelocity() {
        if (linearVelocity == null) {
            linearVelocity = new Vector3();
        }
        return linearVelocity;
    }

    public float elapsed = 0;

    /**
     * Applies the current settings to an existing body, so it must run after createBody. Static
     * objects get infinite mass props and zero velocities. Other objects get mass props from the
     * adjusted mass, where zero or less is treated as 1.
     */
    public void updateBody() {

        float mass = this.mass;

        if (mass <= 0) {
            mass = 1;
        }

        // Clamped with bounds 0 and 1, then sent only when it differs from the cached value.
        float friction = MathUtils.clamp(0,this.friction,1);
        if (lastFriction != friction) {
            rigidBody.setFriction(friction);
            lastFriction = friction;
        }

        float linearDamping = MathUtils.clamp(0, this.linearDamping, 1);
        float angularDamping = MathUtils.clamp(0, this.angularDamping, 1);

        // Both damping values go through a single setDamping call, so a change in either one
        // resends the pair.
        if (lastAngularDamping != angularDamping || lastLinearDamping != linearDamping) {
            rigidBody.setDamping(linearDamping, angularDamping);

            lastAngularDamping = angularDamping;
            lastLinearDamping = linearDamping;
        }

        // The shape is reassigned each call, so a shape swapped on this controller reaches the
        // body on the next update.
        rigidBody.setCollisionShape(collisionShape);

        if (gameObject.transform.getMotionType() != Transform.MotionType.STATIC) {
            collisionShape.calculateLocalInertia(mass, localInertia);
            rigidBody.setMassProps(mass, localInertia);
        } else {
            //Static force
            collisionShape.calculateLocalInertia(Float.POSITIVE_INFINITY, localInertia);
            rigidBody.setMassProps(Float.POSITIVE_INFINITY, localInertia);
        }

        rigidBody.updateInertia();

        if (useGravity) {
            if (gravity == null)
                gravity = new Vector3f();

            getGravityMultiplier();
            PhysicsEnvironment environment = PhysicsSettings.environment;
            // Each axis is the environment gravity times the multiplier axis. For example, gravity
            // Y -9.8 with multiplier Y 0.5 gives -4.9 unless PY is frozen, in which case that axis
            // becomes 0.
            gravity.x = (PhysicsEnvironment.current.getConfig().getGravity().getX()) * gravityMultiplier.getX();
            gravity.y = (PhysicsEnvironment.current.getConfig().getGravity().getY()) * gravityMultiplier.getY();
            gravity.z = (PhysicsEnvironment.current.getConfig().getGravity().getZ()) * gravityMultiplier.getZ();

            rigidBody.setGravity(new Vector3f(
                    freeze.PX ? 0 : gravity.x, freeze.PY ? 0 : gravity.y, freeze.PZ ? 0 : gravity.z
            ));
        } else {
            rigidBody.setGravity(new Vector3f(0, 0, 0));
        }

        // In these modes the game object drives the body: velocities and then the world transform
        // are overwritten from game-side state.
        if ((getPhysicsDirectional() == PhysicsDirectionalMode.ByDirectional || getPhysicsDirectional() == PhysicsDirectionalMode.TransformOnly)) {
            if (gameObject.transform.getMotionType() != Transform.MotionType.STATIC) {
                getLinearVelocity();
                linearVelocityBuffer.set(linearVelocity.getX(), linearVelocity.getY(), linearVelocity.getZ());

                rigidBody.setLinearVelocity(linearVelocityBuffer);


                getTorque();
                angularVelocityBuffer.set(angularVelocity.getX(), angularVelocity.getY(), angularVelocity.getZ());
            } else {
                linearVelocityBuffer.set(0, 0, 0);
                rigidBody.setLinearVelocity(linearVelocityBuffer);
                angularVelocityBuffer.set(0, 0, 0);
            }
            // Angular velocity is sent in both branches, holding either the game-side value or
            // zeros for static objects.
            rigidBody.setAngularVelocity(angularVelocityBuffer);



            BodyTransform trans = new BodyTransform();
            // Current transform is read first, so fields not overwritten below keep the body's
            // values.
            rigidBody.getWorldTransform(trans);


            Vector3 pos = gameObject.transform.getPosition();
            trans.position.x = pos.getX();
            trans.position.y = pos.getY();
            trans.position.z = pos.getZ();

            // If building the offset rotation throws an exception or AssertionError, it is
            // ignored. The transform then keeps the rotation read from the body, while the new
            // position is still applied.
            try {
                trans.setRotation(gameObject.transform.getRotation().multiply(rotationOffset));
            } catch (Exception error) {
            } catch (AssertionError error) {
            }

            rigidBody.setWorldTransform(trans);
        }
    }

    public void setTorque(Vector3 vector3) {
        // Stores the given vector as angularVelocity. A null value is replaced with a new zero
        // vector the next time getTorque runs.
        this.angularVelocity = vector3;
    }

    /**
     * Replaces the velocity reference. Passing null is later handled by getLinearVelocity, which
     * creates a zero vector.
     */
    public void setLinearVelocity(Vector3 linear) {
        this.linearVelocity = linear;
    }

    @Override
    public boolean isEnabled() {
        // Enabled means a body was created and registered by onAttach and not yet removed or
        // stopped.
        return isAttached;
    }

    @Override
    public ControllerType getType() {
        return ControllerType.Rigidbody;
    }

    @Override
    public PhysicsController clone() {
        // Copies only the serialized settings, with a cloned Freeze. The copy has no collision
        // shape or body, so onAttach on it returns early until a shape is assigned.
        RigidbodyGimpacTest copy = new RigidbodyGimpacTest(mass, useGravity, freeze.clone(), friction, linearDamping, angularDamping, physicsDirectional);
        // The multiplier values are set into the copy's own vector rather than sharing this
        // instance's vector object.
        copy.getGravityMultiplier().set(getGravityMultiplier());
        return copy;
    }

    @Override
    public PhysicsBody getPhysicsBody() {
        // Null until createBody has run.
        return rigidBody;
    }

    @Override
    public int getInspectorColor() {
        return R.color.inspector_physics;
    }

}
