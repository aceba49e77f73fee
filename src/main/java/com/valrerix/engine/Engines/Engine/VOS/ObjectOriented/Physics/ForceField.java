/*
 * Turns a game object into a force field: a collision volume with no contact response that pushes
 * every overlapping Rigidbody along a chosen direction. On each update the forces are applied from
 * the collisions gathered since the last clear. prePhysic then empties that list and copies the
 * transform into the Bullet object, and posPhysic copies the world transform back. Collisions come
 * in through addCollision. The onPhysics flag decides when the object is added to or removed from
 * the dynamics world, and a deleted collider triggers a rebuild. The static tables expose the
 * field to NodeScript as three methods and one constructor.
 */
package com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics;

import android.content.Context;

import com.bulletphysics.collision.dispatch.CollisionObject;
import com.bulletphysics.collision.shapes.CompoundShape;
import com.bulletphysics.dynamics.RigidBody;
import com.bulletphysics.linearmath.DefaultMotionState;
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
import com.valrerix.engine.Engines.Engine.VOS.Time;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Physics.Objects.PhysicsControllerMinimal;
import com.valrerix.engine.Engines.Physics.Objects.StaticCompoundShape;
import com.valrerix.engine.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.vecmath.Quat4f;
import javax.vecmath.Vector3f;

public class ForceField extends PhysicsController implements Serializable, PhysicsControllerMinimal {
    /**
     * Picks how the vector reaches each Rigidbody. When null, applyForces still scales the vector,
     * but none of the three apply branches match, so no body is changed.
     */
    @Expose
    public ForceType forceType;

    /**
     * Filled by getConstructors, which initInterpreteList calls at its end; null before that.
     */
    public static List<CD> constructors;
    /**
     * Method table for NodeScript ForceField variables, built in initInterpreteList.
     */
    public static CD[] dictionary;

    /**
     * Axis read from the game object's transform on every update, or FromCenter for a separate
     * radial vector per body.
     */
    @Expose
    public Direction direction;
    /**
     * Magnitude of the push. For AddForce and AddVelocity it is multiplied by the scaled delta
     * time, so 5 at 0.02 s gives 0.1 per update; ConstantVelocity uses it unscaled as a speed.
     */
    @Expose
    public float force = 5.0f;

    /**
     * Holds the child collider shapes. disabledUpdate and turnGarbage set it to null, and
     * getBulletShape builds a new empty one on the next access.
     */
    public StaticCompoundShape compoundShape = new StaticCompoundShape();
    /**
     * Set by addToPhysics and handed to the dynamics world; null after disabledUpdate or
     * turnGarbage until the next addToPhysics.
     */
    public CollisionObject bulletRigidbody;
    public MotionState motionState;
    /**
     * Zero vector created in addToPhysics; prePhysic passes it to calculateLocalInertia with mass
     * 0.
     */
    public Vector3f localInertia;

    /**
     * True while bulletRigidbody is registered in the dynamics world; isEnabled reports this flag.
     */
    private boolean onPhysics = false;

    /**
     * Set by onDeletedCollider and read on the next update that runs while the field is in the
     * world.
     */
    private boolean scheduleRefreshCompoound = false;

    /**
     * Wrapper created on first use and reused by toJAVARuntime.
     */
    JAVARuntime.ForceField run;
    /**
     * Child shape count captured during update, shown by the inspector's "Colliders" line.
     */
    private int shapesCount;

    /**
     * Filled through addCollision during the world step and emptied at the start of prePhysic. It
     * is public and may be set to null, which getCollisions handles.
     */
    public List<Collision> collisions = new LinkedList<>();
    private boolean scheduleRefresh;

    /**
     * Leaves forceType and direction null and force at 5; the NodeScript ForceField() constructor
     * uses it.
     */
    public ForceField() {

    }

    /**
     * Used by clone to copy only the settings.
     */
    public ForceField(float force, ForceType forceType, Direction direction) {
        this.force = force;
        this.forceType = forceType;
        this.direction = direction;
    }

