/*
 * Turns horizontal finger slides into a camera yaw about the vertical axis. Each repeat adds a
 * sensitivity-scaled share of the input's largest slide to the shared CameraControllers.cameraYaw,
 * but only in editor modes and axis states where the drag is not meant to manipulate objects. It
 * also skips this while RTCTwoFingerSlide reports a two-finger slide, if blocking is on. It then
 * eases a private angle toward that yaw and points the object's rotation along the matching
 * direction on the XZ plane.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.SceneView.MonoBehaviours.RTSCamera;

import JAVARuntime.Color;
import JAVARuntime.Component;
import JAVARuntime.Screen;
import JAVARuntime.Vector3;

import com.valrerix.engine.Activities.Editor.Interfaces.SceneView.MonoBehaviours.CameraControllers;
import com.valrerix.engine.Activities.Editor.Interfaces.SceneView.MonoBehaviours.Controller;
import com.valrerix.engine.Core.Components.Editor.WorldViewConfig;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.VOS.Time;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

public class RTSCHorizontalSlide extends Component {

    public float sens = 12;
    /**
     * The smoothed yaw actually applied to the transform; it trails cameraYaw and is changed only
     * by the lerp in repeat.
     */
    private float appliedAngle = 0;
    public float lerpSpeed = 5;
    public boolean blockWhenTwoFingerSlide = true;

    @Override
    public Color getComponentColor() {
        return new Color(231, 76, 60);
    }

    @Override
    public void start() {

    }

    @Override
    public void repeat() {

        // Equivalent to !blockWhenTwoFingerSlide || !sliding: the two-finger check matters only
        // when blocking is on.
        if(!blockWhenTwoFingerSlide || (blockWhenTwoFingerSlide && !RTCTwoFingerSlide.sliding)) {
            // Free 3D, skeleton and animation modes allow yaw unless a position or scale axis is
            // active; the HPOP and terrain branches allow it only when the axis is Disable. No
            // branch adds yaw while Controller.isMoving is set.
            if (Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.Free3D ||
                    Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.SkeletonEditor ||
                    Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.AnimationEditor) {
                //Editor 3D.
                if(Core.editor.worldViewConfig.axis != WorldViewConfig.AxisType.SPosition &&
                        Core.editor.worldViewConfig.axis != WorldViewConfig.AxisType.SScale &&
                        !Controller.isMoving) {
                    try {
                        // Dividing by screen width makes the turn depend on the fraction of the
                        // screen swept, not on raw pixels.
                        CameraControllers.cameraYaw += ((Core.engine.input.getMaxSlide().x / Screen.getWidth()) * -calculateSens()) * 10f;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }else if(Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.HPOPEditor) {
                if(Core.editor.worldViewConfig.axis == WorldViewConfig.AxisType.Disable) {
                    if (!Controller.isMoving) {
                        try {
                            CameraControllers.cameraYaw += ((Core.engine.input.getMaxSlide().x / Screen.getWidth()) * -calculateSens()) * 10f;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }else if(Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.TerrainEditor) {
                if(Core.editor.worldViewConfig.axis == WorldViewConfig.AxisType.Disable) {
                    if (!Controller.isMoving) {
                        try {
                            CameraControllers.cameraYaw += ((Core.engine.input.getMaxSlide().x / Screen.getWidth()) * -calculateSens()) * 10f;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // The lerp factor grows with the remaining gap, so large gaps close quickly and small ones
        // settle slowly; a gap of 0.5 with lerpSpeed 5 and a delta of 0.016 gives a factor of
        // 0.04.
        appliedAngle = JAVARuntime.Math.lerp(appliedAngle, CameraControllers.cameraYaw, Mathf.abs(CameraControllers.cameraYaw - appliedAngle) * lerpSpeed * Time.getDeltaTime());

        // Angle 0 gives the look vector (0, 0, 1), because sin feeds x and cos feeds z below.
        float x = JAVARuntime.Math.cos(appliedAngle);
        float z = JAVARuntime.Math.sin(appliedAngle);

        myObject.getTransform().getRotation().selfLookTo(new Vector3(z, 0, x));
    }

    private float calculateSens() {
        // The frame rate is taken as a fraction of 60 fps, so sensitivity rises as frames slow
        // down. At 30 fps the fraction is 0.5 and diff is 0.5, so sens 12 on a 1920x1080 screen
        // gives 12 + 6 × 3.2 × 1.778 ≈ 46.1.
        float fps = JAVARuntime.Math.clamp(0.1f, 1f / Time.getDeltaTime() / 60f, 1f);
        float diff = 1 - fps;

        return sens + (sens * diff) * 3.2f * Screen.getWidth() / Screen.getHeight();
    }

    @Override
    public String getComponentMenu() {
        return "RTC";
    }
}
