package com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Axis;

import JAVARuntime.GUIUtils;

import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Axis.Handlers.AxisHandler;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Components.EditorCamera;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Panel3DView;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.Laser.Ray;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Input.VOS.Touch;

/**
 * One handle of the editor's move/rotate/scale gizmo. Each frame its handler places the handle's
 * object by the selected object as seen from the view's camera; a drag on the handle goes to the
 * handler, which changes the selected object's transform.
 */
public class EditorAxis extends Component implements AxisElement {
    public AxisHandler handler;
    public GameObject camera;
    public EditorCamera editorCamera;
    /**
     * The view whose touches grab this handle; none when null.
     */
    public Panel3DView panel;
    private Touch grabbing;
    private final Vector2 touchPos = new Vector2();

    public EditorAxis(AxisHandler handler, GameObject camera, EditorCamera editorCamera) {
        super("EditorAxis");
        this.handler = handler;
        this.camera = camera;
        this.editorCamera = editorCamera;
    }

    @Override
    public void update(GameObject gameObject, boolean editor) {
        GameObject selected = Core.editor.inspectorConfig.selectedGameObject;
        if (selected != null && handler != null) {
            handler.setPosition(gameObject, camera, editorCamera, selected);
            if (panel != null) listenTouch(gameObject);
        } else {
            release();
        }
    }

    /**
     * A touch going down on the handle's touch area (its own model) grabs it, unless another
     * handle of the view holds a drag; while that touch is held, each frame's movement drags.
     */
    private void listenTouch(GameObject gameObject) {
        if (grabbing == null) {
            if (panel.isDragging()) return;
            Touch touch = panel.determineTouch(GUIUtils.TouchFilter.Down);
            ModelRenderer area = (ModelRenderer) gameObject.findComponent(Component.Type.ModelRenderer);
            Vertex mesh = area != null ? area.getVertex() : null;
            if (touch == null || mesh == null || editorCamera == null) return;
            panel.getTouchPosition(touch, touchPos);
            if (mesh.traceRay(gameObject.transform, new Ray(editorCamera.screenPointToWorldRay(touchPos)), JAVARuntime.Vertex.RayMode.FirstHit) != null) {
                grabbing = touch;
                panel.setDragging(true);
            }
        } else if (!grabbing.isPressed() || !panel.isDragging()) {
            panel.setDragging(false);
            grabbing = null;
        } else {
            drag(gameObject, grabbing.getSlide());
        }
    }

    /**
     * Lets go of a touch holding the handle (the handle no longer shows), so the view's camera
     * moves again.
     */
    public void release() {
        if (grabbing == null) return;
        grabbing = null;
        if (panel != null) panel.setDragging(false);
    }

    /**
     * difMouse is the touch movement since the last frame. The handler is handed the selected
     * object, the one a rotate or scale handle changes (a view's own handles, as the modeller's,
     * report the movement to their view instead).
     */
    public void drag(GameObject axisObject, Vector2 difMouse) {
        GameObject selected = Core.editor.inspectorConfig.selectedGameObject;
        if (selected != null && selected.transform != null && handler != null) {
            handler.move(selected, camera, selected.transform, difMouse);
        }
    }
}
