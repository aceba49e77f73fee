/*
 * Lets the user edit the UV-space copy of a model's vertices: it builds UV geometry with
 * per-vertex colours, picks UV vertices by tapping, and moves the picked ones when the position
 * axis is dragged. Each editable frame, update starts picking on a worker thread; the finished
 * result is applied later on the main thread through setSelectedVertices, which recolours
 * vertices, recomputes their bounds and reports axis position and size to the panel. The pick
 * thread, modeller selection changes, axis moves and unselect all lock on the instance, so they
 * don't interleave. Nothing happens until initialize has found vertices and UVs.
 */
package com.valrerix.engine.Activities.Editor.Panels.UVMapper;

import JAVARuntime.GUIUtils;

import android.widget.Toast;

import com.valrerix.engine.Activities.Editor.Editor3DGlobalConfigs;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Panel3DView;
import com.valrerix.engine.Activities.Editor.Utils.ModellerAndUVMapping.Gizmo.GizmoVertices;
import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Engines.Engine.Laser.RayDirection;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.engine.Engines.Engine.Vector.AABB;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Input.Input;
import com.valrerix.engine.Engines.Input.VOS.Touch;
import com.valrerix.engine.Engines.Native.Adapters.Vector3Buffer;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;
import com.valrerix.engine.Engines.Native.BufferUtils;
import com.valrerix.engine.Utils.VerticePickingSystem.PickVertice;
import com.valrerix.engine.Utils.VerticePickingSystem.VerticePicking;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import com.jme3.math.Matrix4f;
import com.jme3.math.Vector3f;

public class VertexUVMapper {

    private UVMapper panel;
    private GameObject selectedGameObject;

    Vertex modelVertex;
    private UVVertex uvVertex;
    private Vector3Buffer trianglesColors = null;
    private Vector3Buffer wireframeColors = null;

    private UVMapperToPanel toPanel;

    /**
     * Set only at the end of a complete initialize; if the model has no vertices or UVs it stays
     * false, and update and onModellerSelectedVertices then do nothing.
     */
    private boolean initted = false;
    private VerticePicking verticePicking = null;
    /**
     * True while a pick thread runs; doVerticePicking returns early then, so a new pick is not
     * started until the previous one clears this flag.
     */
    private AtomicBoolean picking = new AtomicBoolean();
    /**
     * Written by the pick thread, then consumed and cleared by doVerticePicking on the main
     * thread; it is volatile so the main thread sees the write.
     */
    private volatile List<PickVertice> pickResult = null;

    private final GizmoVertices gizmoVertices = new GizmoVertices();
    private final AABB boundingBox = new AABB();
    /**
     * Radius of boundingBox, reported to the panel as the selection's bounding size.
     */
    private float boundingSize = 0;

    /**
     * Colours are written as 0-255 channels and divided by 255 into the 0-1 range, so 187 becomes
     * about 0.733.
     */
    private Vector3 selectedVerticeTriangleColor = new Vector3(255, 187, 0).divLocal(255);
    private Vector3 selectedVerticeWireframeColor = new Vector3(255, 139, 31).divLocal(255);
    private Vector3 unSelectedVerticeTriangleColor = new Vector3(166, 166, 166).divLocal(255);
    private Vector3 unSelectedVerticeWireframeColor = new Vector3(31, 31, 31).divLocal(255);

    /**
     * Null until the first setSelectedVertices call. The list is replaced as a whole, on the main
     * thread.
     */
    public List<PickVertice> selectedVertices;

    private Matrix4f tempMatrix = new Matrix4f();

    private UVMapperCamera camera;

    /**
     * Wraps the model, cursor and UV vertex data in a UVVertex and initializes right away; the
     * camera arrives later through setCamera, and picking waits until it is set.
     */
    public VertexUVMapper(UVMapper panel, GameObject selectedGameObject, Vertex modelVertex, Vertex uvVertex, Vertex cursorVertex, UVMapperToPanel toPanel) {
        this.panel = panel;
        this.selectedGameObject = selectedGameObject;
        this.modelVertex = modelVertex;
        this.uvVertex = new UVVertex(modelVertex, cursorVertex, uvVertex);
        this.toPanel = toPanel;

        initialize();
    }

