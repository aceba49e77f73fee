package com.valrerix.engine.Core.Components.ProjectController;

/**
 * Listeners kept in ProjectController.publicCallbacks are told through onProjectSwap after another
 * project has been loaded.
 */
public interface PublicCallbacks {
    void onProjectSwap();
}
