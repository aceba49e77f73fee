/*
 * Callback that RendererConfigs.onSurfaceCreated calls after the shader precision has been set, if
 * one is assigned.
 */
package com.valrerix.engine.Engines.Engine.Renders;

public interface OnConfigsGetted {
    void onLoaded();
}
