/*
 * Callback interface with a single no-argument method, infoDownloaded.
 */
package com.valrerix.engine.Activities.Utils.UserProfile;

public interface OnStartListener {
    void infoDownloaded();
}
