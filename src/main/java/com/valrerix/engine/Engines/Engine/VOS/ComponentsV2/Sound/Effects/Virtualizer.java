/*
 * Applies a virtualizer to a MediaPlayer's audio session from a saved strength between 0 and 1. As
 * with BassBoost, the platform effect is created and attached on the first update rather than in
 * setUp. Its strength is then pushed on every update until onDestroy releases it. The inspector
 * exposes strength as a single slider.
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

public class Virtualizer extends AudioEffect {
    public static final String SERIALIZED_NAME = "Virtualizer";

    @Expose public float strength = 0.5F;

    /**
     * Transient platform object. It is null until the first update and null again after onDestroy.
     */
    private transient android.media.audiofx.Virtualizer effect;

   /**
    * No toJAVARuntime override here, so the generic wrapper from AudioEffect is used.
    */
   public Virtualizer(){
       super(SERIALIZED_NAME);
   }

    @Override
    public void setUp(SoundPlayer soundPlayer, MediaPlayer mediaPlayer, Context context){
        super.setUp(soundPlayer, mediaPlayer, context);

    }

    @Override
    public void update(SoundPlayer soundPlayer, MediaPlayer mediaPlayer, Context context) {
        super.update(soundPlayer, mediaPlayer, context);

        if(effect == null){
            // Priority 1 on the player's session. It is attached as an aux effect with full send
            // level, so the whole signal passes through it.
            effect = new android.media.audiofx.Virtualizer(1, mediaPlayer.getAudioSessionId());
            mediaPlayer.attachAuxEffect(effect.getId());
            mediaPlayer.setAuxEffectSendLevel(1.0f);
            effect.setEnabled(true);
        }

        // Strength is scaled to Android's 0..1000 range, so 0.5 gives 500. The call is skipped
        // when the device reports no strength support.
        if(effect != null && effect.getStrengthSupported()){
            effect.setStrength((short)(1000*strength));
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

        // set ignores null and stores float_value; get returns strength as text. The next update
        // applies the new value.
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

    @Override
    public String getTittle(){
        return "Virtualizer";
    }
}
