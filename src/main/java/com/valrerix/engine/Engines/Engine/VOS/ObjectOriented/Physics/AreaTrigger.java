/*
 * Keeps a trigger volume in the Bullet world and records what overlaps it. Child colliders fill a
 * compound shape, which becomes a static collision object with no contact response. update adds
 * that object once the shape has children and calls prePhysic each frame to push the GameObject's
 * transform into it. It removes the object when the shape empties or a collider is deleted, then
 * rebuilds it if shapes remain. posPhysic copies the body's transform back, and disabledUpdate and
 * turnGarbage take the object out and drop the shape. Static caller tables let NodeScript query
 * the recorded collisions.
 */
package com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics;

import android.content.Context;

import com.bulletphysics.collision.dispatch.CollisionFlags;
import com.bulletphysics.collision.dispatch.CollisionObject;
import com.bulletphysics.collision.shapes.CompoundShape;
import com.bulletphysics.dynamics.RigidBody;
import com.bulletphysics.linearmath.DefaultMotionState;
import com.bulletphysics.linearmath.MotionState;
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

/**
 * A trigger controller whose shape, body and collision list are owned per instance; the static
 * tables are shared by every instance and filled by initInterpreteList.
 */
public class AreaTrigger extends PhysicsController implements Serializable, PhysicsControllerMinimal {

    // Static objects
    public static List<CD> constructors;

    public static CD[] dictionary;
    /**
     * Cached script wrapper, created on the first toJAVARuntime call and reused afterwards.
     */
    JAVARuntime.AreaTrigger run;
    /**
     * addToPhysics assigns a plain CollisionObject here, and teardown sets it back to null; the
     * RigidBody branches in this class run only if a RigidBody is stored in this public field.
     */
    public CollisionObject bulletRigidbody;
    public MotionState motionState;
    /**
     * Zero vector set in addToPhysics; prePhysic passes it to calculateLocalInertia and
     * setMassProps with mass 0.
     */
    public Vector3f localInertia;
    /**
     * Teardown sets this to null, so read it through getBulletShape, which builds a new empty
     * shape when needed.
     */
    public StaticCompoundShape compoundShape = new StaticCompoundShape();
    /**
     * Filled by addCollision and emptied at the start of every prePhysic, so it only holds entries
     * added since the last sync.
     */
    public List<Collision> collisions = new LinkedList<>();
    /**
     * Cached child-shape count, shown by the inspector even when the object is not in the world.
     */
    private int shapesCount;
    private boolean scheduleRefresh;
    /**
     * True while the collision object is in the dynamics world; isEnabled returns it.
     */
    private boolean onPhysics = false;
    /**
     * Set by onDeletedCollider so the next update rebuilds the object from the remaining shapes.
     */
    private boolean scheduleRefreshCompoound = false;

    @Override
    public void update(GameObject go, Engine eng, Context activity) {
        super.update(go, eng, activity);

        // Refreshed before the onPhysics check so the inspector count stays current while the
        // object is out of the world.
        shapesCount = getBulletShape().getNumChildShapes();

        if (onPhysics) {
            // Per-frame statistics: one object plus its number of child shapes.
            eng.tempPhysicsObjs++;
            eng.tempPhysicsColliders += getBulletShape().getNumChildShapes();

            prePhysic(eng, activity);

            // Counted again after prePhysic so the removal check below sees the current number of
            // children.
            shapesCount = getBulletShape().getNumChildShapes();

            // With no child shapes left, or after a collider was deleted, the object is taken out
            // of the world. Clearing onPhysics then lets the block below build a
            // fresh collision object in this same call if shapes remain.
            if (shapesCount == 0 || scheduleRefreshCompoound) {
                // Cleared first so a single collider deletion causes only one rebuild.
                scheduleRefreshCompoound = false;
                try {
                    if (bulletRigidbody instanceof RigidBody) {
                        eng.physicsEngine.dynamicsWorld.removeRigidBody((RigidBody) bulletRigidbody);
                    } else {
                        eng.physicsEngine.dynamicsWorld.removeCollisionObject(bulletRigidbody);
                    }
                } catch (Exception ignored) {
                }
                onPhysics = false;
            }
        }

        // Example: on the first frame with two colliders, onPhysics is false and the count is 2,
        // so the object is added. After a collider is deleted, the block above removes it and
        // clears onPhysics, and this block re-adds it in the same call with the one shape left.
        if (!onPhysics && getBulletShape().getNumChildShapes() > 0) {
            addToPhysics(eng, activity);
            onPhysics = true;
        }


    }

