/*
 * Builds a JBullet hinge for the constraint base class: createConstraint combines the inherited
 * pivotA and pivotB with the two axis fields, converted through toVecmath. The axes are saved
 * through Gson's @Expose, shown as two extra inspector rows after the base rows, and cloned as new
 * vectors on copy.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.PhysicsConstraint;

import android.content.Context;

import com.bulletphysics.dynamics.RigidBody;
import com.bulletphysics.dynamics.constraintsolver.TypedConstraint;
import com.google.gson.annotations.Expose;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.EntryUtils.EntryUtils;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.R;

import java.io.Serializable;
import java.util.List;

/**
 * Joins its object's body to the target's body (or to the world) at the pivots, letting them
 * turn only around axisA / axisB (each in its body's space), like a door on its hinge.
 */
public class HingeConstraint extends BaseConstraint implements Serializable {
    public static final String SERIALIZED_NAME = "HingeConstraint";

    @Expose
    public Vector3 axisA = new Vector3(0, 1, 0);
    @Expose
    public Vector3 axisB = new Vector3(0, 1, 0);

    public HingeConstraint() {
        super(SERIALIZED_NAME);
    }

    public HingeConstraint(GameObject gameObject) {
        super(SERIALIZED_NAME, gameObject);
    }

    @Override
    protected TypedConstraint createConstraint(RigidBody bodyA, RigidBody bodyB) {
        // With no second body, only pivotA and axisA are used, and pivotB and axisB are ignored.
        // The library class is fully qualified because this class has the same simple name.
        if (bodyB == null) return new com.bulletphysics.dynamics.constraintsolver.HingeConstraint(bodyA, pivotA.toVecmath(), axisA.toVecmath());
        return new com.bulletphysics.dynamics.constraintsolver.HingeConstraint(bodyA, bodyB, pivotA.toVecmath(), pivotB.toVecmath(), axisA.toVecmath(), axisB.toVecmath());
    }

    /**
     * The pivots, then the axes in each body's space.
     */
    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> list = super.getInspectorEntries(context);
        // Without a context, only the base rows are returned, with no axis rows.
        if (context == null) return list;
        // The default vector given here is the same (0, 1, 0) as the field's initial value.
        list.add(EntryUtils.createVector3("Axis", axisA, new Vector3(0, 1, 0), R.color.inspector_physics));
        list.add(EntryUtils.createVector3("Target axis", axisB, new Vector3(0, 1, 0), R.color.inspector_physics));
        return list;
    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }

    @Override
    public Type getType() {
        return Type.HingeConstraint;
    }

    @Override
    public Component clone(Engine engine, Context context) {
        HingeConstraint copy = new HingeConstraint();
        copyTo(copy);
        // The axes are cloned so that editing the copy's vectors cannot move the original's hinge.
        copy.axisA = axisA.clone();
        copy.axisB = axisB.clone();
        return copy;
    }
}
