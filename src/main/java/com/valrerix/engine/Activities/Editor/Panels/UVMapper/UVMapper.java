/*
 * Provides a UV editing panel: a 2D orthographic view where the selected object's mesh is drawn as
 * filled triangles plus a wireframe over a dark backdrop, an optional texture quad and a grid, and
 * its vertices are moved with two drag axes. Each engineUpdate looks at the inspector's selected
 * game object, builds a selection the first time a renderer or mesh is seen, then reattaches every
 * helper renderer to the panel camera and reapplies colours. setSelected makes two copies of the
 * mesh, one per helper renderer, and hands both with the original to a VertexUVMapper, which does
 * the editing and reports the selection position back. constructScene must run before any
 * selection is built, because it creates the identityObject that holds the helper renderers and
 * the backdrop objects; onDetach releases them again.
 */
package com.valrerix.engine.Activities.Editor.Panels.UVMapper;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.valrerix.engine.Activities.Editor.Interface.Intents.PanelIntent;
import com.valrerix.engine.Activities.Editor.Interface.Objects.EditorPanel;
import com.valrerix.engine.Activities.Editor.Interface.Objects.EngineUpdateData;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Axis.EditorAxis;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Components.Grid.GridVertical2DFixedScaleAndPosition;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Panel3DView;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.RTS3DCamera.RTS3DMoviments;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.RTS3DCamera.RTS3DPinch;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.RTS3DCamera.RTS3DTwoFingerSlide;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.RTS3DCamera.RTS3DZoom;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Utils.CustomConstructor;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Utils.SceneConstructor;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Utils.SceneHierarchy;
import com.valrerix.engine.Activities.Editor.Panels.Modeller.OnVerticesSelectedPanelIntent;
import com.valrerix.engine.Activities.Editor.Panels.UVMapper.Axis.PositionAxisListener;
import com.valrerix.engine.Activities.Editor.Panels.UVMapper.Axis.UVMapper3dPositionEnableFilter;
import com.valrerix.engine.Activities.Editor.Panels.UVMapper.Axis.UVMapperPosXAxisHandler;
import com.valrerix.engine.Activities.Editor.Panels.UVMapper.Axis.UVMapperPosYAxisHandler;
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
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.Texture.TextureInstance;
import com.valrerix.engine.Engines.Engine.Texture.Manager.TextureManager;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.R;

import java.util.List;

public class UVMapper extends Panel3DView {

    public enum AxisType {Position}

    public enum EditType {Vertice, Edge, Face}

    /**
     * Position is the only axis mode declared, and only position axes are created in
     * constructScene.
     */
    public AxisType axisType = AxisType.Position;
    /**
     * Recomputed every engineUpdate: true only while the mapper has at least one selected vertex.
     */
    public boolean showAxis = true;

    public EditorAxis posXAxis, posYAxis;

    /**
     * Where the drag axes sit. The mapper's callback sets it, drag deltas from positionAxisMove
     * add to it, and centerCameraView moves the camera focus to it.
     */
    public Vector3 currentAxisPosition = new Vector3();
    /**
     * Written only through the mapper callback, which clamps it to at least 0.1.
     */
    public float selectedBoundingBoxSize = 1;

    /**
     * Wraps either a ModelRenderer or a SkinnedModelRenderer. Its vertex data is the original mesh
     * that the mapper edits and that save exports.
     */
    public SelectedObject selectedObject;

    private ModelRenderer trianglesModelRenderer;
    private Material trianglesMaterial;

    /**
     * The only colour here built from float components; the other three use the integer form.
     */
    private final ColorINT trianglesMaterialColor = new ColorINT(0.25f, 1f, 1f, 1f);
    private final ColorINT backgroundMaterialColor = new ColorINT(31, 31, 31);
    private final ColorINT foregroundMaterialColor = new ColorINT(20, 20, 20);
    private final ColorINT textureMaterialColor = new ColorINT(255, 255, 255);

    private int selectedBoneID = 0;

