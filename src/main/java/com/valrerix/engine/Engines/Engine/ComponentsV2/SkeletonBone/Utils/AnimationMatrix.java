/*
 * Mutable holder for a float matrix array. The array is stored by reference, so the holder and the
 * caller share the same array.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.SkeletonBone.Utils;

import java.util.Arrays;

//For storing joint offset matrix for joint control
public class AnimationMatrix {
    public float[] matrix;

    public AnimationMatrix() {
        this.matrix = null;
    }

    public AnimationMatrix(float[] matrix) {
        this.matrix = matrix;
    }

    public void setMatrix(float[] matrix) {
        this.matrix = matrix;
    }

    @Override
    public String toString() {
        // Arrays.toString returns "null" while the default constructor's null array is still in
        // place.
        return Arrays.toString(this.matrix);
    }
}
