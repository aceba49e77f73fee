/*
 * Callbacks to center the 3D viewer, either by default or on a point with a zoom, and to clear
 * camera buffers.
 */
package com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer;

import com.valrerix.engine.Engines.Engine.Vector.Vector3;

public interface Editor3DViewerListener {
    boolean centerView();

    boolean centerView(Vector3 center, float zoom);

    void clearCameraBuffers();
}
