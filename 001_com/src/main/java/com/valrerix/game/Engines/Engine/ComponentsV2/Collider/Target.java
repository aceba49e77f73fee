package com.valrerix.game.Engines.Engine.ComponentsV2.Collider;

import com.valrerix.game.Engines.Engine.ObjectOriented.GameObject.GameObject;

import java.io.Serializable;

import serialization.SerializedField;

/**
 * Serializable holder pairing a target name with a game object; only the name is marked for
 * serialization.
 */
public class Target implements Serializable {
    @SerializedField
    public String name;

    public GameObject gameObject;

    public Target(String name) {
        this.name = name;
    }
}