    /**
     * The first update after construction, reset or disabling only registers the object; forces
     * start on the next update. While registered, forces are applied before prePhysic clears the
     * collisions, so they act on the overlaps reported by the previous world step.
     */
    @Override
    public void update(GameObject gameObject, Engine engine, Context context) {
        super.update(gameObject, engine, context);

        shapesCount = getBulletShape().getNumChildShapes();
        if (onPhysics) {
            applyForces(gameObject);

            // Per-update statistics on the engine, counted only while the field is in the world.
            engine.tempPhysicsObjs++;
            engine.tempPhysicsColliders += getBulletShape().getNumChildShapes();
            prePhysic(engine, context);

            shapesCount = getBulletShape().getNumChildShapes();

            // Removing the old object lets the world pick up a compound shape that lost a collider.
            // Clearing onPhysics then sends control into the block below, so addToPhysics builds a
            // fresh CollisionObject in this same update.
            if (scheduleRefreshCompoound) {
                // The flag is cleared before removal so that a failing removal still does not
                // repeat the rebuild on every update.
                scheduleRefreshCompoound = false;
                try {
                    if (bulletRigidbody instanceof RigidBody) {
                        engine.physicsEngine.dynamicsWorld.removeRigidBody((RigidBody) bulletRigidbody);
                    } else {
                        engine.physicsEngine.dynamicsWorld.removeCollisionObject(bulletRigidbody);
                    }
                } catch (Exception ignored) {

                }
                onPhysics = false;
            }
        }
        // Reached on the first update, after reset, after disabledUpdate and after a rebuild. The
        // flag is set right after the call.
        if (!onPhysics) {
            addToPhysics(engine, context);
            onPhysics = true;
        }
    }

