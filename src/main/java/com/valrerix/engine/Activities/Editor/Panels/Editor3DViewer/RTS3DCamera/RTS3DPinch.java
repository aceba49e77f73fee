package com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.RTS3DCamera;

import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Panel3DView;
import com.valrerix.engine.Engines.Input.Input;
import com.valrerix.engine.Engines.Input.VOS.Touch;

import JAVARuntime.Component;
import JAVARuntime.Screen;

/**
 * Two fingers pinching on one 3D view: factor is the change of their distance this frame, as a
 * fraction of the screen (positive when spreading), and 0 on the first frame of a pinch.
 */
public class RTS3DPinch extends Component {
    public float factor = 0;
    public boolean sliding = false;
    private float lastDistance = 0;
    private final Panel3DView panel;

    public RTS3DPinch(Panel3DView panel) {
        this.panel = panel;
    }

    @Override
    public void repeat() {
        Touch t1 = Input.touchCount() > 1 ? Input.getTouch(0) : null;
        Touch t2 = Input.touchCount() > 1 ? Input.getTouch(1) : null;
        if (t1 != null && t2 != null && t1.isPressed() && t2.isPressed() && t1.slided && t2.slided
                && panel.isTouchInside(t1) && panel.isTouchInside(t2)) {
            sliding = true;
            float dx = (t1.getPosition().x - t2.getPosition().x) / Screen.getWidth();
            float dy = (t1.getPosition().y - t2.getPosition().y) / Screen.getHeight();
            float d = (float) Math.sqrt(dx * dx + dy * dy);
            factor = lastDistance > 0 ? d - lastDistance : 0;
            lastDistance = d;
        } else {
            sliding = false;
            lastDistance = 0;
            factor = 0;
        }
    }
}