    private ModelRenderer modelWireframe;
    private Material wireframeMaterial;

    private VertexUVMapper vertexUVMapper = null;

    private View view = null;
    /**
     * Built once per panel instance. Its toggles (wireframe, texture, single vertex, multi
     * selection) are read every frame and by the mapper callbacks.
     */
    private final UVMapperInterface uvMapperInterface = new UVMapperInterface();

    /**
     * identityObject holds the ghost renderers of the current selection. The other three carry the
     * full-screen backdrop, the darker foreground quad and the texture preview quad.
     */
    private GameObject identityObject = null, backgroundObject = null, foregroundObject = null, textureObject = null;

    private ModelRenderer backgroundModelRenderer, foregroundModelRenderer, textureModelRenderer;
    private Material backgroundMaterial, foregroundMaterial, textureMaterial;

    public UVMapper() {
        setTittle("UVMapper");
        super.setShowAxisCube(false);
    }

    @Override
    public void engineUpdate(EngineUpdateData data) {
        // The base update runs first, so the camera and hierarchy are current when this panel's
        // extra state is applied below.
        super.engineUpdate(data);

        // identityObject is null until constructScene has run. Checking it keeps setSelected from
        // adding ghost components to a missing object.
        if (isVisible() && Core.editor.inspectorConfig.selectedGameObject != null && identityObject != null) {
            if (selectedObject == null) {
                // A ModelRenderer wins over a SkinnedModelRenderer when the object has both. If it
                // has neither, the current selection is kept.
                ModelRenderer mr = (ModelRenderer) Core.editor.inspectorConfig.selectedGameObject.findComponent(Component.Type.ModelRenderer);
                if (mr != null) setSelected(mr);
                else {
                    SkinnedModelRenderer smr = (SkinnedModelRenderer) Core.editor.inspectorConfig.selectedGameObject.findComponent(Component.Type.SkinnedModelRenderer);
                    if (smr != null) setSelected(smr);
                }
            } else {
                ModelRenderer mr = (ModelRenderer) Core.editor.inspectorConfig.selectedGameObject.findComponent(Component.Type.ModelRenderer);
                if (mr != null) setSelected(mr);
                else {
                    SkinnedModelRenderer smr = (SkinnedModelRenderer) Core.editor.inspectorConfig.selectedGameObject.findComponent(Component.Type.SkinnedModelRenderer);
                    if (smr != null) setSelected(smr);
                }
            }
        }

        final SceneHierarchy hierarchy = sceneHierarchy;
        // The cast needs the camera that createCamera installed. hierarchy.camera is assumed to be
        // a UVMapperCamera whenever it is non-null.
        UVMapperCamera camera = hierarchy != null ? (UVMapperCamera) hierarchy.camera : null;

        if (camera != null) {

            // Z is forced back to 0 every frame, so the camera focus stays on the flat UV plane
            // whatever the shared camera controls did to it.
            selectedPosition.setZ(0f);

            if (selectedObject != null) {
                // The camera gets the selection only when there is one. After the selection is
                // cleared it keeps the previous object.
                camera.selectedObject = selectedObject;
            }

            if (vertexUVMapper != null) {
                vertexUVMapper.setCamera(camera);
            }

            if (trianglesModelRenderer != null) {
                // Attachments are set again each frame because the helper renderers are rebuilt on
                // every selection change, and the camera can appear after they are made.
                trianglesModelRenderer.setCameraAttachment(camera);
            }

            if (modelWireframe != null) {
                modelWireframe.setCameraAttachment(camera);

                // The wireframe toggle is applied by enabling or disabling the renderer, so
                // switching it costs no rebuild.
                modelWireframe.enabled = uvMapperInterface.wireframe.isActive();
            }

            if (backgroundModelRenderer != null) backgroundModelRenderer.setCameraAttachment(camera);
            if (foregroundModelRenderer != null) foregroundModelRenderer.setCameraAttachment(camera);

            if (textureModelRenderer != null) {
                textureModelRenderer.setCameraAttachment(camera);
                textureModelRenderer.enabled = uvMapperInterface.texture.isActive();
            }

            if (trianglesMaterial != null) {
                trianglesMaterial.setColor("Color", trianglesMaterialColor);
            }

            if (wireframeMaterial != null) {
                wireframeMaterial.setColor("Color", ColorINT.white());
            }

            if (backgroundMaterial != null) backgroundMaterial.setColor("Color", backgroundMaterialColor);
            if (foregroundMaterial != null) foregroundMaterial.setColor("Color", foregroundMaterialColor);

            if (textureMaterial != null) {
                textureMaterial.setColor("Color", textureMaterialColor);

                boolean show = false;

                // The preview quad is shown only when the toggle is on, the selected material
                // names a non-empty "Texture" file, and that file loads to something other than
                // the engine's default texture. In every other case the object is disabled.
                if (uvMapperInterface != null && uvMapperInterface.texture.isActive()) {
                    if (selectedObject != null && selectedObject.getMaterial() != null) {
                        String textureFile = selectedObject.getMaterial().findTextureFile("Texture");
                        // An empty or null file name skips loading, so the material's texture slot
                        // is cleared to null.
                        TextureInstance texture = textureFile == null || textureFile.isEmpty() ? null : TextureManager.tryLoadTexture(textureFile);
                        textureMaterial.setTexture("Texture", texture);

                        if (texture != null && texture.isEngineDefault() == false) {
                            show = true;
                        }
                    }
                }

                if (textureObject != null) {
                    textureObject.setEnabled(show);
                }
            }

            // The backdrop follows the camera focus in X and Y and is resized to cover the view,
            // so it never shows an edge while panning or zooming.
            if (ObjectUtils.notGarbage(backgroundObject)) {
                backgroundObject.transform.setPositionX(selectedPosition.getX());
                backgroundObject.transform.setPositionY(selectedPosition.getY());

                int imageWidth = camera.getImageWidth();
                int imageHeight = camera.getImageHeight();

                float sx;
                float sy;

                // The shorter screen side gets 2 × cameraZoom and the longer side is scaled by the
                // aspect ratio. Example: 1920×1080 at zoom 1.5 gives sx = 1920/1080 × 1.5 × 2 ≈
                // 5.33 and sy = 3.
                if (imageWidth >= imageHeight) {
                    sx = (float) imageWidth / imageHeight * cameraZoom * 2f;
                    sy = cameraZoom * 2f;
                } else {
                    sx = cameraZoom * 2f;
                    sy = (float) imageHeight / imageWidth * cameraZoom * 2;
                }

                backgroundObject.transform.setScale(sx, sy, 1f);
            }
        }

        if (vertexUVMapper != null) {
            // The mapper is updated even when the panel is hidden, and is told the visibility so
            // it can act on it.
            vertexUVMapper.update(isVisible());

            showAxis = vertexUVMapper.selectedVertices != null && vertexUVMapper.selectedVertices.size() > 0;
        }
    }