    @Override
    public void disabledUpdate(GameObject go, Engine eng, Context activity) {
        super.disabledUpdate(go, eng, activity);

        // On disable the object leaves the world, and the shape is cleared and set to null. Any
        // failure in that is swallowed and onPhysics is still reset, so a later update starts
        // again from an empty shape.
        if (onPhysics) {
            try {
                if (bulletRigidbody instanceof RigidBody) {
                    eng.physicsEngine.dynamicsWorld.removeRigidBody((RigidBody) bulletRigidbody);

                    ((RigidBody) bulletRigidbody).destroy();
                } else {
                    eng.physicsEngine.dynamicsWorld.removeCollisionObject(bulletRigidbody);
                }

                compoundShape.clear();

                compoundShape = null;
                bulletRigidbody = null;

            } catch (Exception ignored) {
            }

            onPhysics = false;
        }
    }

    public void prePhysic(Engine eng, Context activity) {
        // Runs even for static transforms, so their collision list is still reset each frame.
        clearColisions();

        // Static transforms are never synced; their world transform stays where addToPhysics put
        // it.
        if (gameObject.transform.getState() == Transform.State.STATIC)
            return;

        if (bulletRigidbody instanceof RigidBody) {
            try {
                compoundShape.recalculateLocalAabb();
                // With mass 0 the inertia stays zero; any exception from recalculating the bounds
                // is ignored and the mass is still set.
                compoundShape.calculateLocalInertia(0, localInertia);
            } catch (Exception ignored) { }

            ((RigidBody) bulletRigidbody).setMassProps(0, localInertia);
            ((RigidBody) bulletRigidbody).updateInertiaTensor();
        }

        if (gameObject.transform.getState() != Transform.State.STATIC) {
            com.bulletphysics.linearmath.Transform buffTransf = new com.bulletphysics.linearmath.Transform();

            // Reads the current world transform so that only the parts that differ are
            // overwritten.
            bulletRigidbody.getWorldTransform(buffTransf);

            Vector3 calculatedPos = gameObject.transform.getPosition();

            boolean updt = false;

            // The position is written only when it differs, so unchanged objects skip
            // setWorldTransform.
            if (!calculatedPos.equally(buffTransf.origin)) {
                buffTransf.origin.x = calculatedPos.x;
                buffTransf.origin.y = calculatedPos.y;
                buffTransf.origin.z = calculatedPos.z;

                updt = true;
            }

            Quaternion calculatedQuat = gameObject.transform.getRotation();

            Quat4f comparableS = new Quat4f();

            buffTransf.getRotation(comparableS);

            if (!calculatedQuat.equally(comparableS)) {
                try {
                    // If the rotation conversion fails the exception is swallowed, but updt is
                    // still set, so a changed position is still applied.
                    buffTransf.setRotation(calculatedQuat.toQuat4f());
                } catch (Exception | AssertionError e) {

                }

                updt = true;
            }

            // A single write covers both position and rotation changes.
            if (updt) {
                bulletRigidbody.setWorldTransform(buffTransf);
            }
        }

    }

    @Override
    public void posPhysic(Engine eng, Context activity) {
        super.posPhysic(eng, activity);

        // Static transforms are not written back, matching prePhysic, which never pushes them.
        if (gameObject.transform.getState() == Transform.State.STATIC)
            return;

        com.bulletphysics.linearmath.Transform buffTransf = new com.bulletphysics.linearmath.Transform();

        bulletRigidbody.getWorldTransform(buffTransf);

        // Sets the GameObject's position vector in place from the body's origin, and then its
        // rotation the same way.
        gameObject.transform.getPosition().set(buffTransf.origin);

        Quat4f rot = new Quat4f();

        buffTransf.getRotation(rot);

        gameObject.transform.getRotation().set(rot);
    }

    private void addToPhysics(Engine eng, Context activity) {
        com.bulletphysics.linearmath.Transform buffTransform = new com.bulletphysics.linearmath.Transform();
        // Starts from identity, so if reading position or rotation throws, the object is placed at
        // the origin with no rotation.
        buffTransform.setIdentity();

        try {
            buffTransform.origin.set(gameObject.transform.getPosition().toVector3f());
            // The rotation is cloned before conversion, so the transform's own quaternion is not
            // modified.
            buffTransform.setRotation(gameObject.transform.getRotation().clone().toQuat4f());
        } catch (Exception e) {
            e.printStackTrace();
        }

        motionState = new DefaultMotionState(buffTransform);

        localInertia = new Vector3f(0, 0, 0);

        bulletRigidbody = new CollisionObject();

        bulletRigidbody.setWorldTransform(buffTransform);

        bulletRigidbody.setActivationState(4);
        bulletRigidbody.setCollisionShape(getBulletShape());
        // The user pointer lets collision callbacks map a Bullet object back to this controller.
        bulletRigidbody.setUserPointer(this);

        // A static object with no contact response reports overlaps but never pushes other bodies.
        bulletRigidbody.setCollisionFlags(CollisionFlags.STATIC_OBJECT | CollisionFlags.NO_CONTACT_RESPONSE);
        eng.physicsEngine.dynamicsWorld.addCollisionObject(bulletRigidbody);
        // Registers the controller with the physics engine's running list alongside adding it to
        // the world.
        eng.physicsEngine.runningObjs.add(this);
    }

