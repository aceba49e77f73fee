package com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Axis;

import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Axis.Handlers.AxisHandler;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Components.EditorCamera;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;

/**
 * One handle of the editor's move/rotate/scale gizmo. Each frame its handler places the handle's
 * object by the selected object as seen from the view's camera; a drag on the handle goes to the
 * handler, which changes the selected object's transform.
 */
public class EditorAxis extends Component implements AxisElement {
    public AxisHandler handler;
    public GameObject camera;
    public EditorCamera editorCamera;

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
        }
    }

    /**
     * difMouse is the touch movement since the last frame.
     */
    public void drag(GameObject axisObject, Vector2 difMouse) {
        GameObject selected = Core.editor.inspectorConfig.selectedGameObject;
        if (selected != null && selected.transform != null && handler != null) {
            handler.move(axisObject, camera, selected.transform, difMouse);
        }
    }
}
