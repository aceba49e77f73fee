/*
 * Keeps its parent object centred under the editor camera on every parallel update. The parent
 * takes the camera's global X and Z, takes its height from the scene hierarchy's camera parent,
 * and gets a fixed scale. The linked renderer is enabled only while the graphics renderer setting
 * is not Lite.
 */
package com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Components.Grid;

import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Panel3DView;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Settings.GraphicsSettings;

public class GridHorizontal extends Component {
    public static final float size = 100f;
    public static final String SERIALIZED_NAME = "AxisCube";
    private final Camera camera;
    private final Panel3DView editor3DViewer;
    private final ModelRenderer modelRenderer;

    public GridHorizontal(Camera camera, Panel3DView editor3DViewer, ModelRenderer modelRenderer) {
        super(SERIALIZED_NAME);
        this.camera = camera;
        this.editor3DViewer = editor3DViewer;
        this.modelRenderer = modelRenderer;
    }

    @Override
    public void parallelUpdate(GameObject parent, boolean isOnPlay) {
        super.parallelUpdate(parent, isOnPlay);
        // This is recomputed on every update, so changing the renderer setting takes effect on the
        // next update.
        modelRenderer.enabled = Engine.getGameSettings().getGraphicsSettings().renderer != GraphicsSettings.Renderer.Lite;
        parent.transform.setPositionX(camera.gameObject.transform.getGlobalPositionX());
        parent.transform.setPositionZ(camera.gameObject.transform.getGlobalPositionZ());
        try {
            // If the lookup throws, for example a NullPointerException when sceneHierarchy or
            // cameraParent is null, the exception is swallowed. Y then keeps its last value while
            // X, Z and scale still update.
            parent.transform.setPositionY(editor3DViewer.sceneHierarchy.cameraParent.transform.getGlobalPositionY());
        } catch (Exception ignore) {
        }
        // The scale is reset to a uniform 200 on every update, which overrides any scale set
        // elsewhere.
        parent.transform.setScale(200);
    }
}
