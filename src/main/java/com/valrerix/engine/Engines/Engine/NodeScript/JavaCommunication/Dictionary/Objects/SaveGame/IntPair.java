/*
 * Holds a key fixed at construction and a primitive int that setValue replaces, so the value is
 * never null. Both fields carry @Expose for Gson serialization.
 */
package com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects.SaveGame;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * One saved int under its key in a SaveGameFile.
 */
public class IntPair implements Serializable {
    @Expose
    private String key;
    @Expose
    private int value;

    public IntPair(String key, int value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
