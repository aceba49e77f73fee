/*
 * Passes the vertex and its transform straight to the camera or light and returns that object's
 * answer, adding no checks of its own.
 */
package app.mesh;

import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Light.Light;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;

/**
 * Deprecated wrappers that only forward to the camera and light visibility checks.
 */
public class VisibilityUtils {
    @Deprecated
    public static boolean isInCamera(Vertex vertex, float []transform, Camera camera){
        return camera.isVertexInView(vertex, transform);
    }
    @Deprecated
    public static boolean isInLightRange(Vertex vertex, float[]transform, Light light){
        return light.isVertexVisible(vertex, transform);
    }
}
