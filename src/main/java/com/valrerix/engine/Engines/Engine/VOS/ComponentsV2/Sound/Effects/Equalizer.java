/*
 * Drives a multi-band equalizer on a MediaPlayer's audio session from saved per-band gains, each a
 * fraction between -1 and 1. update creates the platform equalizer on first use, sizes the bands
 * array to the device's band count and writes every band through setBand, which scales each
 * fraction to a level. The inspector opens a short-lived equalizer on the universal player's
 * session only to learn the band count and frequency ranges for its labels, then releases it.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Sound.Effects;

import JAVARuntime.EqualizerEffect;

import android.content.Context;
import android.media.MediaPlayer;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Sound.SoundPlayer;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

import java.util.LinkedList;
import java.util.List;

public class Equalizer extends AudioEffect {

    public static final String SERIALIZED_NAME = "Equalizer";

    /**
     * One gain per platform band, saved with the effect. A null or too-short array is replaced by
     * a new all-zero one sized to the band count. A longer array is kept, and its extra entries
     * are ignored.
     */
    @Expose public float[] bands;

    private transient android.media.audiofx.Equalizer effect;
    private transient android.media.audiofx.Equalizer inspectorEffect; //only used to inspector

    /**
     * Band count last read from whichever equalizer was queried most recently, the playing one or
     * the inspector one.
     */
    private int numberFrequencyBands;

    public Equalizer(){
        super(SERIALIZED_NAME);
    }

    @Override
    public void setUp(SoundPlayer soundPlayer, MediaPlayer mediaPlayer, Context context){
        super.setUp(soundPlayer, mediaPlayer, context);
    }

    @Override
    public void update(SoundPlayer soundPlayer, MediaPlayer mediaPlayer, Context context) {
        super.update(soundPlayer, mediaPlayer, context);

        // Created lazily on the first update at priority 1, then attached as an aux effect with
        // full send level.
        if(effect == null){
            effect = new android.media.audiofx.Equalizer(1, mediaPlayer.getAudioSessionId());
            mediaPlayer.attachAuxEffect(effect.getId());
            mediaPlayer.setAuxEffectSendLevel(1.0f);
            effect.setEnabled(true);
        }

        if(effect != null){

            // Read from the device's effect on each update, before bands is sized and indexed.
            numberFrequencyBands = effect.getNumberOfBands();

            if(bands == null || bands.length < numberFrequencyBands)
                bands = new float[numberFrequencyBands];

            // Every band is rewritten on each update, so inspector edits to bands take effect on
            // the next call.
            for(short band = 0; band < numberFrequencyBands; band++){
                setBand(band, bands[band]);
            }
        }
    }

    /**
     * Releases the platform effect, so its slot is freed; a later update builds a new one.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        if(effect != null){
            effect.release();
            effect = null;
        }
    }

    /**
     * Scales val by the top of the device's level range, which Android gives in millibels. It then
     * passes min, that product and max to Mathf.clamp before the short cast. For a range of
     * -1500..1500, a gain of 0.5 gives 750.
     */
    private void setBand(int band, float val){

        short min = effect.getBandLevelRange()[0];
        short max = effect.getBandLevelRange()[1];

        float value = Mathf.clamp(min, ((val) * ((float)max)), max);

        effect.setBandLevel((short)band, (short)value);
    }

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {

        List<InsEntry> insEntryList = new LinkedList<>();

        // Band count and frequencies come from the device, so a throwaway equalizer is opened on
        // the universal player's session. It is released at the end of this method, so each call
        // builds a new one.
        if(inspectorEffect == null){
            inspectorEffect = new android.media.audiofx.Equalizer(1, Core.engine.soundEngine.getUniversalMediaPlayer().getAudioSessionId());
        }

        numberFrequencyBands = inspectorEffect.getNumberOfBands();

        if(bands == null || bands.length < numberFrequencyBands)
            bands = new float[numberFrequencyBands];


        for(int band = 0; band < numberFrequencyBands; band++){
            String trittle = "";

            final short band_ = (short)band;
            // Android reports band frequencies in milliHertz, so dividing by 1000 gives Hz. A band
            // of 30000..120000 is labelled "30-120HZ gain: ".
            trittle += (int)(inspectorEffect.getBandFreqRange(band_)[0]/1000.0f)+"";
            trittle += "-";

            String maxFrequency = (int)(inspectorEffect.getBandFreqRange(band_)[1]/1000.0f)+"";

            // An upper bound that truncates to 0 Hz is shown as "+" instead.
            if(maxFrequency.equals("0")) maxFrequency = "+";

            trittle += maxFrequency;
            trittle += "HZ gain: ";

            // Captured on each loop pass, so each slider's callbacks keep their own band index.
            final int bandIndex = band;

            // The slider spans -1..1, the fraction range that setBand multiplies by the maximum
            // level.
            insEntryList.add(new InsEntry(new InsEntryCallBack() {
                @Override
                public void set(Variable variable) {
                    if(variable != null)
                        bands[bandIndex] = variable.float_value;
                }

                @Override
                public Variable get() {
                    return new Variable("", ""+bands[bandIndex]);
                }
            }, trittle, InsEntry.Type.FloatSlider, -1,1,0));


        }

        // Released before returning to free the platform slot. The returned entries only touch
        // bands, so they stay usable afterwards.
        inspectorEffect.release();
        inspectorEffect = null;

        return insEntryList;
    }

    /**
     * Separate cached wrapper of the equalizer runtime type, built on the first call.
     */
    EqualizerEffect run;
    @Override
    public EqualizerEffect toJAVARuntime(){
        return run == null ? run = new EqualizerEffect(this) : run;
    }

    public static boolean allowMultiple(){
        return  false;
    }

    @Override
    public String getTittle(){
        return "Equalizer";
    }
}
