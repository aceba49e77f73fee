/*
 * Base type for sound effects that a sound player applies to an Android MediaPlayer, plus the JSON
 * entry point that rebuilds the right subclass. The attach, apply and reset hooks do nothing here.
 * The subclasses shown override attach or apply to create and configure a native audio effect on
 * the player's audio session. serialisedType holds the subclass's NAME, and parse reads it to
 * choose the class that Gson fills from the same JSON.
 */
package com.valrerix.game.Engines.Engine.ComponentsV2.Sound.Effects;

import android.content.Context;
import android.media.MediaPlayer;

import assets.AssetLoader;

import com.google.gson.Gson;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Sound.SoundPlayer;
import com.valrerix.game.Engines.Engine.ObjectOriented.GameObject.InspectorEditor;

import java.io.Serializable;

import serialization.SerializedField;

import org.json.JSONObject;

public class AudioEffect implements Serializable {

    @SerializedField
    public String serialisedType = "";

    @SerializedField
    public InspectorEditor editor = new InspectorEditor();

    public JAVARuntime.AudioEffect runtimeEffect;

    public AudioEffect(String serialisedType) {
        this.serialisedType = serialisedType;
    }

    public void attachToPlayer(SoundPlayer soundPlayer, MediaPlayer mediaPlayer, Context context) {

    }

    public String getName() {
        return "Untitled";
    }

    public void applySettings(SoundPlayer soundPlayer,MediaPlayer mediaPlayer, Context context) {

    }

    public void reset() {

    }

    public void setSerialisedType(String type) {
        this.serialisedType = type;
    }

    /**
     * Creates the runtime wrapper once and caches it. BassBoost and Equalizer override this with
     * their own cached wrapper types.
     */
    public JAVARuntime.AudioEffect getRuntimeEffect() {

        if (runtimeEffect == null) {
            runtimeEffect = new JAVARuntime.AudioEffect(this);
        }

        return runtimeEffect;
    }

    public static AudioEffect parse(String json) {
        AudioEffect effect = null;
        Gson gson = AssetLoader.getGson();

        try {
            JSONObject js = new JSONObject(json);
            // getString throws when the key is missing, and the catch below turns that into a null
            // result.
            String variant = js.getString("serialisedType");

            // Matches the type against each subclass NAME, ignoring case, so "bassboost" also
            // selects BassBoost. An unknown type is logged and null is returned.
            if (BassBoost.NAME.equalsIgnoreCase(variant)) {
                effect = gson.fromJson(json, BassBoost.class);
            } else if (EnvironmentalReverb.NAME.equalsIgnoreCase(variant)) {
                effect = gson.fromJson(json, EnvironmentalReverb.class);
            } else if (Virtualizer.NAME.equalsIgnoreCase(variant)) {
                effect = gson.fromJson(json, Virtualizer.class);
            } else if (Equalizer.NAME.equalsIgnoreCase(variant)) {
                effect = gson.fromJson(json, Equalizer.class);
            } else {
                System.out.println("Unknown filter type "+variant);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return effect;
    }

}
