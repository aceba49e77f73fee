/*
 * Legacy sound-listener record that converts to a default SoundListener.
 */
package com.valrerix.game.Engines.Engine.ComponentsV1;

import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Sound.SoundListener;

import java.io.Serializable;

import serialization.SerializedField;

@Deprecated
public class V1LoaderSoundListener implements Serializable {

    @SerializedField
    public boolean showGizmo;

    /**
     * Builds a new SoundListener on each call; showGizmo does not feed into it.
     */
    public SoundListener toSoundListener() {
        return new SoundListener();
    }

}
