package com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.RTS3DCamera;

import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Panel3DView;
import com.valrerix.engine.Engines.Engine.VOS.Time;
import com.valrerix.engine.Engines.Input.Input;
import com.valrerix.engine.Engines.Input.VOS.Touch;

import JAVARuntime.Component;
import JAVARuntime.Screen;
import JAVARuntime.Vector3;

/**
 * Tilts the camera (pitch, kept within ±89.9 degrees) with a one-finger vertical slide on the view;
 * a two-finger slide or an axis drag blocks it.
 */
public class RTS3DVerticalSlide extends Component {
    public float minAngle = -89.9f;
    public float maxAngle = 89.9f;
    public float pitch = 0;
    private float appliedAngle = 0;
    private final RTS3DTwoFingerSlide slide;
    private final Panel3DView panel;

    public RTS3DVerticalSlide(RTS3DTwoFingerSlide slide, Panel3DView panel) {
        this.slide = slide;
        this.panel = panel;
    }

    @Override
    public void repeat() {
        if (!slide.sliding && !panel.isDragging() && !panel.lockFocus) {
            Touch touch = oneFingerSlide(panel);
            if (touch != null) pitch += touch.getSlide().y / Screen.getHeight() * Panel3DView.settings.verticalSlideSens * 10f;
        }
        pitch = JAVARuntime.Math.clamp(minAngle, pitch, maxAngle);
        appliedAngle = JAVARuntime.Math.lerp(appliedAngle, pitch, Panel3DView.settings.verticalLerpSpeed * Time.getDeltaTime());
        float z = (float) Math.cos(Math.toRadians(-appliedAngle));
        float y = (float) Math.sin(Math.toRadians(-appliedAngle));
        myObject.getTransform().getRotation().selfLookTo(new Vector3(0, y, z));
    }

    /**
     * The only touch down, when it slides on the panel's scene (not on its controls); else null.
     */
    static Touch oneFingerSlide(Panel3DView panel) {
        if (Input.touchCount() != 1) return null;
        Touch touch = Input.getTouch(0);
        if (touch == null || !touch.isPressed() || !touch.slided) return null;
        if (!panel.isTouchInside(touch) || panel.isTouchOnUIElements(touch)) return null;
        return touch;
    }
}
