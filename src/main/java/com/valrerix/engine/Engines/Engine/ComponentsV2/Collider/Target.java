/*
 * Pairs a name with a GameObject field; only the name carries @Expose, so Gson builders that
 * require Expose write just the name.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.Collider;

import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;

import java.io.Serializable;

import com.google.gson.annotations.Expose;

public class Target implements Serializable {
    @Expose
    public String name;

    public GameObject gameObject;

    public Target(String name) {
        this.name = name;
    }
}
