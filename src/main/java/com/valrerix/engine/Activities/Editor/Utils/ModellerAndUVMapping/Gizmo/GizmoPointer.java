/*
 * Mutable record held as each vertex gizmo's user pointer, linking the gizmo to a camera and to
 * the index of the vertex it marks.
 */
package com.valrerix.engine.Activities.Editor.Utils.ModellerAndUVMapping.Gizmo;

import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;

public class GizmoPointer {
    public Camera camera;
    public int verticeIndex;

    public GizmoPointer() {

    }

    public GizmoPointer(Camera camera) {
        this.camera = camera;
    }

    public GizmoPointer(Camera camera, int verticeIndex) {
        this.camera = camera;
        this.verticeIndex = verticeIndex;
    }
}
