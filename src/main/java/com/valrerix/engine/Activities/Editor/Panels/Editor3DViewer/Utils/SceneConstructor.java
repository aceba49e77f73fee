/*
 * Builds, into the caller's object list, the editor camera rig and the default rotation and scale
 * handles for one 3D panel. construct picks either a custom constructor's camera or the default
 * path. The default path makes the camera before the handles, because createAxis reads
 * sceneHierarchy.camera and its game object to build each EditorAxis. createCamera makes the
 * two-finger slide, pinch and zoom components once and hands the same instances to the controls
 * that read them, so all of them see one per-frame touch state. createAxes stores each handle on
 * the SceneHierarchy and gates it with a filter that is checked again every frame and on every
 * drag.
 */
package com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Utils;

import android.content.Context;

import com.valrerix.engine.Activities.Editor.Editor3DGlobalConfigs;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Axis.EditorAxis;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Axis.Filters.EnableFilter;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Axis.Handlers.AxisHandler;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Axis.Handlers.Rotation.XRotHandler;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Axis.Handlers.Rotation.YRotHandler;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Axis.Handlers.Rotation.ZRotHandler;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Axis.Handlers.Scale.AScaleHandler;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Axis.Handlers.Scale.XScaleHandler;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Axis.Handlers.Scale.YScalerHandler;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Axis.Handlers.Scale.ZScalerHandler;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Components.EditorCamera;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Panel3DView;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.RTS3DCamera.RTS3DHorizontalSlide;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.RTS3DCamera.RTS3DMoviments;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.RTS3DCamera.RTS3DPinch;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.RTS3DCamera.RTS3DTwoFingerSlide;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.RTS3DCamera.RTS3DVerticalSlide;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.RTS3DCamera.RTS3DZoom;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.ComponentsV2.JavaComponent.JavaComponent;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.World.WorldUtils;

import java.util.List;

/**
 * Builds the objects every 3D view needs: the camera rig and the rotation and scale handles on the
 * selected object. A custom constructor supplies its own camera, and such a view (modeller, UV
 * mapper, ...) makes its own handles.
 */
public class SceneConstructor {

    public static void construct(List<GameObject> objects, Context context, SceneHierarchy sceneHierarchy, Panel3DView panel, CustomConstructor customConstructor) {
        // With a custom constructor only its createCamera runs here; neither the default rig nor
        // the default handles are built, so that view must supply any handles it needs.
        if (customConstructor != null) {
            customConstructor.createCamera(objects, context, sceneHierarchy, panel);
        } else {
            // The camera must exist first: createAxis passes sceneHierarchy.camera and its
            // gameObject to every EditorAxis it builds.
            createCamera(objects, sceneHierarchy, panel);
            createAxes(objects, context, sceneHierarchy, panel);
        }
    }

