/*
 * Declares a single no-argument refresh callback for this package.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.ProjectFiles;

public interface PFileAdapterCallbacks {
    void refresh();
}
