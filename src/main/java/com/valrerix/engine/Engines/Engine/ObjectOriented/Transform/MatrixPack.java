/*
 * Caches matrix state for one transform: the local, global and hierarchy 4x4 float arrays, the
 * position, rotation, scale and flag values they were last built from, and the frame IDs at which
 * they were last computed. The getters return the live arrays rather than copies, so whoever
 * computes a matrix fills it in place. compareFrameID and compareHierarchyFrameID report whether
 * the stored ID equals a given frame.
 */
package com.valrerix.engine.Engines.Engine.ObjectOriented.Transform;

import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import java.util.concurrent.atomic.AtomicInteger;

public class MatrixPack {
    final float[] localMatrix = new float[16];
    final float[] globalMatrix = new float[16];
    final float[] hierarchyMatrix = new float[16];
    public final float tempRotationMatrix[] = new float[16];

    /**
     * Every component starts at -99999 rather than zero, so these start values are distinct from
     * an origin position or unit scale.
     */
    final Vector3 lastCalculatedPos = new Vector3(-99999f);
    final Quaternion lastCalculatedRot = new Quaternion(-99999f, -99999f, -99999f, -99999f);
    final Vector3 lastCalculatedSca = new Vector3(-99999f);
    final Vector3 lastCalculatedHierarchyPos = new Vector3(-99999f);
    final Quaternion lastCalculatedHierarchyRot = new Quaternion(-99999f, -99999f, -99999f, -99999f);
    final Vector3 lastCalculatedHierarchySca = new Vector3(-99999f);

    boolean lastIPM;
    boolean lastHierarchyIPM;

    /**
     * Atomic, so reads and writes from different threads see each other. The ID starts at -1, so
     * compareFrameID(0) returns false until setCalculatedFrameID(0) is called.
     */
    private final AtomicInteger calculatedFrameID = new AtomicInteger(-1);
    private final AtomicInteger calculatedHierarchyFrameID = new AtomicInteger(-1);

    public float[] getLocalMatrix() {
        return localMatrix;
    }

    public float[] getGlobalMatrix() {
        return globalMatrix;
    }

    public float[] getHierarchyMatrix() {
        return hierarchyMatrix;
    }

    public boolean compareFrameID(int frameID) {
        return calculatedFrameID.get() == frameID;
    }

    public void setCalculatedFrameID(int frameID) {
        calculatedFrameID.set(frameID);
    }

    public int getFrameID() {
        return calculatedFrameID.get();
    }

    public boolean compareHierarchyFrameID(int frameID) {
        return calculatedHierarchyFrameID.get() == frameID;
    }

    public void setCalculatedHierarchyFrameID(int frameID) {
        calculatedHierarchyFrameID.set(frameID);
    }

    public int getHierarchyFrameID() {
        return calculatedHierarchyFrameID.get();
    }

}
