/*
 * Keeps the touch, key and axis state that game code reads. The UI thread fills ten fixed front
 * slots through onTouch under the frontTouchs lock. Once per frame on the engine thread, preFrame
 * copies each slot into its Touch and derives the pinch rotation, and posFrame then clears the
 * one-frame edges. Keys and axes are found by name and created on first use.
 */
package com.valrerix.engine.Engines.Input;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Input.VOS.Axis;
import com.valrerix.engine.Engines.Input.VOS.FTouch;
import com.valrerix.engine.Engines.Input.VOS.Key;
import com.valrerix.engine.Engines.Input.VOS.PinchRotate;
import com.valrerix.engine.Engines.Input.VOS.Touch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Touches, keys and axes of the running game. The UI thread writes touch events into the front
 * touches (onTouch); the engine thread takes them over once per frame (preFrame), so a whole
 * frame sees one stable state. Touch slots are fixed: slot i is the pointer with id i.
 */
public class Input {
    public static final int MAX_TOUCHES = 10;

    public static final List<FTouch> frontTouchs;
    public static final List<Touch> touchs;

    private static final List<Key> keys = new ArrayList<>();
    /**
     * Holds keys written by setKey since the last preFrame; posFrame skips them, so an edge set
     * during a frame survives into the next one.
     */
    private static final List<Key> pendingKeys = new ArrayList<>();
    private static final List<Axis> axes = new ArrayList<>();
    private static final Vector2 maxSlide = new Vector2();
    /**
     * Size of the view last seen by onTouch, passed to each Touch so it can scale positions to the
     * screen.
     */
    private static int viewWidth, viewHeight;
    private static float pinchStartAngle;

    /**
     * Angle the two first held touches turned since both went down, null while fewer are held.
     */
    public static PinchRotate pinchRotate;

    static {
        List<FTouch> f = new ArrayList<>();
        List<Touch> t = new ArrayList<>();
        for (int i = 0; i < MAX_TOUCHES; i++) {
            f.add(new FTouch());
            t.add(new Touch());
        }
        // Unmodifiable, so the ten slots never change and a pointer id can index them directly.
        frontTouchs = Collections.unmodifiableList(f);
        touchs = Collections.unmodifiableList(t);
    }

    public static void init() {
        synchronized (frontTouchs) {
            for (int i = 0; i < MAX_TOUCHES; i++) {
                // Only front touches are cleared; a Touch still held sees front.pressed false on
                // the next preFrame and reports up for that frame.
                frontTouchs.get(i).setPressed(false);
            }
        }
        pinchRotate = null;
    }

