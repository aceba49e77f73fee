/*
 * Modeller3D is a 3D editor panel for editing the mesh of the game object selected in the
 * inspector. While the panel is visible, each engine update looks for a ModelRenderer on that
 * object, or else a SkinnedModelRenderer, and binds it as the selection. Binding a selection
 * attaches two ghost renderers to the object, a filled gizmo mesh and a wireframe, and creates a
 * VertexModeller over the vertex data. The panel, the ModellerCamera built in constructScene and
 * the three position axes share currentAxisPosition and selectedBoundingBoxSize. Axis drags are
 * forwarded to the VertexModeller, the interface buttons wired in onAttach call its edit
 * operations, and onDetach tears the selection down.
 */
package com.valrerix.engine.Activities.Editor.Panels.Modeller;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.valrerix.engine.Activities.Editor.Interface.Objects.EditorPanel;
import com.valrerix.engine.Activities.Editor.Interface.Objects.EngineUpdateData;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Axis.EditorAxis;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Panel3DView;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.RTS3DCamera.RTS3DHorizontalSlide;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.RTS3DCamera.RTS3DMoviments;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.RTS3DCamera.RTS3DPinch;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.RTS3DCamera.RTS3DTwoFingerSlide;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.RTS3DCamera.RTS3DVerticalSlide;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.RTS3DCamera.RTS3DZoom;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Utils.CustomConstructor;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Utils.SceneConstructor;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Utils.SceneHierarchy;
import com.valrerix.engine.Activities.Editor.Panels.Modeller.Axis.Modeller3dPositionEnableFilter;
import com.valrerix.engine.Activities.Editor.Panels.Modeller.Axis.ModellerPosXAxisHandler;
import com.valrerix.engine.Activities.Editor.Panels.Modeller.Axis.ModellerPosYAxisHandler;
import com.valrerix.engine.Activities.Editor.Panels.Modeller.Axis.ModellerPosZAxisHandler;
import com.valrerix.engine.Activities.Editor.Panels.Modeller.Axis.PositionAxisListener;
import com.valrerix.engine.Activities.Editor.Panels.WeightPainter.VertexExporter;
import com.valrerix.engine.Activities.Editor.Panels.WeightPainter.VertexExporterListener;
import com.valrerix.engine.Activities.Editor.Utils.ModellerAndUVMapping.ObjectsSelection.ModelRendererSelected;
import com.valrerix.engine.Activities.Editor.Utils.ModellerAndUVMapping.ObjectsSelection.SelectedObject;
import com.valrerix.engine.Activities.Editor.Utils.ModellerAndUVMapping.ObjectsSelection.SkinnedModelRendererSelected;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.ComponentsV2.JavaComponent.JavaComponent;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.Primitives.Model;
import com.valrerix.engine.Engines.Engine.ComponentsV2.SkinnedModelRenderer.SkinnedModelRenderer;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.R;

import java.util.List;

/**
 * sceneHierarchy, context, layoutInflater, activity, selectedPosition and cameraZoom used below
 * are inherited from Panel3DView.
 */
public class Modeller3D extends Panel3DView {

    public enum AxisType {
        Position
    }

    public enum EditType {
        Vertice,
        Edge,
        Face
    }

    /**
     * Wrapper around the renderer being edited; null while nothing is selected, replaced only
     * through setSelected(SelectedObject).
     */
    public SelectedObject selectedObject;
    /**
     * Created in constructScene and cleared in onDetach.
     */
    public EditorAxis posXAxis, posYAxis, posZAxis;
    public AxisType axisType = AxisType.Position;
    /**
     * Recomputed on every update while a VertexModeller exists: true only when at least one vertex
     * is selected.
     */
    public boolean showAxis = true;
    /**
     * Written by the VertexModeller through ModellerToPanel, shifted by every axis drag, and
     * copied into selectedPosition by centerCameraView.
     */
    public Vector3 currentAxisPosition = new Vector3();
    /**
     * Never below 0.5 when set through ModellerToPanel; centerCameraView zooms to twice this
     * value.
     */
    public float selectedBoundingBoxSize = 1;
    private int selectedBoneID = 0;
    /**
     * One per selection; created in setSelected(SelectedObject) and destroyed in setSelectedNull
     * and onDetach.
     */
    private VertexModeller vertexModeller = null;

