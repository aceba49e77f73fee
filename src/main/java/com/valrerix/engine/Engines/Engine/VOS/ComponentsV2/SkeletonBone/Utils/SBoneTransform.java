package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.SkeletonBone.Utils;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import java.io.Serializable;

/**
 * A saved pose of one object: position, rotation and scale. A null part is not part of the pose.
 */
public class SBoneTransform implements Serializable {

    @Expose
    public Vector3 position;
    @Expose
    public Quaternion rotation;
    @Expose
    public Vector3 scale;

    public SBoneTransform() {
    }

    public SBoneTransform(Vector3 position, Quaternion rotation, Vector3 scale) {
        this.position = position;
        this.rotation = rotation;
        this.scale = scale;
    }

    @Override
    public SBoneTransform clone() {
        return new SBoneTransform(position != null ? position.clone() : null,
                rotation != null ? rotation.clone() : null,
                scale != null ? scale.clone() : null);
    }
}
