/*
 * Listener type that WOFRAdapter accepts for refreshing one row's object.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.WOAnimationFocus;

public interface WOFCallbacksRight {
    void refreshObject(WOFSingle object);
}
