/*
 * Draws one small sphere gizmo per mesh vertex and colours the spheres whose vertex index is in
 * the current selection. refresh rebuilds the gizmo set from a vertex buffer and can move each
 * position by a matrix. It reuses objects from the previous pass through the unused pool. update
 * then runs each frame to set the camera, recolour and rescale every sphere by its distance to the
 * camera, and submit it for drawing.
 */
package com.valrerix.engine.Activities.Editor.Utils.ModellerAndUVMapping.Gizmo;

import JAVARuntime.Gizmo;
import JAVARuntime.GizmoObject;
import JAVARuntime.Vertex;

import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Components.EditorCamera;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Native.Adapters.Vector3Buffer;
import com.valrerix.engine.Utils.VerticePickingSystem.PickVertice;

import java.util.LinkedList;
import java.util.List;

import com.jme3.math.Matrix4f;
import com.jme3.math.Vector3f;

public class GizmoVertices {

    /**
     * Gizmos in use for the current buffer, in buffer order; every one carries a GizmoPointer from
     * getGizmo, so the cast in update holds.
     */
    private final List<GizmoObject> spheres = new LinkedList<>();
    /**
     * Pool of gizmos from the previous refresh not yet reused; it is cleared at the end of each
     * refresh, so leftovers are dropped.
     */
    private final List<GizmoObject> unused = new LinkedList<>();
    private final ColorINT verticeColor = new ColorINT(16, 177, 120);
    private final ColorINT selectedVerticeColor = new ColorINT(255, 217, 112);
    /**
     * Reused across refresh calls; it keeps the last matrix even when a later refresh passes null,
     * but that matrix is then not applied.
     */
    private final Matrix4f matrix4f = new Matrix4f();
    private float scale = 0.05f;

    public void update(EditorCamera camera, List<PickVertice> selectedVertices) {
        for (int i = 0; i < spheres.size(); i++) {
            final GizmoObject object = spheres.get(i);
            final GizmoPointer pointer = (GizmoPointer) object.getUserPointer();
            // Each frame the pointer takes the camera passed in, so readers of the pointer see the
            // camera of the latest update.
            pointer.camera = camera;

            if (isSelected(pointer, selectedVertices)) {
                object.setColor(selectedVerticeColor.toJAVARuntime());
            } else {
                object.setColor(verticeColor.toJAVARuntime());
            }

            // Scaling by distance keeps spheres a similar size on screen: with scale 0.05, a
            // vertex 10 units away gets 0.5 and one 2 units away gets 0.1.
            float distance = object.getPosition().instance.distance(camera.gameObject.transform.getGlobalPosition());

            object.setScale(scale * distance);


            Gizmo.drawEngine(object);
        }
    }

    /**
     * Linear scan, so per-frame cost is gizmos times selected vertices; a null or empty selection
     * highlights nothing.
     */
    private boolean isSelected(GizmoPointer pointer, List<PickVertice> selectedVertices) {
        if (selectedVertices != null && !selectedVertices.isEmpty()) {
            for (int i = 0; i < selectedVertices.size(); i++) {
                if (selectedVertices.get(i).idx == pointer.verticeIndex) {
                    return true;
                }
            }
        }

        return false;
    }

    public void refresh(Vector3Buffer vertices) {
        refresh(vertices, null);
    }

    public void refresh(Vector3Buffer vertices, float[] matrix) {
        resetGizmos();

        if (matrix != null) {
            // The false argument makes jME read the array as column-major.
            matrix4f.set(matrix, false);
        }

        final Vector3f v = new Vector3f();

        // Capacity is used as the vertex count, so every slot in the buffer gets a gizmo.
        for (int i = 0; i < vertices.capacity(); i++) {
            vertices.get(i, v);

            final GizmoObject object = getGizmo();
            ((GizmoPointer) object.getUserPointer()).verticeIndex = i;

            if(matrix != null) {
                // Transforms in place; v is then copied into the gizmo position and reused for the
                // next vertex.
                matrix4f.mult(v, v);
            }
            object.getPosition().instance.set(v);
        }

        unused.clear();
    }

    private void resetGizmos() {
        // Gizmos move to the pool instead of being discarded, so getGizmo hands them back in their
        // old order.
        unused.addAll(spheres);
        spheres.clear();
    }

    /**
     * Takes the first pooled gizmo if there is one; otherwise it builds a sphere with the default
     * colour, base scale and a fresh GizmoPointer. Either way the gizmo joins spheres.
     */
    private GizmoObject getGizmo() {
        if (!unused.isEmpty()) {
            final GizmoObject object = unused.get(0);
            unused.remove(0);
            spheres.add(object);
            return object;
        }

        final GizmoObject object = new GizmoObject();
        object.setVertex(Vertex.loadPrimitive(1));
        object.setColor(verticeColor.toJAVARuntime());
        object.setScale(scale);
        object.setUserPointer(new GizmoPointer());
        spheres.add(object);
        return object;
    }

    public float getScale() {
        return scale;
    }

    /**
     * Takes effect on the next update, which multiplies it by camera distance; new gizmos also
     * start at this value.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }
}
