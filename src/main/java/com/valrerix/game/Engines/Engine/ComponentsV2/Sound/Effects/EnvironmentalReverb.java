/*
 * Holds reverb settings for an Android EnvironmentalReverb on the player's audio session.
 * attachToPlayer must run before applySettings, because only attachToPlayer creates the native
 * effect. While the effect is missing, applySettings does nothing. The three serialized fields are
 * fractions that applySettings scales to the native units.
 */
package com.valrerix.game.Engines.Engine.ComponentsV2.Sound.Effects;

import android.content.Context;
import android.media.MediaPlayer;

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

    public transient android.media.audiofx.EnvironmentalReverb reverb;

    public EnvironmentalReverb() {
        super(NAME);
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Here the native effect is created at attach time, with the plate preset's values and full
     * send level. applySettings then pushes diffusion, density and reverbDelay.
     */
    @Override
    public void attachToPlayer(SoundPlayer soundPlayer, MediaPlayer mediaPlayer, Context context) {
        super.attachToPlayer(soundPlayer, mediaPlayer, context);

        // Created only once per instance, so repeated attach calls reuse the same effect and do
        // not reapply the preset.
        if (reverb == null) {
            reverb = new android.media.audiofx.EnvironmentalReverb(1, mediaPlayer.getAudioSessionId());
            // The Settings string constructor reads this key=value form and sets every reverb
            // property in one call.
            reverb.setProperties(new android.media.audiofx.EnvironmentalReverb.Settings("EnvironmentalReverb;roomLevel=-400;roomHFLevel=-200;decayTime=1300;decayHFRatio=900;reflectionsLevel=0;reflectionsDelay=2;reverbLevel=0;reverbDelay=10;diffusion=1000;density=750"));
            mediaPlayer.attachAuxEffect(reverb.getId());
            mediaPlayer.setAuxEffectSendLevel(1.0f);

            reverb.setEnabled(true);
        }
    }

    @Override
    public void applySettings(SoundPlayer soundPlayer, MediaPlayer mediaPlayer, Context context) {
        super.applySettings(soundPlayer, mediaPlayer, context);

        // diffusion and density 0..1 map to 0..1000 and reverbDelay to 0..100 ms, so 0.5 becomes 500
        // and 50 ms.
        if (reverb != null) {
            reverb.setDiffusion((short) (diffusion * 1000));
            reverb.setDensity((short) (density * 1000));
            reverb.setReverbDelay((int) (reverbDelay * 100));
        }
    }
}
