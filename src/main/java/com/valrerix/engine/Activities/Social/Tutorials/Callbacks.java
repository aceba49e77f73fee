/*
 * Gives the playlist controller a context and a way to play videos.
 */
package com.valrerix.engine.Activities.Social.Tutorials;

import android.content.Context;

interface Callbacks {
    public Context getContext();

    public void playVideo(Video video);
}
