package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.PhysicsConstraint;

import android.content.Context;

import com.bulletphysics.dynamics.RigidBody;
import com.bulletphysics.dynamics.constraintsolver.TypedConstraint;
import com.google.gson.annotations.Expose;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.EntryUtils.EntryUtils;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Core.Components.GameController.GameController;
import com.valrerix.engine.Engines.Engine.ComponentUtils.DefaultObjectReferenceInspectorListener;
import com.valrerix.engine.Engines.Engine.ComponentUtils.ObjectReference;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.PhysicsController;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.Rigidbody;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.R;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * A physics joint from the Rigidbody of its object to the Rigidbody of target (or to the world
 * while target is empty), pivotA and pivotB being the joint's place in each body's space. The
 * joint is added to the physics world while the game runs and removed when it stops, when the
 * component is disabled or removed, and rebuilt when either body is recreated.
 */
public abstract class BaseConstraint extends Component implements Serializable {

    @Expose
    public ObjectReference target;
    @Expose
    public Vector3 pivotA = new Vector3();
    @Expose
    public Vector3 pivotB = new Vector3();

    private transient TypedConstraint constraint;
    private transient RigidBody builtA, builtB;

    public BaseConstraint(String serializedName) {
        super(serializedName);
    }

    public BaseConstraint(String serializedName, GameObject gameObject) {
        super(serializedName);
        this.gameObject = gameObject;
    }

    /**
     * The joint between bodyA and bodyB (null for a joint to the world).
     */
    protected abstract TypedConstraint createConstraint(RigidBody bodyA, RigidBody bodyB);

    public TypedConstraint getConstraint() {
        return constraint;
    }

    private static RigidBody bodyOf(GameObject object) {
        if (object == null || object.getObjectPhysics() == null) return null;
        PhysicsController controller = object.getObjectPhysics().getActivePhysicsController();
        return controller instanceof Rigidbody ? ((Rigidbody) controller).getBulletRigibody() : null;
    }

    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean isPlaying) {
        super.update(gameObject, engine, context, isPlaying);
        // The flag the objects pass here is their editor flag; the joint stands while the game runs.
        if (!GameController.isRunning()) {
            release();
            return;
        }
        RigidBody bodyA = bodyOf(gameObject);
        // After play's reload the reference holds only its object's guid until resolved.
        if (target != null) target.resolve();
        GameObject other = target != null ? target.getObject() : null;
        RigidBody bodyB = bodyOf(other);
        if (bodyA == null || (other != null && bodyB == null)) {
            release();
            return;
        }
        if (constraint != null && builtA == bodyA && builtB == bodyB) return;
        release();
        constraint = createConstraint(bodyA, bodyB);
        builtA = bodyA;
        builtB = bodyB;
        Engine.physicsEngine.dynamicsWorld.addConstraint(constraint, true);
    }

    @Override
    public void disabledUpdate(GameObject gameObject, Engine engine, Context context, boolean isPlaying) {
        super.disabledUpdate(gameObject, engine, context, isPlaying);
        release();
    }

    @Override
    public void turnGarbage(Engine engine, Context context) {
        release();
        super.turnGarbage(engine, context);
    }

    /**
     * Takes the joint out of the physics world.
     */
    public void release() {
        if (constraint != null) {
            Engine.physicsEngine.dynamicsWorld.removeConstraint(constraint);
            constraint = null;
            builtA = null;
            builtB = null;
        }
    }

    /**
     * The target object (any other object of the world, or none for the world itself), then the
     * pivots in each body's space.
     */
    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> list = new LinkedList<>();
        if (context == null) return list;
        if (target == null) target = new ObjectReference();
        list.add(EntryUtils.createObjectReference("Target", target, new DefaultObjectReferenceInspectorListener() {
            @Override
            public boolean filterObject(GameObject go) {
                return go != gameObject;
            }
        }));
        list.add(EntryUtils.createVector3("Pivot", pivotA, new Vector3(), R.color.inspector_physics));
        list.add(EntryUtils.createVector3("Target pivot", pivotB, new Vector3(), R.color.inspector_physics));
        return list;
    }

    @Override
    public int getInspectorColor(Context context) {
        return R.color.inspector_physics;
    }

    protected void copyTo(BaseConstraint copy) {
        copy.target = target != null ? target.clone() : null;
        copy.pivotA = pivotA.clone();
        copy.pivotB = pivotB.clone();
    }
}
