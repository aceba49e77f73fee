/*
 * Lets the user edit one mesh's vertices by tapping, and keeps the current selection. A tap casts
 * a ray from the camera, and a background thread picks the nearest vertex and stores the new
 * selection. Selected vertices are coloured in the triangle and wireframe overlay meshes, and the
 * panel's axis is placed at the centre of the selection's bounding box. Edit operations change the
 * mesh through helper classes, then call recalculateNormals, which re-links the overlays and the
 * picking buffers to the mesh; most of them then replace or clear the selection. The public edit
 * methods and the picking thread lock this instance, so they cannot run at the same time. Picking
 * only starts after setCamera, and only if the mesh had vertices when the object was built.
 */
package com.valrerix.engine.Activities.Editor.Panels.Modeller;

import JAVARuntime.GUIUtils;

import android.widget.Toast;

import com.valrerix.engine.Activities.Editor.Editor3DGlobalConfigs;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Panel3DView;
import com.valrerix.engine.Activities.Editor.Panels.Modeller.Utils.Extruder;
import com.valrerix.engine.Activities.Editor.Panels.Modeller.Utils.Face;
import com.valrerix.engine.Activities.Editor.Panels.Modeller.Utils.FillFace;
import com.valrerix.engine.Activities.Editor.Panels.Modeller.Utils.NormalsSolver;
import com.valrerix.engine.Activities.Editor.Panels.Modeller.Utils.Remover;
import com.valrerix.engine.Activities.Editor.Panels.Modeller.Utils.VertexOperations;
import com.valrerix.engine.Activities.Editor.Panels.Modeller.Utils.VerticeSolver;
import com.valrerix.engine.Activities.Editor.Utils.ModellerAndUVMapping.Gizmo.GizmoVertices;
import com.valrerix.engine.Engines.Engine.Laser.RayDirection;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.engine.Engines.Engine.Vector.AABB;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Input.Input;
import com.valrerix.engine.Engines.Input.VOS.Touch;
import com.valrerix.engine.Engines.Native.Adapters.Point3Buffer;
import com.valrerix.engine.Engines.Native.Adapters.Vector3Buffer;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;
import com.valrerix.engine.Engines.Native.BufferUtils;
import com.valrerix.engine.Utils.MultiLingualString.MLString;
import com.valrerix.engine.Utils.VerticePickingSystem.PickVertice;
import com.valrerix.engine.Utils.VerticePickingSystem.VerticePicking;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import com.jme3.math.Matrix4f;
import com.jme3.math.Vector3f;

public class VertexModeller {
    /**
     * The selection's bounding box, in the mesh's local coordinates; boundingSize is its radius
     * and is passed on to the panel.
     */
    private final AABB boundingBox = new AABB();
    private float boundingSize = 0;
    private Modeller3D panel;
    private GameObject selectedGameObject;
    private Vertex vertex;
    private ModellerToPanel modellerToPanel;
    /**
     * Reused by setAxisOnBounding so that no new matrix is created on each selection change.
     */
    private Matrix4f tempMatrix = new Matrix4f();

    /**
     * Replaced as a whole by setSelectedVertices rather than edited in place; the picking thread
     * copies it in multi-selection mode.
     */
    public List<PickVertice> selectedVertices = new LinkedList<>();
    private VerticePicking verticePicking = null;

    /**
     * True from the moment a pick is scheduled until its thread ends; while it is true,
     * doVerticePicking returns early, so at most one pick runs at a time.
     */
    private AtomicBoolean picking = new AtomicBoolean();
    private final GizmoVertices gizmoVertices = new GizmoVertices();
    private boolean initted = false;

    private Vertex trianglesVertex, wireframeVertex;
    private Vector3Buffer trianglesColors = null, wireframeColors = null;
    /**
     * Colours are given as 0–255 values and scaled to 0–1; for example, 252/255 ≈ 0.988, 186/255 ≈
     * 0.729 and 3/255 ≈ 0.012.
     */
    private Vector3 selectedWireframeColor = new Vector3(252, 186, 3).divLocal(255);
    private Vector3 selectedTriangleColor = new Vector3(31, 19, 0).divLocal(255);

    public VertexModeller(Modeller3D panel, GameObject selectedGameObject, Vertex vertex, Vertex trianglesVertex, Vertex wireframeVertex, ModellerToPanel modellerToPanel) {
        this.panel = panel;
        this.selectedGameObject = selectedGameObject;
        this.vertex = vertex;
        this.trianglesVertex = trianglesVertex;
        this.wireframeVertex = wireframeVertex;
        this.modellerToPanel = modellerToPanel;

        initialize();
    }

