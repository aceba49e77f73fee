/*
 * Drives the X arrow of the modeller's position gizmo. move turns mouse motion into an X-only
 * delta and passes it to the PositionAxisListener, which does the actual moving. setPosition puts
 * the arrow at the shared Modeller3D's currentAxisPosition, points it along right and sizes it to
 * the camera.
 */
package com.valrerix.engine.Activities.Editor.Panels.Modeller.Axis;

import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Axis.Handlers.AxisHandler;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Components.EditorCamera;
import com.valrerix.engine.Activities.Editor.Panels.Modeller.Modeller3D;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.Time;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

public class ModellerPosXAxisHandler extends AxisHandler {
    private Modeller3D modeller3D;
    private PositionAxisListener axisListener;
    /**
     * Reused by every setPosition call; lookToLocal overwrites it before it is applied.
     */
    private final Quaternion rot = new Quaternion();

    public ModellerPosXAxisHandler(Modeller3D modeller3D, PositionAxisListener axisListener) {
        this.modeller3D = modeller3D;
        this.axisListener = axisListener;
    }

    @Override
    public void move(GameObject axis, GameObject selected, Transform cameraTransform, Vector2 mouseAxis) {
        float sense = calculateSensibility(mouseAxis, selected, Vector3.right(), cameraTransform);
        // The inherited sensitivity is multiplied by the unscaled frame delta, so a longer frame
        // yields a larger step.
        float pos = sense * Time.getUnscaledDeltaTime();

        axisListener.onMove(pos, 0, 0);

    }

    @Override
    public void setPosition(GameObject axisObject, GameObject selected, EditorCamera editorCamera, GameObject root) {
        // Uses the modeller's shared axis position, not the selected object's position.
        axisObject.transform.setPosition(modeller3D.currentAxisPosition);

        rot.lookToLocal(Vector3.right());

        axisObject.transform.setRotation(rot);

        if (editorCamera.getProjection() == Camera.Projection.Perspective) {
            // Perspective: scale is 0.3 times the gizmo-to-selection distance, e.g. 10 units away
            // gives scale 3.
            float dis = axisObject.transform.globalDistance(selected.transform);
            axisObject.transform.setScale(dis * 0.3f);
        } else {
            // Orthographic: scale is a tenth of the camera's ortho diameter, e.g. 20 gives 2.
            float diameter = editorCamera.ortho_diameter;
            axisObject.transform.setScale(diameter * 0.1f);
        }
    }
}
