/*
 * Records the position, rotation and scale one object has at a keyframe, keyed by objectUID. Each
 * store method goes through transform(), which builds the SBoneTransform on first use, then
 * creates the missing part once and sets it from the argument, so parts that are never stored stay
 * null.
 */
package com.valrerix.engine.Engines.Engine.VOS.Animation;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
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

    /**
     * Starting with three nulls lets the store methods fill position, rotation and scale
     * independently.
     */
    private SBoneTransform transform() {
        if (transform == null) transform = new SBoneTransform(null, null, null);
        return transform;
    }

    /**
     * Keeps a copy of position in this entry.
     */
    public void storePosition(Vector3 position) {
        if (transform().position == null) transform.position = new Vector3();
        transform.position.set(position);
    }

    public void storeRotation(Quaternion rotation) {
        // As with position, the Quaternion is created on the first call only, and later calls
        // overwrite its value in place.
        if (transform().rotation == null) transform.rotation = new Quaternion();
        transform.rotation.set(rotation);
    }

    public void storeScale(Vector3 scale) {
        if (transform().scale == null) transform.scale = new Vector3();
        transform.scale.set(scale);
    }

    @Override
    public String toString() {
        // When transform exists but lacks a part, Java string concatenation prints that part as
        // null.
        return "FrameEntry(" + objectUID + ")"
                + (transform != null ? " position " + transform.position + " rotation " + transform.rotation + " scale " + transform.scale : "");
    }
}
