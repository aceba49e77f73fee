/*
 * Callbacks that ask a renderer to refresh its camera properties or save the scene.
 */
package com.valrerix.engine.Core.Components.Application;

public interface RendererComunication {
    void refreshCameraProperties();
    void saveScene();
}
