/*
 * Holds a deprecated V1 camera's saved settings, with the render rectangle and showInScreen
 * inherited from Render, and turns them into a V2 Camera through upgrade.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV1;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;

import java.io.Serializable;

@Deprecated
public class V1LoaderCamera extends Render implements Serializable {
    @Expose
    public Projection projection;
    /**
     * Both floats start at 0; the trailing note ties ortho_diameter to orthographic projection,
     * though upgrade passes it either way.
     */
    @Expose
    public float fov, ortho_diameter; //ORTHO

    @Expose
    public boolean showGizmo;
    @Expose
    public float renderDistance = 500;
    @Expose
    public float minimalDistance = 0.5f;
    /**
     * Only layer defaults to 1; renderPercentage starts at 0.
     */
    @Expose
    public int renderPercentage, layer = 1;

    @Expose
    public boolean dynamicResolution = true;
    /**
     * These dynamic resolution settings reach the V2 camera in the order targetFPS, minResolution,
     * maxResolution.
     */
    @Expose
    public int targetFPS = 30, minResolution = 50, maxResolution = 100;
    @Expose
    public float drUpdateDelay = 1;
    @Expose
    public int incrementLimit = 5;

    @Deprecated
    public V1LoaderCamera() {
    }

    /**
     * Anything but Orthographic, including null, maps to Perspective. The inherited Render
     * rectangle is passed along with the camera settings.
     */
    public Camera upgrade() {
        Camera.Projection v2Projection = Camera.Projection.Perspective;
        if (projection == Projection.Orthographic) {
            v2Projection = Camera.Projection.Orthographic;
        }
        // Arguments are positional: renderPercentage precedes layer and the four rect values
        // follow showGizmo, so reordering parameters of the same type in either class would swap
        // values without a compile error.
        return new Camera(renderDistance, fov, minimalDistance,
                renderPercentage, layer, v2Projection, ortho_diameter,
                dynamicResolution, targetFPS, minResolution,
                maxResolution, drUpdateDelay, incrementLimit,
                showGizmo, rect_width, rect_height, rect_desloc_x, rect_desloc_y, showInScreen);
    }

    public enum Projection {Perspective, Orthographic}
}
