/*
 * Defines the base for sound effects attached to a SoundPlayer. It holds the type tag saved with
 * each effect, and gives setUp, update and onDestroy as empty hooks plus an empty inspector list,
 * which subclasses override. deserialize reads the tag from saved JSON to choose which subclass
 * Gson builds. toJAVARuntime hands out one cached runtime wrapper per instance.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Sound.Effects;

import android.content.Context;
import android.media.MediaPlayer;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Sound.SoundPlayer;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.GameObject.Editor;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class AudioEffect implements Serializable {

    /**
     * Tag written into the JSON. deserialize compares it, ignoring case, with each subclass's
     * SERIALIZED_NAME to choose the class to build.
     */
    @Expose
    public String serialisedType = "";
    @Expose
    public Editor editor = new Editor();

    public AudioEffect(String serialisedType){
        this.serialisedType = serialisedType;
    }

    public void setSerialisedType(String serialisedType){
        this.serialisedType = serialisedType;
    }

    public void setUp(SoundPlayer soundPlayer, MediaPlayer mediaPlayer, Context context){}

    public void update(SoundPlayer soundPlayer, MediaPlayer mediaPlayer, Context context){}
    public void onDestroy(){}

    public List<InsEntry> getInspectorEntries(Context context){
        return new LinkedList<>();
    }

    /**
     * Returns null for a tag that matches no known subclass. It also returns null on any
     * exception, such as malformed JSON or a missing serialisedType key, which org.json's
     * getString throws on. Callers must therefore handle null.
     */
    public static AudioEffect deserialize(String json) {
        Gson gson = Core.classExporter.getBuilder();
        String type = "";
        try{
            type = new JSONObject(json).getString("serialisedType");

            if(BassBoost.SERIALIZED_NAME.equalsIgnoreCase(type)){
                return gson.fromJson(json, BassBoost.class);
            }else if(EnvironmentalReverb.SERIALIZED_NAME.equalsIgnoreCase(type)){
                return gson.fromJson(json, EnvironmentalReverb.class);
            }else if(Virtualizer.SERIALIZED_NAME.equalsIgnoreCase(type)){
                return gson.fromJson(json, Virtualizer.class);
            }else if(Equalizer.SERIALIZED_NAME.equalsIgnoreCase(type)){
                return gson.fromJson(json, Equalizer.class);
            }
            System.out.println("Unknown filter type "+type);
        }catch (Exception e){
            e.printStackTrace();
        }


        return null;
    }

    /**
     * Built on the first call and reused after that, so each call on the same effect returns the
     * same wrapper.
     */
    JAVARuntime.AudioEffect run;
    public JAVARuntime.AudioEffect toJAVARuntime(){
        return run == null ? run = new JAVARuntime.AudioEffect(this) : run;
    }

    /**
     * Fallback label. Each subclass shown here overrides it with its own name.
     */
    public String getTittle(){
        return "Untitled";
    }
}
