/*
 * Holds one animation record for the engine: the fields marked @SerializedField keep its file
 * path, original name, compilled flag, isMixamo flag and gallery path, while the unmarked fields
 * hold the loaded Animation, a handle on it, and the path seen at load. Entries built from a path
 * alone hold no loaded animation.
 */
package com.valrerix.game.Engines.Engine.Animation;

import app.animation.AnimationHandle;

import java.io.Serializable;

import serialization.SerializedField;

public class AnimationEntry implements Serializable {

    @SerializedField
    public String file, origName;
    @SerializedField
    public boolean compilled, isMixamo;
    @SerializedField
    public String mixamoGalleryPath;
    public Animation animation;
    public AnimationHandle animationBinding;

    public String initialFile;


    /**
     * The handle wraps the given animation, while the entry itself works on a copy(). Edits to
     * this.animation go to the copy, not to the source.
     */
    public AnimationEntry(Animation animation){
        this.animationBinding = new AnimationHandle(animation);
        this.file = animation.getPath();
        this.origName = animation.getFileName();
        // Records the path as it was at construction, before any later setFile.
        this.initialFile = file;
        this.animation = animation.copy();
    }

    /**
     * Leaves every other field at its default, so getAnimation returns null and compilled is
     * false.
     */
    public AnimationEntry(String file) {
        this.file = file;
    }

    public AnimationEntry(final String file, final boolean isMixamo, final String mixamoGalleryPath) {
        this.file = file;
        this.isMixamo = isMixamo;
        this.mixamoGalleryPath = mixamoGalleryPath;
    }

    /**
     * Copies only the five marked fields; animation, animationBinding and initialFile stay null in
     * the copy.
     */
    @Override
    public AnimationEntry clone(){
        AnimationEntry entry = new AnimationEntry(file, isMixamo, mixamoGalleryPath);
        entry.compilled = compilled;
        entry.origName = origName;
        return entry;
    }

    public Animation getAnimation() {
        return animation;
    }

    public AnimationHandle getAnimationBinding() {
        return animationBinding;
    }

    public String getFile() {
        return file;
    }

    public String getOrigName() {
        return origName;
    }

    public boolean isCompilled() {
        return compilled;
    }

    public void setAnimationBinding(AnimationHandle animationBinding) {
        this.animationBinding = animationBinding;
    }

    public void setCompilled(boolean compilled) {
        this.compilled = compilled;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setOrigName(String origName) {
        this.origName = origName;
    }
}
