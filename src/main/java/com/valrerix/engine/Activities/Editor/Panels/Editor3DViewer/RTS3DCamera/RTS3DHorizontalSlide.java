/*
 * Turns the camera pivot around the vertical axis from a one-finger horizontal slide on the panel.
 * Each frame the slide raises or lowers a target yaw, and the applied angle eases towards it. The
 * slide is not read while RTS3DTwoFingerSlide reports sliding, while an axis drag holds the panel,
 * or while lockFocus is set; the easing goes on either way.
 */
package com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.RTS3DCamera;

import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Panel3DView;
import com.valrerix.engine.Engines.Engine.VOS.Time;
import com.valrerix.engine.Engines.Input.VOS.Touch;

import JAVARuntime.Component;
import JAVARuntime.Screen;
import JAVARuntime.Vector3;

/**
 * Turns the camera pivot around the vertical axis (yaw) with a one-finger horizontal slide on the
 * view; a two-finger slide or an axis drag blocks it.
 */
public class RTS3DHorizontalSlide extends Component {
    public float yaw = 0;
    private float appliedAngle = 0;
    private final RTS3DTwoFingerSlide slide;
    private final Panel3DView panel;

    public RTS3DHorizontalSlide(RTS3DTwoFingerSlide slide, Panel3DView panel) {
        this.slide = slide;
        this.panel = panel;
    }

    @Override
    public void repeat() {
        if (!slide.sliding && !panel.isDragging() && !panel.lockFocus) {
            Touch touch = RTS3DVerticalSlide.oneFingerSlide(panel);
            // The slide is taken as a fraction of the screen width and scaled by the setting times
            // ten; e.g. 108 px on a 1080 px screen with sensitivity 2 takes 2 degrees off yaw, so
            // a slide to the right lowers it.
            if (touch != null) yaw += (touch.getSlide().x / Screen.getWidth()) * -Panel3DView.settings.horizontalSlideSens * 10f;
        }
        appliedAngle = JAVARuntime.Math.lerp(appliedAngle, yaw, Panel3DView.settings.horizontalLerpSpeed * Time.getDeltaTime());
        float x = (float) Math.cos(Math.toRadians(appliedAngle));
        float z = (float) Math.sin(Math.toRadians(appliedAngle));
        // The pivot looks along (sin, 0, cos) of the angle: at 0 degrees it faces +Z, and at 90
        // degrees it faces +X.
        myObject.getTransform().getRotation().selfLookTo(new Vector3(z, 0, x));
    }
}
