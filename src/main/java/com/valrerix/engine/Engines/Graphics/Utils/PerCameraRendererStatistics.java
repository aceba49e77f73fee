package com.valrerix.engine.Engines.Graphics.Utils;

/**
 * Counters of the camera being rendered; reset() sets them back to zero before each camera.
 */
public class PerCameraRendererStatistics {
    public int drawCalls;
    public int triangles;

    public void reset() {
        drawCalls = 0;
        triangles = 0;
    }
}