    private void initialize() {
        // If there are no vertices, initted stays false, verticePicking stays null and both colour
        // buffers stay null, so update and picking do nothing.
        if (vertex.getVertices() != null && vertex.getVertices().capacity() > 0) {
            // VBO use is turned off for the whole editing session; destroy turns it back on.
            vertex.getVertices().setVboEnabled(false);

            // One colour entry per vertex, so the overlay colours line up with the mesh's vertex
            // indices.
            trianglesColors = BufferUtils.createVector3Buffer(vertex.getVerticesCount());
            this.trianglesVertex.setColors(trianglesColors);

            wireframeColors = BufferUtils.createVector3Buffer(vertex.getVerticesCount());
            this.wireframeVertex.setColors(wireframeColors);

            NativeFloatBuffer vertices = vertex.getVertices();
            NativeFloatBuffer normals = vertex.getNormals();
            NativeIntBuffer triangles = vertex.getTriangles();
            // Picking and the vertex gizmo are given the same global-matrix array of the object.
            float[] tmpGlobalMatrix = selectedGameObject.transform.getTmpGlobalMatrix();

            verticePicking = new VerticePicking(vertices, normals, triangles, tmpGlobalMatrix);
            gizmoVertices.refresh(vertex.getVerticesVector3Buffer(), tmpGlobalMatrix);

            initted = true;
        }
    }

    /**
     * Does not check initted; VBO use is turned back on whenever the mesh has a vertex buffer.
     */
    public void destroy() {
        if (vertex.getVertices() != null) {
            vertex.getVertices().setVboEnabled(true);
        }
    }

    private ModellerCamera camera;

    public void setCamera(ModellerCamera camera) {
        this.camera = camera;
    }

    /**
     * Does nothing unless setup succeeded and the caller reports the pointer is over the mesh.
     */
    public void update(boolean overMesh) {
        if (!initted || !overMesh) return;

        Editor3DGlobalConfigs.setAxis(Panel3DView.AxisType.Disable, true, true);

        doVerticePicking();

        // Gizmo points are only updated while the showVerticesPoint toggle is on.
        if (modellerToPanel.showVerticesPoint())
            gizmoVertices.update(camera, selectedVertices);
    }

    /**
     * Adds the offset to every selected vertex, both in its PickVertice copy and in the mesh. For
     * example, (1,0,0) moved by (0,0.5,0) becomes (1,0.5,0). Normals are recalculated once after
     * the loop, not for each vertex.
     */
    public synchronized void onPositionAxisMove(float x, float y, float z) {
        Vector3 temp = new Vector3();

        for (int i = 0; i < selectedVertices.size(); i++) {
            PickVertice pick = selectedVertices.get(i);
            temp.set(pick.vertice);
            temp.addLocal(x, y, z);
            pick.vertice.set(temp);
            setVerticePosition(pick.idx, temp);
        }
        recalculateNormals();
    }

