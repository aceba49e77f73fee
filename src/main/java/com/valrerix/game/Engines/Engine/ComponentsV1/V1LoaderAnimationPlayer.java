/*
 * Legacy animation record that converts to the newer AnimationPlayer by handing over its list of
 * animation entries.
 */
package com.valrerix.game.Engines.Engine.ComponentsV1;

import com.valrerix.game.Engines.Engine.Animation.AnimationEntry;
import com.valrerix.game.Engines.Engine.ComponentsV2.AnimationPlayer.AnimationPlayer;

import java.io.Serializable;
import java.util.List;

import serialization.SerializedField;

@Deprecated
public class V1LoaderAnimationPlayer implements Serializable {

    @SerializedField
    private List<AnimationEntry> entriesList;

    @SerializedField
    public int selectedAnimation = 0;

    /**
     * Passes the stored list reference itself; selectedAnimation is not carried over to the new
     * player.
     */
    public AnimationPlayer toAnimationPlayer() {
        return new AnimationPlayer(entriesList);
    }

    @Deprecated
    public V1LoaderAnimationPlayer() {
    }

}
