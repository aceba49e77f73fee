/*
 * Applies a bass boost to a MediaPlayer's audio session from a saved strength between 0 and 1,
 * which the inspector edits. The platform effect is created lazily on the first update, not in
 * setUp. It is attached as an aux effect at full send level and reused on later updates until
 * onDestroy releases it.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Sound.Effects;

import JAVARuntime.BassBoostEffect;

import android.content.Context;
import android.media.MediaPlayer;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Sound.SoundPlayer;

import java.util.LinkedList;
import java.util.List;

public class BassBoost extends AudioEffect {

    public static final String SERIALIZED_NAME = "BassBoost";

    @Expose
    public float strength = 0.5F;

    /**
     * Transient, so it is never saved. It is null until the first update and null again after
     * onDestroy.
     */
    private transient android.media.audiofx.BassBoost effect;

    public BassBoost(){
        super(SERIALIZED_NAME);
    }

    @Override
    public void setUp(SoundPlayer soundPlayer, MediaPlayer mediaPlayer, Context context){
        super.setUp(soundPlayer, mediaPlayer, context);

    }

    @Override
    public void update(SoundPlayer soundPlayer, MediaPlayer mediaPlayer, Context context) {
        super.update(soundPlayer, mediaPlayer, context);

        // Built at priority 1 on the player's own session. The aux send level of 1.0 routes the
        // full signal through it.
        if(effect == null){
            effect = new android.media.audiofx.BassBoost(1, mediaPlayer.getAudioSessionId());
            mediaPlayer.attachAuxEffect(effect.getId());
            mediaPlayer.setAuxEffectSendLevel(1.0f);
            effect.setEnabled(true);
        }

        // Android takes strength as 0..1000, so 0.5 becomes 500. On a device that reports no
        // strength support, the effect stays enabled and this call is simply skipped.
        if(effect != null && effect.getStrengthSupported()){
            effect.setStrength((short)(strength*1000));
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

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> insEntryList = new LinkedList<>();

        // Slider bound to strength. set ignores null and stores float_value; get reports the
        // current value as text. The next update applies the change.
        insEntryList.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if(variable != null)
                    strength = variable.float_value;
            }

            @Override
            public Variable get() {
                return new Variable("", ""+strength);
            }
        }, "Strength ", InsEntry.Type.FloatSlider, 0, 1,0));
        return insEntryList;
    }

    /**
     * Separate cached wrapper of the BassBoost runtime type, built on the first call and reused
     * after that.
     */
    BassBoostEffect run;
    @Override
    public BassBoostEffect toJAVARuntime(){
        return run == null ? run = new BassBoostEffect(this) : run;
    }

    public static boolean allowMultiple(){
        return  false;
    }

    @Override
    public String getTittle(){
        return "BassBoost";
    }
}
