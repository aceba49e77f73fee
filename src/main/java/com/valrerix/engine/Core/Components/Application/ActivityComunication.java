/*
 * Callbacks that let other code start or stop an activity's maximized play.
 */
package com.valrerix.engine.Core.Components.Application;

public interface ActivityComunication {
    void stopMaximized();
    void playMaximized();
}
