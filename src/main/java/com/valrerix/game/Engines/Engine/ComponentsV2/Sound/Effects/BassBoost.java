/*
 * Holds a bass boost strength and drives an Android BassBoost on the player's audio session. The
 * native effect is created on the first applySettings call, attached as an aux effect at full send
 * level and enabled. Every call then pushes strength, but only when the device reports strength
 * control.
 */
package com.valrerix.game.Engines.Engine.ComponentsV2.Sound.Effects;

import JAVARuntime.BassBoostEffect;

import android.content.Context;
import android.media.MediaPlayer;

import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Sound.SoundPlayer;

import serialization.SerializedField;

public class BassBoost extends AudioEffect {
    public static final String NAME = "BassBoost";

    @SerializedField
    public float strength = 0.5f;

    public transient android.media.audiofx.BassBoost bassBoost;

    public BassBoost() {
        super(NAME);
    }

    @Override
    public String getName() {
        return NAME;
    }

    public static boolean isSupported() {

        return false;
    }

    @Override
    public void attachToPlayer(SoundPlayer soundPlayer, MediaPlayer mediaPlayer, Context context) {
        super.attachToPlayer(soundPlayer, mediaPlayer, context);
    }

    @Override
    public void applySettings(SoundPlayer soundPlayer, MediaPlayer mediaPlayer, Context context) {
        super.applySettings(soundPlayer, mediaPlayer, context);

        // Created once per instance, so repeated applySettings calls only update the strength.
        if (bassBoost == null) {
            bassBoost = new android.media.audiofx.BassBoost(1, mediaPlayer.getAudioSessionId());
            mediaPlayer.attachAuxEffect(bassBoost.getId());
            mediaPlayer.setAuxEffectSendLevel(1.0f);

            bassBoost.setEnabled(true);
        }

        if (bassBoost != null) {
            if (bassBoost.getStrengthSupported()) {
                // Maps strength 0..1 onto the native 0..1000 scale, so the default 0.5 sends 500;
                // the cast truncates.
                int strenghtModule = (int) (strength * 1000);
                bassBoost.setStrength((short) strenghtModule);
            }
        }
    }

    public BassBoostEffect runtimeEffect2;

    @Override
    public BassBoostEffect getRuntimeEffect() {

        // Caches its own BassBoostEffect wrapper, separate from the base class's runtimeEffect
        // field.
        if (runtimeEffect2 == null) {
            runtimeEffect2 = new BassBoostEffect(this);
        }

        return runtimeEffect2;
    }

}