    /**
     * Ghost renderers on the selected game object, each drawing its own copy of the vertex data.
     */
    private ModelRenderer trianglesMR, wireframeMR;
    /**
     * Recreated for each new selection and dropped with it.
     */
    private Material gizmoMaterial, wireframeMaterial;


    public Modeller3D() {
        setTittle("3D Modeller");
        super.setAxisCubeLocation(AxisCubeLocation.TopLeft);
    }

    @Override
    public void engineUpdate(EngineUpdateData data) {
        super.engineUpdate(data);

        // Lookup order matters: a ModelRenderer wins, and the SkinnedModelRenderer is only a
        // fallback when the object has none.
        if (isVisible() && Core.editor.inspectorConfig.selectedGameObject != null) {
            if (selectedObject == null) {
                ModelRenderer modelRenderer = (ModelRenderer) Core.editor.inspectorConfig.selectedGameObject.findComponent(Component.Type.ModelRenderer);

                if (modelRenderer != null) {
                    // Called on every frame, but setSelected returns early when compareDirect says
                    // the selection already wraps this renderer, so nothing is rebuilt.
                    setSelected(modelRenderer);
                }else{
                    final SkinnedModelRenderer skinnedModelRenderer = (SkinnedModelRenderer) Core.editor.inspectorConfig.selectedGameObject.findComponent(Component.Type.SkinnedModelRenderer);

                    if(skinnedModelRenderer != null){
                        setSelected(skinnedModelRenderer);
                    }
                }
            }else{
                final ModelRenderer modelRenderer = (ModelRenderer) Core.editor.inspectorConfig.selectedGameObject.findComponent(Component.Type.ModelRenderer);

                if(modelRenderer != null){
                    setSelected(modelRenderer);
                }else{
                    final SkinnedModelRenderer skinnedModelRenderer = (SkinnedModelRenderer) Core.editor.inspectorConfig.selectedGameObject.findComponent(Component.Type.SkinnedModelRenderer);
                    if(skinnedModelRenderer != null){
                        setSelected(skinnedModelRenderer);
                    }
                }
            }
        }

        final SceneHierarchy hierarchy = sceneHierarchy;
        // The cast holds because createCamera installs a ModellerCamera into the hierarchy.
        final ModellerCamera camera = hierarchy != null ? (ModellerCamera) hierarchy.camera : null;

        if (camera != null) {
            if (selectedObject != null) {
                // ModellerCamera rejects every renderer and material bake while its selectedObject
                // is null, so this hand-over is what makes it draw anything.
                camera.selectedObject = selectedObject;
            }

            if (vertexModeller != null) {
                vertexModeller.setCamera(camera);
            }

            if (trianglesMR != null) {
                // Attaching to the camera every frame keeps the ghost renderer visible to
                // ModellerCamera.filterRenderer, which accepts only renderers whose
                // cameraAttachment is that exact camera, even after constructScene builds a new
                // one.
                trianglesMR.setCameraAttachment(camera);

                if (modellerInterface.backfaceCulling != null) {
                    // Both faces are drawn while the backface-culling toggle is active.
                    trianglesMR.dualFaceRenderer = modellerInterface.backfaceCulling.isActive();
                }
            }

            if (wireframeMR != null) {
                wireframeMR.setCameraAttachment(camera);
                // The wireframe ghost is drawn only while the wireframe toggle is active.
                wireframeMR.enabled = modellerInterface.wireframe.isActive();
            }

            if (wireframeMaterial != null) {
                // The wireframe colour is reset to white on every update.
                wireframeMaterial.setColor("Color", ColorINT.white());
            }
        }

        if (vertexModeller != null) {
            // Visibility is passed on so the VertexModeller can skip work while the panel is
            // hidden.
            vertexModeller.update(isVisible());
            showAxis = vertexModeller.selectedVertices != null && vertexModeller.selectedVertices.size() > 0;
        }
    }

