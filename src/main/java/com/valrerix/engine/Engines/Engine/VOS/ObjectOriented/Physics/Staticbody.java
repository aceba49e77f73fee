/*
 * Keeps a game object's collider shapes in the Bullet physics world as one static collision object
 * that follows the object's transform. Each update counts the compound shape's children, adds the
 * body to the world when it is not there, and re-registers it after a collider is deleted. With
 * automaticallyRemove set and no children left, it instead removes the body and detaches itself
 * from the object. prePhysic pushes the game transform into Bullet before a step and posPhysic
 * copies it back after, both skipped for STATIC transforms. Contacts gathered through addCollision
 * live until the next prePhysic, and static tables expose them to NodeScript.
 */
package com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics;

import android.content.Context;

import com.bulletphysics.collision.dispatch.CollisionObject;
import com.bulletphysics.collision.shapes.CompoundShape;
import com.bulletphysics.dynamics.RigidBody;
import com.bulletphysics.linearmath.MotionState;
import com.google.gson.annotations.Expose;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.Utils.Collision;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.Settings.Physics.ExposableLayerReference;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Physics.Objects.PhysicsControllerMinimal;
import com.valrerix.engine.Engines.Physics.Objects.StaticCompoundShape;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.MultiLingualString.MLString;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.vecmath.Quat4f;
import javax.vecmath.Vector3f;

public class Staticbody extends PhysicsController implements Serializable, PhysicsControllerMinimal {


    /**
     * Set by addToPhysics and reset to null by every removal path; getBulletObject returns it as
     * is.
     */
    public CollisionObject bulletRigidbody;
    public MotionState motionState;
    public Vector3f localInertia;
    /**
     * When true, update removes the body and detaches it from the object as soon as the compound
     * has no child shapes.
     */
    @Expose
    public boolean automaticallyRemove = true;
    /**
     * Restitution of the static body: 0 absorbs contacts, 1 gives them back fully.
     */
    @Expose
    public float bounciness = 0;
    /**
     * The physics layer whose collision filter the body is added to the world with; without one
     * the default filter applies.
     */
    @Expose
    public ExposableLayerReference layerReference = new ExposableLayerReference();
    /**
     * Holds the colliders' child shapes; removal paths clear it and set it to null, and
     * getBulletShape then creates a fresh empty one, so read it through getBulletShape.
     */
    public StaticCompoundShape compoundShape = new StaticCompoundShape();
    /**
     * True while the body is in the world; isEnabled and isOnPhysics both report this flag.
     */
    private boolean onPhysics = false;
    /**
     * Set by onDeletedCollider and consumed by the next update, which removes and re-adds the same
     * object so the world registers it again.
     */
    private boolean scheduleRefreshCompoound = false;
    /**
     * When false the body is left out of the engine's per-frame physics object and collider
     * counters.
     */
    public boolean allowProfilling = true;
    /**
     * Child-shape count sampled at the start of each update; feeds the auto-removal check, the
     * profiler counters and the inspector label.
     */
    private int shapesCount;
    /**
     * When true while the body is in the world, the next update tears the body down and builds a
     * new one, then clears the flag.
     */
    private boolean scheduleRefresh;

    public Staticbody() {
        super();
        // Overrides the field's initializer, so a new body stays in the world even with no
        // colliders until the flag is switched on.
        automaticallyRemove = false;
    }