    /**
     * Returns without setting initted if the model has no vertex buffer, an empty one, or no UVs,
     * which leaves the whole mapper inert.
     */
    private void initialize() {
        //Validate model for initialization
        if (modelVertex.getVertices() == null || modelVertex.getVertices().capacity() <= 0) return;
        if (modelVertex.getUVs() == null || modelVertex.getUVsCount() <= 0) return;

        uvVertex.construct(null);
        // One colour slot per model vertex, indexed like the vertex buffer; both buffers are
        // attached to uvVertex.
        trianglesColors = BufferUtils.createVector3Buffer(modelVertex.getVerticesCount());
        wireframeColors = BufferUtils.createVector3Buffer(modelVertex.getVerticesCount());
        uvVertex.setColors(wireframeColors, trianglesColors);

        //Initialize the VPS
        final NativeFloatBuffer vertices = uvVertex.getVertices();
        final NativeFloatBuffer normals = uvVertex.getNormals();
        final NativeIntBuffer triangles = uvVertex.getTriangles();
        final float[] transform = selectedGameObject.transform.getTmpGlobalMatrix();

        verticePicking = new VerticePicking(vertices, normals, triangles, transform);

        // No selection exists yet, so every vertex gets the unselected colours.
        paintSelectedVertices();

        //Create the gizmo for vertices
        gizmoVertices.refresh(uvVertex.getVerticesUV());

        initted = true;
    }

    public synchronized void onModellerSelectedVertices(List<PickVertice> selectedVertices) {
        if (!initted) return;
        // Drops any pick result found against the previous geometry, so doVerticePicking won't
        // apply indices from before this rebuild.
        pickResult = null;

        if (ObjectUtils.notGarbage(selectedGameObject)) {
            //Process selected vertices
            uvVertex.construct(selectedVertices);

            //Refresh vertices picking
            final NativeFloatBuffer vertices = uvVertex.getVertices();
            final NativeFloatBuffer normals = uvVertex.getNormals();
            final NativeIntBuffer triangles = uvVertex.getTriangles();
            final float[] transform = selectedGameObject.transform.getTmpGlobalMatrix();
            // The picker is recreated from the buffers read after construct, so later picks search
            // the new geometry.
            verticePicking = new VerticePicking(vertices, normals, triangles, transform);

            //Update the gizmo
            gizmoVertices.refresh(uvVertex.getVerticesUV());

            if (selectedVertices != null && !selectedVertices.isEmpty()) {
                List<PickVertice> bf = new LinkedList<>();
                // Each modeller vertex becomes a new PickVertice with the same index and its UV
                // position, so the UV selection mirrors the modeller's.
                for (int i = 0; i < selectedVertices.size(); i++) {
                    PickVertice vertice = selectedVertices.get(i);
                    PickVertice picked = new PickVertice();
                    picked.idx = vertice.idx;

                    uvVertex.getVerticeUvAt(vertice.idx, picked.vertice);

                    bf.add(picked);
                }

                //Assign the new selected vertices on viewer
                setSelectedVertices(bf);
            } else {
                //Same as above but with a empty list
                setSelectedVertices(new LinkedList<PickVertice>());
            }

        } else {
            // Android toasts are shown from the UI thread, so the message is posted there.
            Main.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(Main.getActivity(), "Ops! no object selected.", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void destroy() {

    }

    public void update(boolean canEdit) {
        if (initted && canEdit) {
            // Switches the main viewer's axis off every frame; UVMapper3dPositionEnableFilter
            // requires this before it shows the UV position axis.
            Editor3DGlobalConfigs.setAxis(Panel3DView.AxisType.Disable, true, true);

            doVerticePicking();

            gizmoVertices.update(camera, selectedVertices);
        }
    }

    /**
     * Adds the delta to each selected vertex's stored position and writes only x and y back into
     * the UV data. For example, (0.20, 0.50) moved by (0.01, 0, 0) becomes (0.21, 0.50). The gizmo
     * is rebuilt once after the loop, not once per vertex.
     */
    public synchronized void onPositionAxisMove(float x, float y, float z) {
        final Vector3 tmp = new Vector3();

        for (int i = 0; i < selectedVertices.size(); i++) {
            PickVertice verticeUV = selectedVertices.get(i);
            tmp.set(verticeUV.vertice);
            tmp.addLocal(x, y, z);

            verticeUV.vertice.set(tmp);

            //Set the vertex position
            setVerticePosition(verticeUV.idx, tmp.getX(), tmp.getY());
        }
        refreshVertex();
    }

    private void doVerticePicking() {
        if (verticePicking == null || camera == null) return;

        // A pick is still running; its result is applied on a later frame.
        if (picking.get()) return;

        // A finished pick is applied here, on the main thread.
        final List<PickVertice> result = pickResult;
        if (result != null) {
            pickResult = null;
            setSelectedVertices(result);
        }

        Touch up = panel.determineTouch(GUIUtils.TouchFilter.Up);

        if (up != null) {
            //has some pick at this frame

            if (up.slided) {
                //ignore the picking because is only a slide on viewer
                up = null;
            }

            if (up != null) {
                //Touches inside a floating panel are ignored
                up = panel.panelsControllerListener.isTouchInsideAnyFloatingPanel(up) ? null : up;
            }

            // A pick starts only on a release that is not a slide, lies outside floating panels,
            // and comes when the touch at index 1 of Input.touchs reports released.
            if (up != null && !up.slided && Input.touchs.get(1).isReleased()) {
                Vector2 position = new Vector2();
                panel.getTouchPosition(up, position);

                // The tap position becomes a world-space ray from the UV mapper camera.
                final RayDirection direction = camera.screenPointToWorldRay(position);
                final Vector3 lookingPos = direction.origin;
                final Vector3 lookingDir = direction.dir;

                // Set before the thread starts, so the next frame's doVerticePicking already sees
                // a pick in progress.
                picking.set(true);
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the same monitor as the synchronized methods, so the selection,
                        // geometry and picker are not swapped mid-pick.
                        synchronized (VertexUVMapper.this) {
                            //Calculates the picking precision
                            double distance = (camera.ortho_diameter / 10.0) * 0.1;
                            if (distance <= 0.000001) {
                                distance = 0.000001;
                            }

                            List<PickVertice> allNewMerged = new LinkedList<>();

                            // In single selection the list starts empty, so a miss clears the
                            // selection; in multi-selection the current vertices are kept and
                            // passed to markHasUsedPícks before the new pick is added.
                            if (!toPanel.multiSelection()) {
                                verticePicking.recycle();
                            } else {
                                if (selectedVertices != null && !selectedVertices.isEmpty()) {
                                    allNewMerged.addAll(selectedVertices);
                                }
                                verticePicking.recycle();
                                verticePicking.markHasUsedPícks(allNewMerged);
                            }

                            PickVertice p = verticePicking.pickNearest(lookingPos, lookingDir, distance);
                            if (p != null) {
                                // With merging on, every vertex returned for p's location is added
                                // instead of p alone.
                                if (toPanel.mergeVerticesAtTheSameLocationWhenSelecting()) {
                                    List<PickVertice> md = verticePicking.pickVerticesAtTheSameLocation(p);
                                    allNewMerged.addAll(md);
                                } else {
                                    allNewMerged.add(p);
                                }
                            }
                            // Applied later on the main thread, so colours, bounds and axis
                            // position are updated from there.
                            pickResult = allNewMerged;
                        }

                        // Cleared after the lock is released, once pickResult already holds the
                        // new list.
                        picking.set(false);
                    }
                });
                thread.setName("Modeller vertice picking");
                thread.setPriority(Thread.MAX_PRIORITY);
                thread.start();
            }

        }

    }

