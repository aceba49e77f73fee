package com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Axis.Handlers;

import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Components.EditorCamera;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Panel3DView;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

/**
 * What one editor axis does: where the axis object sits each frame (setPosition, next to the
 * selected object as seen from the camera) and how a drag on it changes the target (move, with the
 * touch movement since the last frame).
 */
public abstract class AxisHandler {

    /**
     * The 3D view whose gizmo this handler drives (its axis space); set when the axis is created.
     */
    public Panel3DView editor3DViewer;

    public abstract void setPosition(GameObject axisObject, GameObject camera, EditorCamera editorCamera, GameObject selected);

    public abstract void move(GameObject selected, GameObject camera, Transform target, Vector2 difMouse);

    /**
     * Scales how far a drag moves, as AxisScript's userSensibility does for the scene view's axes.
     */
    protected float userSensibility = 1.5f;
    protected float userSensibilityAceleration = 10f;

    public AxisHandler setUserSensibility(float userSensibility) {
        this.userSensibility = userSensibility;
        return this;
    }

    /**
     * AxisScript's drag rule for one axis: the touch movement weighted by the direction as the
     * camera turns it, bounded by userSensibilityAceleration * 10, times the camera's distance to
     * the target; negative when the movement points along the direction.
     */
    public float calculateSensibility(Vector2 difMouse, GameObject camera, Vector3 direction, Transform target) {
        return calculateSensibility(difMouse, camera, direction, target, true);
    }

    /**
     * With byDistance false the camera's distance is left out (a rotation turns by the same angle
     * however far the camera is).
     */
    public float calculateSensibility(Vector2 difMouse, GameObject camera, Vector3 direction, Transform target, boolean byDistance) {
        if (camera == null || direction == null) return 0;
        Vector3 directionWorldCompatible = camera.transform.getGlobalRotation().rot(direction, false);
        boolean positive = (difMouse.x * directionWorldCompatible.x) + (difMouse.y * directionWorldCompatible.y) > 0;

        Vector2 slide = new Vector2(difMouse.x, difMouse.y);
        slide.selfmultiply(directionWorldCompatible.x, directionWorldCompatible.y);

        float distance = byDistance ? target.getGlobalPosition().distance(camera.transform.getGlobalPosition()) : 1;
        float mult = Mathf.clamp(0f, slide.sqrtLength(), userSensibilityAceleration * 10);
        float sensiMult = (userSensibility * 0.006f);
        return (sensiMult * distance * mult) * (positive ? -1 : 1);
    }
}
