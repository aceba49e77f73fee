/*
 * Carries a version-one skeleton bone as read from saved data and builds a current SkeletonBone
 * from it.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV1;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.SkeletonBone.SkeletonBone;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.SkeletonBone.Utils.SBoneTransform;

import java.io.Serializable;

@Deprecated
public class V1LoaderSkeletonBone implements Serializable {
    @Expose
    public int index;
    @Expose
    public float[] originalMatrix;
    @Expose
    public float[] inverseMatrix;
    @Expose
    public float scale = 0.5f;
    @Expose
    public SBoneTransform editingTransform;

    public SkeletonBone upgrade() {
        // The arrays and transform are passed by reference, so an unset originalMatrix,
        // inverseMatrix or editingTransform reaches SkeletonBone as null, while scale starts at
        // 0.5 unless overwritten.
        return new SkeletonBone(index, scale, editingTransform, originalMatrix, inverseMatrix);
    }
}
