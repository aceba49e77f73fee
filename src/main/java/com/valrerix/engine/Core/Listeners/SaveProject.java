/*
 * Callback interface with a single method that saves the current project.
 */
package com.valrerix.engine.Core.Listeners;

public interface SaveProject {
    public void saveProject();
}