    @Override
    public void update(GameObject gameObject, Engine engine, Context context) {
        super.update(gameObject, engine, context);

        // Read through getBulletShape so a compound nulled by an earlier removal is recreated,
        // giving 0, before the count is used.
        shapesCount = getBulletShape().getNumChildShapes();

        if (onPhysics) {

            // Full rebuild: the old object is removed, the compound is dropped, and addToPhysics
            // builds a new object whose shape getBulletShape supplies as a new empty
            // StaticCompoundShape.
            if (scheduleRefresh) {
                if (bulletRigidbody instanceof RigidBody) {
                    engine.physicsEngine.dynamicsWorld.removeRigidBody((RigidBody) bulletRigidbody);
                    ((RigidBody) bulletRigidbody).destroy();
                } else {
                    engine.physicsEngine.dynamicsWorld.removeCollisionObject(bulletRigidbody);
                }
                compoundShape.clear();
                compoundShape = null;
                bulletRigidbody = null;
                addToPhysics(engine, context);
                scheduleRefresh = false;
            }

            // Profiling and transform sync run only while in the world; on the update that first
            // adds the body they wait until the next update.
            countPhysicsProfiller(engine);
            prePhysic(engine, context);


        }

        // With no child shapes the body leaves the world, the master parent's physics is set to
        // null and turnGarbage runs; the return skips the re-add below.
        if (automaticallyRemove && shapesCount == 0) {
            if (onPhysics) {
                if (bulletRigidbody instanceof RigidBody) {
                    engine.physicsEngine.dynamicsWorld.removeRigidBody((RigidBody) bulletRigidbody);
                    ((RigidBody) bulletRigidbody).destroy();
                } else {
                    engine.physicsEngine.dynamicsWorld.removeCollisionObject(bulletRigidbody);
                }
                compoundShape.clear();
                compoundShape = null;
                bulletRigidbody = null;
                onPhysics = false;
            }

            gameObject.masterParent.getObjectPhysics().changePhysicsTo(null);
            turnGarbage(engine, context);
            return;
        }

        // Removing and adding the same object makes the world register it again, using the layer's
        // group and mask for a plain collision object.
        if (scheduleRefreshCompoound && onPhysics) {
            if (bulletRigidbody instanceof RigidBody) {
                engine.physicsEngine.dynamicsWorld.removeRigidBody((RigidBody) bulletRigidbody);
                engine.physicsEngine.dynamicsWorld.addRigidBody((RigidBody) bulletRigidbody);
            } else {
                engine.physicsEngine.dynamicsWorld.removeCollisionObject(bulletRigidbody);
                engine.physicsEngine.dynamicsWorld.addCollisionObject(bulletRigidbody, layerReference.getLayerData().group, layerReference.getLayerData().mask);
            }
            scheduleRefreshCompoound = false;
        }

        // Covers the first update and any update after disabledUpdate, reset or a removal cleared
        // onPhysics.
        if (!onPhysics) {
            addToPhysics(engine, context);
            onPhysics = true;
        }
    }

    @Override
    public void disabledUpdate(GameObject gameObject, Engine engine, Context context) {
        // While the object is disabled its body stays out of the world; the next enabled update
        // adds a newly built one.
        super.disabledUpdate(gameObject, engine, context);

        if (onPhysics) {
            if (bulletRigidbody instanceof RigidBody) {
                engine.physicsEngine.dynamicsWorld.removeRigidBody((RigidBody) bulletRigidbody);
                ((RigidBody) bulletRigidbody).destroy();

            } else {
                engine.physicsEngine.dynamicsWorld.removeCollisionObject(bulletRigidbody);
            }
            compoundShape.clear();
            compoundShape = null;
            bulletRigidbody = null;

            onPhysics = false;
        }
    }

    public void prePhysic(Engine engine, Context context) {


        // Cleared before each step, so the list holds only contacts reported since the last
        // prePhysic.
        clearColisions();

        // STATIC transforms skip syncing and keep the pose set in addToPhysics; posPhysic skips
        // them the same way.
        if (gameObject.transform.getState() == Transform.State.STATIC) {
            return;
        }

        // Mass 0 keeps a RigidBody immovable; errors from recomputing the compound's bounds or
        // inertia are swallowed.
        if (bulletRigidbody instanceof RigidBody) {
            try {
                compoundShape.recalculateLocalAabb();
                compoundShape.calculateLocalInertia(0, localInertia);
            } catch (Exception e) {
            }

            ((RigidBody) bulletRigidbody).setMassProps(0, localInertia);
            ((RigidBody) bulletRigidbody).updateInertiaTensor();
        }


        com.bulletphysics.linearmath.Transform btTransform = new com.bulletphysics.linearmath.Transform();
        bulletRigidbody.getWorldTransform(btTransform);

        Vector3 position = this.gameObject.transform.getPosition();
        boolean updateTransform = false;

        // Components are copied only on change, and setWorldTransform runs only if position or
        // rotation differed, so an unmoved object writes nothing.
        if (!(position.equally(btTransform.origin))) {
            btTransform.origin.x = position.x;
            btTransform.origin.y = position.y;
            btTransform.origin.z = position.z;
            updateTransform = true;
        }

        Quaternion rotation = this.gameObject.transform.getRotation();
        Quat4f tempBTQuat4f = new Quat4f();
        btTransform.getRotation(tempBTQuat4f);

        if (!(rotation.equally(tempBTQuat4f))) {
            // Conversion or assertion failures are swallowed, but updateTransform is still set, so
            // any position change is still written.
            try {
                btTransform.setRotation(rotation.toQuat4f());
            } catch (Exception e) {

            } catch (AssertionError assertionError) {}
            updateTransform = true;
        }

        if (updateTransform) {
            bulletRigidbody.setWorldTransform(btTransform);
        }
    }


