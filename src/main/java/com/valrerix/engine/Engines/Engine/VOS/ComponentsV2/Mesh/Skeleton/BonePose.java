package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Mesh.Skeleton;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One bone of a saved Pose: the local transform of the bone object with the given GUID, and the
 * poses of its bone children.
 */
class BonePose implements Serializable {
    @Expose
    public String objectGUID;
    @Expose
    public Vector3 position;
    @Expose
    public Quaternion rotation;
    @Expose
    public Vector3 scale;
    @Expose
    public ArrayList<BonePose> children = new ArrayList<>();

    public BonePose(String objectGUID, Vector3 position, Quaternion rotation, Vector3 scale) {
        this.objectGUID = objectGUID;
        this.position = position;
        this.rotation = rotation;
        this.scale = scale;
    }
}