    /**
     * Layout inflated in onAttach and handed to modellerInterface.
     */
    private View view = null;

    /**
     * A null renderer, one without vertex data, or one whose game object is garbage clears the
     * selection instead of wrapping it.
     */
    private void setSelected(final ModelRenderer modelRenderer) {
        if (selectedObject != null && selectedObject.compareDirect(modelRenderer)) {
            return;
        }

        if (modelRenderer == null || modelRenderer.getVertex() == null || ObjectUtils.isGarbage(modelRenderer.gameObject)) {
            setSelectedNull();
        } else {
            setSelected(new ModelRendererSelected(modelRenderer));
        }
    }

    /**
     * Same rules as the ModelRenderer overload, wrapping the renderer in a
     * SkinnedModelRendererSelected.
     */
    private void setSelected(final SkinnedModelRenderer skinnedModelRenderer){
        if(selectedObject != null && selectedObject.compareDirect(skinnedModelRenderer)){
            return;
        }

        if(skinnedModelRenderer == null || skinnedModelRenderer.getVertex() == null || ObjectUtils.isGarbage(skinnedModelRenderer.gameObject)){
            setSelectedNull();
        }else{
            setSelected(new SkinnedModelRendererSelected(skinnedModelRenderer));
        }
    }

    /**
     * Order matters: setSelectedNull first removes the previous ghost renderers and destroys the
     * old VertexModeller, and it also nulls the selectedObject field, so the new selection must be
     * assigned afterwards.
     */
    private void setSelected(final SelectedObject selectedObject) {
        setSelectedNull();

        gizmoMaterial = new Material();
        gizmoMaterial.setShaderName("Editor/Modeller/EditMode");

        wireframeMaterial = new Material();
        wireframeMaterial.setShaderName("Editor/Modeller/Wireframe");

        this.selectedObject = selectedObject;

        Vertex vertex;

        //estamos editando um arquivo da engine (no caso um asset já criado)
        if(selectedObject.getAttachedFile().startsWith("@@ASSET@@")){
            vertex = selectedObject.getVertex().deepCopy();
            selectedObject.setVertex(vertex);
        }else{
            vertex = selectedObject.getVertex();
        }

        // The edited vertex data and both copies are all handed to the VertexModeller below.
        final Vertex trianglesVertex = vertex.copy(false);
        final Vertex wireframeVertex = vertex.copy(false);

        trianglesMR = new ModelRenderer();
        trianglesMR.setMaterial(gizmoMaterial);
        trianglesMR.setRenderHasGizmo(true);
        trianglesMR.setModel(new Model(trianglesVertex));
        // Ghost components are removed again with removeGhostComponent in setSelectedNull and
        // onDetach.
        selectedObject.getGameObject().addGhostComponent(trianglesMR);

        wireframeMR = new ModelRenderer();
        wireframeMR.setMaterial(wireframeMaterial);
        wireframeMR.setRenderHasGizmo(true);
        // The second copy is rendered as lines.
        wireframeMR.wireFrame = true;
        wireframeMR.setModel(new Model(wireframeVertex));
        selectedObject.getGameObject().addGhostComponent(wireframeMR);

        // The ModellerToPanel callbacks are how the VertexModeller reports positions and sizes
        // back to the panel and reads the interface toggles.
        vertexModeller = new VertexModeller(this, selectedObject.getGameObject(), vertex, trianglesVertex, wireframeVertex, new ModellerToPanel() {
            @Override
            public void setSelectedPosition(Vector3 position) {
                setSelectedPosition(position.getX(), position.getY(), position.getZ());
            }

            @Override
            public void setSelectedPosition(float x, float y, float z) {
                currentAxisPosition.set(x, y, z);
            }

            @Override
            public void setSelectedBoundingSize(float size) {
                // Keeps a lower bound, for example size 0.2 becomes 0.5 and size 3 stays 3.
                selectedBoundingBoxSize = Mathf.clampMin(0.5f, size);
            }

            @Override
            public ModellerInterface getInterface() {
                return modellerInterface;
            }

            @Override
            public boolean mergeVerticesAtTheSameLocationWhenSelecting() {
                // Vertices sharing a location are merged when selecting unless single-vertex mode
                // is on.
                return !modellerInterface.singleVerticeMode.isActive();
            }

            @Override
            public boolean multiSelection() {
                return modellerInterface.multiSelection.isActive();
            }

            @Override
            public boolean showVerticesPoint() {
                return modellerInterface.showVerticesPoint.isActive();
            }
        });
    }

