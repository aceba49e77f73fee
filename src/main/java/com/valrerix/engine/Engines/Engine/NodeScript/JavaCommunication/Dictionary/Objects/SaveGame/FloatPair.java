/*
 * Holds a key fixed at construction and a primitive float that setValue replaces, so the value is
 * never null. Both fields carry @Expose for Gson serialization.
 */
package com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects.SaveGame;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * One saved float under its key in a SaveGameFile.
 */
public class FloatPair implements Serializable {
    @Expose
    private String key;
    @Expose
    private float value;

    public FloatPair(String key, float value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
