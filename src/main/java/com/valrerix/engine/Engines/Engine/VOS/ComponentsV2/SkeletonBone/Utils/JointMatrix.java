package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.SkeletonBone.Utils;

/**
 * Used for store a joint matrix together with its joint index and the correspondent bone id
 * */
public class JointMatrix {
    public float[] matrix;
    public int jointIndex;
    public String boneID;

    public JointMatrix(){

    }
    /**
     * The matrix array is kept by reference, not copied.
     */
    public JointMatrix(float[] matrix, int jointIndex, String boneID) {
        this.matrix = matrix;
        this.jointIndex = jointIndex;
        this.boneID = boneID;
    }
}