    /**
     * The ghost renderers are removed from whatever game object they are on, so this is safe to
     * call with nothing selected. The current vertexModeller is destroyed as well.
     */
    private void setSelectedNull() {
        if (trianglesMR != null) {
            if (trianglesMR.gameObject != null) {
                trianglesMR.gameObject.removeGhostComponent(trianglesMR);
            }

            trianglesMR = null;
        }

        if (wireframeMR != null) {
            if (wireframeMR.gameObject != null) {
                wireframeMR.gameObject.removeGhostComponent(wireframeMR);
            }

            wireframeMR = null;
        }

        // With these cleared, the null checks in engineUpdate and in the interface callbacks skip
        // work until a new selection is bound.
        selectedObject = null;
        gizmoMaterial = null;
        wireframeMaterial = null;

        if (vertexModeller != null) {
            // Destroyed before the reference is dropped.
            vertexModeller.destroy();
            vertexModeller = null;
        }
    }

    @Override
    public void constructScene(List<GameObject> sceneGameObjects, SceneHierarchy sceneHierarchy) {
        // The scene is built with a custom factory so the camera rig comes from createCamera.
        SceneConstructor.construct(sceneGameObjects, context, sceneHierarchy, this, new CustomConstructor() {
            @Override
            public void createCamera(List<GameObject> sceneGameObjects, Context context, SceneHierarchy sceneHierarchy, Panel3DView panelParent) {
                Modeller3D.createCamera(sceneGameObjects, sceneHierarchy, panelParent);
            }
        });

        // One enable filter is shared by all three axes.
        Modeller3dPositionEnableFilter filter = new Modeller3dPositionEnableFilter(this);

        // Each axis gets its own handler, but all three listeners route their drag deltas into
        // positionAxisMove.
        posXAxis = SceneConstructor.createAxis(sceneGameObjects, sceneHierarchy, this, "Engine/Interface/Models/axis_toucharea_pz.obj", "Engine/Interface/Models/axis_pos_z.obj", new ColorINT(232, 65, 24), "axisxM", context, new ModellerPosXAxisHandler(this, new PositionAxisListener() {
            @Override
            public void onMove(float ammountX, float ammountY, float ammountZ) {
                positionAxisMove(ammountX, ammountY, ammountZ);
            }
        }), filter);

        posYAxis = SceneConstructor.createAxis(sceneGameObjects, sceneHierarchy, this, "Engine/Interface/Models/axis_toucharea_pz.obj", "Engine/Interface/Models/axis_pos_z.obj", new ColorINT(68, 189, 50), "axisyM", context, new ModellerPosYAxisHandler(this, new PositionAxisListener() {
            @Override
            public void onMove(float ammountX, float ammountY, float ammountZ) {
                positionAxisMove(ammountX, ammountY, ammountZ);
            }
        }), filter);

        posZAxis = SceneConstructor.createAxis(sceneGameObjects, sceneHierarchy, this, "Engine/Interface/Models/axis_toucharea_pz.obj", "Engine/Interface/Models/axis_pos_z.obj", new ColorINT(0, 151, 230), "axiszM", context, new ModellerPosZAxisHandler(this, new PositionAxisListener() {
            @Override
            public void onMove(float ammountX, float ammountY, float ammountZ) {
                positionAxisMove(ammountX, ammountY, ammountZ);
            }
        }), filter);
    }

