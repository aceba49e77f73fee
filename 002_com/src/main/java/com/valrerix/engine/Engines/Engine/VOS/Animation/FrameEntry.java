package com.valrerix.engine.Engines.Engine.VOS.Animation;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.SkeletonBone.Utils.SBoneTransform;

import java.io.Serializable;

/**
 * What one keyframe holds for one object, found by the object's duplicable GUID.
 */
public class FrameEntry implements Serializable {

    @Expose
    public String objectUID;
    @Expose
    public SBoneTransform transform;

    public FrameEntry(String objectUID) {
        this.objectUID = objectUID;
    }

    @Override
    public String toString() {
        return "FrameEntry(" + objectUID + ")"
                + (transform != null ? " position " + transform.position + " rotation " + transform.rotation + " scale " + transform.scale : "");
    }
}
