/*
 * Callback that reports a visibility change as one boolean flag.
 */
package com.valrerix.engine.Activities.Social.Community.Core;

public interface OnVisibleListener {
    void onVisible(boolean state);
}
