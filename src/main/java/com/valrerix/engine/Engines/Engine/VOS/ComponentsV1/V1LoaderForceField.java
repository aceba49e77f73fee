/*
 * Holds a force field's saved V1 settings, filled through the Gson-exposed fields, and upgrade
 * turns them into a V2 ForceField with the same magnitude, force type and direction. The field
 * initializers supply 5, AddForce and Forward when a saved value is absent.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV1;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.ForceField;

import java.io.Serializable;

@Deprecated
public class V1LoaderForceField implements Serializable {
    @Deprecated
    public enum ForceType {AddForce, AddVelocity, ConstantVelocity}

    @Deprecated
    public enum Direction {Forward, Back, Left, Right, Up, Down, FromCenter}
    @Expose
    public float force = 5;
    @Expose
    public ForceType forceType = ForceType.AddForce;
    @Expose
    public Direction direction = Direction.Forward;

    /**
     * Each value maps to the V2 constant of the same name. Null falls back to AddForce and
     * Forward. A new constant needs its own line here, or it silently becomes the default.
     */
    public ForceField upgrade() {
        // Starting at AddForce lets both AddForce and null take this path without a test of their
        // own.
        ForceField.ForceType v2ForceType = ForceField.ForceType.AddForce;
        if (forceType == ForceType.AddVelocity) v2ForceType = ForceField.ForceType.AddVelocity;
        if (forceType == ForceType.ConstantVelocity) v2ForceType = ForceField.ForceType.ConstantVelocity;

        // Forward is the starting value for the same reason, covering both Forward and null.
        ForceField.Direction v2Direction = ForceField.Direction.Forward;
        if (direction == Direction.Back) v2Direction = ForceField.Direction.Back;
        if (direction == Direction.Left) v2Direction = ForceField.Direction.Left;
        if (direction == Direction.Right) v2Direction = ForceField.Direction.Right;
        if (direction == Direction.Up) v2Direction = ForceField.Direction.Up;
        if (direction == Direction.Down) v2Direction = ForceField.Direction.Down;
        if (direction == Direction.FromCenter) v2Direction = ForceField.Direction.FromCenter;

        // force passes through as is, with no range check, so zero or negative values reach V2
        // unchanged.
        return new ForceField(force, v2ForceType, v2Direction);
    }
}
