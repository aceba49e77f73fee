/*
 * Adds reverb to a MediaPlayer's audio session. The platform reverb is built in setUp, so setUp
 * must run before update does anything. update then only rewrites diffusion, density and delay
 * from the saved fractions. onDestroy releases the effect so that a following setUp can build it
 * again, and the inspector exposes the three fractions as 0..1 sliders.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Sound.Effects;

import android.content.Context;
import android.media.MediaPlayer;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Sound.SoundPlayer;

import java.util.LinkedList;
import java.util.List;

/**
 * Reverb on the player's session, started from the plate preset's values. diffusion, density and
 * reverbDelay are saved, edited in the inspector and applied on each update.
 */
public class EnvironmentalReverb extends AudioEffect {
    /**
     * Name that deserialize matches to rebuild this class from saved JSON.
     */
    public static final String SERIALIZED_NAME = "EnvironmentalReverb";

    @Expose public float diffusion = 0.5F, density = 0.5F, reverbDelay = 0.5F;

    /**
     * Transient platform object. It is null before setUp and after onDestroy.
     */
    private transient android.media.audiofx.EnvironmentalReverb effect;


    /**
     * No toJAVARuntime override here, so the generic wrapper from AudioEffect is used.
     */
    public EnvironmentalReverb(){
        super(SERIALIZED_NAME);
    }

    @Override
    public void setUp(SoundPlayer soundPlayer, MediaPlayer mediaPlayer, Context context){
        super.setUp(soundPlayer, mediaPlayer, context);

        // Guard that stops a repeated setUp from creating and attaching a second reverb on the
        // same session.
        if(effect == null){
            effect = new android.media.audiofx.EnvironmentalReverb(1, mediaPlayer.getAudioSessionId());
            // Loads every reverb property at once from the settings string. Its diffusion, density
            // and reverbDelay are replaced by the saved fractions on each update, while the room,
            // decay and reflection values stay as set here.
            effect.setProperties(new android.media.audiofx.EnvironmentalReverb.Settings("EnvironmentalReverb;roomLevel=-400;roomHFLevel=-200;decayTime=1300;decayHFRatio=900;reflectionsLevel=0;reflectionsDelay=2;reverbLevel=0;reverbDelay=10;diffusion=1000;density=750"));

            // Attached as an aux effect with full send level, like the other effects in this
            // package.
            mediaPlayer.attachAuxEffect(effect.getId());
            mediaPlayer.setAuxEffectSendLevel(1.0f);

            effect.setEnabled(true);
        }
    }

    @Override
    public void update(SoundPlayer soundPlayer, MediaPlayer mediaPlayer, Context context) {
        super.update(soundPlayer, mediaPlayer, context);

        // Android takes diffusion and density as 0..1000 and the delay as 0..100 ms, so 0.5 gives
        // 500, 500 and 50.
        if(effect != null){
            // These writes run only after setUp has built the effect. Until then update changes
            // nothing.
            effect.setDiffusion((short)(diffusion*1000));
            effect.setDensity((short)(density*1000));
            effect.setReverbDelay((int)(reverbDelay*100));
        }
    }

    /**
     * Releases the platform effect, so its slot is freed; a later setUp builds a new one.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        if(effect != null){
            effect.release();
            effect = null;
        }
    }

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> insEntryList = new LinkedList<>();

        // Each slider writes into its field on set, ignoring null, and reads the field back as
        // text on get. The next update applies the change.
        insEntryList.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if(variable != null)
                    diffusion = variable.float_value;
            }

            @Override
            public Variable get() {
                return new Variable("", ""+diffusion);
            }
        }, "Diffusion ", InsEntry.Type.FloatSlider, 0, 1,0));

        insEntryList.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if(variable != null)
                    density = variable.float_value;
            }

            @Override
            public Variable get() {
                return new Variable("", ""+density);
            }
        }, "Density ", InsEntry.Type.FloatSlider, 0, 1,0));

        // The delay slider stores a fraction. update multiplies it by 100, so the full slider
        // gives 100 ms.
        insEntryList.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if(variable != null)
                    reverbDelay = variable.float_value;
            }

            @Override
            public Variable get() {
                return new Variable("", ""+reverbDelay);
            }
        }, "Reverb Delay ", InsEntry.Type.FloatSlider, 0, 1,0));

        return insEntryList;
    }

    @Override
    public String getTittle(){
        return "EnvironmentalReverb";
    }
}
