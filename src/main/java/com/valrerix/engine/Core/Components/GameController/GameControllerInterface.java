package com.valrerix.engine.Core.Components.GameController;

/**
 * Play-mode hooks delivered by GameControllerListener while its owner object is alive.
 */
public interface GameControllerInterface {
    void onPlay(); //onPlay e onUnpause são diferentes, onPlay é quando você dar o play do zero, não só o unpause.
    void onPause();
    void onUnpause();
    void onStop();
}
