/*
 * Holds the version-one rigidbody settings as read from saved data and turns them into a current
 * Rigidbody through upgrade. The loader's own Directional enum is translated value by value into
 * Rigidbody.Directional, and every other field is passed to the Rigidbody constructor unchanged.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV1;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.Rigidbody;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.Utils.Freeze;

import java.io.Serializable;

@Deprecated
public class V1LoaderRigidbody implements Serializable {
    @Expose
    public float mass = 1.0f;
    @Expose
    public boolean useGravity = true;
    @Expose
    public Freeze freeze = new Freeze();
    @Expose
    public float friction = 0.5f;
    @Expose
    public float linearDamping = 0.1f;
    @Expose
    public float angularDamping = 0.1f;

    @Expose
    private Directional physicsDirectional = Directional.ByDirectional;

    @Deprecated
    public V1LoaderRigidbody() {
    }

    public Rigidbody upgrade() {

        Rigidbody.Directional directional = Rigidbody.Directional.ByDirectional;

        // Each of the three checks overwrites the result only on a match, so a null
        // physicsDirectional keeps the ByDirectional start value.
        directional = physicsDirectional == Directional.PhysicOnly ? Rigidbody.Directional.PhysicOnly : directional;
        directional = physicsDirectional == Directional.TransformOnly ? Rigidbody.Directional.TransformOnly : directional;
        directional = physicsDirectional == Directional.ByDirectional ? Rigidbody.Directional.ByDirectional : directional;


        return new Rigidbody(mass, useGravity, freeze, friction, linearDamping, angularDamping, directional);
    }

    public enum Directional {
        PhysicOnly,
        TransformOnly,
        ByDirectional

    }
}