    private void setSelected(ModelRenderer mr) {
        // This early return keeps the per-frame call in engineUpdate from rebuilding the renderers
        // and the mapper every frame. The renderer's mesh may be swapped under it (the modeller
        // edits a copy of an asset's mesh): the mapper is then rebuilt on the mesh shown.
        if (selectedObject != null && selectedObject.compareDirect(mr) && vertexUVMapper != null && vertexUVMapper.modelVertex == mr.getVertex()) return;

        // A renderer without vertex data drops the selection and its helper renderers instead of
        // building a mapper on nothing.
        if (mr != null && mr.getVertex() != null) setSelected(new ModelRendererSelected(mr));
        else setSelectedNull();
    }

    private void setSelected(SkinnedModelRenderer smr) {
        // Same early return and rebuild rule as the ModelRenderer overload, applied to skinned
        // renderers.
        if (selectedObject != null && selectedObject.compareDirect(smr) && vertexUVMapper != null && vertexUVMapper.modelVertex == smr.getVertex()) return;

        if (smr != null && smr.getVertex() != null) setSelected(new SkinnedModelRendererSelected(smr));
        else setSelectedNull();
    }

    private void setSelected(SelectedObject selectedObject) {
        // The old helper renderers are removed first, so no duplicate ghost components pile up on
        // identityObject. The old mapper is destroyed before its replacement is made.
        setSelectedNull();
        if (vertexUVMapper != null) vertexUVMapper.destroy();
        this.selectedObject = selectedObject;

        Vertex originalVertex = this.selectedObject.getVertex();

        // Two separate copies let the solid and wireframe renderers each own their mesh. The
        // original stays with selectedObject and is passed to the mapper alongside them.
        Vertex vertex1 = originalVertex.copy(false);
        Vertex vertex2 = originalVertex.copy(false);

        {//Solid
            trianglesMaterial = new Material();
            trianglesMaterial.setShaderName("Editor/UVMap/EditMode");

            trianglesModelRenderer = new ModelRenderer();
            trianglesModelRenderer.setMaterial(trianglesMaterial);
            trianglesModelRenderer.setRenderHasGizmo(true);
            trianglesModelRenderer.dualFaceRenderer = true;
            trianglesModelRenderer.setModel(new Model(vertex1));
            // Ghost components on identityObject are drawn without being part of the saved scene
            // objects. identityObject must already exist, which engineUpdate checks.
            identityObject.addGhostComponent(trianglesModelRenderer);
        }

        {//Wireframe
            wireframeMaterial = new Material();
            wireframeMaterial.setShaderName("Editor/UVMap/EditMode");

            modelWireframe = new ModelRenderer();
            modelWireframe.setMaterial(wireframeMaterial);
            modelWireframe.setRenderHasGizmo(true);
            modelWireframe.wireFrame = true;
            modelWireframe.dualFaceRenderer = true;
            modelWireframe.setModel(new Model(vertex2));
            identityObject.addGhostComponent(modelWireframe);
        }

        // The wireframe copy (vertex2) is passed before the solid copy (vertex1). Keep that order
        // if either renderer changes.
        vertexUVMapper = new VertexUVMapper(this, identityObject, originalVertex, vertex2, vertex1, new UVMapperToPanel() {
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
                // Example: a selection 0.02 across reports 0.1, so sizes derived from it never
                // shrink below that.
                selectedBoundingBoxSize = Mathf.clampMin(0.1f, size);
            }

            @Override
            public boolean mergeVerticesAtTheSameLocationWhenSelecting() {
                // With single-vertex mode off, vertices that share a location are picked together;
                // turning it on picks them one at a time.
                return !uvMapperInterface.singleVerticeMode.isActive();
            }

            @Override
            public boolean multiSelection() {
                return uvMapperInterface.multiSelection.isActive();
            }
        });
    }

    /**
     * Detaches and forgets both helper renderers and the selection. The mapper is left alone here;
     * setSelected(SelectedObject) destroys and replaces it.
     */
    private void setSelectedNull() {
        if (trianglesModelRenderer != null) {
            removeMR(trianglesModelRenderer);
            trianglesModelRenderer = null;
        }
        trianglesMaterial = null;

        if (modelWireframe != null) {
            removeMR(modelWireframe);
            modelWireframe = null;
        }
        wireframeMaterial = null;

        selectedObject = null;
    }

    /**
     * Renderers that were never attached have no game object and are skipped.
     */
    private void removeMR(ModelRenderer mr) {
        if (mr.gameObject != null) {
            mr.gameObject.removeGhostComponent(mr);
        }
    }

    @Override
    public void constructScene(List<GameObject> gameObjects, SceneHierarchy sceneHierarchy) {
        // The stock scene setup is reused, with its camera step replaced by this panel's
        // orthographic camera.
        SceneConstructor.construct(gameObjects, context, sceneHierarchy, this, new CustomConstructor() {
            @Override
            public void createCamera(List<GameObject> gameObjects, Context context, SceneHierarchy sceneHierarchy, Panel3DView panel3DView) {
                UVMapper.createCamera(gameObjects, sceneHierarchy, panel3DView);
            }
        });

        // One filter instance is shared by both axes.
        UVMapper3dPositionEnableFilter uvMapper3dPositionFilter = new UVMapper3dPositionEnableFilter(this);

        // Both axes load the same models and differ only in colour, name and handler: the X
        // handler moves along U and the Y handler along V, and both route deltas through
        // positionAxisMove.
        posXAxis = SceneConstructor.createAxis(gameObjects, sceneHierarchy, this,
                "Engine/Interface/Models/axis_toucharea_pz.obj",
                "Engine/Interface/Models/axis_pos_z.obj", new ColorINT(232, 65, 24),
                "axisxM", context, new UVMapperPosXAxisHandler(this, new PositionAxisListener() {
                    @Override
                    public void onMove(float x, float y, float z) {
                        positionAxisMove(x, y, z);
                    }
                }).setUserSensibility(0.8f), uvMapper3dPositionFilter);

        posYAxis = SceneConstructor.createAxis(gameObjects, sceneHierarchy, this,
                "Engine/Interface/Models/axis_toucharea_pz.obj",
                "Engine/Interface/Models/axis_pos_z.obj", new ColorINT(68, 189, 50),
                "axisyM", context, new UVMapperPosYAxisHandler(this,
                        new PositionAxisListener() {
                            @Override
                            public void onMove(float x, float y, float z) {
                                positionAxisMove(x, y, z);
                            }
                        }).setUserSensibility(0.8f), uvMapper3dPositionFilter);

        // Created here, not in the constructor, so selections can only be built once the scene
        // exists.
        identityObject = new GameObject();
        gameObjects.add(identityObject);

        {//background
            backgroundObject = new GameObject();
            // The three quads sit at depths -1, -0.9 and -0.8 so they never share a plane. All
            // three get the same 180-degree Y turn as the camera parent.
            backgroundObject.transform.setPosition(0, 0, -1);
            backgroundObject.transform.setRotationEuler(0, 180, 0);

            backgroundMaterial = new Material();
            backgroundMaterial.setShaderName("SelfIlumin/Simple");

            backgroundModelRenderer = new ModelRenderer();
            backgroundModelRenderer.setMaterial(backgroundMaterial);
            backgroundModelRenderer.setRenderHasGizmo(true);
            backgroundModelRenderer.setModel(new Model(Vertex.loadPrimitive(Vertex.Primitive.SQUARE90)));
            backgroundObject.addGhostComponent(backgroundModelRenderer);

            gameObjects.add(backgroundObject);
        }

        {//foreground
            foregroundObject = new GameObject();
            // Centred on (0.5, 0.5), the middle of the 0 to 1 UV square, which is also where the
            // camera starts.
            foregroundObject.transform.setPosition(0.5f, 0.5f, -0.8f);
            foregroundObject.transform.setRotationEuler(0, 180, 0);

            foregroundMaterial = new Material();
            foregroundMaterial.setShaderName("SelfIlumin/Simple");

            foregroundModelRenderer = new ModelRenderer();
            foregroundModelRenderer.setMaterial(foregroundMaterial);
            foregroundModelRenderer.setRenderHasGizmo(true);
            foregroundModelRenderer.setModel(new Model(Vertex.loadPrimitive(Vertex.Primitive.SQUARE90)));
            foregroundObject.addGhostComponent(foregroundModelRenderer);

            gameObjects.add(foregroundObject);
        }

        {//texture
            textureObject = new GameObject();
            // Lies between the backdrop and the foreground quad, at the same centre as the
            // foreground. Whether it is enabled is decided each frame in engineUpdate.
            textureObject.transform.setPosition(0.5f, 0.5f, -0.9f);
            textureObject.transform.setRotationEuler(0, 180, 0);

            textureMaterial = new Material();
            textureMaterial.setShaderName("SelfIlumin/Simple");

            textureModelRenderer = new ModelRenderer();
            textureModelRenderer.setMaterial(textureMaterial);
            textureModelRenderer.setRenderHasGizmo(true);
            textureModelRenderer.setModel(new Model(Vertex.loadPrimitive(Vertex.Primitive.SQUARE90)));
            textureObject.addGhostComponent(textureModelRenderer);

            gameObjects.add(textureObject);
        }
    }

    /**
     * Axis handlers report deltas, not absolute positions. The axis position adds them up while
     * the mapper moves the selected vertices by the same amount.
     */
    private void positionAxisMove(float x, float y, float z) {
        currentAxisPosition.addLocal(x, y, z);

        if (vertexUVMapper != null) {
            vertexUVMapper.onPositionAxisMove(x, y, z);
        }
    }

    private static void createCamera(List<GameObject> gameObjects, SceneHierarchy sceneHierarchy, Panel3DView panel3DView) {

        RTS3DTwoFingerSlide slideClass = new RTS3DTwoFingerSlide(panel3DView);

        RTS3DPinch pinchClass = new RTS3DPinch(panel3DView);

        // Only orthographic zoom is used, clamped between 0.01 and 5.
        RTS3DZoom zoom = new RTS3DZoom(
                pinchClass,
                panel3DView, RTS3DZoom.ZoomMode.JustOrthographic);
        zoom.justOrthographicZoomLocation = -1f;
        zoom.minZoom = 0.01f;
        zoom.maxZoom = 5f;

        // Starting view: zoom 1.5 centred on (0.5, 0.5), the middle of the UV square.
        panel3DView.cameraZoom = 1.5f;
        panel3DView.selectedPosition.set(0.5f, 0.5f, 0f);

        zoom.stepLerp();

        GameObject cameraObject = new GameObject("Main Camera",new Transform(new Vector3(0,0,0), Transform.State.DYNAMIC));
        sceneHierarchy.camera = new UVMapperCamera();
        sceneHierarchy.camera.gameObject = cameraObject;
        cameraObject.addComponent(sceneHierarchy.camera);

        // The input components live on the parent, which is turned 180 degrees on Y. The camera
        // object hangs under it at the local origin.
        GameObject cameraParent = new GameObject("cameraParent", new Transform(new Vector3(0.5f,0.5f,0)));
        cameraParent.transform.setRotationEuler(0, 180, 0);

        cameraParent.addComponent(JavaComponent.runJavaRuntimeComponent(zoom, RTS3DZoom.class));
        cameraParent.addComponent(JavaComponent.runJavaRuntimeComponent(pinchClass, RTS3DPinch.class));
        cameraParent.addComponent(JavaComponent.runJavaRuntimeComponent(slideClass, RTS3DTwoFingerSlide.class));

        // Panning uses the two-finger slide in orthographic mode and reads the zoom so pan speed
        // can follow it.
        RTS3DMoviments rts3dMoviments = new RTS3DMoviments(
                slideClass,
                panel3DView,
                zoom,
                RTS3DMoviments.OrthographicMode.TwoFinger);

        cameraParent.addComponent(JavaComponent.runJavaRuntimeComponent(rts3dMoviments, RTS3DMoviments.class));

        cameraParent.getChildren().add(cameraObject);

        sceneHierarchy.cameraParent = cameraParent;
        gameObjects.add(cameraParent);
    }


    @Override
    public View onAttach() {
        super.onAttach();

        // The layout is kept in this.view as well as being returned to the caller.
        View view = layoutInflater.inflate(R.layout.uvmapper_panel, null);
        this.view = view;

        uvMapperInterface.onCreate(view, context, new UVMapperInterfaceListeners() {
            @Override
            public void unselect() {
                // With no mapper there is nothing to unselect, and the user sees a toast instead.
                if (vertexUVMapper != null) vertexUVMapper.unselect();
                else
                Toast.makeText(context, "No Vertex selected.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void save() {
                if (selectedObject != null) {
                    // Exports the original mesh held by the selection, not the helper copies.
                    // After a successful export the selection is linked to the written file.
                    Vertex vertex = selectedObject.getVertex();

                    if (vertex != null) {
                        VertexExporter.askExport(vertex, selectedObject.getExampleExportPath(), activity, new VertexExporterListener() {
                            @Override
                            public void onExported(String file) {
                                selectedObject.setAttachedFile(file);
                            }
                        });
                    } else
                        Toast.makeText(context, "No Vertex selected.", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(context, "No Vertex selected.", Toast.LENGTH_SHORT).show();
            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Before the solid helper is detached, VBO use is switched back on for each of its vertex,
        // joint and weight buffers that exists.
        if (trianglesModelRenderer != null) {
            if (trianglesModelRenderer.gameObject != null) {
                Vertex vertex = trianglesModelRenderer.getVertex();

                if (vertex != null) {
                    if (vertex.getVertices() != null) vertex.getVertices().setVboEnabled(true);
                    if (vertex.getJoints() != null) vertex.getJoints().setVboEnabled(true);
                    if (vertex.getWeights() != null) vertex.getWeights().setVboEnabled(true);
                }

                trianglesModelRenderer.gameObject.removeGhostComponent(trianglesModelRenderer);
            }

            trianglesModelRenderer = null;
        }
        trianglesMaterial = null;
        wireframeMaterial = null;
        selectedObject = null;

        // The mapper is destroyed and cleared so a later selection starts fresh.
        if (vertexUVMapper != null) vertexUVMapper.destroy();
        vertexUVMapper = null;

        backgroundObject = null;
        foregroundObject = null;
        textureObject = null;

        backgroundMaterial = null;
        foregroundMaterial = null;

        posXAxis = null;
        posYAxis = null;
    }

    @Override
    public EditorPanel copy() {
        // Returns a new, empty panel; no selection or interface state is carried over.
        return new UVMapper();
    }

    @Override
    public boolean receivePanelIntent(PanelIntent intent) {
        if (intent instanceof OnVerticesSelectedPanelIntent) {
            OnVerticesSelectedPanelIntent onVerticesSelectedPanelIntent = (OnVerticesSelectedPanelIntent) intent;

            // Vertices picked in the modeller are passed to the mapper when one exists. False is
            // returned either way.
            if (vertexUVMapper != null) vertexUVMapper.onModellerSelectedVertices(onVerticesSelectedPanelIntent.selectedVertices);
        }
        return false;
    }

    @Override
    public void createGrid(List<GameObject> gameObjects, SceneHierarchy sceneHierarchy, Panel3DView panel3DView) {
        ModelRenderer renderer1 = new ModelRenderer();
        renderer1.setRenderHasGizmo(true);
        renderer1.setCameraAttachment(sceneHierarchy.camera);
        renderer1.setModel(new Model(Vertex.loadPrimitive(Vertex.Primitive.SQUARE)));
        renderer1.setBatchingChannel(ModelRenderer.BatchingChannel.Disabled);
        Material material1 = new Material();
        material1.setShaderName("InfinityGrid/Simple");
        material1.setColor("Color", new ColorINT(25, 25, 25));
        renderer1.setMaterial(material1);
        // The grid is a square turned 90 degrees on X, scaled by 10, at the same depth and centre
        // as the foreground quad. Batching is disabled for it.
        gameObjects.add(new GameObject("GRID_HORIZONTAL", new Transform(new Vector3(0.5f, 0.5f, -0.8f), Quaternion.createFromEuler(90, 0, 0), new Vector3(10), Transform.State.DYNAMIC),
                renderer1,
                new GridVertical2DFixedScaleAndPosition(sceneHierarchy.camera, panel3DView, material1, 0.05f, 0.02f, 1, renderer1)));
    }

    @Override
    public boolean centerCameraView(boolean posList) {
        // Ignores posList and always moves the focus to the drag axes, so the view centres on the
        // current vertex selection.
        selectedPosition.set(currentAxisPosition);

        return true;
    }

    @Override
    public boolean allowFloating() {
        // This panel can never be opened as a floating window.
        return false;
    }
}
