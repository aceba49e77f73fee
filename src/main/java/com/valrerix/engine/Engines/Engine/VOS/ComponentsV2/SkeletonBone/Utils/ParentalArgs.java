/*
 * Wraps a parent rotation array so it travels as one argument.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.SkeletonBone.Utils;

public class ParentalArgs {
    public float[] parentRot;

    public ParentalArgs(float[] parentRot) {
        this.parentRot = parentRot;
    }
}