    private void positionAxisMove(float ammountX, float ammountY, float ammountZ) {
        // The same delta moves the axis and the vertices, for example axis at (1, 0, 0) dragged by
        // (0.5, 0, 0) ends at (1.5, 0, 0) and the VertexModeller receives (0.5, 0, 0).
        currentAxisPosition.addLocal(ammountX, ammountY, ammountZ);

        if (vertexModeller != null) {
            vertexModeller.onPositionAxisMove(ammountX, ammountY, ammountZ);
        }
    }

    /**
     * Builds the rig cameraParent at (0, 2, 0), its child cameraAngler at the origin, and that
     * child's child Main Camera at (0, 0, -7); the slide and pinch instances are shared, and zoom
     * wraps the pinch.
     */
    private static void createCamera(List<GameObject> sceneGameObjects, SceneHierarchy sceneHierarchy, Panel3DView panelParent) {
        RTS3DTwoFingerSlide slide = new RTS3DTwoFingerSlide(panelParent);
        RTS3DPinch pinch = new RTS3DPinch(panelParent);
        RTS3DZoom zoom = new RTS3DZoom(pinch, panelParent);

        GameObject mainCamera = new GameObject("Main Camera", new Transform(new Vector3(0, 0, -7), Transform.State.DYNAMIC));
        // Per the constructor's parameters: far 2000, field of view 70, near 0.3, perspective,
        // priority 0.
        sceneHierarchy.camera = new ModellerCamera(2000, 70, 0.3f, false, 0);
        // The camera's gameObject is set before the component is added to the object.
        sceneHierarchy.camera.gameObject = mainCamera;
        mainCamera.addComponent(sceneHierarchy.camera);

        GameObject cameraAngler = new GameObject("cameraAngler", new Transform(new Vector3(0, 0, 0)));
        // Vertical sliding rotates the angler, while horizontal sliding, zoom, pinch and movement
        // are driven on the parent.
        cameraAngler.addComponent(JavaComponent.runJavaRuntimeComponent(new RTS3DVerticalSlide(slide, panelParent), RTS3DVerticalSlide.class));
        cameraAngler.getChildren().add(mainCamera);

        GameObject cameraParent = new GameObject("cameraParent", new Transform(new Vector3(0, 2, 0)));
        cameraParent.addComponent(JavaComponent.runJavaRuntimeComponent(new RTS3DHorizontalSlide(slide, panelParent), RTS3DHorizontalSlide.class));
        cameraParent.addComponent(JavaComponent.runJavaRuntimeComponent(zoom, RTS3DZoom.class));
        cameraParent.addComponent(JavaComponent.runJavaRuntimeComponent(pinch, RTS3DPinch.class));
        cameraParent.addComponent(JavaComponent.runJavaRuntimeComponent(slide, RTS3DTwoFingerSlide.class));
        cameraParent.addComponent(JavaComponent.runJavaRuntimeComponent(new RTS3DMoviments(slide, panelParent, zoom), RTS3DMoviments.class));
        cameraParent.getChildren().add(cameraAngler);

        sceneHierarchy.cameraParent = cameraParent;
        // Only the root is added to the scene list; the angler and camera come along as its
        // children.
        sceneGameObjects.add(cameraParent);
    }

    /**
     * Created once with the panel and bound to the view in onAttach; its toggles are read on every
     * update.
     */
    private final ModellerInterface modellerInterface = new ModellerInterface();

