/*
 * Callback the profile view calls to close; UserProfile's dismisses its popup.
 */
package com.valrerix.engine.Activities.Utils.UserProfile;

public interface OnCreateListener {
    void close();
}
