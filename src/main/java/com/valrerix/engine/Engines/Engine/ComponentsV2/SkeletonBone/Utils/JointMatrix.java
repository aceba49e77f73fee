/*
 * Pairs a flat float matrix with the joint slot it belongs to. CPUSkinner uses jointIndex as the
 * array position for that joint's matrix.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.SkeletonBone.Utils;

public class JointMatrix {
    //Matrix
    public float[] matrix;
    //Index of joint
    public int jointIndex;

    public JointMatrix() {
    }

    public JointMatrix(float[] matrix, int jointIndex) {
        this.matrix = matrix;
        this.jointIndex = jointIndex;
    }
}
