/*
 * Pans the camera pivot from a slide and then eases the pivot towards the panel's
 * selectedPosition. The slide comes from RTS3DTwoFingerSlide, or from one finger in OneFinger
 * mode. It becomes a target speed, scaled by the zoom from RTS3DZoom, or by the panel's cameraZoom
 * when no zoom component is given. That speed moves selectedPosition along the camera's up and the
 * pivot's right. Other code that sets selectedPosition, such as centerView, is followed by the
 * same easing.
 */
package com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.RTS3DCamera;

import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Panel3DView;
import com.valrerix.engine.Engines.Engine.VOS.Time;
import com.valrerix.engine.Engines.Input.VOS.Touch;

import JAVARuntime.Component;
import JAVARuntime.Screen;
import JAVARuntime.SpatialObject;
import JAVARuntime.Vector3;

/**
 * Moves the camera pivot: a slide (two fingers, or one finger in OneFinger mode) pans the panel's
 * selectedPosition along the camera's right and up, scaled by the zoom; the pivot then eases
 * towards selectedPosition.
 */
public class RTS3DMoviments extends Component {
    private final RTS3DTwoFingerSlide slide;
    private final Panel3DView panel;
    private final RTS3DZoom zoom;
    private final OrthographicMode mode;
    private float speedX = 0, speedY = 0;
    private SpatialObject camera;

    public RTS3DMoviments(RTS3DTwoFingerSlide slide, Panel3DView panel, RTS3DZoom zoom) {
        this(slide, panel, zoom, OrthographicMode.TwoFinger);
    }

    public RTS3DMoviments(RTS3DTwoFingerSlide slide, Panel3DView panel, RTS3DZoom zoom, OrthographicMode mode) {
        this.slide = slide;
        this.panel = panel;
        this.zoom = zoom;
        this.mode = mode;
    }

    @Override
    public void start() {
        camera = myObject.findChildObject("Main Camera");
    }

    @Override
    public void repeat() {
        float dt = Time.getDeltaTime();
        float sx = 0, sy = 0;
        // No slide is taken while an axis drag holds the panel, so the target speed falls to zero.
        if (!panel.isDragging()) {
            if (slide.sliding) {
                sx = slide.slide.x;
                sy = slide.slide.y;
            } else if (mode == OrthographicMode.OneFinger) {
                Touch touch = RTS3DVerticalSlide.oneFingerSlide(panel);
                if (touch != null) {
                    sx = touch.getSlide().x;
                    sy = touch.getSlide().y;
                }
            }
        }
        float z = zoom != null ? zoom.getAppliedZoom() : panel.cameraZoom;
        float sens = Panel3DView.settings.moveSens;
        // Scaling by the aspect ratio cancels the width, so both axes move the same amount per
        // pixel of screen height. E.g. on a 1080x1920 screen with zoom 10 and sensitivity 1, sx =
        // 108 gives 108/1920 * 10 * 20 = 11.25 units per second.
        float tx = sx / Screen.getWidth() * z * sens * ((float) Screen.getWidth() / Screen.getHeight()) * 20;
        float ty = sy / Screen.getHeight() * z * sens * 20;
        // The factor is clamped to 1 so that a long frame reaches the target speed without passing
        // it. When the slide stops, the speed decays towards zero, so the pan glides to a halt.
        float lerp = JAVARuntime.Math.clamp(0f, Panel3DView.settings.moveLerpSpeed * dt, 1f);
        speedX += (tx - speedX) * lerp;
        speedY += (ty - speedY) * lerp;

        // Looked up again while missing, in case start found no child by that name.
        if (camera == null) camera = myObject.findChildObject("Main Camera");
        if (camera != null && !panel.lockFocus) {
            Vector3 up = camera.getTransform().up().mul(speedY * dt);
            Vector3 right = myObject.getTransform().right().mul(speedX * dt);
            panel.selectedPosition.set(panel.selectedPosition.x + up.getX() + right.getX(),
                    panel.selectedPosition.y + up.getY() + right.getY(),
                    panel.selectedPosition.z + up.getZ() + right.getZ());
        }
        // Runs even under lockFocus, taking 8*dt of the remaining gap each frame (about 13% at 60
        // fps).
        myObject.getTransform().transform.getPosition().lerp(panel.selectedPosition, JAVARuntime.Math.clamp(0f, 8f * dt, 1f));
    }

    public enum OrthographicMode {
        OneFinger, TwoFinger
    }
}
