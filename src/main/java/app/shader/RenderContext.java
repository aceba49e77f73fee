/*
 * Exposes lights and cameras as indexed sequences, each read through a count getter paired with an
 * index getter.
 */
package app.shader;

import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Light.Light;

public interface RenderContext {

    int getLightCount();
    Light getLight(int i);

    int getCameraCount();
    Camera getCamera(int i);

}
