/*
 * Groups three 16-float matrices (local, global and local hierarchy), each zero-filled at
 * construction.
 */
package com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Transform;

public class MatrixPack {
    private float[] LocalMatrix;
    private float[] GlobalMatrix;
    private float[] LocalHierarchyMatrix;

    public MatrixPack() {
        LocalMatrix = new float[16];
        GlobalMatrix = new float[16];
        LocalHierarchyMatrix = new float[16];
    }

    /**
     * Returns the live array, so a caller that writes into it changes the stored matrix directly.
     */
    public float[] getLocalMatrix() {
        return LocalMatrix;
    }

    /**
     * The reference is stored without copying or a length check, so the caller and the pack share
     * one array.
     */
    public void setLocalMatrix(float[] localMatrix) {
        LocalMatrix = localMatrix;
    }

    public float[] getGlobalMatrix() {
        return GlobalMatrix;
    }

    public void setGlobalMatrix(float[] globalMatrix) {
        GlobalMatrix = globalMatrix;
    }

    public float[] getLocalHierarchyMatrix() {
        return LocalHierarchyMatrix;
    }

    public void setLocalHierarchyMatrix(float[] localHierarchyMatrix) {
        LocalHierarchyMatrix = localHierarchyMatrix;
    }

}
