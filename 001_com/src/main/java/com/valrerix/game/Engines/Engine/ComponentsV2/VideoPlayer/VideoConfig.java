package com.valrerix.game.Engines.Engine.ComponentsV2.VideoPlayer;

import serialization.SerializedField;

public class VideoConfig {

    @SerializedField
    public int originalWidth;

    @SerializedField
    public int originalHeight;

    @SerializedField
    public int width;

    @SerializedField
    public int height;

    @SerializedField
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