    /**
     * Order matters: painting reads the new list, and setAxisOnBounding uses the box that
     * calculateSelectedBounding has just filled.
     */
    private void setSelectedVertices(List<PickVertice> selectedVertices) {
        this.selectedVertices = selectedVertices;

        paintSelectedVertices();
        calculateSelectedBounding();
        setAxisOnBounding();
    }

    private void paintSelectedVertices() {
        // Each index is checked by a linear scan of the selection, so the cost grows with vertex
        // count times selection size.
        for (int i = 0; i < wireframeColors.capacity(); i++) {
            if (isVerticeSelected(i)) {
                wireframeColors.set(i, selectedVerticeWireframeColor);
                trianglesColors.set(i, selectedVerticeTriangleColor);
            } else {
                wireframeColors.set(i, unSelectedVerticeWireframeColor);
                trianglesColors.set(i, unSelectedVerticeTriangleColor);
            }
        }
    }

    private boolean isVerticeSelected(int idx) {
        if (selectedVertices != null) {
            for (int i = 0; i < selectedVertices.size(); i++) {
                PickVertice p = selectedVertices.get(i);
                if (p.idx == idx) {
                    return true;
                }
            }
        }
        return false;
    }

    private void calculateSelectedBounding() {
        VerticePicking.calculateBoundingBox(selectedVertices, boundingBox);
        boundingSize = boundingBox.getRadius();
    }

    private void setAxisOnBounding() {
        if (ObjectUtils.notGarbage(selectedGameObject)) {
            selectedGameObject.transform.getGlobalMatrix(tempMatrix);

            // The box centre is moved into world space by the object's global matrix; only x and y
            // go to the panel, with z fixed at 0.
            Vector3f c = boundingBox.getCenter().toVector3fJME();
            tempMatrix.mult(c, c);

            toPanel.setSelectedPosition(c.x, c.y, 0);
            toPanel.setSelectedBoundingSize(boundingSize);
        }
    }

    public void setCamera(UVMapperCamera camera) {
        this.camera = camera;
    }

    private void setVerticePosition(int index, Vector2 position) {
        setVerticePosition(index, position.x, position.y);
    }

    private void setVerticePosition(int index, float x, float y) {
        uvVertex.setVerticeAt(index, x, y);
    }

    /**
     * Rebuilds the gizmo from the current UV positions after they have been edited.
     */
    private void refreshVertex() {
        gizmoVertices.refresh(uvVertex.getVerticesUV());
    }

    /**
     * An empty list recolours every vertex as unselected and recomputes the bounds and axis from
     * no vertices.
     */
    public synchronized void unselect() {
        setSelectedVertices(new LinkedList<PickVertice>());
    }

}