    /**
     * Each guard below returns without picking: no picker, no camera, a pick already running, no
     * finished touch, a slide, a touch over a floating panel, or a second finger still down.
     */
    private void doVerticePicking() {
        if (verticePicking == null) return;

        if (camera == null) return;

        if (picking.get()) return;

        Touch touch = panel.determineTouch(GUIUtils.TouchFilter.Up);
        if (touch == null) return;

        if (touch.slided) return;

        boolean touchingInPopup = panel.panelsControllerListener.isTouchInsideAnyFloatingPanel(touch);

        if (touchingInPopup)
            touch = null;

        if (touch == null) return;

        // The touch at index 1 must be released, so a touch that ends while a second finger is
        // still down does not pick a vertex.
        Touch moveTouch = Input.touchs.get(1);

        if (!moveTouch.isReleased()) return;

        Vector2 touchPos = new Vector2();
        panel.getTouchPosition(touch, touchPos);

        // Builds a ray from the camera through the tapped screen point; its origin and direction
        // are captured by the thread below.
        RayDirection ray = camera.screenPointToWorldRay(touchPos);
        Vector3 lookingPos = ray.origin;
        Vector3 lookingDir = ray.dir;

        // Set before the thread starts, so the next frame cannot start a second pick before this
        // one is scheduled.
        picking.set(true);
        // Picking runs off the render thread; the flag blocks new picks until it finishes
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (VertexModeller.this) {

                // The thread builds a fresh list and hands it over in one assignment, instead of
                // changing the live selection.
                List<PickVertice> selectedVertices = new LinkedList<>();
                // In single-selection mode the old selection is dropped; in multi-selection mode
                // it is copied in and marked as used before the new pick.
                if (!modellerToPanel.getInterface().multiSelection.isActive()) {
                    verticePicking.recycle();
                } else {
                    if (VertexModeller.this.selectedVertices != null && !VertexModeller.this.selectedVertices.isEmpty())
                        selectedVertices.addAll(VertexModeller.this.selectedVertices);

                    verticePicking.recycle();
                    verticePicking.markHasUsedPícks(selectedVertices);
                }

                PickVertice pick = verticePicking.pickNearest(lookingPos, lookingDir, 0.008f);
                // If nothing is hit, the result is the copied selection in multi-selection mode or
                // an empty list otherwise.
                if (pick != null) {
                    // When merging is on, every vertex at the same location as the hit is added,
                    // not just the hit itself.
                    if (modellerToPanel.mergeVerticesAtTheSameLocationWhenSelecting())
                        selectedVertices.addAll(verticePicking.pickVerticesAtTheSameLocation(pick));
                    else
                        selectedVertices.add(pick);
                }

                // Runs on the picking thread while holding the lock, so overlay colours and the
                // intent are also produced off the render thread.
                setSelectedVertices(selectedVertices);
                }
                // Cleared after the lock is released, so the next tap can start a new pick.
                picking.set(false);
            }
        });
        th.setName("Modeller vertice picking");
        th.setPriority(Thread.MAX_PRIORITY);
        th.start();
    }

    /**
     * Clears the selection by installing an empty list, which also clears the colours and sends an
     * empty intent.
     */
    private void setSelectedVertices() {
        setSelectedVertices(new LinkedList<PickVertice>());
    }

    /**
     * Order matters: colours and the bounding box are computed from the newly assigned field
     * before the axis is placed and the panel is told.
     */
    private void setSelectedVertices(List<PickVertice> selectedVertices) {
        this.selectedVertices = selectedVertices;
        paintSelectedVertices();
        calculateSelectedBounding();
        setAxisOnBounding();

        panel.sendPIntent(new OnVerticesSelectedPanelIntent(selectedVertices));
    }

    /**
     * Loops over every vertex index and does a linear search of the selection for each one, so the
     * cost grows with vertex count times selection size.
     */
    private void paintSelectedVertices() {
        for (int i = 0; i < wireframeColors.capacity(); i++) {
            if (isVerticeSelected(i)) {
                trianglesColors.set(i, selectedTriangleColor);
                wireframeColors.set(i, selectedWireframeColor);
            } else {
                trianglesColors.set(i, 0.0f);
                wireframeColors.set(i, 0.0f);
            }
        }
    }

    private boolean isVerticeSelected(int vertice) {
        for (int i = 0; i < selectedVertices.size(); i++) {
            if (selectedVertices.get(i).idx == vertice) return true;
        }
        return false;
    }

    private void calculateSelectedBounding() {
        VerticePicking.calculateBoundingBox(selectedVertices, boundingBox);
        boundingSize = boundingBox.getRadius();
    }

    /**
     * Moves the local bounding-box centre into world space with the object's global matrix before
     * handing it to the panel; does nothing if the object is garbage.
     */
    private void setAxisOnBounding() {
        if (ObjectUtils.notGarbage(selectedGameObject)) {
            selectedGameObject.transform.getGlobalMatrix(tempMatrix);

            Vector3f boundingCenter = boundingBox.getCenter().toVector3fJME();
            tempMatrix.mult(boundingCenter, boundingCenter);

            modellerToPanel.setSelectedPosition(boundingCenter.x, boundingCenter.y, boundingCenter.z);
            modellerToPanel.setSelectedBoundingSize(boundingSize);
        }
    }

    private void setVerticePosition(int vertice, Vector3 v) {
        setVerticePosition(vertice, v.getX(), v.getY(), v.getZ());
    }

    private void setVerticePosition(int vertice, float x, float y, float z) {
        vertex.setVerticeAt(vertice, x, y, z);
    }

    /**
     * Points both overlay meshes at the mesh's current buffers, so they follow edits that swap
     * those buffers.
     */
    private void refreshGizmosBuffers() {
        if (ObjectUtils.notGarbage(selectedGameObject)) {
            float[] tmpGlobalMatrix = selectedGameObject.transform.getTmpGlobalMatrix();

            NativeIntBuffer indices = vertex.getTriangles();
            NativeFloatBuffer vertices = vertex.getVertices();
            NativeFloatBuffer normals = vertex.getNormals();

            trianglesVertex.setVertices(vertices);
            trianglesVertex.setTriangles(indices);
            trianglesVertex.setNormals(normals);

            wireframeVertex.setVertices(vertices);
            wireframeVertex.setTriangles(indices);
            wireframeVertex.setNormals(normals);

            // Colour buffers are rebuilt only when the vertex count has changed, for example from
            // 8 to 12, and are then repainted so the selection stays visible. They are skipped if
            // setup never ran.
            if (trianglesColors != null && trianglesColors.capacity() != vertex.getVerticesCount()) {
                trianglesColors = BufferUtils.createVector3Buffer(vertex.getVerticesCount());
                trianglesVertex.setColors(trianglesColors);
                wireframeColors = BufferUtils.createVector3Buffer(vertex.getVerticesCount());
                wireframeVertex.setColors(wireframeColors);
                paintSelectedVertices();
            }

            if (verticePicking != null)
                verticePicking.updateBuffers(vertices, normals, indices);

            gizmoVertices.refresh(vertex.getVerticesVector3Buffer(), tmpGlobalMatrix);
        }
    }

    public synchronized void recalculateNormals() {
        NormalsSolver.calculateSmoothNormals(vertex);

        refreshGizmosBuffers();
    }

    /**
     * The vertices produced by the extrusion become the new selection.
     */
    public synchronized void extrude() {
        if (selectedVertices != null && !selectedVertices.isEmpty()) {
            List<PickVertice> extrudedVertices = Extruder.extrude(selectedVertices, vertex);
            recalculateNormals();
            setSelectedVertices(extrudedVertices);
        }
    }

    public synchronized void unselect() {
        setSelectedVertices();
    }

    public synchronized void fillface() {
        // Exactly three vertices are required: two shows the first message, four shows the second.
        if (selectedVertices == null || selectedVertices.size() < 3) {
            Toast.makeText(panel.getContext(), new MLString("Please, select at least 3 vertices", "Por favor, selecione pelo menos 3 vertices").toString(), Toast.LENGTH_SHORT).show();
            return;
        }

        if (selectedVertices.size() > 3) {
            Toast.makeText(panel.getContext(), new MLString("Please, select only 3 vertices", "Por favor, selecione apenas 3 vertices").toString(), Toast.LENGTH_SHORT).show();
            return;
        }

        FillFace.FillFaceResult result = FillFace.fillFace(selectedVertices, vertex);
        // Results other than Success and AlreadyFilled show no message and skip the normals
        // update.
        if (result == FillFace.FillFaceResult.Success) {
            recalculateNormals();
        } else if (result == FillFace.FillFaceResult.AlreadyFilled) {
            Toast.makeText(panel.getContext(), new MLString("This face is already filled", "Essa face já está construida").toString(), Toast.LENGTH_SHORT).show();
        }
    }

    public synchronized void invertFaces() {
        Point3Buffer triangles = new Point3Buffer(vertex.getTriangles());

        List<Face> faces = VerticeSolver.findFaces(selectedVertices, vertex);
        for (int i = 0; i < faces.size(); i++) {
            Face face = faces.get(i);

            // Writes the face's indices back in reverse order (v2, v1, v0); for example, triangle
            // (5,6,7) becomes (7,6,5).
            triangles.set(face.triangleIndex, face.v2i, face.v1i, face.v0i);
        }

        recalculateNormals();
    }

    public enum DeleteType {
        Vertices, Faces
    }

    /**
     * Does nothing with an empty selection; after either delete type, normals are rebuilt and the
     * selection is cleared.
     */
    public synchronized void delete(DeleteType type) {
        if (selectedVertices == null || selectedVertices.isEmpty()) return;
        if (type == DeleteType.Faces) {
            List<Face> faces = VerticeSolver.findFaces(selectedVertices, vertex);
            Remover.removeFaces(faces, vertex);
            recalculateNormals();
            setSelectedVertices();
        } else if (type == DeleteType.Vertices) {
            Remover.removeVertices(selectedVertices, vertex);
            recalculateNormals();
            setSelectedVertices();
        }
    }

    /**
     * Works on the whole mesh regardless of the selection, and clears the selection afterwards.
     */
    public synchronized void removeDoubles() {
        VertexOperations.removeDoubles(vertex);
        recalculateNormals();
        setSelectedVertices();
    }
}
