package com.valrerix.engine.Engines.Engine.ComponentsV2.SkeletonBone.Utils;

//For storing rotation information for preview of joint bias rotation
public class ParentalArgs {
    /**
     * Keeps the passed array by reference, not a copy.
     */
    public ParentalArgs(float[] parentRot) {
        this.parentRot = parentRot;
    }

    public float[] parentRot;
}