    /**
     * Does nothing when there are no collisions. For the six axis directions the vector is built
     * and scaled once and used for every body. For FromCenter it is rebuilt per body: with the
     * field at (0,0,0), a body at (3,4,0), AddForce, force 5 and a scaled delta of 0.02, the
     * result is (0.6,0.8,0) × 0.1 = (0.06,0.08,0).
     */
    private void applyForces(GameObject gameObject) {
        if (getCollisions().size() > 0) {
            Vector3 direction = null;

            if (this.direction == Direction.Forward) {
                direction = gameObject.transform.forward();
            } else if (this.direction == Direction.Back) {
                direction = gameObject.transform.back();
            } else if (this.direction == Direction.Left) {
                direction = gameObject.transform.left();
            } else if (this.direction == Direction.Right) {
                direction = gameObject.transform.right();
            } else if (this.direction == Direction.Up) {
                direction = gameObject.transform.up();
            } else if (this.direction == Direction.Down) {
                direction = gameObject.transform.down();
            }

            if (this.direction != Direction.FromCenter) {
                if (direction != null) {
                    if (forceType != ForceType.ConstantVelocity) {
                        direction.selfmultiply(Time.getScaledDeltaTime() * force);
                    } else {
                        direction.selfmultiply(force);
                    }
                }
            }

            for (Collision collision : getCollisions()) {
                // Null entries and bodies whose controller is not a Rigidbody are skipped, so
                // static colliders and other force fields are never pushed.
                if (collision != null && collision.other != null && collision.otherPhysicsController != null) {
                    if (collision.otherPhysicsController.getType() == PhysicsController.Type.Rigidbody) {

                        Rigidbody rid = (Rigidbody) collision.otherPhysicsController;

                        if (this.direction == Direction.FromCenter) {

                            // Offset from this field's global position to the other body's global
                            // position, normalized so that only force and delta time set the
                            // length.
                            direction = collision.other.transform.getGlobalPosition().remove(gameObject.transform
                                            .getGlobalPosition())
                                            .normalize();
                            if (forceType != ForceType.ConstantVelocity) {
                                direction.selfmultiply(Time.getScaledDeltaTime() * force);
                            } else {
                                direction.selfmultiply(force);
                            }
                        }
                        // AddForce and AddVelocity pass the vector to the Rigidbody.
                        // ConstantVelocity overwrites the body's velocity on every update it
                        // overlaps, so it moves at force units per second along the direction.
                        if (forceType == ForceType.AddForce) {
                            rid.addForce(direction);
                        } else if (forceType == ForceType.AddVelocity) {
                            rid.addVelocity(direction);
                        } else if (forceType == ForceType.ConstantVelocity) {
                            rid.getVelocity().set(direction);
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs while the component is disabled. It removes the object from the world and drops both
     * the shape and the object. Once the component is enabled again, update sees onPhysics false
     * and rebuilds through addToPhysics with a fresh shape from getBulletShape.
     */
    @Override
    public void disabledUpdate(GameObject gameObject, Engine engine, Context context) {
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

    /**
     * Clears collisions first so the coming world step reports only current overlaps. It then
     * writes the local position and rotation into the Bullet transform, and calls
     * setWorldTransform only when either differs from what the object already holds.
     */
    public void prePhysic(Engine engine, Context context) {
        clearColisions();

        // Transforms in the STATIC state are never re-synced after addToPhysics.
        if (gameObject.transform.getState() != Transform.State.STATIC) {
            boolean needUpdate = false;

            // A RigidBody gets its AABB and inertia recomputed with mass 0, which Bullet treats as
            // a static body.
            if (bulletRigidbody instanceof RigidBody) {
                try {
                    compoundShape.recalculateLocalAabb();
                    compoundShape.calculateLocalInertia(0f, localInertia);
                } catch (Exception ignored) {

                }
                ((RigidBody) (bulletRigidbody)).setMassProps(0f, localInertia);
                ((RigidBody) (bulletRigidbody)).updateInertiaTensor();
            }

            com.bulletphysics.linearmath.Transform transform = new com.bulletphysics.linearmath.Transform();
            bulletRigidbody.getWorldTransform(transform);

            Vector3 position = gameObject.transform.getPosition();
            if (!position.equally(transform.origin)) {
                transform.origin.x = position.x;
                transform.origin.y = position.y;
                transform.origin.z = position.z;
                needUpdate = true;
            }

            Quaternion quaternion = gameObject.transform.getRotation();
            Quat4f rot = new Quat4f();
            transform.getRotation(rot);
            // A failed rotation conversion, whether an Exception or an AssertionError, is
            // swallowed. The old rotation is kept, while a changed position is still written
            // because needUpdate is already true.
            if (!quaternion.equally(rot)) {
                try {
                    transform.setRotation(quaternion.toQuat4f());
                } catch (Exception ignored) {

                } catch (AssertionError ignored) {

                }
                needUpdate = true;
            }

            if (needUpdate) {
                bulletRigidbody.setWorldTransform(transform);
            }
        }
    }

    /**
     * Copies the Bullet world transform back into the game object's position and rotation after
     * the step, again skipping STATIC transforms.
     */
    @Override
    public void posPhysic(Engine engine, Context context) {
        super.posPhysic(engine, context);

        if (gameObject.transform.getState() != Transform.State.STATIC) {
            com.bulletphysics.linearmath.Transform transform = new com.bulletphysics.linearmath.Transform();
            bulletRigidbody.getWorldTransform(transform);

            gameObject.transform.getPosition().set(transform.origin);

            Quat4f rot = new Quat4f();
            transform.getRotation(rot);
            gameObject.transform.getRotation().set(rot);
        }
    }

    /**
     * If reading the game object's transform throws, the stack trace is printed and the identity
     * parts are kept. DISABLE_DEACTIVATION stops Bullet from putting the object to sleep. The user
     * pointer lets this controller be reached from the Bullet object. The object is then added to
     * the world and to the engine's runningObjs list.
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

        motionState = new DefaultMotionState(transform);
        localInertia = new Vector3f(0, 0, 0);

        bulletRigidbody = new CollisionObject();
        bulletRigidbody.setWorldTransform(transform);

        bulletRigidbody.setActivationState(CollisionObject.DISABLE_DEACTIVATION);
        bulletRigidbody.setCollisionShape(getBulletShape());
        bulletRigidbody.setUserPointer(this);
        // static object without contact response
        bulletRigidbody.setCollisionFlags(5);

        engine.physicsEngine.dynamicsWorld.addCollisionObject(bulletRigidbody);
        engine.physicsEngine.runningObjs.add(this);
    }

    /**
     * Only sets the flag. The rebuild happens on the next update, so the world picks up the
     * changed compound shape.
     */
    @Override
    public void onDeletedCollider() {
        super.onDeletedCollider();
        scheduleRefreshCompoound = true;
    }

    /**
     * Without a Context an empty list is returned. The pickers map indices explicitly: 0–2 follow
     * the forceTypes list and 0–6 follow the directions list, so reordering either list needs the
     * matching set() changed. An index out of range leaves the setting unchanged. Both picker
     * getters return null, and the current value comes from the name helpers.
     */
    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> list = new LinkedList<>();

        if (context == null) return list;

        List<String> forceTypes = new ArrayList<>();
        forceTypes.add("AddForce");
        forceTypes.add("AddVelocity");
        forceTypes.add("ConstantVelocity");

        list.add(new InsEntry("Force type", InsEntry.Type.NoteText));
        list.add(new InsEntry(new InsEntryCallBack() {

            @Override
            public Variable get() {
                return null;
            }

            @Override
            public void set(Variable variable) {
                if (variable != null) {
                    if (variable.int_value == 0) {
                        forceType = ForceType.AddForce;
                    } else if (variable.int_value == 1) {
                        forceType = ForceType.AddVelocity;
                    } else if (variable.int_value == 2) {
                        forceType = ForceType.ConstantVelocity;
                    }
                }
            }
        }, getForceTypeName(), forceTypes));

        List<String> directions = new ArrayList<>();
        directions.add("Forward");
        directions.add("Back");
        directions.add("Left");
        directions.add("Right");
        directions.add("Up");
        directions.add("Down");
        directions.add("FromCenter");
        list.add(new InsEntry("Direction", InsEntry.Type.NoteText));
        list.add(new InsEntry(new InsEntryCallBack() {

            @Override
            public Variable get() {
                return null;
            }

            @Override
            public void set(Variable variable) {
                if (variable != null) {
                    if (variable.int_value == 0) {
                        direction = Direction.Forward;
                    } else if (variable.int_value == 1) {
                        direction = Direction.Back;
                    } else if (variable.int_value == 2) {
                        direction = Direction.Left;
                    } else if (variable.int_value == 3) {
                        direction = Direction.Right;
                    } else if (variable.int_value == 4) {
                        direction = Direction.Up;
                    } else if (variable.int_value == 5) {
                        direction = Direction.Down;
                    } else if (variable.int_value == 6) {
                        direction = Direction.FromCenter;
                    }
                }
            }
        }, getDirectionName(), directions));

        //Force
        list.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public Variable get() {
                // The force is shown as text made by string concatenation.
                return new Variable("", force + "");
            }

            @Override
            public void set(Variable variable) {
                if (variable != null) {
                    force = variable.float_value;
                }
            }
        }, context.getResources().getString(R.string.activity_editor_inspector_forcefield_force), InsEntry.Type.SLFloat));

        // Shows the count captured by the last update.
        list.add(new InsEntry("Colliders " + shapesCount, 12));
        // The collision count is shown only while the game is running.
        if (Core.gameController.isRunning()) {
            list.add(new InsEntry("Collisions " + getCollisions().size(), 12));
        }

        return list;
    }

    /**
     * Copies force, type and direction only; the shape, collisions and physics registration start
     * empty on the copy.
     */
    @Override
    public PhysicsController clone(Engine engine, Context context) {
        return new ForceField(force, forceType, direction);
    }

    @Override
    public PhysicsController.Type getType() {
        return PhysicsController.Type.ForceField;
    }

    /**
     * Builds a new empty shape when disabledUpdate or turnGarbage has set it to null.
     */
    @Override
    public CompoundShape getBulletShape() {
        if (compoundShape == null) {
            compoundShape = new StaticCompoundShape();
        }
        return compoundShape;
    }

    /**
     * Clears onPhysics so the next update registers the object again.
     */
    @Override
    public void reset() {
        super.reset();
        onPhysics = false;
    }

    /**
     * Same teardown as disabledUpdate, but skipped when the physics engine or its world is
     * missing, and exceptions are printed. onPhysics is cleared in every case before the base
     * teardown runs.
     */
    @Override
    public void turnGarbage(Engine engine, Context context) {
        if (onPhysics) {
            if (engine.physicsEngine != null && engine.physicsEngine.dynamicsWorld != null) {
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
     * Replaces a null list with an empty one, so callers can always iterate.
     */
    public List<Collision> getCollisions() {
        if (collisions == null) {
            collisions = new LinkedList<>();
        }
        return collisions;
    }

    /**
     * Entries are not checked for duplicates; a body reported twice is pushed twice by
     * applyForces.
     */
    @Override
    public void addCollision(Collision collision) {
        getCollisions();
        collisions.add(collision);
    }

    /**
     * Accepts a null list.
     */
    @Override
    public void clearColisions() {
        if (collisions != null) {
            if (collisions.size() > 0) {
                collisions.clear();
            }
        }
    }

    /**
     * Null or AddForce both give "AddForce"; the strings match the inspector list so the picker
     * shows the current choice.
     */
    public String getForceTypeName() {
        if (forceType == ForceField.ForceType.AddVelocity) {
            return "AddVelocity";
        } else if (forceType == ForceField.ForceType.ConstantVelocity) {
            return "ConstantVelocity";
        }
        return "AddForce";
    }

    /**
     * Null gives "Forward", the same as Direction.Forward.
     */
    public String getDirectionName() {
        if (direction == ForceField.Direction.Back) {
            return "Back";
        } else if (direction == ForceField.Direction.Left) {
            return "Left";
        } else if (direction == ForceField.Direction.Right) {
            return "Right";
        } else if (direction == ForceField.Direction.Up) {
            return "Up";
        } else if (direction == ForceField.Direction.Down) {
            return "Down";
        } else if (direction == ForceField.Direction.FromCenter) {
            return "FromCenter";
        }
        return "Forward";
    }

    @Override
    public int getColor() {
        return R.color.inspector_physics;
    }

    @Override
    public String getTittle() {
        return "ForceField";
    }

    /**
     * Reports whether the object is registered in the world, not a separate enabled setting.
     */
    @Override
    public boolean isEnabled() {
        return onPhysics;
    }

    /**
     * The inspector maps indices to these values explicitly, not by ordinal.
     */
    public enum ForceType {
        AddForce,
        AddVelocity,
        ConstantVelocity
    }

    /**
     * FromCenter is the only value computed per overlapping body rather than from this object's
     * transform.
     */
    public enum Direction {
        Forward,
        Back,
        Left,
        Right,
        Up,
        Down,
        FromCenter
    }

    @Override
    public CollisionObject getBulletObject() {
        return bulletRigidbody;
    }

    @Override
    public JAVARuntime.ForceField toJAVARuntime() {
        if (run == null) {
            run = new JAVARuntime.ForceField(this);
        }
        return run;
    }

    /**
     * Exact, case-sensitive match on the other object's transform name; stops at the first match.
     */
    public boolean colliderWith(String name) {
       for (Collision collision : collisions) {
           if (collision.other.transform.name.equals(name)) {
               return true;
           }
       }
        return false;
    }

    /**
     * Reflects the collisions from the last world step until prePhysic clears them.
     */
    public boolean isColliding() {
        return collisions.size() > 0;
    }

    /**
     * Each method returns null (no value) unless its parent variable is a ForceField with a field
     * attached. After building the table it calls getConstructors, so this one call fills both
     * static tables.
     */
    public static void initInterpreteList() {
        {
            List<CD> list = new ArrayList<>();

            list.add(new CD(new Caller("colliderWithName()", new CallerInterface() {
                @Override
                public Variable call(CallerPL vc) {

                    // The name argument is required; a null first argument logs an error and
                    // returns no value.
                    if (vc.getVariables().get(0) == null) {
                        Core.console.LogError("NS Error: ColliderWithName() was called with the 1 variable null");
                        return null;
                    }

                    if (vc.getParent() != null) {
                        if (vc.getParent().type == Variable.Type.ForceField) {

                            if (vc.getParent().forceField != null) {
                                if (vc.getParent().forceField.getCollisions() != null) {

                                    // Any non-string argument logs an error and returns no value.
                                    if (vc.getVariables().get(0).type == Variable.Type.String) {
                                        for (Collision collision : vc.getParent().forceField.getCollisions()) {
                                            if (collision.other.transform.name.equals(vc.getVariables().get(0).str_value)) {
                                                return new Variable("", true);
                                            }
                                        }
                                        return new Variable("", false);
                                    } else {
                                        Core.console.LogError("NS Error: ColliderWithName() needs a string variable");
                                    }

                                }
                            }

                        }
                    }

                    return null;
                }
            },
                    1
                    , Variable.Type.Boolean)));

            // Takes no arguments and returns true when the field holds at least one collision.
            list.add(new CD(new Caller("isColliding()", new CallerInterface() {
                @Override
                public Variable call(CallerPL vc) {

                    if (vc.getParent() != null) {
                        if (vc.getParent().type == Variable.Type.ForceField) {

                            if (vc.getParent().forceField != null) {
                                if (vc.getParent().forceField.getCollisions() != null) {

                                    if (vc.getParent().forceField.getCollisions().size() > 0) {
                                        return new Variable("", true);
                                    } else {
                                        return new Variable("", false);
                                    }
                                }
                            }

                        }
                    }

                    return null;
                }
            },
                    0
                    , Variable.Type.Boolean)));

            // Accepts an Int or Float index, with a float truncated toward zero so 1.9 selects
            // entry 1, or a String name. With two collisions, index 2 or −1 returns no value, as
            // does a name that matches nothing.
            list.add(new CD(new Caller("getCollision()", new CallerInterface() {
                @Override
                public Variable call(CallerPL vc) {

                    if (vc.getVariables().get(0) == null) {
                        Core.console.LogError("NS Error: getCollision() was called with the 1 variable null");
                        return null;
                    }

                    if (vc.getParent() != null) {
                        if (vc.getParent().type == Variable.Type.ForceField) {

                            if (vc.getParent().forceField != null) {
                                if (vc.getParent().forceField.getCollisions() != null) {
                                    int i = 0;
                                    // Mode stays −1 for any other argument type, which returns no
                                    // value without logging.
                                    int mode = -1;
                                    String name = "";

                                    if (vc.getVariables().get(0).type == Variable.Type.Int) {
                                        i = vc.getVariables().get(0).int_value;
                                        mode = 0;
                                    }else if (vc.getVariables().get(0).type == Variable.Type.Float) {
                                        i = (int) vc.getVariables().get(0).float_value;
                                        mode = 0;
                                    } else if (vc.getVariables().get(0).type == Variable.Type.String) {
                                        name = vc.getVariables().get(0).str_value;
                                        mode = 1;
                                    }

                                    if (mode == 0) {
                                        if (i >= 0 && vc.getParent().forceField.getCollisions().size() > i) {
                                            return new Variable("", vc.getParent().forceField.getCollisions().get(i));
                                        }
                                    }else if (mode == 1) {
                                        if (vc.getParent().forceField.getCollisions().size() > 0) {
                                            for (Collision collision : vc.getParent().forceField.getCollisions()) {
                                                // Unlike colliderWithName, this loop skips entries
                                                // with a null collision, other object or transform.
                                                if (collision != null && collision.other != null && collision.other.transform != null) {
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

                    return null;
                }
            },
                    1
                    , Variable.Type.Collision)));

            // Presized array so toArray fills it in place.
            dictionary = new CD[list.size()];

            dictionary = list.toArray(dictionary);

            getConstructors();
        }
    }

    /**
     * Registers only a no-argument ForceField() constructor. It answers only when the parent
     * variable is of type New, and it returns a field with null type and direction and force 5.
     */
    public static void getConstructors() {
        {
            List<CD> cds = new ArrayList<>();

            cds.add(new CD(new Caller("ForceField()", new CallerInterface() {
                @Override
                public Variable call(CallerPL vc) {

                    if (vc.getParent() != null) {
                        if (vc.getParent().type == Variable.Type.New) {
                            return new Variable("", new ForceField());
                        }
                    }

                    return null;
                }
            },
                    0
                    , Variable.Type.ForceField)));

            constructors = cds;
        }
    }
}
