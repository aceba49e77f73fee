/*
 * Holds a video's original and target dimensions plus its sound mode; every field carries @Expose,
 * so Gson built with exposure filtering serializes them all.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.VideoPlayer;

import com.google.gson.annotations.Expose;

public class VideoConfig {

    /**
     * The original and target sizes are stored independently; nothing here checks them or keeps
     * them in proportion.
     */
    @Expose
    public int originalWidth;

    @Expose
    public int originalHeight;

    @Expose
    public int width;

    @Expose
    public int height;

    @Expose
    public SoundMode soundMode = SoundMode.SOUND_PLAYER;


    public SoundMode getSoundMode() {
        return soundMode;
    }

    /**
     * Stores the value unchanged; null is not rejected here.
     */
    public void setSoundMode(SoundMode soundMode) {
        this.soundMode = soundMode;
    }

    public static enum SoundMode{
        DIRECT_2D,SOUND_PLAYER
    }



}
