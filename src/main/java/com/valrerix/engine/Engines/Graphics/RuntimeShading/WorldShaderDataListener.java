/*
 * Gives indexed access to cameras and lights, each through a getter paired with a count method.
 */
package com.valrerix.engine.Engines.Graphics.RuntimeShading;

import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Light.Light;

public interface WorldShaderDataListener {

    Camera cameraAt(int index);

    int cameraCount();

    Light lightAt(int index);

    int lightCount();
}