    /**
     * Adds one object and shapesCount colliders to the engine's frame counters; a body with 3
     * child shapes adds 1 and 3.
     */
    public void countPhysicsProfiller(Engine engine) {
        if (allowProfilling) {
            engine.tempPhysicsObjs++;
            engine.tempPhysicsColliders += shapesCount;
        }
    }

    @Override
    public void posPhysic(Engine engine, Context context) {
        // Copies Bullet's world transform back after a step by setting the position and rotation
        // objects returned from the game transform.
        super.posPhysic(engine, context);


        if (gameObject.transform.getState() == Transform.State.STATIC) {
            return;
        }

        com.bulletphysics.linearmath.Transform btTransform = new com.bulletphysics.linearmath.Transform();
        bulletRigidbody.getWorldTransform(btTransform);

        Vector3 position = this.gameObject.transform.getPosition();
        position.set(btTransform.origin);

        Quaternion rotation = this.gameObject.transform.getRotation();
        Quat4f tempBTQuat4f = new Quat4f();
        btTransform.getRotation(tempBTQuat4f);
        rotation.set(tempBTQuat4f);
    }


    /**
     * Starts from identity so a failed conversion leaves the body at the origin unrotated,
     * attaches the compound via getBulletShape and adds it with the layer's group and mask;
     * callers set onPhysics themselves.
     */
    private void addToPhysics(Engine engine, Context context) {

        com.bulletphysics.linearmath.Transform transform = new com.bulletphysics.linearmath.Transform();
        transform.setIdentity();

        try {

            transform.origin.set(gameObject.transform.getPosition().toVector3f());
            transform.setRotation(gameObject.transform.getRotation().clone().toQuat4f());

        } catch (Exception e) {
            e.printStackTrace();
        }

        bulletRigidbody = new CollisionObject();
         bulletRigidbody.setWorldTransform(transform);
        // disable deactivation
        bulletRigidbody.setActivationState(4);


        bulletRigidbody.setCollisionShape(getBulletShape());

        // Links the Bullet object back to this controller.
        bulletRigidbody.setUserPointer(this);
        bulletRigidbody.setRestitution(bounciness);
        // static object
        bulletRigidbody.setCollisionFlags(1);
        engine.physicsEngine.dynamicsWorld.addCollisionObject(bulletRigidbody, layerReference.getLayerData().group, layerReference.getLayerData().mask);

        // Registers this controller in the physics engine's list of running objects.
        engine.physicsEngine.runningObjs.add(this);
    }

    @Override
    public void onDeletedCollider() {
        super.onDeletedCollider();
        scheduleRefreshCompoound = true;
    }

    @Override
    public boolean isEnabled() {
        // Reports whether the body is in the world, not the game object's enabled state.
        return onPhysics;
    }

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> insEntries = new LinkedList<>();

        // Without a context there is no inspector to fill, so an empty list is returned.
        if (context == null) {
            return insEntries;
        }

        insEntries.add(new InsEntry(
                new InsEntryCallBack() {
                    @Override
                    public void set(Variable v) {
                        // A null variable leaves the flag unchanged.
                        if (v != null) {
                            automaticallyRemove = v.booolean_value;
                        }
                    }

                    @Override
                    public Variable get() {
                        return new Variable("", automaticallyRemove ? "true" : "false");
                    }
                },
                new MLString("Automatically remove", "Remover automaticamente").toString(),
                InsEntry.Type.SingleLineBoolean
        ));

        // Read-only label with the count from the last update; the collisions label appears only
        // while the game runs.
        insEntries.add(new InsEntry("Colliders " + shapesCount, 12));

