package com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.RTS3DCamera;

import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Panel3DView;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Input.Input;
import com.valrerix.engine.Engines.Input.VOS.Touch;

import JAVARuntime.Component;

/**
 * Two fingers sliding together on one 3D view: sliding is true while they do, and slide holds
 * their mean movement this frame (an axis on which one finger stays still counts 0).
 */
public class RTS3DTwoFingerSlide extends Component {
    public boolean sliding = false;
    public final Vector2 slide = new Vector2();
    private final Panel3DView panel;

    public RTS3DTwoFingerSlide(Panel3DView panel) {
        this.panel = panel;
    }

    @Override
    public void repeat() {
        sliding = false;
        if (Input.touchCount() < 2) return;
        Touch t1 = Input.getTouch(0);
        Touch t2 = Input.getTouch(1);
        if (t1 == null || t2 == null) return;
        if (!panel.isTouchInside(t1) || !panel.isTouchInside(t2)) return;
        if (t1.isPressed() && t2.isPressed() && t1.slided && t2.slided) {
            sliding = true;
            Vector2 s1 = t1.getSlide();
            Vector2 s2 = t2.getSlide();
            slide.set(s1.x != 0 && s2.x != 0 ? (s1.x + s2.x) / 2f : 0, s1.y != 0 && s2.y != 0 ? (s1.y + s2.y) / 2f : 0);
        }
    }
}
