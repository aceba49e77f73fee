package com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.RTS3DCamera;

import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Panel3DView;
import com.valrerix.engine.Engines.Engine.VOS.Time;

import JAVARuntime.Component;
import JAVARuntime.SpatialObject;

/**
 * Pinch zoom of a 3D view: the pinch changes the panel's cameraZoom (faster when far out), kept
 * between minZoom and maxZoom; the applied zoom eases towards it and places the camera child at
 * that distance behind the pivot, or, in JustOrthographic mode, keeps the camera at
 * justOrthographicZoomLocation and sets the orthographic size.
 */
public class RTS3DZoom extends Component {
    public float minZoom = 0.5f;
    public float maxZoom = 5000f;
    public float justOrthographicZoomLocation = -10;
    private final RTS3DPinch pinch;
    private final Panel3DView panel;
    private final ZoomMode zoomMode;
    private float appliedZoom;
    private SpatialObject camera;

    public RTS3DZoom(RTS3DPinch pinch, Panel3DView panel) {
        this(pinch, panel, ZoomMode.Default);
    }

    public RTS3DZoom(RTS3DPinch pinch, Panel3DView panel, ZoomMode zoomMode) {
        this.pinch = pinch;
        this.panel = panel;
        this.zoomMode = zoomMode;
        this.appliedZoom = panel.cameraZoom;
    }

    @Override
    public void start() {
        camera = myObject.findChildObject("Main Camera");
    }

    @Override
    public void repeat() {
        float dt = Time.getDeltaTime();
        if (pinch.sliding) {
            panel.cameraZoom += (panel.cameraZoom + 5) * Panel3DView.settings.zoomSens * (dt * -pinch.factor);
        }
        panel.cameraZoom = JAVARuntime.Math.clamp(minZoom, panel.cameraZoom, maxZoom);
        appliedZoom = JAVARuntime.Math.lerp(appliedZoom, panel.cameraZoom, Panel3DView.settings.zoomLerpSpeed * dt);

        if (camera == null) camera = myObject.findChildObject("Main Camera");
        if (panel.sceneHierarchy != null && panel.sceneHierarchy.camera != null) {
            panel.sceneHierarchy.camera.ortho_diameter = appliedZoom;
        }
        if (camera != null) {
            camera.getTransform().getPosition().setZ(zoomMode == ZoomMode.JustOrthographic ? justOrthographicZoomLocation : -appliedZoom);
        }
    }

    /**
     * Jumps the applied zoom to the wanted one, skipping the easing.
     */
    public void stepLerp() {
        panel.cameraZoom = JAVARuntime.Math.clamp(minZoom, panel.cameraZoom, maxZoom);
        appliedZoom = panel.cameraZoom;
    }

    public float getAppliedZoom() {
        return appliedZoom;
    }

    public enum ZoomMode {
        Default, JustOrthographic
    }
}