        if (Core.gameController.isRunning()) {
            insEntries.add(new InsEntry("Collisions " + getCollisions().size(), 12));
        }


        return insEntries;
    }

    public float getBounciness() {
        return bounciness;
    }

    /**
     * Also applied at once to a body already in the world.
     */
    public void setBounciness(float bounciness) {
        this.bounciness = bounciness;
        if (bulletRigidbody != null) bulletRigidbody.setRestitution(bounciness);
    }

    @Override
    public PhysicsController clone(Engine engine, Context context) {
        // Returns a default body; bounciness, layer and removal flag are not copied.
        return new Staticbody();
    }

    @Override
    public Type getType() {
        return Type.Staticbody;
    }

    @Override
    public CompoundShape getBulletShape() {

        // Lazy creation means this never returns null, even after a removal dropped the compound.
        if (compoundShape == null) {
            compoundShape = new StaticCompoundShape();
        }

        return compoundShape;
    }

    @Override
    public CollisionObject getBulletObject() {
        return bulletRigidbody;
    }

    @Override
    public int getColor() {
        return R.color.inspector_physics;
    }

    @Override
    public String getTittle() {
        return "Staticbody";
    }

    @Override
    public void reset() {
        super.reset();

        // Clearing the flag makes the next update call addToPhysics.
        onPhysics = false;
    }

    @Override
    public void turnGarbage(Engine engine, Context context) {

        if (onPhysics) {
            // Removal from the world is tried only if the physics engine and world exist;
            // onPhysics is cleared either way, and exceptions are printed, not thrown.
            if (!(engine.physicsEngine == null || engine.physicsEngine.dynamicsWorld == null)) {

                try {
                    if (bulletRigidbody instanceof RigidBody) {
                        engine.physicsEngine.dynamicsWorld.removeRigidBody((RigidBody) bulletRigidbody);
                        ((RigidBody) bulletRigidbody).destroy();
                    } else {
                        engine.physicsEngine.dynamicsWorld.removeCollisionObject(bulletRigidbody);
                    }
                    compoundShape.clear();
                    compoundShape = null;
                    bulletRigidbody = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            onPhysics = false;
        }

        super.turnGarbage(engine, context);
    }

    /**
     * Filled by addCollision during a step and emptied in prePhysic; getCollisions recreates it if
     * null.
     */
    public List<Collision> collisions = new LinkedList<>();

    public List<Collision> getCollisions() {

        if (collisions == null) {
            collisions = new LinkedList<>();
        }


        return collisions;
    }

    @Override
    public void addCollision(Collision collision) {
        // Called for its side effect of creating the list when it is null.
        getCollisions();

        collisions.add(collision);
    }

    @Override
    public void clearColisions() {
        if (collisions != null && collisions.size() > 0) {
            collisions.clear();
        }
    }

    /**
     * Cached wrapper: toJAVARuntime builds it on the first call and returns the same instance
     * afterwards.
     */
    private JAVARuntime.Staticbody run;

    @Override
    public JAVARuntime.Staticbody toJAVARuntime() {
        if (run == null) {
            run = new JAVARuntime.Staticbody(this);
        }
        return run;
    }

    @Override
    public boolean isOnPhysics() {
        return onPhysics;
    }

    /**
     * Matches by the other object's transform name; an entry with a null other, transform or name
     * throws inside the try and is skipped.
     */
    public boolean colliderWith(String with) {

        for (Collision collision : collisions) {

            try {
                if (collision.other.transform.name.equals(with)) return true;
            } catch (Exception ignored) {

            }

        }

        return false;
    }

    /**
     * True when any contact was recorded since the last prePhysic.
     */
    public boolean isColliding() {
        return collisions.size() > 0;
    }

    /**
     * Null until initInterpreteList runs; constructors is filled by the same call through
     * getConstructors.
     */
    public static CD[] dictionary;
    public static List<CD> constructors;

    /**
     * Each callable returns null, the no-result value, unless the parent variable is a StaticBody
     * whose body and collision list exist.
     */
    public static void initInterpreteList() {

        List<CD> cds = new ArrayList<>();


        cds.add(new CD(new Caller("colliderWithName()", new CallerInterface() {
            @Override
            public Variable call(CallerPL callerPL) {

                // The first argument is read before the parent check; a non-string argument logs
                // an error and yields null.
                if (callerPL.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: ColliderWithName() was called with the 1 variable null");
                    return null;
                }

                if (callerPL.getParent() != null) {
                    if (callerPL.getParent().type == Variable.Type.StaticBody) {

                        if (!(callerPL.getParent().staticbody == null || callerPL.getParent().staticbody.collisions == null)) {

                            {
                                if (callerPL.getVariables().get(0).type == Variable.Type.String) {

                                    return new Variable("",
                                            callerPL.getParent().staticbody.colliderWith(callerPL.getVariables().get(0).str_value));

                                } else {
                                    Core.console.LogError("NS Error: ColliderWithName() needs a string variable");
                                }
                            }
                        }
                    }
                }

                return null;
            }
        }, 1, Variable.Type.Boolean)));


        cds.add(new CD(new Caller("isColliding()", new CallerInterface() {
            @Override
            public Variable call(CallerPL callerPL) {
                if (callerPL.getParent() != null) {
                    if (callerPL.getParent().type == Variable.Type.StaticBody) {

                        if (!(callerPL.getParent().staticbody == null || callerPL.getParent().staticbody.collisions == null)) {
                            return new Variable("", callerPL.getParent().staticbody.isColliding());
                        }
                    }
                }

                return null;
            }
        }, 0, Variable.Type.Boolean)));


        cds.add(new CD(new Caller("getCollision()", new CallerInterface() {
            @Override
            public Variable call(CallerPL callerPL) {

                if (callerPL.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: getCollision() was called with the 1 variable null");
                    return null;
                }

                if (callerPL.getParent() != null) {
                    if (callerPL.getParent().type == Variable.Type.StaticBody) {

                        if (!(callerPL.getParent().staticbody == null || callerPL.getParent().staticbody.collisions == null)) {

                            int axisCheck = 0;
                            int axis = 0;
                            String name = "";

                            // The argument picks the lookup: Int, or Float truncated (1.9 becomes
                            // 1), indexes the list; String searches by name; any other type sets
                            // axisCheck to -1 and returns null.
                            if (callerPL.getVariables().get(0).type == Variable.Type.Int) {
                                axis = callerPL.getVariables().get(0).int_value;
                                axisCheck = 0;
                            } else if (callerPL.getVariables().get(0).type == Variable.Type.Float) {
                                axis = (int) callerPL.getVariables().get(0).float_value;
                                axisCheck = 0;
                            } else if (callerPL.getVariables().get(0).type == Variable.Type.String) {
                                name = callerPL.getVariables().get(0).str_value;
                                axisCheck = 1;
                            } else {
                                axisCheck = -1;
                            }

                            if (axisCheck == 0) {

                                // With 2 collisions, indexes 0 and 1 return one; 2 or -1 return
                                // null.
                                if (axis >= 0 && callerPL.getParent().staticbody.collisions.size() > axis) {
                                    return new Variable("", callerPL.getParent().staticbody.collisions.get(axis));
                                }

                            } else if (axisCheck == 1) {

                                if (callerPL.getParent().staticbody.collisions.size() > 0) {

                                    for (Collision collision : callerPL.getParent().staticbody.collisions) {

                                        if (collision != null) {

                                            if (collision.other != null) {

                                                if (collision.other.transform != null) {

                                                    // Scans in list order, so the first collision whose
                                                    // other object has this name wins.
                                                    if (collision.other.transform.name.equals(name)) {
                                                        return new Variable("", collision);
                                                    }

                                                }

                                            }

                                        }

                                    }

                                }
                            }
                        }
                    }
                }

                return null;
            }
        }, 1, Variable.Type.Collision)));

        dictionary = cds.toArray(new CD[cds.size()]);

        getConstructors();
    }

    public static void getConstructors() {
        constructors = new ArrayList<>();

        // Builds a body only when the parent variable has type New.
        constructors.add(new CD(new Caller("Staticbody()", new CallerInterface() {
            @Override
            public Variable call(CallerPL callerPL) {

                if (callerPL.getParent() != null) {
                    if (callerPL.getParent().type == Variable.Type.New) {
                        return new Variable("", new Staticbody());
                    }
                }

                return null;
            }
        }, 0, Variable.Type.StaticBody)));

    }
}
