package com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Axis.Handlers;

import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Components.EditorCamera;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;

/**
 * What one editor axis does: where the axis object sits each frame (setPosition, next to the
 * selected object as seen from the camera) and how a drag on it changes the target (move, with the
 * touch movement since the last frame).
 */
public abstract class AxisHandler {

    public abstract void setPosition(GameObject axisObject, GameObject camera, EditorCamera editorCamera, GameObject selected);

    public abstract void move(GameObject axisObject, GameObject camera, Transform target, Vector2 difMouse);
}