    /**
     * The handles of the view's axis type (the object mode's Rotation and Scale toggles): each
     * set shows while its type is chosen, an object is selected and no custom axis (a brush)
     * hides them.
     */
    public static void createAxes(List<GameObject> objects, Context context, SceneHierarchy sceneHierarchy, Panel3DView panel) {
        // One filter instance is shared by the three rotation handles and another by the four
        // scale handles; each keeps nothing but its axis type, so the handles of one set switch on
        // and off together.
        EnableFilter rotation = new AxisTypeFilter(Panel3DView.AxisType.Rotation);
        EnableFilter scale = new AxisTypeFilter(Panel3DView.AxisType.Scale);
        // The handle model paths are relative to this folder. Each rotation handle uses one model
        // both as its touch area and as its visible mesh, while each scale handle has a separate
        // touch-area model.
        String models = "Engine/Interface/Models/";

        sceneHierarchy.rotXAxis = createAxis(objects, sceneHierarchy, panel, models + "axis_rot_x.obj", models + "axis_rot_x.obj", new ColorINT(232, 65, 24), "axisxrM", context, new XRotHandler(), rotation);
        sceneHierarchy.rotYAxis = createAxis(objects, sceneHierarchy, panel, models + "axis_rot_y.obj", models + "axis_rot_y.obj", new ColorINT(68, 189, 50), "axisyrM", context, new YRotHandler(), rotation);
        sceneHierarchy.rotZAxis = createAxis(objects, sceneHierarchy, panel, models + "axis_rot_z.obj", models + "axis_rot_z.obj", new ColorINT(0, 151, 230), "axiszrM", context, new ZRotHandler(), rotation);

        // The uniform scale handle has its own pair of models. The X, Y and Z scale handles share
        // one touch area and one visible model and differ only in colour, material name and
        // handler.
        sceneHierarchy.scaAAxis = createAxis(objects, sceneHierarchy, panel, models + "axis_toucharea_pa.obj", models + "axis_all.obj", new ColorINT(255, 255, 255), "axisasM", context, new AScaleHandler(), scale);
        sceneHierarchy.scaXAxis = createAxis(objects, sceneHierarchy, panel, models + "axis_toucharea_pz.obj", models + "axis_scale_z.obj", new ColorINT(232, 65, 24), "axisxsM", context, new XScaleHandler(), scale);
        sceneHierarchy.scaYAxis = createAxis(objects, sceneHierarchy, panel, models + "axis_toucharea_pz.obj", models + "axis_scale_z.obj", new ColorINT(68, 189, 50), "axisysM", context, new YScalerHandler(), scale);
        sceneHierarchy.scaZAxis = createAxis(objects, sceneHierarchy, panel, models + "axis_toucharea_pz.obj", models + "axis_scale_z.obj", new ColorINT(0, 151, 230), "axiszsM", context, new ZScalerHandler(), scale);
    }

    /**
     * Gives a handle three conditions, all needed: an object is selected, the panel's current axis
     * type equals type, and no custom axis is set or the set one does not ask to hide the default
     * handles.
     */
    private static class AxisTypeFilter extends EnableFilter {
        private final Panel3DView.AxisType type;

        AxisTypeFilter(Panel3DView.AxisType type) {
            this.type = type;
        }

        @Override
        public boolean enable(GameObject object, Panel3DView panel) {
            // A null selection disables the handle before the panel or the custom axis is looked
            // at.
            return object != null && panel.getAxis() == type
                    && (Editor3DGlobalConfigs.getCustomAxis() == null || !Editor3DGlobalConfigs.getCustomAxis().hideDefaultAxis());
        }
    }

    /**
     * The orbit rig: a pivot at the panel's focus carrying the pan, zoom, pinch and yaw controls,
     * a pitch child, and the camera behind it.
     */
    public static void createCamera(List<GameObject> objects, SceneHierarchy sceneHierarchy, Panel3DView panel) {
        // These three are built before anything else because other components take them in their
        // constructors. Zoom reads pinch, slide goes to the vertical and horizontal slides and to
        // the movements, and zoom goes to the movements. Each is also added once to cameraParent
        // below, so its own repeat keeps the shared state current.
        RTS3DTwoFingerSlide slide = new RTS3DTwoFingerSlide(panel);
        RTS3DPinch pinch = new RTS3DPinch(panel);
        RTS3DZoom zoom = new RTS3DZoom(pinch, panel);

        // The camera starts at -cameraZoom on z, the same distance RTS3DZoom sets later, so the
        // first frame does not jump. RTS3DZoom finds this object by the name "Main Camera", so the
        // name has to stay.
        GameObject mainCamera = new GameObject("Main Camera", new Transform(new Vector3(0, 0, -panel.cameraZoom), Transform.State.DYNAMIC));
        // Kept on the hierarchy because createAxis hands it to every handle and RTS3DZoom writes
        // its ortho_diameter each frame.
        sceneHierarchy.camera = new EditorCamera(2000, 70, 0.3f, false, 0);
        sceneHierarchy.camera.gameObject = mainCamera;
        mainCamera.addComponent(sceneHierarchy.camera);

        // RTS3DVerticalSlide turns this object's own rotation, so its child, the camera, tilts
        // around the pivot while staying at the zoom distance.
        GameObject cameraAngler = new GameObject("cameraAngler", new Transform(new Vector3(0, 0, 0)));
        cameraAngler.addComponent(JavaComponent.runJavaRuntimeComponent(new RTS3DVerticalSlide(slide, panel), RTS3DVerticalSlide.class));
        cameraAngler.getChildren().add(mainCamera);

        // The pivot starts at the panel's selected position; the yaw, pan, zoom and input
        // components all sit on this one object.
        GameObject cameraParent = new GameObject("cameraParent", new Transform(panel.selectedPosition.clone()));
        cameraParent.addComponent(JavaComponent.runJavaRuntimeComponent(new RTS3DHorizontalSlide(slide, panel), RTS3DHorizontalSlide.class));
        cameraParent.addComponent(JavaComponent.runJavaRuntimeComponent(zoom, RTS3DZoom.class));
        cameraParent.addComponent(JavaComponent.runJavaRuntimeComponent(pinch, RTS3DPinch.class));
        cameraParent.addComponent(JavaComponent.runJavaRuntimeComponent(slide, RTS3DTwoFingerSlide.class));
        cameraParent.addComponent(JavaComponent.runJavaRuntimeComponent(new RTS3DMoviments(slide, panel, zoom), RTS3DMoviments.class));
        cameraParent.getChildren().add(cameraAngler);

        // Only the pivot goes into objects; the angler and the camera come with it as its
        // children.
        sceneHierarchy.cameraParent = cameraParent;
        objects.add(cameraParent);
    }

