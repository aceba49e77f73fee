/*
 * Holds a key fixed at construction and a Vector3 reference, kept as given without copying, which
 * setValue can replace. Both fields carry @Expose, so Gson writes them when it honours that
 * annotation.
 */
package com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects.SaveGame;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import java.io.Serializable;

/**
 * One saved Vector3 under its key in a SaveGameFile.
 */
public class Vector3Pair implements Serializable {
    @Expose
    private String key;
    @Expose
    private Vector3 value;

    public Vector3Pair(String key, Vector3 value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Vector3 getValue() {
        return value;
    }

    public void setValue(Vector3 value) {
        this.value = value;
    }
}
