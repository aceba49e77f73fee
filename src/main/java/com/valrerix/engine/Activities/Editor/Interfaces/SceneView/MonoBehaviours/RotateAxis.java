/*
 * Rotates the selected object with a two-finger pinch-rotate gesture while the editor axis mode is
 * Rotation. While no pinch is active, each update reads the object's Euler angles into oldX, oldY
 * and oldZ as a baseline. Once pinchRotate is present, determineAxis picks the object's local axis
 * most aligned with the camera's forward direction and sets the matching Euler component to that
 * baseline offset by the pinch angle. It then rebuilds the rotation. Because the baseline stops
 * updating during the gesture, the pinch angle is applied from the starting orientation instead of
 * piling up frame after frame.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.SceneView.MonoBehaviours;

import android.content.Context;

import com.valrerix.engine.Core.Components.Editor.WorldViewConfig;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Input.VOS.Touch;

public class RotateAxis extends Component {

    /**
     * This baseline is captured on the last frame without a pinch; each pinch frame offsets one
     * component of it, never the current angle.
     */
    private float oldX, oldY, oldZ;

    public RotateAxis() {
        super("RotateAxis");
    }

    @Override
    public void update(GameObject target, Engine engine, Context context, boolean enabled) {
        super.update(target, engine, context, enabled);
        // Any exception while reading the camera is swallowed and leaves camera null, which skips
        // the whole update.
        Camera camera = null;
        try {
            camera = Core.editor.worldViewConfig.camera;
        } catch (Exception e) {

        }

        if(camera != null) {
            if(Core.editor.worldViewConfig.axis == WorldViewConfig.AxisType.Rotation) {
                if(!Controller.isMoving) {
                    if(ObjectUtils.notGarbage(Core.editor.inspectorConfig.selectedGameObject)) {
                        if(Core.engine.input.pinchRotate != null) {
                            determineAxis(camera.gameObject.transform.forward(), Core.editor.inspectorConfig.selectedGameObject.transform);
                        }else {
                            // generateEuler refreshes the Euler angles from the current rotation
                            // before they are copied into the baseline.
                            Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().generateEuler();

                            oldX = Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles().vector.x;
                            oldY = Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles().vector.y;
                            oldZ = Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles().vector.z;
                        }
                    }
                }
            }
        }
    }




    /**
     * Returns touch 0's scaled position only when touch 0 is pressed and sliding and touch 1 is
     * not pressed; otherwise, or on an exception, it returns null.
     */
    private Vector2 pressed(Engine engine) {
        if(engine.input != null) {
            try {
                Touch touch = engine.input.getTouch(0);
                Touch touch2 = engine.input.getTouch(1);

                if(touch.pressed && touch.slided && !touch2.pressed) {
                    return engine.input.getTouch(0).getScaledPosition();
                }
            }catch (Exception e) {
                e.printStackTrace();
            }

        }

        return null;
    }

    private void determineAxis(Vector3 cameraAxis, Transform go) {
        System.out.println("adsadsdasasdd");
        // With a reference of 1, determineClosest picks the largest dot product, which is the
        // signed object axis most parallel to the camera's forward direction. For example, if the
        // camera looks straight along the object's up, that dot is 1, index 0 wins, and y is
        // edited.
        int axis = determineClosest(1f, new float[]{
                cameraAxis.dotProduct(go.up()), //0
                cameraAxis.dotProduct(go.forward()), //1
                cameraAxis.dotProduct(go.right()),//2
                cameraAxis.dotProduct(go.down()),//3
                cameraAxis.dotProduct(go.back()),//4
                cameraAxis.dotProduct(go.left())//5
        });

        Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().generateEuler();

        // Indices 0 to 2 subtract the pinch angle and their opposites 3 to 5 add it, so the sign
        // flips when the camera faces the other end of the same axis.
        if(axis == 0) {
            Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles().vector.y = oldY - Core.engine.input.pinchRotate.angle;
        }else if(axis == 1) {
            Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles().vector.z = oldZ - Core.engine.input.pinchRotate.angle;
        }else if(axis == 2) {
            Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles().vector.x = oldX - Core.engine.input.pinchRotate.angle;
        }else if(axis == 3) {
            Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles().vector.y = oldY + Core.engine.input.pinchRotate.angle;
        }else if(axis == 4) {
            Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles().vector.z = oldZ + Core.engine.input.pinchRotate.angle;
        }else if(axis == 5) {
            Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles().vector.x = oldX + Core.engine.input.pinchRotate.angle;
        }

        // The edited Euler vector is converted back into the rotation; only one component differs
        // from what generateEuler produced just before.
        Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().fromEuler(Core.editor.inspectorConfig.selectedGameObject.transform.getRotation().getEulerAngles().vector);

    }

    /**
     * Returns the index of the value nearest the reference. Ties keep the earlier index because
     * the comparison is strict. The array must be non-empty, since values[0] is read unguarded.
     */
    private int determineClosest(float referenceValue, float[] values) {

        int selectedIndex = 0;
        float bestFit = Math.abs(values[0] - referenceValue);

        for (int i = 1; i < values.length; i++) {
            float math = Math.abs(values[i] - referenceValue);
            if(math < bestFit) {
                bestFit = math;
                selectedIndex = i;
            }
        }
        return selectedIndex;
    }

}
