/*
 * Sets how far the camera child sits from the rig, using the pinch state published by RTSCPinch.
 * The pinch changes the shared CameraControllers.cameraZoom, which is then clamped. A private
 * applied zoom eases toward that value plus a collision offset, and it drives the camera's local
 * Z, orthographic size and render distance. When collision is enabled, a laser from the rig toward
 * the camera is traced every delay seconds, and a hit shortens the distance to the hit point.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.SceneView.MonoBehaviours.RTSCamera;

import JAVARuntime.Camera;
import JAVARuntime.Color;
import JAVARuntime.Component;
import JAVARuntime.Laser;
import JAVARuntime.LaserHit;
import JAVARuntime.Math;
import JAVARuntime.SpatialObject;
import JAVARuntime.Vector3;

import com.valrerix.engine.Activities.Editor.Interfaces.SceneView.MonoBehaviours.CameraControllers;
import com.valrerix.engine.Engines.Engine.VOS.Time;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

public class RTSCZoom extends Component {

    private SpatialObject camera;
    private Camera cameraComp;
    private Laser laser;

    private float forcedZoomIncrease = 0;
    private float appliedZoom = 7;
    public float lerpSpeed = 5;
    public float sens = 50;

    public float minZoom = 0.5f;

    public RTSCZoomLaserOptions CameraCollision = new RTSCZoomLaserOptions();

    @Override
    public Color getComponentColor() {
        return new Color(231,76,60);
    }

    @Override
    public void start() {
        camera = myObject.findChildObject("Main Camera");
        cameraComp = (Camera) camera.findComponent("Camera");
        laser = new Laser();
    }

    @Override
    public void repeat() {
        // The step is proportional to zoom + 5, so larger zooms change faster. Zoom 7, sens 50, a
        // 0.02 s frame and a factor of 0.02 give 12 * 50 * -0.0004 = -0.24, so spreading fingers
        // moves the camera closer.
        if(RTSCPinch.sliding)
            CameraControllers.cameraZoom += (CameraControllers.cameraZoom + 5) * sens * (Time.getDeltaTime() * -RTSCPinch.factor);

        CameraControllers.cameraZoom = Math.clamp(minZoom, CameraControllers.cameraZoom, CameraControllers.cameraMaxZoom);

        appliedZoom = Math.lerp(appliedZoom, CameraControllers.cameraZoom + forcedZoomIncrease, lerpSpeed * Mathf.abs(CameraControllers.cameraZoom + forcedZoomIncrease - appliedZoom) * Time.getDeltaTime());

        // The camera sits on the rig's negative local Z, at the applied distance.
        camera.getTransform().getPosition().setZ(-appliedZoom);

        this.cameraComp.component.ortho_diameter = appliedZoom;
        this.cameraComp.component.renderDistance = appliedZoom + 5000;

        if (this.CameraCollision.enableCameraCollision) {
            // The timer only advances while collision is enabled. While it is disabled, the offset
            // is cleared every frame.
            this.CameraCollision.setTimer(this.CameraCollision.getTimer() + Time.getDeltaTime());
            if (this.CameraCollision.getTimer() >= this.CameraCollision.delay) {
                this.CameraCollision.setTimer(0);

                this.doLaser();
            }
        }
        else
            forcedZoomIncrease = 0;
    }

    private void doLaser(){
        // Shifts the probe point along the camera's back axis by the negated collision offset
        // before the direction from the rig is taken.
        Vector3 camPoint = camera.getTransform().getGlobalPosition().sum(camera.getTransform().back().mul(-forcedZoomIncrease));

        Vector3 mainObjectPosition = myObject.getTransform().getGlobalPosition();

        Vector3 dir = camPoint.sub(mainObjectPosition);

        LaserHit hit = laser.trace(mainObjectPosition, dir, appliedZoom);
        // The offset is cleared before the hit is checked, so a miss or an ignored hit lets the
        // camera return to the full zoom.
        forcedZoomIncrease = 0;
        if (hit != null) {
            float newZoom = hit.getPoint().distance(myObject.getTransform().getGlobalPosition());

            // Hits closer than minDistanceFromCenter times the zoom are ignored. With zoom 8 and
            // the default 0.25, a hit 1.5 away is skipped, while a hit 5 away gives an offset of
            // -3 and a target distance of 5.
            if (newZoom < CameraControllers.cameraZoom * this.CameraCollision.minDistanceFromCenter) {
                return;
            }

            forcedZoomIncrease = -(CameraControllers.cameraZoom - newZoom);
        }
    }

    public void enableCameraCollision(){
        this.CameraCollision.enableCameraCollision = true;
    }

    public void disableCameraCollision(){
        this.CameraCollision.enableCameraCollision = false;
    }

    @Override
    public String getComponentMenu() {
        return "RTC";
    }
}
