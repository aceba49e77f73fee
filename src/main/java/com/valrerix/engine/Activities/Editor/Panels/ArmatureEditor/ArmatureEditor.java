/*
 * A 3D editor panel that shows the inspector's selected skinned mesh and its bone gizmos through a
 * dedicated camera. Each engine update looks up the selected object's SkinnedModelRenderer. It
 * keeps a clone of that renderer on the same object as a ghost component, with a weight shader and
 * skinning disabled. It also attaches every joint gizmo under the root joint to the panel camera,
 * and hiding or detaching the panel undoes these attachments. onAttach inflates the layout, builds
 * the three toolbars and opens weight-painter mode to fill them, while the apply button starts
 * skin generation for the selected mesh.
 */
package com.valrerix.engine.Activities.Editor.Panels.ArmatureEditor;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valrerix.engine.Activities.Editor.Interface.Objects.EditorPanel;
import com.valrerix.engine.Activities.Editor.Interface.Objects.EngineUpdateData;
import com.valrerix.engine.Activities.Editor.InterfaceComponents.TBElement;
import com.valrerix.engine.Activities.Editor.InterfaceComponents.TBElementsController;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Axis.MousePicker.MousePicker;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Modes.ViewMode;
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
import com.valrerix.engine.Activities.Editor.Panels.WeightPainter.WeightPainterMode;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.ComponentsV2.JavaComponent.JavaComponent;
import com.valrerix.engine.Engines.Engine.ComponentsV2.SkeletonBone.SkinJoint;
import com.valrerix.engine.Engines.Engine.ComponentsV2.SkinnedModelRenderer.SkinnedModelRenderer;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.R;

import java.util.ArrayList;
import java.util.List;

public class ArmatureEditor extends Panel3DView {

    /**
     * Renderer being edited; it is copied into the camera on every visible update so the camera's
     * filters know a skin is selected, and it is cleared on detach.
     */
    public SkinnedModelRenderer selectedSkin;
    private Material gizmoSkinMaterial;
    /**
     * Clone of selectedSkin that hangs on the same game object as a ghost component; it is rebuilt
     * whenever the selection changes and removed on detach.
     */
    private SkinnedModelRenderer gizmoSkin;
    private TBElementsController topController;
    private TBElementsController leftController;
    private TBElementsController bottomController;
    private ViewMode selectedViewMode;
    /**
     * Reused vector for the gizmo material's "WeightPainterData" uniform; it is set to -1 on each
     * visible update and to 0 on detach.
     */
    private final Vector2 shaderWeightPainterData = new Vector2();
    private int selectedBoneID = 0;

    public ArmatureEditor() {
        setTittle("ArmatureEditor");
        super.setDrawBackground(false);
    }

    @Override
    public EditorPanel copy() {
        // The copy is a fresh panel, so no selection, gizmo clone or mode is carried over.
        return new ArmatureEditor();
    }

