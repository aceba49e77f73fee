/*
 * Holds per-band gains for an Android Equalizer on the player's audio session. The first
 * applySettings call creates the native equalizer, attaches it at full send level and enables it.
 * Every call then reads the band count, sizes bands to match and pushes each gain through
 * setBandGain. Gains are stored as fractions of the device's highest band level.
 */
package com.valrerix.game.Engines.Engine.ComponentsV2.Sound.Effects;

import JAVARuntime.EqualizerEffect;

import android.content.Context;
import android.media.MediaPlayer;

import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Sound.SoundPlayer;

import maths.MathUtils;

import serialization.SerializedField;

public class Equalizer extends AudioEffect {
    public static final String NAME = "Equalizer";

    @SerializedField
    public float[] bands;

    /**
     * Read from the native equalizer on each applySettings call.
     */
    public int numberOfBands;

    public transient android.media.audiofx.Equalizer equalizer;

    public transient android.media.audiofx.Equalizer spareEqualizer;

    public Equalizer() {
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

        if (equalizer == null) {
            equalizer = new android.media.audiofx.Equalizer(1, mediaPlayer.getAudioSessionId());
            mediaPlayer.attachAuxEffect(equalizer.getId());
            mediaPlayer.setAuxEffectSendLevel(1.0f);

            equalizer.setEnabled(true);
        }

        if (equalizer != null) {

            numberOfBands = equalizer.getNumberOfBands();

            // A missing or too short array is replaced by a new zero-filled one, which resets
            // every band to a gain of 0. A longer array keeps its extra entries unused.
            if (bands == null || bands.length < numberOfBands) {
                bands = new float[numberOfBands];
            }

            for (int i = 0; i < numberOfBands; i++) {
                setBandGain(i, bands[i]);
            }

        }

    }

    public final void setBandGain(int band, float gain) {
        // Needs equalizer set, so it works only after applySettings has created it. The gain is
        // multiplied by the top of the device range and passed with both range ends to
        // MathUtils.clamp. With a range of -1500..1500 millibels, a gain of 0.5 gives 750.
        short lowestGain =  equalizer.getBandLevelRange()[0];
        float highestGain = equalizer.getBandLevelRange()[1];
        float offset = MathUtils.clamp(lowestGain, gain * highestGain, highestGain);
        equalizer.setBandLevel((short) band, (short) offset);
    }

    public EqualizerEffect runtimeEffect3;

    @Override
    public EqualizerEffect getRuntimeEffect() {
        if (runtimeEffect3 == null) {
            runtimeEffect3 = new EqualizerEffect(this);
        }
        return runtimeEffect3;
    }
}
