/*
 * Holds per-vertex skinning arrays for positions, weights and joint indices, plus a list of stored
 * poses. replaceNaN cleans all three arrays in place, and getStoredPoses recreates the list if it
 * was left null.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Mesh.Skeleton;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Os dados do esqueleto.
 */
public class SkeletonData implements Serializable {

    public boolean sphericalPositionScale = true;

    //Vertice position array
    @Expose
    public float[] verticesPA;
    //Vertice weight array
    @Expose
    public float[] verticesWA;
    //Vertices joint index array
    @Expose
    public float[] verticeJIA;

    @Expose
    public ArrayList<Pose> storedPoses = new ArrayList<>();

    /**
     * Each NaN becomes 0f and null arrays are skipped. Other values, including infinities, are
     * left as they are.
     */
    public void replaceNaN() {
        if (verticeJIA != null) {
            for (int i = 0; i < verticeJIA.length; i++) {
                if (Float.isNaN(verticeJIA[i])) {
                    verticeJIA[i] = 0f;
                }
            }
        }

        if (verticesPA != null) {
            for (int i = 0; i < verticesPA.length; i++) {
                if (Float.isNaN(verticesPA[i])) {
                    verticesPA[i] = 0f;
                }
            }
        }

        if (verticesWA != null) {
            for (int i = 0; i < verticesWA.length; i++) {
                if (Float.isNaN(verticesWA[i])) {
                    verticesWA[i] = 0f;
                }
            }
        }
    }

    /**
     * storedPoses is public and may be set to null, for example by deserialization, so reading it
     * through this getter always yields a list.
     */
    public ArrayList<Pose> getStoredPoses() {
        if (storedPoses == null) {
            storedPoses = new ArrayList<>();
        }

        return storedPoses;
    }


}