    @Override
    public void engineUpdate(EngineUpdateData engineUpdateData) {
        super.engineUpdate(engineUpdateData);

        // Both branches below do the same lookup; setSelectedSkin returns early for an unchanged
        // renderer, so calling it every frame only rebuilds the clone when the selection changes.
        // If the object has no SkinnedModelRenderer, the previous selection is kept.
        if (isVisible()) {
            if (Core.editor.inspectorConfig.selectedGameObject != null) {
                if (selectedSkin == null) {
                    SkinnedModelRenderer component = (SkinnedModelRenderer) Core.editor.inspectorConfig.selectedGameObject.findComponent(Component.Type.SkinnedModelRenderer);
                    if (component != null) {
                        setSelectedSkin(component);
                    }
                } else {
                    SkinnedModelRenderer component = (SkinnedModelRenderer) Core.editor.inspectorConfig.selectedGameObject.findComponent(Component.Type.SkinnedModelRenderer);
                    if (component != null) {
                        setSelectedSkin(component);
                    }
                }
            }
        }

        final SceneHierarchy hierarchy = sceneHierarchy;
        // The cast relies on the camera installed by createWeightPainterCamera being an
        // ArmatureEditorCamera.
        ArmatureEditorCamera camera = hierarchy != null ? (ArmatureEditorCamera) hierarchy.camera : null;

        if (camera != null && isVisible()) {
            camera.selectedSkin = selectedSkin;

            if (gizmoSkin != null) {
                // ArmatureEditorCamera.filterRenderer accepts a skinned renderer only when its
                // renderToCamera is that camera, so this makes the clone visible in this panel.
                gizmoSkin.setRenderToCamera(camera);
            }

            if (gizmoSkinMaterial != null) {
                shaderWeightPainterData.set(-1);
                // Any exception from setVector2 is only printed, so the rest of the update still
                // runs.
                try {
                    gizmoSkinMaterial.setVector2("WeightPainterData", shaderWeightPainterData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (selectedSkin != null) {
                GameObject gb = selectedSkin.getRootJoint();
                if (gb != null) {
                    // Joint gizmos are reattached on every visible frame, walking the whole joint
                    // tree under the root.
                    setCameraToBone(gb, camera);
                }
            }
        }

        if (hierarchy != null && hierarchy.grid != null) {
            // The grid is switched off on every update, whether or not the panel is visible.
            hierarchy.grid.setEnabledImmediate(false);
        }

        // While hidden, the joints are detached from the camera and lose forced gizmo rendering,
        // but the selection and the ghost clone stay in place.
        if (!isVisible()) {
            if (selectedSkin != null) {
                GameObject gb = selectedSkin.getRootJoint();
                if (gb != null) {
                    setCameraToBone(gb, null);
                }
            }
        }

    }

    /**
     * The model must be non-null because it is dereferenced. The old clone's joints are detached
     * and the clone is removed before the new one is made. A fresh weight-shader material is
     * created on every real change, and the bones of the new model are reset before it is cloned.
     */
    private void setSelectedSkin(SkinnedModelRenderer model) {
        if (selectedSkin != null && selectedSkin == model) {
            return;
        }

        gizmoSkinMaterial = new Material();
        gizmoSkinMaterial.setShaderName("Editor/Skin/Weight");

        if (gizmoSkin != null) {

            GameObject gb = gizmoSkin.getRootJoint();

            if (gb != null) {
                setCameraToBone(gb, null);
            }

            if (gizmoSkin.gameObject != null) {
                gizmoSkin.gameObject.removeGhostComponent(gizmoSkin);
            }
            gizmoSkin = null;
        }

        selectedSkin = model;
        selectedSkin.resetAllBones();

        gizmoSkin = (SkinnedModelRenderer) model.clone();
        gizmoSkin.setMaterial(gizmoSkinMaterial);
        gizmoSkin.setRenderHasGizmo(true);
        gizmoSkin.setDisableSkinning(true);

        model.gameObject.addGhostComponent(gizmoSkin);
    }

    /**
     * Depth-first walk over gameObject and all its descendants. A non-null camera forces gizmo
     * rendering and attaches the bone gizmo, and null clears both. Children of objects without a
     * SkinJoint are still visited.
     */
    private void setCameraToBone(GameObject gameObject, Camera camera) {
        SkinJoint joint = (SkinJoint) gameObject.findComponent(Component.Type.SkinJoint);
        if (joint != null) {
            joint.forceGizmoRendering = camera != null;
            if (joint.boneGizmo != null) {
                joint.boneGizmo.setCameraAttach(camera);
            }
        }

        for (int i = 0; i < gameObject.childrenCount(); i++) {
            setCameraToBone(gameObject.childAt(i), camera);
        }
    }

    @Override
    public void constructScene(List<GameObject> allRuntimes, SceneHierarchy sceneHierarchy) {
        // Only camera creation is replaced; everything else in the scene comes from
        // SceneConstructor.
        SceneConstructor.construct(allRuntimes, context, sceneHierarchy, this, new CustomConstructor() {
            @Override
            public void createCamera(List<GameObject> allRuntimes, Context context, SceneHierarchy sceneHierarchy, Panel3DView panel) {
                createWeightPainterCamera(allRuntimes, sceneHierarchy, panel);
            }
        });
    }

    /**
     * Builds the rig cameraParent at (0,2,0), then cameraAngler, then "Main Camera" at (0,0,-7).
     * The camera uses far 2000, field of view 70, near 0.3, a perspective projection and render
     * index 0. The same zoomer and pinch instances are registered as components and also handed to
     * the other controllers, so those controllers share the same gesture objects. Only
     * cameraParent goes into allRuntimes, and its children are reached through the hierarchy.
     */
    private static void createWeightPainterCamera(List<GameObject> allRuntimes, SceneHierarchy sceneHierarchy, Panel3DView panel3DView) {
        RTS3DTwoFingerSlide zoomer = new RTS3DTwoFingerSlide(panel3DView);
        RTS3DPinch pinch = new RTS3DPinch(panel3DView);
        RTS3DZoom zoom = new RTS3DZoom(pinch, panel3DView);

        GameObject mainCamera = new GameObject("Main Camera", new Transform(new Vector3(0, 0, -7), Transform.State.DYNAMIC));
        sceneHierarchy.camera = new ArmatureEditorCamera(2000.0f, 70.0f, 0.3f, false, 0);
        sceneHierarchy.camera.gameObject = mainCamera;
        mainCamera.addComponent(sceneHierarchy.camera);

        GameObject cameraAngler = new GameObject("cameraAngler", new Transform(new Vector3(0, 0, 0)));
        cameraAngler.addComponent(JavaComponent.runJavaRuntimeComponent(new RTS3DVerticalSlide(zoomer, panel3DView), RTS3DVerticalSlide.class));
        cameraAngler.getChildren().add(mainCamera);

        GameObject cameraParent = new GameObject("cameraParent", new Transform(new Vector3(0, 2, 0)));
        cameraParent.addComponent(JavaComponent.runJavaRuntimeComponent(new RTS3DHorizontalSlide(zoomer, panel3DView), RTS3DHorizontalSlide.class));
        cameraParent.addComponent(JavaComponent.runJavaRuntimeComponent(zoom, RTS3DZoom.class));
        cameraParent.addComponent(JavaComponent.runJavaRuntimeComponent(pinch, RTS3DPinch.class));
        cameraParent.addComponent(JavaComponent.runJavaRuntimeComponent(zoomer, RTS3DTwoFingerSlide.class));
        cameraParent.addComponent(JavaComponent.runJavaRuntimeComponent(new RTS3DMoviments(zoomer, panel3DView, zoom), RTS3DMoviments.class));
        cameraParent.getChildren().add(cameraAngler);

        sceneHierarchy.cameraParent = cameraParent;

        allRuntimes.add(cameraParent);
    }

    /**
     * Selecting the current mode again does nothing. Otherwise the old mode is closed before the
     * new one is selected, and each bar is then rebuilt from the elements the mode adds. The three
     * controllers must already exist, so this runs only after onAttach creates them.
     */
    private void inflateMode(ViewMode mode) {

        if (selectedViewMode != null && selectedViewMode == mode) {
            return;
        }

        if (selectedViewMode != null) {
            selectedViewMode.onClose(activity, this);
            selectedViewMode = null;
        }

        selectedViewMode = mode;
        selectedViewMode.onSelected(activity, this);

        ArrayList<TBElement> top = new ArrayList<>();
        selectedViewMode.inflateTopBarElements(top, activity, this);
        topController.inflate(top);

        ArrayList<TBElement> left = new ArrayList<>();
        selectedViewMode.inflateLeftBarElements(left, activity, this);
        leftController.inflate(left);

        ArrayList<TBElement> bottom = new ArrayList<>();
        selectedViewMode.inflateBottomBarElements(bottom, activity, this);
        bottomController.inflate(bottom);
    }

    private ImageView applyIM;
    private View view = null;

    @Override
    public View onAttach() {
        super.onAttach();
        view = layoutInflater.inflate(R.layout.armature_editor_panel, null);

        applyIM = view.findViewById(R.id.apply);
        applyIM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection counts as usable only while its game object passes
                // ObjectUtils.notGarbage.
                if (selectedSkin == null || !ObjectUtils.notGarbage(selectedSkin.gameObject)) {
                    Toast.makeText(context, "No SkinnedModelRenderer selected.", Toast.LENGTH_SHORT).show();
                    return;
                }

                GameObject rootJoint = selectedSkin.getRootJoint();
                if (rootJoint != null) {
                    Vertex vertex = selectedSkin.getVertex();
                    // The generator receives the mesh's vertex data, the object's global matrix
                    // and the root joint of the bone tree.
                    SkinGenerator generator = new SkinGenerator(selectedSkin, vertex, selectedSkin.gameObject.transform.getTmpGlobalMatrix(), rootJoint);
                    generator.askGenerate(activity);
                } else {
                    Toast.makeText(context, "Can't generate armature without bones", Toast.LENGTH_SHORT).show();
                }

            }
        });

        topController = new TBElementsController((LinearLayout) view.findViewById(R.id.topBar), context);
        leftController = new TBElementsController((LinearLayout) view.findViewById(R.id.leftBar), context);
        bottomController = new TBElementsController((LinearLayout) view.findViewById(R.id.bottomBar), context);

        // This must come after the controllers above, because inflateMode fills them.
        inflateMode(new WeightPainterMode());
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The clone's vertex, joint and weight buffers have VBO use switched back on before the
        // ghost component is removed.
        if (gizmoSkin != null) {
            if (gizmoSkin.gameObject != null) {

                Vertex vertex = gizmoSkin.getVertex();

                if (vertex != null) {
                    if (vertex.getVertices() != null) {
                        vertex.getVertices().setVboEnabled(true);
                    }

                    if (vertex.getJoints() != null) {
                        vertex.getJoints().setVboEnabled(true);
                    }

                    if (vertex.getWeights() != null) {
                        vertex.getWeights().setVboEnabled(true);
                    }
                }

                gizmoSkin.gameObject.removeGhostComponent(gizmoSkin);
            }

            gizmoSkin = null;
        }

        // Everything is reset so the next attach starts with no selection, and engineUpdate picks
        // the skin up again from the inspector.
        gizmoSkinMaterial = null;
        if (selectedSkin != null && selectedSkin.getRootJoint() != null) {
            setCameraToBone(selectedSkin.getRootJoint(), null);
        }
        selectedSkin = null;
        shaderWeightPainterData.set(0);
    }

    @Override
    public MousePicker.FilterListener getMousePickFilter() {
        return new MousePicker.FilterListener() {
            @Override
            public boolean filter(Component component) {
                // Mouse picking in this panel only hits SkinJoint components.
                if (component instanceof SkinJoint) {
                    return true;
                }
                return false;
            }
        };
    }

    @Override
    public boolean allowFloating() {
        // The panel cannot be detached into a floating window.
        return false;
    }
}
