/*
 * Holds a named pose whose serialized root bone starts null; the constructor sets only the name.
 */
package com.valrerix.game.Engines.Engine.ComponentsV2.ModelRenderer.Pose;

import java.io.Serializable;

import serialization.SerializedField;

public class Pose implements Serializable {

    @SerializedField
    public BonePose rootBone = null;

    @SerializedField
    public String name;

    public Pose(String name) {
        this.name = name;
    }
}
