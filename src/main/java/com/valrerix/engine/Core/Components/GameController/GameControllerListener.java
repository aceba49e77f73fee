/*
 * Pairs a weakly held owner object with a GameControllerInterface and forwards play, pause,
 * unpause and stop events to it. Each call method first checks that the interface and reference
 * exist and that the owner has not been garbage collected. If any check fails it returns false
 * without calling anything. Otherwise it forwards the event and returns true, so the result tells
 * a caller whether the listener is still live.
 */
package com.valrerix.engine.Core.Components.GameController;

import java.lang.ref.WeakReference;

public class GameControllerListener {

    /**
     * Held strongly, so an implementation that captures the owner keeps the owner reachable for as
     * long as this listener is.
     */
    private GameControllerInterface gameControllerInterface; //Notificate ( play, pause, unpause, stop )
    /**
     * Used only for the liveness check; the owner is never passed to the interface.
     */
    private WeakReference<Object> objectWeakReference;

    public GameControllerListener(Object object, GameControllerInterface gameControllerInterface){
        this.gameControllerInterface = gameControllerInterface;
        this.objectWeakReference = new WeakReference<>(object);
    }

    public boolean callStop(){
        if(this.gameControllerInterface == null || this.objectWeakReference == null || this.objectWeakReference.get() == null)return false;

        this.gameControllerInterface.onStop();

        return true;
    }

    public boolean callPause(){
        if(this.gameControllerInterface == null || this.objectWeakReference == null || this.objectWeakReference.get() == null)return false;

        this.gameControllerInterface.onPause();

        return true;
    }

    public boolean callUnpause(){
        if(this.gameControllerInterface == null || this.objectWeakReference == null || this.objectWeakReference.get() == null)return false;

        this.gameControllerInterface.onUnpause();

        return true;
    }

    public boolean callPlay(){
        if(this.gameControllerInterface == null || this.objectWeakReference == null || this.objectWeakReference.get() == null)return false;

        this.gameControllerInterface.onPlay();

        return true;
    }

}
