package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.PhysicsConstraint;

import android.content.Context;

import com.bulletphysics.dynamics.RigidBody;
import com.bulletphysics.dynamics.constraintsolver.TypedConstraint;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import java.io.Serializable;

/**
 * Joins its object's body to the target's body (or to the world) at the pivots, letting them
 * turn only around axisA / axisB (each in its body's space), like a door on its hinge.
 */
public class HingeConstraint extends BaseConstraint implements Serializable {
    public static final String SERIALIZED_NAME = "HingeConstraint";

    public Vector3 axisA = new Vector3(0, 1, 0);
    public Vector3 axisB = new Vector3(0, 1, 0);

    public HingeConstraint() {
        super(SERIALIZED_NAME);
    }

    public HingeConstraint(GameObject gameObject) {
        super(SERIALIZED_NAME, gameObject);
    }

    @Override
    protected TypedConstraint createConstraint(RigidBody bodyA, RigidBody bodyB) {
        if (bodyB == null) return new com.bulletphysics.dynamics.constraintsolver.HingeConstraint(bodyA, pivotA.toVecmath(), axisA.toVecmath());
        return new com.bulletphysics.dynamics.constraintsolver.HingeConstraint(bodyA, bodyB, pivotA.toVecmath(), pivotB.toVecmath(), axisA.toVecmath(), axisB.toVecmath());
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
        copy.axisA = axisA.clone();
        copy.axisB = axisB.clone();
        return copy;
    }
}
