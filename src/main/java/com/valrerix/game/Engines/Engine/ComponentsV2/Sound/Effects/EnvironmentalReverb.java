package com.valrerix.game.Engines.Engine.ComponentsV2.Sound.Effects;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.audiofx.PresetReverb;

import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Sound.SoundPlayer;

import serialization.SerializedField;

public class EnvironmentalReverb extends AudioEffect {
    public static final String NAME = "EnvironmentalReverb";

    @SerializedField
    public float diffusion = 0.5f;

    @SerializedField
    public float density = 0.5f;

    @SerializedField
    public float reverbDelay = 0.5f;

    /**
     * Transient, so it is not serialised and is rebuilt on the first attach after parsing.
     */
    public transient PresetReverb reverb;

    public EnvironmentalReverb() {
        super(NAME);
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Here the native effect is created at attach time, with the fixed plate preset and full send
     * level. applySettings changes nothing afterwards.
     */
    @Override
    public void attachToPlayer(SoundPlayer soundPlayer, MediaPlayer mediaPlayer, Context context) {
        super.attachToPlayer(soundPlayer, mediaPlayer, context);

        if (reverb == null) {
            reverb = new PresetReverb(1, mediaPlayer.getAudioSessionId());
            reverb.setPreset(PresetReverb.PRESET_PLATE);
            mediaPlayer.attachAuxEffect(reverb.getId());
            mediaPlayer.setAuxEffectSendLevel(1.0f);

            reverb.setEnabled(true);
        }
    }

    @Override
    public void applySettings(SoundPlayer soundPlayer, MediaPlayer mediaPlayer, Context context) {
        super.applySettings(soundPlayer, mediaPlayer, context);
    }
}
