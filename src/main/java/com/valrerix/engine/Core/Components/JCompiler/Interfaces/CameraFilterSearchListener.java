/*
 * Callback pair that reports either an error message or a found CameraFilter together with its
 * class.
 */
package com.valrerix.engine.Core.Components.JCompiler.Interfaces;

import JAVARuntime.CameraFilter;

public interface CameraFilterSearchListener {

    void onError(String msg);

    void resultComponent(CameraFilter cameraFilter, Class clazz);

}