    /**
     * Called from the touched view on the UI thread.
     */
    public boolean onTouch(View view, MotionEvent event) {
        synchronized (frontTouchs) {
            if (view != null) {
                viewWidth = view.getWidth();
                viewHeight = view.getHeight();
            }
            final int action = event.getActionMasked();
            final int actionIndex = event.getActionIndex();
            for (int p = 0; p < event.getPointerCount(); p++) {
                final int id = event.getPointerId(p);
                // Pointer ids of 10 or more have no slot and are ignored.
                if (id < 0 || id >= MAX_TOUCHES) continue;
                final FTouch touch = frontTouchs.get(id);
                // Setting the position first for the pointer that just went down makes its old and
                // new positions equal below, so its first slide is zero rather than a jump from
                // where that slot was last lifted.
                if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) && p == actionIndex) {
                    touch.setPosition(event.getX(p), event.getY(p));
                }
                touch.setOldPosition(touch.position.x, touch.position.y);
                touch.setPosition(event.getX(p), event.getY(p));
                touch.setSlide(touch.position.x - touch.getOldPosition().x, touch.position.y - touch.getOldPosition().y);

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:
                        if (p == actionIndex) touch.setPressed(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touch.setPressed(true);
                        break;
                    // Only the pointer at actionIndex is lifted; the others in the event stay
                    // held.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                        if (p == actionIndex) touch.setPressed(false);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        touch.setPressed(false);
                        break;
                }
            }
        }
        return true;
    }

    /**
     * Takes over the front touches for this frame, on the engine thread.
     */
    public static void preFrame(Context context) {
        synchronized (frontTouchs) {
            for (int i = 0; i < MAX_TOUCHES; i++) {
                // Copying under the lock keeps onTouch from changing a front touch halfway through
                // the copy.
                touchs.get(i).update(frontTouchs.get(i), viewWidth, viewHeight);
            }
        }
        synchronized (keys) {
            // Cleared here so that only keys set after this point, during the frame, are spared by
            // posFrame.
            pendingKeys.clear();
        }
        updatePinch();
    }

    /**
     * Ends the frame: the one-frame edges of the touches and keys are cleared.
     */
    public static void posFrame() {
        for (int i = 0; i < MAX_TOUCHES; i++) {
            touchs.get(i).down = false;
            touchs.get(i).up = false;
        }
        synchronized (keys) {
            for (int i = 0; i < keys.size(); i++) {
                // A key set during this frame keeps its down and up flags, so game code still sees
                // the press or release on the next frame.
                if (pendingKeys.contains(keys.get(i))) continue;
                keys.get(i).setDown(false);
                keys.get(i).setUp(false);
            }
        }
    }

    private static void updatePinch() {
        Touch a = null, b = null;
        // The two lowest-numbered held slots become a and b, whatever order the fingers went down
        // in.
        for (int i = 0; i < MAX_TOUCHES; i++) {
            Touch t = touchs.get(i);
            if (!t.pressed) continue;
            if (a == null) a = t;
            else if (b == null) b = t;
        }
        if (a == null || b == null) {
            pinchRotate = null;
            return;
        }
        float angle = (float) Math.toDegrees(Math.atan2(b.position.y - a.position.y, b.position.x - a.position.x));
        // A new pair, or a finger that just went down, restarts the gesture at 0.
        if (pinchRotate == null || a.down || b.down) {
            pinchStartAngle = angle;
            pinchRotate = new PinchRotate(0f);
        } else {
            float delta = angle - pinchStartAngle;
            // Wrapping keeps the delta within -180 to 180: starting at 170 and now at -170 gives
            // -340, which becomes 20.
            if (delta > 180f) delta -= 360f;
            if (delta < -180f) delta += 360f;
            pinchRotate.angle = delta;
        }
    }

    public static int touchCount() {
        return touchs.size();
    }

    public static Touch getTouch(int index) {
        return touchs.get(index);
    }

    /**
     * The slide of this frame's held touch that moved the most.
     */
    public Vector2 getMaxSlide() {
        maxSlide.set(0f);
        float max = 0;
        for (int i = 0; i < MAX_TOUCHES; i++) {
            Touch t = touchs.get(i);
            if (!t.pressed) continue;
            Vector2 s = t.getSlide();
            // Squared lengths order the same as lengths. On a tie the lower slot wins, and with no
            // held touch moving the result stays zero.
            float l = s.x * s.x + s.y * s.y;
            if (l > max) {
                max = l;
                maxSlide.set(s);
            }
        }
        return maxSlide;
    }

    /**
     * Returns the key with this name, created on first use.
     */
    public static Key getKey(String name) {
        synchronized (keys) {
            for (int i = 0; i < keys.size(); i++) {
                if (keys.get(i).hasName(name)) return keys.get(i);
            }
            Key key = new Key(name);
            keys.add(key);
            return key;
        }
    }

    public void setKey(String name, boolean down, boolean pressed, boolean up) {
        synchronized (keys) {
            Key key = getKey(name);
            key.setDown(down);
            key.setPressed(pressed);
            key.setUp(up);
            pendingKeys.add(key);
        }
    }

    /**
     * Returns the axis with this name, created on first use.
     */
    public static Axis getAxis(String name) {
        synchronized (axes) {
            for (int i = 0; i < axes.size(); i++) {
                if (axes.get(i).hasName(name)) return axes.get(i);
            }
            Axis axis = new Axis(name);
            axes.add(axis);
            return axis;
        }
    }

    public void setAxis(String name, Vector2 value) {
        // The stored vector of the found or new axis takes the value, and readers get that same
        // vector from getAxis.
        getAxis(name).getValue().set(value);
    }
}
