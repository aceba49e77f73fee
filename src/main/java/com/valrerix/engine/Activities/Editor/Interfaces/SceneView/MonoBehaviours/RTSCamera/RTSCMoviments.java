/*
 * Pans the editor camera rig from finger slides. Two speeds ease toward values derived from each
 * slide, and every frame they push the shared CameraControllers.targetPosition. The rig's own
 * position then eases toward that target. In the 3D-style editor modes the slide comes from
 * RTCTwoFingerSlide, and in the 2D and UI modes it is read from the first entry of the engine
 * touch list. The slide is scaled by the current zoom, so a pan covers more world space when
 * zoomed out. start must run before repeat, because repeat uses the camera child that start looks
 * up.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.SceneView.MonoBehaviours.RTSCamera;

import JAVARuntime.Color;
import JAVARuntime.Component;
import JAVARuntime.Math;
import JAVARuntime.Screen;
import JAVARuntime.SpatialObject;
import JAVARuntime.Vector3;

import com.valrerix.engine.Activities.Editor.Interfaces.SceneView.MonoBehaviours.CameraControllers;
import com.valrerix.engine.Activities.Editor.Interfaces.SceneView.MonoBehaviours.Controller;
import com.valrerix.engine.Core.Components.Editor.WorldViewConfig;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.VOS.Time;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

public class RTSCMoviments extends Component {

    private SpatialObject camera;
    /**
     * Current pan speeds along the rig's right axis and the camera's up axis. They persist between
     * frames and decay toward zero once input stops.
     */
    private float speedX = 0, speedY = 0;

    public float lerpSpeed = 5;
    public float sens = 10;

    public RTSCMovimentFreeze freeze = new RTSCMovimentFreeze();

    @Override
    public Color getComponentColor() {
        return new Color(231,76,60);
    }

    @Override
    public void start() {
        camera = myObject.findChildObject("Main Camera");
    }

    @Override
    public void repeat() {
        // When Controller.isMoving is set, or the mode is in neither list, the speeds are left
        // unchanged but are still applied below, so the rig keeps drifting at its last speed.
        if (Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.Free3D || Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.SkeletonEditor || Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.AnimationEditor || Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.HPOPEditor || Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.TerrainEditor) {

            if (!Controller.isMoving) {
                if (RTCTwoFingerSlide.sliding) {
                    // Example: a 96 px slide on a 1920x1080 screen with zoom 7 and sens 10 gives
                    // 0.05 * 7 * 17.78 * 20, about 124.4.
                    float t = RTCTwoFingerSlide.slide.getX() / (float) Screen.getWidth() * CameraControllers.cameraZoom * calculateHSens() * 20;

                    // The lerp fraction grows with the gap, so large changes catch up quickly;
                    // with speed 0, target 2, lerpSpeed 5 and a 0.02 s frame the fraction is 0.2
                    // and the speed becomes 0.4.
                    speedX = Math.lerp(speedX, t, Mathf.abs(t - speedX) * lerpSpeed * Time.getDeltaTime());

                    t = RTCTwoFingerSlide.slide.getY() / (float) Screen.getHeight() * CameraControllers.cameraZoom * calculateVSens() * 20;

                    speedY = Math.lerp(speedY, t, Mathf.abs(t - speedY) * lerpSpeed * Time.getDeltaTime());
                } else {
                    float t = 0;
                    speedX = Math.lerp(speedX, t, Mathf.abs(t - speedX) * lerpSpeed * Time.getDeltaTime());

                    t = 0;
                    speedY = Math.lerp(speedY, t, Mathf.abs(t - speedY) * lerpSpeed * Time.getDeltaTime());
                }
            }
        } else if (Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.Free2D || Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.UIEditor) {
            // Set only when touch 0 is pressed and touch 1 is not; any exception thrown by the
            // lookup leaves it false.
            boolean is2Fingers = false;

            try {
                if (Core.engine.input.touchs.get(0).pressed && !Core.engine.input.touchs.get(1).pressed)
                    is2Fingers = true;
            } catch (Exception e) {
                is2Fingers = false;
            }

            if (!Controller.isMoving) {
                if (is2Fingers) {
                    // Same scaling as the 3D branch but with a factor of 10 instead of 20, so the
                    // same slide pans half as far.
                    float t = Core.engine.input.touchs.get(0).getSlide().x / Screen.getWidth() * CameraControllers.cameraZoom * calculateHSens() * 10;
                    speedX = Math.lerp(speedX, t, Mathf.abs(t - speedX) * lerpSpeed * Time.getDeltaTime());

                    t = Core.engine.input.touchs.get(0).getSlide().y / (float) Screen.getHeight() * CameraControllers.cameraZoom * calculateVSens() * 10;
                    speedY = Math.lerp(speedY, t, Mathf.abs(t - speedY) * lerpSpeed * Time.getDeltaTime());
                } else {
                    float t = 0;
                    speedX = Math.lerp(speedX, t, Mathf.abs(t - speedX) * lerpSpeed * Time.getDeltaTime());

                    t = 0;
                    speedY = Math.lerp(speedY, t, Mathf.abs(t - speedY) * lerpSpeed * Time.getDeltaTime());
                }
            }
        }

        // Vertical motion follows the camera child's up axis. The horizontal freeze zeroes its X
        // and Z parts and the vertical freeze zeroes its Y part, so each flag removes only its own
        // share.
        Vector3 y = camera.getTransform().up().mul(speedY * Time.getDeltaTime());

        y.setX(freeze.horizontal ? 0 : y.getX());
        y.setY(freeze.vertical ? 0 : y.getY());
        y.setZ(freeze.horizontal ? 0 : y.getZ());

        CameraControllers.targetPosition.selfAdd(y.vector3);

        // Horizontal motion uses the rig's right axis rather than the camera's, and is skipped
        // entirely while horizontal movement is frozen.
        if (!freeze.horizontal) {
            Vector3 x = myObject.getTransform().right();
            x.set(x.mul(speedX * JAVARuntime.Time.deltaTime()));
            CameraControllers.targetPosition.selfAdd(x.vector3);
        }

        lerpPosition();
    }

    private void lerpPosition() {
        // The ease fraction scales with the distance, held between 0.5 and 1000. A target 2 units
        // away gives a fraction of 16 times the frame time, and a very close target still gets 4
        // times, so the final approach does not stall.
        float d = myObject.getTransform().transform.getGlobalPosition().distance(CameraControllers.targetPosition);
        if (d <= 1000) {
            float lSpeed = 8.0F * Mathf.clamp(0.5f, d, 1000f);

            myObject.getTransform().transform.getPosition().lerp(CameraControllers.targetPosition, lSpeed * JAVARuntime.Time.deltaTime());
        } else {
            // Too far away: snap straight to the target
            myObject.getTransform().transform.getPosition().x = CameraControllers.targetPosition.x;
            myObject.getTransform().transform.getPosition().y = CameraControllers.targetPosition.y;
            myObject.getTransform().transform.getPosition().z = CameraControllers.targetPosition.z;
        }
    }

    private float calculateHSens() {
        // Scales sensitivity by the aspect ratio; sens 10 on a 1920x1080 screen gives about 17.78.
        return this.sens * ((float) Screen.getWidth() / (float) Screen.getHeight());
    }

    private float calculateVSens() {
        return this.sens;
    }

    @Override
    public String getComponentMenu() {
        return "RTC";
    }
}
