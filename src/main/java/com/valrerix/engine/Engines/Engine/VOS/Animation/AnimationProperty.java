/*
 * Serializable record of one object UID with three boolean flags for position, rotation and scale;
 * all four fields carry @Expose, and the flags start false.
 */
package com.valrerix.engine.Engines.Engine.VOS.Animation;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class AnimationProperty implements Serializable {
    @Expose
    public String objectUID;
    @Expose
    public boolean position;
    @Expose
    public boolean rotation;
    @Expose
    public boolean scale;

    public AnimationProperty(String objectUID) {
        this.objectUID = objectUID;
    }
}
