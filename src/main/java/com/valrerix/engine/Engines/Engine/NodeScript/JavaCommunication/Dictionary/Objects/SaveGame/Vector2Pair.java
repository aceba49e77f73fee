/*
 * Holds a key fixed at construction and a Vector2 reference, kept as given without copying, which
 * setValue can replace. Both fields carry @Expose, so Gson writes them when it honours that
 * annotation.
 */
package com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects.SaveGame;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;

import java.io.Serializable;

/**
 * One saved Vector2 under its key in a SaveGameFile.
 */
public class Vector2Pair implements Serializable {
    @Expose
    private String key;
    @Expose
    private Vector2 value;

    public Vector2Pair(String key, Vector2 value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Vector2 getValue() {
        return value;
    }

    public void setValue(Vector2 value) {
        this.value = value;
    }
}
