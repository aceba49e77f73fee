/*
 * Holds a saved sound-player record in the old format and copies its playback fields onto a new
 * SoundPlayer, one call per conversion.
 */
package com.valrerix.game.Engines.Engine.ComponentsV1;

import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Sound.SoundPlayer;

import java.io.Serializable;

import serialization.SerializedField;

@Deprecated
public class V1LoaderSoundPlayer implements Serializable {

    @SerializedField
    public String file;

    @SerializedField
    public boolean playOnStart, showGizmo, loop, showDiameterGizmo;

    @SerializedField
    public float volume, diameter;

    /**
     * Copies file, playOnStart, volume, diameter and loop. volume and diameter are 0 on a new
     * instance unless set.
     */
    public SoundPlayer toSoundPlayer() {
        // Each call builds a new SoundPlayer, so changes to one result do not touch another.
        SoundPlayer soundPlayer = new SoundPlayer();
        soundPlayer.file = file;
        soundPlayer.playOnStart = playOnStart;
        soundPlayer.volume = volume;
        soundPlayer.diameter = diameter;
        soundPlayer.loop = loop;
        return soundPlayer;
    }

    /**
     * Nothing is set here, so fields keep Java defaults: null file, false flags and zero volume
     * and diameter.
     */
    @Deprecated
    public V1LoaderSoundPlayer() {
    }

}