    @Override
    public void onDeletedCollider() {
        super.onDeletedCollider();
        // The rebuild is deferred to the next update instead of happening inside the callback.
        scheduleRefreshCompoound = true;
    }

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> entries = new LinkedList<>();

        // A null context yields an empty list, not an error.
        if (context == null)
            return entries;

        entries.add(new InsEntry("Colliders " + shapesCount, 12));

        // The trigger count is shown only while the game is running.
        if (Core.gameController.isRunning())
            entries.add(new InsEntry("Triggers " + getCollisions().size(), 12));

        return entries;
    }

    public AreaTrigger() {
    }

    @Override
    public PhysicsController clone(Engine eng, Context activity) {
        // Returns a fresh trigger without copying shapes, collisions or state.
        return new AreaTrigger();
    }

    @Override
    public Type getType() {
        return Type.AreaTrigger;
    }

    @Override
    public CompoundShape getBulletShape() {
        if (compoundShape == null)
            compoundShape = new StaticCompoundShape();

        return compoundShape;
    }

    @Override
    public void reset() {
        super.reset();
        // Only the flag is reset, so the next update with child shapes calls addToPhysics again.
        onPhysics = false;
    }

    @Override
    public int getColor() {
        return R.color.inspector_physics;
    }

    @Override
    public String getTittle() {
        return "AreaTrigger";
    }

    @Override
    public void turnGarbage(Engine eng, Context activity) {
        // Teardown runs only if the object was added, and the world calls are skipped when the
        // engine or world is null; onPhysics is cleared either way before the superclass cleanup.
        if (onPhysics) {
            if (eng.physicsEngine != null && eng.physicsEngine.dynamicsWorld != null) {
                try {
                    if (bulletRigidbody instanceof RigidBody) {
                        eng.physicsEngine.dynamicsWorld.removeRigidBody((RigidBody) bulletRigidbody);

                        ((RigidBody) bulletRigidbody).destroy();
                    } else {
                        eng.physicsEngine.dynamicsWorld.removeCollisionObject(bulletRigidbody);
                    }

                    compoundShape.clear();

                    compoundShape = null;
                    bulletRigidbody = null;

                } catch (Exception ignored) {
                }
            }

            onPhysics = false;
        }
        super.turnGarbage(eng, activity);
    }

    public List<Collision> getCollisions() {
        if (collisions == null)
            collisions = new LinkedList<>();
        return collisions;
    }

    @Override
    public void addCollision(Collision collision) {
        // Makes sure the list exists before adding, since this reads the field directly.
        getCollisions();
        collisions.add(collision);
    }

    @Override
    public void clearColisions() {
        // Does nothing when the list is null or already empty.
        if (collisions != null) {
            if (collisions.size() > 0) {
                collisions.clear();
            }
        }
    }

    @Override
    public CollisionObject getBulletObject() {
        return bulletRigidbody;
    }

    @Override
    public boolean isEnabled() {
        // Reports membership in the physics world, not an inspector enable flag.
        return onPhysics;
    }

    /**
     * Exact, case-sensitive match on the other object's transform name; it returns on the first
     * hit.
     */
    public boolean colliderWith(String name) {
        for (Collision collision : getCollisions()) {

            if (collision.other.transform.name.equals(name))
                return true;
        }
        return false;
    }

    public boolean isColliding() {
        return getCollisions().size() > 0;
    }


    // JAVA INTERPRETER /////////////////////////////////////////////////////////////////////////


    @Override
    public JAVARuntime.AreaTrigger toJAVARuntime() {
        // Returns the same wrapper on every call so scripts keep one identity for this trigger.
        if (run == null) run = new JAVARuntime.AreaTrigger(this);
        return run;
    }

    /**
     * Builds the method table in order and then rebuilds the constructor list; each call replaces
     * both.
     */
    public static void initInterpreteList() {
        List<CD> list = new ArrayList<>();

        list.add(new CD(new Caller("triggerWithName()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {

                // Returns null when the first argument is missing, before checking the parent.
                if (pl.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: triggerWithName() was called with the 1 variable null");
                    return null;
                }

                // Returns null unless the call is made on a non-null AreaTrigger variable.
                if (pl.getParent() != null && pl.getParent().type == Variable.Type.AreaTrigger && pl.getParent().areaTrigger != null && pl.getParent().areaTrigger.getCollisions() != null) {

                    if (pl.getVariables().get(0).type == Variable.Type.String) {
                        for (Collision coll : pl.getParent().areaTrigger.getCollisions()) {
                            try {
                                // Exceptions from single entries, such as a missing other object,
                                // are skipped so the search goes on.
                                if (coll.other.transform.name.equals(pl.getVariables().get(0).str_value))
                                    return new Variable("", true);

                            } catch (Exception ignored) {
                            }
                        }

                        // A string argument with no match gives false; a non-string argument logs
                        // an error and gives null.
                        return new Variable("", false);
                    } else {
                        Core.console.LogError("NS Error: triggerWithName() needs a string variable");
                    }
                }

                return null;
            }
        }, 1, Variable.Type.Boolean)));

        list.add(new CD(new Caller("isTriggering()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {

                // Returns true when the current list is non-empty, false when it is empty, and
                // null for an invalid parent.
                if (pl.getParent() != null && pl.getParent().type == Variable.Type.AreaTrigger && pl.getParent().areaTrigger != null && pl.getParent().areaTrigger.getCollisions() != null) {
                    if (pl.getParent().areaTrigger.getCollisions().size() > 0)
                        return new Variable("", true);
                    else
                        return new Variable("", false);
                }

                return null;
            }
        }, 0, Variable.Type.Boolean)));

        list.add(new CD(new Caller("getTrigger()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {

                if (pl.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: getTrigger() was called with the 1 variable null");
                    return null;
                }

                if (pl.getParent() != null && pl.getParent().type == Variable.Type.AreaTrigger && pl.getParent().areaTrigger != null && pl.getParent().areaTrigger.getCollisions() != null) {
                    // The selector is 0 for an index lookup, 1 for a name lookup, and stays -1 for
                    // any other argument type, which makes the call return null.
                    int indexFormat = 0;
                    String nameFormat = "";
                    int selector = -1;

                    if (pl.getVariables().get(0).type == Variable.Type.Int) {
                        indexFormat = pl.getVariables().get(0).int_value;
                        nameFormat = "";
                        selector = 0;
                    } else if (pl.getVariables().get(0).type == Variable.Type.Float) {
                        // Float indexes are cast toward zero: 1.9 becomes 1, so with two
                        // collisions it returns the second; -0.5 becomes 0 and returns the first.
                        indexFormat = (int) pl.getVariables().get(0).float_value;
                        nameFormat = "";
                        selector = 0;
                    } else if (pl.getVariables().get(0).type == Variable.Type.String) {
                        indexFormat = 0;
                        nameFormat = pl.getVariables().get(0).str_value;
                        selector = 1;
                    }

                    if (selector == 0) {
                        // Indexes outside 0..size-1 fall through to null.
                        if (indexFormat >= 0 && pl.getParent().areaTrigger.getCollisions().size() > indexFormat)
                            return new Variable("", pl.getParent().areaTrigger.getCollisions().get(indexFormat));
                    } else if (selector == 1) {

                        if (pl.getParent().areaTrigger.getCollisions().size() > 0) {
                            for (Collision coll : pl.getParent().areaTrigger.getCollisions()) {

                                // Entries with a null other or transform are skipped, and the
                                // first name match is returned.
                                if (coll != null && coll.other != null && coll.other.transform != null && coll.other.transform.name.equals(nameFormat))
                                    return new Variable("", coll);
                            }
                        }
                    }
                }
                return null;
            }
        }, 1, Variable.Type.Collision)));

        // The array form is what the script runtime reads; its order matches the order of
        // insertion above.
        dictionary = list.toArray(new CD[list.size()]);
        getConstructors();
    }

    public static void getConstructors() {
        // A new list is created on every call, so repeated initialisation does not duplicate the
        // constructor.
        constructors = new ArrayList<>();

        constructors.add(new CD(new Caller("AreaTrigger()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {

                // A trigger is created only when the call comes from a New expression; otherwise
                // the call returns null.
                if (pl.getParent() != null && pl.getParent().type == Variable.Type.New) {

                    return new Variable("", new AreaTrigger());
                }

                return null;
            }
        }, 0, Variable.Type.AreaTrigger)));
    }
}
