/*
 * Named pose holding a root BonePose, which is null until assigned; both fields are exposed to
 * Gson.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Mesh.Skeleton;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

class Pose implements Serializable {
    @Expose
    public String name;
    @Expose
    public BonePose rootBone = null;

    public Pose(String name) {
        this.name = name;
    }
}
