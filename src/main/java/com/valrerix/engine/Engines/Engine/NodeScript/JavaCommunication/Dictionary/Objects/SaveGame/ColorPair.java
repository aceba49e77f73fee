/*
 * Holds a key fixed at construction and a ColorINT reference, stored as given, which setValue can
 * replace. @Expose on both fields lets Gson include them when it honours that annotation.
 */
package com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects.SaveGame;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;

import java.io.Serializable;

/**
 * One saved ColorINT under its key in a SaveGameFile.
 */
public class ColorPair implements Serializable {
    @Expose
    private String key;
    @Expose
    private ColorINT value;

    public ColorPair(String key, ColorINT value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public ColorINT getValue() {
        return value;
    }

    public void setValue(ColorINT value) {
        this.value = value;
    }
}
