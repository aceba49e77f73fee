/*
 * Legacy camera record that inherits its screen rect from Render and converts to the newer Camera.
 * toCamera maps the projection enum and passes distances, fov, render percentage, layer, gizmo
 * flag and rect values by position to the Camera constructor. The dynamic-resolution settings are
 * kept in the record but are not used in that conversion.
 */
package com.valrerix.game.Engines.Engine.ComponentsV1;

import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;

import java.io.Serializable;

import serialization.SerializedField;

@Deprecated
public class V1LoaderCamera extends Render implements Serializable {

    @SerializedField
    public float renderDistance = 500f;
    @SerializedField
    public float minimalDistance = 0.5f;
    /**
     * Both default to 0 when not set.
     */
    @SerializedField
    public float fov, ortho_diameter;
    @SerializedField
    public boolean showGizmo;
    @SerializedField
    public int layer = 1;
    /**
     * An int with no initializer, so it starts at 0.
     */
    @SerializedField
    public int renderPercentage;
    @SerializedField
    public ProjectionType projection;

    /**
     * These dynamic-resolution fields are stored but not read by toCamera.
     */
    @SerializedField
    public boolean dynamicResolution = true;
    @SerializedField
    public int targetFPS = 30;
    @SerializedField
    public int minResolution = 50;
    @SerializedField
    public int maxResolution = 100;
    @SerializedField
    public float drUpdateDelay = 1f;
    @SerializedField
    public int incrementLimit = 5;

    /**
     * Starts at Perspective and switches only for Orthographic, so a null projection also gives
     * Perspective.
     */
    public Camera toCamera() {
        Camera.ProjectionMode projectionMode = Camera.ProjectionMode.Perspective;
        if (projection == ProjectionType.Orthographic) {
            projectionMode = Camera.ProjectionMode.Orthographic;
        }
        // Argument order matters here: renderDistance comes before fov, then minimalDistance, and
        // the five Render values come last.
        return new Camera(renderDistance, fov, minimalDistance, renderPercentage, layer, projectionMode, ortho_diameter, showGizmo,
                rect_width, rect_height, rect_desloc_x, rect_desloc_y, showInScreen);
    }

    public enum ProjectionType {
        Perspective,
        Orthographic;

        /**
         * Returns a new array in declaration order.
         */
        public static ProjectionType[] getAll() {
            return new ProjectionType[]{
                    ProjectionType.Perspective,
                    ProjectionType.Orthographic,
            };
        }
    }

    /**
     * Render's no-arg constructor sets the rect to 1 by 1 with zero offset and shown on screen.
     */
    @Deprecated
    public V1LoaderCamera() {
        super();
    }

}
