/*
 * Holds a key fixed at construction and a Quaternion reference, kept as given without copying,
 * which setValue can swap for another. Both fields carry @Expose, so Gson writes them when it
 * honours that annotation.
 */
package com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects.SaveGame;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;

import java.io.Serializable;

/**
 * One saved Quaternion under its key in a SaveGameFile.
 */
public class QuaternionPair implements Serializable {
    @Expose
    private String key;
    @Expose
    private Quaternion value;

    public QuaternionPair(String key, Quaternion value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Quaternion getValue() {
        return value;
    }

    public void setValue(Quaternion value) {
        this.value = value;
    }
}