    /**
     * One handle of a view's own gizmo, built as the world's editor axes are: the touch area model
     * on the handle object and the visible model, in a material of the given colour, as its child.
     * The handle follows and drags through handler (a touch of the view on it grabs it) while
     * filter enables it for the selected object; else its model is hidden.
     */
    public static EditorAxis createAxis(List<GameObject> objects, SceneHierarchy sceneHierarchy, final Panel3DView panel, String touchAreaModel, String model, ColorINT color, String materialName, Context context, AxisHandler handler, final EnableFilter filter) {
        // The handle object carries only the touch-area renderer, with an empty material string.
        // Its transform is named after materialName, and the visible model is attached below as a
        // child.
        GameObject axis = new GameObject(new Transform(materialName, new Vector3(), new Quaternion(0, 0, 0), new Vector3(1)), new ModelRenderer(touchAreaModel, true, "", false, false));
        // A material of the handle's colour is created under materialName, and the returned name
        // is what the visible renderer uses.
        String material = WorldUtils.createAxisMaterial(materialName, color, context);
        final GameObject visible = new GameObject(new Transform("model", new Vector3(), new Quaternion(0, 0, 0), new Vector3(1)), new ModelRenderer(model, true, material, true, false));
        axis.getChildren().add(visible);
        // The handler is given the panel before EditorAxis receives it.
        handler.editor3DViewer = panel;

        // Needs sceneHierarchy.camera to be set already, since both the camera's game object and
        // the camera itself are passed in here.
        EditorAxis editorAxis = new EditorAxis(handler, sceneHierarchy.camera.gameObject, sceneHierarchy.camera) {
            @Override
            public void update(GameObject gameObject, boolean editor) {
                // Checked every frame against the inspector's current selection; with a null
                // filter the handle is always enabled.
                boolean enabled = filter == null || filter.enable(Core.editor.inspectorConfig.selectedGameObject, panel);
                visible.setEnabled(enabled);
                // When the filter is off, release runs in place of the normal update, and the
                // visible model stays hidden until the filter turns on again.
                if (enabled) super.update(gameObject, editor);
                else release();
            }

            @Override
            public void drag(GameObject axisObject, Vector2 difMouse) {
                // drag checks the filter again on its own, so drag input is dropped whenever the
                // filter is off, whatever the last update did.
                if (filter == null || filter.enable(Core.editor.inspectorConfig.selectedGameObject, panel)) super.drag(axisObject, difMouse);
            }
        };
        // Set after construction, on the anonymous subclass, before the component is attached.
        editorAxis.panel = panel;
        axis.addComponent(editorAxis);
        objects.add(axis);
        return editorAxis;
    }
}
