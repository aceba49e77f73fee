package com.valrerix.engine.Engines.Input.VOS;

import com.valrerix.engine.Activities.Editor.Interface.Objects.PercentageRect;
import com.valrerix.engine.Activities.Editor.Panels.GameView.GameView;
import com.valrerix.engine.Engines.Engine.Screen;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;

/**
 * One touch slot as the engine thread sees it. Input.preFrame copies the front touch of the same
 * slot into it once per frame: down and up are true only on the frame the finger went down or
 * was lifted, pressed while it is held.
 */
public class Touch {

    public final Vector2 position = new Vector2();
    private final Vector2 oldPosition = new Vector2(-1f);
    private final Vector2 slide = new Vector2();
    private final Vector2 scaledPosition = new Vector2();

    public boolean pressed = false;
    public boolean down = false;
    public boolean up = false;
    /**
     * True once the touch has moved since it went down. Cleared on the next down.
     */
    public boolean slided = false;
    /**
     * longPressed while the touch has been held still for LONG_PRESS_MILLIS or more; longDown only
     * on the frame it became so (as KeyboardButton's).
     */
    public boolean longDown = false;
    public boolean longPressed = false;
    public static final long LONG_PRESS_MILLIS = 500;
    private long downTime;

    /**
     * Size of the view the position was measured in, used to scale it to the screen.
     */
    private int viewWidth, viewHeight;

    public Touch() {

    }

    /**
     * Takes the state of the front touch for this frame.
     */
    public void update(FTouch front, int viewWidth, int viewHeight) {
        final boolean wasPressed = pressed;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;

        down = !wasPressed && front.pressed;
        up = wasPressed && !front.pressed;
        pressed = front.pressed;

        if (down) {
            slided = false;
            oldPosition.set(front.position);
        } else {
            oldPosition.set(position);
        }
        position.set(front.position);

        if (pressed && !down) {
            slide.set(position.x - oldPosition.x, position.y - oldPosition.y);
            if (slide.x != 0 || slide.y != 0) slided = true;
        } else {
            slide.set(0f);
        }

        if (down) downTime = System.currentTimeMillis();
        final boolean wasLong = longPressed;
        longPressed = pressed && !slided && System.currentTimeMillis() - downTime >= LONG_PRESS_MILLIS;
        longDown = longPressed && !wasLong;
    }

    public Vector2 getPosition() {
        return position;
    }

    /**
     * Copies the position into out and returns out.
     */
    public Vector2 getPosition(Vector2 out) {
        out.set(position);
        return out;
    }

    /**
     * Copies into out how far the touch moved since the last frame.
     */
    public void copyDragDelta(Vector2 out) {
        out.set(slide);
    }

    public Vector2 getOldPosition() {
        return oldPosition;
    }

    public Vector2 getSlide() {
        return slide;
    }

    /**
     * The position scaled from the touched view to the screen size.
     */
    public Vector2 getScaledPosition() {
        float sx = viewWidth > 0 && Screen.getWidth() > 0 ? (float) Screen.getWidth() / viewWidth : 1f;
        float sy = viewHeight > 0 && Screen.getHeight() > 0 ? (float) Screen.getHeight() / viewHeight : 1f;
        scaledPosition.set(position.x * sx, position.y * sy);
        return scaledPosition;
    }

    /**
     * Writes into out the scaled position relative to the game view's top left corner, and
     * returns out.
     */
    public Vector2 getGameViewPosition(Vector2 out) {
        Vector2 p = getScaledPosition();
        float x = p.x, y = p.y;
        if (GameView.staticCalls != null) {
            PercentageRect r = GameView.staticCalls.getRect();
            if (r != null) {
                x -= r.getX() * Screen.getWidth();
                y -= r.getY() * Screen.getHeight();
            }
        }
        out.set(x, y);
        return out;
    }

    public boolean isPressed() {
        return pressed;
    }

    public boolean isDown() {
        return down;
    }

    public boolean isUp() {
        return up;
    }

    /**
     * True while no finger holds this slot.
     */
    public boolean isReleased() {
        return !pressed && !down;
    }
}
