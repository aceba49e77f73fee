/*
 * Legacy force-field record holding a strength, a force type and a direction, each with a default.
 * toForceField maps both enums to their physics counterparts and builds a ForceField from the
 * three values.
 */
package com.valrerix.game.Engines.Engine.ComponentsV1;

import com.valrerix.game.Engines.Engine.ObjectOriented.Physics.ForceField;

import java.io.Serializable;

import serialization.SerializedField;

@Deprecated
public class V1LoaderForceField implements Serializable {

    /**
     * Passed to ForceField unchanged; new records start at 5.
     */
    @SerializedField
    public float force = 5f;
    @SerializedField
    public ForceType forceType = ForceType.AddForce;
    @SerializedField
    public ForceDirection direction = ForceDirection.Forward;

    public ForceField toForceField() {
        // Defaults to AddForce and switches only for AddVelocity or ConstantVelocity, so a null
        // forceType also gives AddForce.
        ForceField.ForceType physicsForceType = ForceField.ForceType.AddForce;
        if (forceType == ForceType.AddVelocity) {
            physicsForceType = ForceField.ForceType.AddVelocity;
        } else if (forceType == ForceType.ConstantVelocity) {
            physicsForceType = ForceField.ForceType.ConstantVelocity;
        }

        // Starts at Forward, and each later test sets the direction for its own constant. For
        // example, Up fails every earlier test and is set at the Up test, while Forward or null
        // falls through them all and stays Forward. The constants exclude one another, so the
        // mixed else-if and plain if checks give the same result.
        ForceField.Direction physicsDirection = ForceField.Direction.Forward;
        if (direction == ForceDirection.Back) {
            physicsDirection = ForceField.Direction.Back;
        } else if (direction == ForceDirection.Left) {
            physicsDirection = ForceField.Direction.Left;
        }

        if (direction == ForceDirection.Right) {
            physicsDirection = ForceField.Direction.Right;
        }

        if (direction == ForceDirection.Up) {
            physicsDirection = ForceField.Direction.Up;
        }

        if (direction == ForceDirection.Down) {
            physicsDirection = ForceField.Direction.Down;
        }

        if (direction == ForceDirection.FromCenter) {
            physicsDirection = ForceField.Direction.FromCenter;
        }

        // Arguments go in the order strength, type, direction.
        return new ForceField(force, physicsForceType, physicsDirection);
    }


    public enum ForceType {
        AddForce,
        AddVelocity,
        ConstantVelocity;

        /**
         * Returns a new array in declaration order.
         */
        public static ForceType[] getAll() {
            return new ForceType[]{
                    ForceType.AddForce,
                    ForceType.AddVelocity,
                    ForceType.ConstantVelocity,
            };
        }

    }

    public enum ForceDirection {
        Forward,
        Back,
        Left,
        Right,
        Up,
        Down,
        FromCenter;

        /**
         * Returns a new array of all seven directions in declaration order.
         */
        public static ForceDirection[] getAll() {
            return new ForceDirection[]{
                    ForceDirection.Forward,
                    ForceDirection.Back,
                    ForceDirection.Left,
                    ForceDirection.Right,
                    ForceDirection.Up,
                    ForceDirection.Down,
                    ForceDirection.FromCenter,
            };
        }
    }

}
