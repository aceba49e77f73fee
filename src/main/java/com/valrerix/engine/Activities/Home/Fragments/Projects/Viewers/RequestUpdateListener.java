/*
 * Called when the user confirms the update prompt for a project.
 */
package com.valrerix.engine.Activities.Home.Fragments.Projects.Viewers;

public interface RequestUpdateListener {
    public void onConfirm();
}
