/*
 * Lets a list adapter hand a chosen video back to its owner.
 */
package com.valrerix.engine.Activities.Social.Tutorials;

public interface AdapterToFragment {
    public void openVideo(Video video);
}
