package com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Utils;

import android.content.Context;

import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Axis.EditorAxis;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Axis.Filters.EnableFilter;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Axis.Handlers.AxisHandler;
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
 * Builds the objects every 3D view needs: the camera rig (a custom constructor may supply its own
 * camera).
 */
public class SceneConstructor {

    public static void construct(List<GameObject> objects, Context context, SceneHierarchy sceneHierarchy, Panel3DView panel, CustomConstructor customConstructor) {
        if (customConstructor != null) {
            customConstructor.createCamera(objects, context, sceneHierarchy, panel);
        } else {
            createCamera(objects, sceneHierarchy, panel);
        }
    }

    /**
     * The orbit rig: a pivot at the panel's focus carrying the pan, zoom, pinch and yaw controls,
     * a pitch child, and the camera behind it.
     */
    public static void createCamera(List<GameObject> objects, SceneHierarchy sceneHierarchy, Panel3DView panel) {
        RTS3DTwoFingerSlide slide = new RTS3DTwoFingerSlide(panel);
        RTS3DPinch pinch = new RTS3DPinch(panel);
        RTS3DZoom zoom = new RTS3DZoom(pinch, panel);

        GameObject mainCamera = new GameObject("Main Camera", new Transform(new Vector3(0, 0, -panel.cameraZoom), Transform.State.DYNAMIC));
        sceneHierarchy.camera = new EditorCamera(2000, 70, 0.3f, false, 0);
        sceneHierarchy.camera.gameObject = mainCamera;
        mainCamera.addComponent(sceneHierarchy.camera);

        GameObject cameraAngler = new GameObject("cameraAngler", new Transform(new Vector3(0, 0, 0)));
        cameraAngler.addComponent(JavaComponent.runJavaRuntimeComponent(new RTS3DVerticalSlide(slide, panel), RTS3DVerticalSlide.class));
        cameraAngler.getChildren().add(mainCamera);

        GameObject cameraParent = new GameObject("cameraParent", new Transform(panel.selectedPosition.clone()));
        cameraParent.addComponent(JavaComponent.runJavaRuntimeComponent(new RTS3DHorizontalSlide(slide, panel), RTS3DHorizontalSlide.class));
        cameraParent.addComponent(JavaComponent.runJavaRuntimeComponent(zoom, RTS3DZoom.class));
        cameraParent.addComponent(JavaComponent.runJavaRuntimeComponent(pinch, RTS3DPinch.class));
        cameraParent.addComponent(JavaComponent.runJavaRuntimeComponent(slide, RTS3DTwoFingerSlide.class));
        cameraParent.addComponent(JavaComponent.runJavaRuntimeComponent(new RTS3DMoviments(slide, panel, zoom), RTS3DMoviments.class));
        cameraParent.getChildren().add(cameraAngler);

        sceneHierarchy.cameraParent = cameraParent;
        objects.add(cameraParent);
    }

    /**
     * One handle of a view's own gizmo, built as the world's editor axes are: the touch area model
     * on the handle object and the visible model, in a material of the given colour, as its child.
     * The handle follows and drags through handler while filter enables it for the selected object,
     * and is hidden while it does not.
     */
    public static EditorAxis createAxis(List<GameObject> objects, SceneHierarchy sceneHierarchy, final Panel3DView panel, String touchAreaModel, String model, ColorINT color, String materialName, Context context, AxisHandler handler, final EnableFilter filter) {
        GameObject axis = new GameObject(new Transform(materialName, new Vector3(), new Quaternion(0, 0, 0), new Vector3(1)), new ModelRenderer(touchAreaModel, true, "", false, false));
        String material = WorldUtils.createAxisMaterial(materialName, color, context);
        axis.getChildren().add(new GameObject(new Transform("model", new Vector3(), new Quaternion(0, 0, 0), new Vector3(1)), new ModelRenderer(model, true, material, true, false)));

        EditorAxis editorAxis = new EditorAxis(handler, sceneHierarchy.camera.gameObject, sceneHierarchy.camera) {
            @Override
            public void update(GameObject gameObject, boolean editor) {
                if (filter == null || filter.enable(Core.editor.inspectorConfig.selectedGameObject, panel)) super.update(gameObject, editor);
                // A handle that is off is hidden (scaled to nothing), as the scene view's are.
                else gameObject.transform.setScale(0);
            }

            @Override
            public void drag(GameObject axisObject, Vector2 difMouse) {
                if (filter == null || filter.enable(Core.editor.inspectorConfig.selectedGameObject, panel)) super.drag(axisObject, difMouse);
            }
        };
        axis.addComponent(editorAxis);
        objects.add(axis);
        return editorAxis;
    }
}
