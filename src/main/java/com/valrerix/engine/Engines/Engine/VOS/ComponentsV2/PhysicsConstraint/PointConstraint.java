/*
 * Builds a JBullet Point2PointConstraint for the constraint base class from the inherited pivots.
 * It adds no saved fields or inspector rows of its own, so a clone needs only the inherited state
 * passed through copyTo.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.PhysicsConstraint;

import android.content.Context;

import com.bulletphysics.dynamics.RigidBody;
import com.bulletphysics.dynamics.constraintsolver.Point2PointConstraint;
import com.bulletphysics.dynamics.constraintsolver.TypedConstraint;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;

import java.io.Serializable;

/**
 * Holds pivotA of its object's body on pivotB of the target's body (or in place, without a
 * target), leaving the bodies free to turn around it.
 */
public class PointConstraint extends BaseConstraint implements Serializable {
    public static final String SERIALIZED_NAME = "PointConstraint";

    public PointConstraint() {
        super(SERIALIZED_NAME);
    }

    public PointConstraint(GameObject gameObject) {
        super(SERIALIZED_NAME, gameObject);
    }

    @Override
    protected TypedConstraint createConstraint(RigidBody bodyA, RigidBody bodyB) {
        // With one body, only pivotA is used and pivotB has no effect.
        if (bodyB == null) return new Point2PointConstraint(bodyA, pivotA.toVecmath());
        // Here pivotA is in bodyA's space and pivotB is in bodyB's space.
        return new Point2PointConstraint(bodyA, bodyB, pivotA.toVecmath(), pivotB.toVecmath());
    }

    @Override
    public String getTittle() {
        // The inspector title is the same string as the serialized name.
        return SERIALIZED_NAME;
    }

    @Override
    public Type getType() {
        return Type.PointConstraint;
    }

    @Override
    public Component clone(Engine engine, Context context) {
        PointConstraint copy = new PointConstraint();
        // Nothing else is copied, because this class declares no fields beyond the constant name.
        copyTo(copy);
        return copy;
    }
}
