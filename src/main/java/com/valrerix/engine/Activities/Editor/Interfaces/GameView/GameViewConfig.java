/*
 * Decides whether the game view maximizes on play. The exposed maximizeOnPlay flag is the default,
 * and a transient one-time override set by setMaximizeOnce(State) takes precedence until
 * setMaximizeOnce(false) turns it off.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.GameView;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class GameViewConfig implements Serializable {
    @Expose
    private boolean maximizeOnPlay = false;

    private transient boolean maximizeOnce = false;
    private transient State maximizeOnceState = State.KeepSize;
    public enum State {
        KeepSize,
        Maximize,
    }


    public void setMaximizeOnPlay(boolean maximizeOnPlay) {
        this.maximizeOnPlay = maximizeOnPlay;
    }

    public void setMaximizeOnce(State state) {
        this.maximizeOnce = true;
        this.maximizeOnceState = state;
    }

    public void setMaximizeOnce(boolean maximizeOnce) {
        this.maximizeOnce = maximizeOnce;
    }

    public boolean isMaximizeOnPlay() {
        // While the override is on, only State.Maximize yields true, whatever maximizeOnPlay says.
        return maximizeOnce ? (maximizeOnceState == State.Maximize) : maximizeOnPlay;
    }
}
