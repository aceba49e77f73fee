/*
 * Receives a project's title when the grid asks to open it.
 */
package com.valrerix.engine.Activities.Home.Fragments.Projects.Viewers;

public interface ViewerListener {
    public void openEditor(String projectName);
}
