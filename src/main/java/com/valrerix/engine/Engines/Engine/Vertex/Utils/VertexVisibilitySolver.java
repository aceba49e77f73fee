/*
 * Static shortcuts that ask a light or a camera whether a vertex set, placed by the given matrix,
 * is visible; the answer comes entirely from that object.
 */
package com.valrerix.engine.Engines.Engine.Vertex.Utils;

import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Light.Light;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;

public class VertexVisibilitySolver {

    @Deprecated
    public static boolean isVisible(Vertex vertex, float[] matrix, Light light) {
        return light.isVisible(vertex, matrix);
    }

    @Deprecated
    public static boolean isVisible(Vertex vertex, float[] matrix, Camera camera) {
        return camera.isVisible(vertex, matrix);
    }

}
