/*
 * Holds a key fixed at construction and a String value that setValue may replace, null included.
 * Both fields carry @Expose, so Gson includes them when it honours that annotation.
 */
package com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects.SaveGame;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * One saved String under its key in a SaveGameFile.
 */
public class StringPair implements Serializable {
    @Expose
    private String key;
    @Expose
    private String value;

    public StringPair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
