/*
 * One bone of a part: source joint ID, part-local index, and render matrix.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.SkinnedModelRenderer.Splitter;

public class Bone {
    int originalID;
    int newID;
    float[] renderMatrix;

    public int getNewID() {
        return newID;
    }

    public float[] getRenderMatrix() {
        return renderMatrix;
    }
}
