/*
 * Holds the camera-collision settings RTSCZoom reads: the switch, the seconds between probes, the
 * minimum hit-distance fraction and the running timer.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.SceneView.MonoBehaviours.RTSCamera;

public class RTSCZoomLaserOptions {

    public boolean enableCameraCollision = false;
    private float timer;
    public float delay = 0.5f;
    public float minDistanceFromCenter = 0.25f;

    public float getTimer() {
        return timer;
    }

    public void setTimer(float timer) {
        this.timer = timer;
    }
}
