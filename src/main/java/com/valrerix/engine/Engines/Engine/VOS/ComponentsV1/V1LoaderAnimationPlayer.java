/*
 * Deprecated holder for an old animation player's saved data, converted into a current
 * AnimationPlayer by upgrade.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV1;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.VOS.Animation.AnimationEntry;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.AnimationPlayer.AnimationPlayer;

import java.io.Serializable;
import java.util.List;

@Deprecated
public class V1LoaderAnimationPlayer implements Serializable {
    @Expose
    public int selectedAnimation = 0;
    @Expose
    private List<AnimationEntry> entriesList;

    @Deprecated
    public V1LoaderAnimationPlayer() {
    }

    /**
     * The new player is built from the loaded entry list, which is null if the saved data had
     * none.
     */
    public AnimationPlayer upgrade() {
        return new AnimationPlayer(entriesList);
    }
}
