/*
 * Drives the Z arrow of the UV mapper's position gizmo. Each frame, setPosition places the arrow
 * at the UV mapper's current axis position, aims it forward and sizes it for the camera
 * projection. When the arrow is dragged, move passes the listener a delta carrying only z, so this
 * arrow never moves vertices along x or y.
 */
package com.valrerix.engine.Activities.Editor.Panels.UVMapper.Axis;

import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Axis.Handlers.AxisHandler;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Components.EditorCamera;
import com.valrerix.engine.Activities.Editor.Panels.UVMapper.UVMapper;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.Time;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

public class UVMapperPosZAxisHandler extends AxisHandler{

    private UVMapper uvMapper;
    private PositionAxisListener axisListener;

    /**
     * Kept as a field and reset on each call, so per-frame orienting creates no new quaternion.
     */
    private final Quaternion rot = new Quaternion();

    public UVMapperPosZAxisHandler(UVMapper uvMapper, PositionAxisListener axisListener) {
        this.uvMapper = uvMapper;
        this.axisListener = axisListener;
    }

    @Override
    public void move(GameObject axisGameObject, GameObject selectedGameObject, Transform selectedGameObjectTransform, Vector2 touchAxisMove) {
        float sensibility = calculateSensibility(touchAxisMove,selectedGameObject,Vector3.forward(),selectedGameObjectTransform);

        // The drag amount is multiplied by the unscaled delta time, so the listener gets a
        // per-frame increment on z only.
        axisListener.onMove(0,0,sensibility * Time.getUnscaledDeltaTime());
    }

    @Override
    public void setPosition(GameObject axisGameObject, GameObject selectedGameObject, EditorCamera editorCamera, GameObject viewerCameraGameObject) {
        axisGameObject.transform.setPosition(uvMapper.currentAxisPosition);

        rot.lookToLocal(Vector3.forward());
        axisGameObject.transform.setRotation(rot);

        // In perspective, the scale is 0.3 times the distance from the arrow to the selected
        // object, so 20 units gives 6; in orthographic, it is 0.2 times the ortho diameter, so 2
        // gives 0.4.
        if(editorCamera.getProjection() == Camera.Projection.Perspective) {
            float distanceTo = axisGameObject.transform.globalDistance(selectedGameObject.transform);

            axisGameObject.transform.setScale(distanceTo * 0.3f);
        }else{
            axisGameObject.transform.setScale(editorCamera.ortho_diameter * 0.2f);
        }
    }

}