    @Override
    public View onAttach() {
        super.onAttach();

        view = layoutInflater.inflate(R.layout.modeller_painter_panel, null);

        // Each edit callback delegates to the VertexModeller, or shows a short toast when no
        // selection has created one.
        modellerInterface.onCreate(view, context, new ModellerInterfaceListeners() {
            @Override
            public void extrude() {
                if (vertexModeller != null) {
                    vertexModeller.extrude();
                } else {
                    Toast.makeText(context, "No Vertex selected.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void unselect() {
                if (vertexModeller != null) {
                    vertexModeller.unselect();
                } else {
                    Toast.makeText(context, "No Vertex selected.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fillface() {
                if (vertexModeller != null) {
                    vertexModeller.fillface();
                } else {
                    Toast.makeText(context, "No Vertex selected.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void invertFaces() {
                if (vertexModeller != null) {
                    vertexModeller.invertFaces();
                } else {
                    Toast.makeText(context, "No Vertex selected.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void deleteFaces() {
                if (vertexModeller != null) {
                    vertexModeller.delete(VertexModeller.DeleteType.Faces);
                } else {
                    Toast.makeText(context, "No Vertex selected.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void deleteVertices() {
                if (vertexModeller != null) {
                    vertexModeller.delete(VertexModeller.DeleteType.Vertices);
                } else {
                    Toast.makeText(context, "No Vertex selected.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void removeDoubles() {
                if (vertexModeller != null) {
                    vertexModeller.removeDoubles();
                } else {
                    Toast.makeText(context, "No Vertex selected.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void save() {
                // Exports the selection's current vertex data; on success the selection's attached
                // file becomes the exported path, which the asset-prefix check in setSelected
                // reads on later selections.
                if (selectedObject != null) {
                    Vertex toExport = selectedObject.getVertex();

                    if (toExport != null) {
                        VertexExporter.askExport(toExport, selectedObject.getExampleExportPath(), activity, new VertexExporterListener() {
                            @Override
                            public void onExported(String vertexFilePath) {
                                selectedObject.setAttachedFile(vertexFilePath);
                            }
                        });
                    } else {
                        Toast.makeText(context, "No Vertex selected.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "No Vertex selected.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if (trianglesMR != null) {
            if (trianglesMR.gameObject != null) {
                Vertex gVertex = trianglesMR.getVertex();

                if(gVertex != null){
                    if(gVertex.getVertices() != null){
                        // Before the triangles ghost is removed, VBO use is re-enabled on each of
                        // its vertex, joint and weight buffers that exists.
                        gVertex.getVertices().setVboEnabled(true);
                    }

                    if(gVertex.getJoints() != null){
                        gVertex.getJoints().setVboEnabled(true);
                    }

                    if(gVertex.getWeights() != null){
                        gVertex.getWeights().setVboEnabled(true);
                    }
                }

                trianglesMR.gameObject.removeGhostComponent(trianglesMR);
            }

            trianglesMR = null;
        }

        if (wireframeMR != null) {
            if (wireframeMR.gameObject != null) {
                wireframeMR.gameObject.removeGhostComponent(wireframeMR);
            }

            wireframeMR = null;
        }

        gizmoMaterial = null;
        wireframeMaterial = null;
        // Clearing the selection makes the next visible update rebind from the inspector.
        selectedObject = null;

        if (vertexModeller != null) {
            vertexModeller.destroy();
        }

        vertexModeller = null;

        // The axes are rebuilt the next time constructScene runs.
        posXAxis = posYAxis = posZAxis = null;
    }

    @Override
    public EditorPanel copy() {
        // A fresh panel is returned; no selection or axis state is carried over.
        return new Modeller3D();
    }

    @Override
    public boolean allowFloating() {
        return false;
    }

    @Override
    public boolean centerCameraView(boolean true3DCentralize) {
        // The argument is ignored: the view centres on the axis position and zooms to twice the
        // bounding size, for example a size of 0.5 gives zoom 1.0 and a size of 3 gives 6.
        selectedPosition.set(currentAxisPosition);
        cameraZoom = selectedBoundingBoxSize * 2;
        return true;
    }
}
