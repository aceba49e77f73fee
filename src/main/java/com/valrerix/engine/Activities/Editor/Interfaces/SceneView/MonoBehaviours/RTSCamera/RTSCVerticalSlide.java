/*
 * Tilts the rig up and down from vertical finger slides. Each slide adds to the shared
 * CameraControllers.cameraPitch, which is clamped every frame. A private applied angle eases
 * toward that pitch and is turned into a look direction in the rig's local YZ plane. Input is
 * ignored during a two-finger slide when blockWhenTwoFingerSlide is set, while Controller.isMoving
 * is set, or when the editor mode and axis do not allow it. The clamp and easing still run in
 * those cases.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.SceneView.MonoBehaviours.RTSCamera;

import JAVARuntime.Color;
import JAVARuntime.Component;
import JAVARuntime.Math;
import JAVARuntime.Screen;
import JAVARuntime.Vector3;

import com.valrerix.engine.Activities.Editor.Interfaces.SceneView.MonoBehaviours.CameraControllers;
import com.valrerix.engine.Activities.Editor.Interfaces.SceneView.MonoBehaviours.Controller;
import com.valrerix.engine.Core.Components.Editor.WorldViewConfig;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.VOS.Time;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

public class RTSCVerticalSlide extends Component {

    public float sens = 12;
    public float minAngle = -89.9f;
    public float maxAngle = 89.9f;

    public boolean blockWhenTwoFingerSlide = true;

    private float appliedAngle = 0;
    public float lerpSpeed = 5;

    @Override
    public Color getComponentColor() {
        return new Color(231,76,60);
    }

    @Override
    public void start() {

    }

    @Override
    public void repeat() {
        boolean isAllowedToRun = !(this.blockWhenTwoFingerSlide && RTCTwoFingerSlide.sliding);

        if (isAllowedToRun) {
            if (Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.Free3D || Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.SkeletonEditor || Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.AnimationEditor) {
                // In the free, skeleton and animation modes, pitch input is blocked only for the
                // position and scale axis types. In the HPOP and terrain modes it runs only when
                // the axis is disabled.
                if (!(Core.editor.worldViewConfig.axis == WorldViewConfig.AxisType.SPosition || Core.editor.worldViewConfig.axis == WorldViewConfig.AxisType.SScale)) {
                    // Example at 60 fps: a 54 px slide on a 1080 px tall screen adds 0.05 * 12 *
                    // 10 = 6 to the pitch.
                    if (!Controller.isMoving)
                        CameraControllers.cameraPitch += Core.engine.input.getMaxSlide().y / Screen.getHeight() * calculateSens() * 10;
                }
            }
            else if (Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.HPOPEditor) {
                if (Core.editor.worldViewConfig.axis == WorldViewConfig.AxisType.Disable) {
                    if (!Controller.isMoving)
                        CameraControllers.cameraPitch += Core.engine.input.getMaxSlide().y / Screen.getHeight() * calculateSens() * 10;
                }
            }
            else if (Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.TerrainEditor) {
                if (Core.editor.worldViewConfig.axis == WorldViewConfig.AxisType.Disable) {
                    if (!Controller.isMoving)
                        CameraControllers.cameraPitch += Core.engine.input.getMaxSlide().y / Screen.getHeight() * calculateSens() * 10;
                }
            }
        }

        // The clamp sits outside the input check, so it also pulls back a pitch that other code
        // set out of range.
        CameraControllers.cameraPitch = Math.clamp(minAngle, CameraControllers.cameraPitch, maxAngle);

        // Eases with a fraction proportional to the remaining gap, the same way the pan speeds and
        // zoom do.
        appliedAngle = Math.lerp(appliedAngle, CameraControllers.cameraPitch, lerpSpeed * Mathf.abs(CameraControllers.cameraPitch - appliedAngle) * Time.getDeltaTime());

        // At zero the direction is (0, 0, 1); a positive pitch gives a negative y and tilts the
        // view downward.
        float z = Math.cos(-appliedAngle);
        float y = Math.sin(-appliedAngle);

        myObject.getTransform().getRotation().selfLookTo(new Vector3(0, y, z));
    }

    private float calculateSens(){
        // Boosts sensitivity when the frame rate drops below 60. Frames per second divided by 60
        // is clamped to 0.1..1. At 60 fps or more the result is sens (12); at 30 fps it is 12 +
        // 0.5 * 12 * 3.2 = 31.2; at 6 fps or less it is 46.56.
        float t = 1.0f - (Math.clamp(0.1f,(1/Time.getDeltaTime()) /60, 1.0f));
        return sens + (t * sens * 3.2f);
    }

    @Override
    public String getComponentMenu() {
        return "RTC";
    }
}
