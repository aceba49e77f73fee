/*
 * Holds one animation's file reference with an origName and a compilled flag, all marked @Expose
 * for Gson, and clone builds a separate entry carrying the same three values.
 */
package com.valrerix.engine.Engines.Engine.VOS.Animation;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class AnimationEntry implements Serializable {

    @Expose
    public String origName;

    @Expose
    public String file;

    @Expose
    public boolean compilled;

    /**
     * Leaves origName null and compilled false until they are assigned.
     */
    public AnimationEntry(String file)
    {
        this.file = file;
    }

    /**
     * Copies file, origName and compilled.
     */
    public AnimationEntry clone()
    {
        AnimationEntry entry = new AnimationEntry(file);
        entry.origName = origName;
        entry.compilled = compilled;
        return entry;
    }
}
