/*
 * Holds a virtualizer strength for an Android Virtualizer on the player's audio session. The first
 * applySettings call creates the native effect, attaches it at full send level and enables it;
 * attachToPlayer adds nothing beyond the base hook.
 */
package com.valrerix.game.Engines.Engine.ComponentsV2.Sound.Effects;

import android.content.Context;
import android.media.MediaPlayer;

import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Sound.SoundPlayer;

import serialization.SerializedField;

public class Virtualizer extends AudioEffect {
    public static final String NAME = "Virtualizer";

    @SerializedField
    public float strength = 0.5f;

    public transient android.media.audiofx.Virtualizer virtualizer;


    public Virtualizer() {
        super(NAME);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void attachToPlayer(SoundPlayer soundPlayer, MediaPlayer mediaPlayer, Context context) {
        super.attachToPlayer(soundPlayer, mediaPlayer, context);
    }

    @Override
    public void applySettings(SoundPlayer soundPlayer, MediaPlayer mediaPlayer, Context context) {
        super.applySettings(soundPlayer, mediaPlayer, context);

        if (virtualizer == null) {
            virtualizer = new android.media.audiofx.Virtualizer(1, mediaPlayer.getAudioSessionId());
            mediaPlayer.attachAuxEffect(virtualizer.getId());
            mediaPlayer.setAuxEffectSendLevel(1.0f);

            virtualizer.setEnabled(true);
        }

        if (virtualizer != null) {
            if (virtualizer.getStrengthSupported()) {
                // Maps strength 0..1 onto the native 0..1000 scale, so 0.5 gives 500. It is sent
                // only when the device supports strength control.
                int strenghtModule = (int) (strength * 1000);
                virtualizer.setStrength((short) strenghtModule);
            }
        }
    }
}
