/*
 * Holds a saved rigidbody record in the old format and turns it into a Rigidbody. toRigidbody
 * passes the stored values straight to the Rigidbody constructor, without checking them. The
 * directional mode is stored alongside them but is not passed on.
 */
package com.valrerix.game.Engines.Engine.ComponentsV1;

import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.Rigidbody;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.Utils.Freeze;

import java.io.Serializable;

import serialization.SerializedField;

@Deprecated
public class V1LoaderRigidbody implements Serializable {

    @SerializedField
    public float mass = 1f;
    @SerializedField
    public boolean useGravity = true;
    /**
     * toRigidbody passes this reference itself, so starting with a new Freeze means a new instance
     * never hands a null freeze to the Rigidbody.
     */
    @SerializedField
    public Freeze freeze = new Freeze();
    /**
     * On a new instance, mass 1, friction 0.5 and both damping values of 0.1 reach the Rigidbody
     * unchanged unless saved data replaces them.
     */
    @SerializedField
    public float friction = 0.5f, linearDamping = 0.1f, angularDamping = 0.1f;
    @SerializedField
    private PhysicsDirectionalMode physicsDirectional = PhysicsDirectionalMode.ByDirectional;

    /**
     * Passes mass, gravity, freeze, friction and both damping values, in that order.
     */
    public Rigidbody toRigidbody() {
        return new Rigidbody(mass, useGravity, freeze, friction, linearDamping, angularDamping);
    }

    @Deprecated
    public V1LoaderRigidbody() {
        super();
    }

    /**
     * Values kept for reading saved data.
     */
    public enum PhysicsDirectionalMode {
        PhysicOnly,
        TransformOnly,
        ByDirectional;

        /**
         * Same order as declaration and values(). Keep both in sync.
         */
        public static PhysicsDirectionalMode[] getAll() {
            return new PhysicsDirectionalMode[]{
                    PhysicsDirectionalMode.PhysicOnly,
                    PhysicsDirectionalMode.TransformOnly,
                    PhysicsDirectionalMode.ByDirectional,
            };
        }

    }
}
