/*
 * Routes touches to UI input listeners. Listeners are registered and removed through pending
 * queues that preUpdate applies first, and they are held by weak references that are purged once
 * collected. For each new touch, the listeners whose rect contains it are ordered by layer and
 * offered the touch from the top layer down. The first to accept captures the touch, together with
 * listeners sharing its rect. Later frames send exit events when a captured touch leaves the rect
 * or lifts, and captures end once their touch is no longer pressed.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.InputEvents;

import com.valrerix.engine.Activities.Editor.Editor3DFragment;
import com.valrerix.engine.Activities.Editor.Interface.Objects.PercentageRect;
import com.valrerix.engine.Activities.Editor.Panels.GameView.GameView;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.Screen;
import com.valrerix.engine.Engines.Engine.SupremeUI.Coordinates.SUIPixelsRect;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Input.Input;
import com.valrerix.engine.Engines.Input.VOS.Touch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SUIInputEvent {
    public static final boolean EXECUTE_IN_EDITOR_MODE = true;
    /**
     * Active listeners, held weakly. This list is also the lock guarding registration, taken
     * before either pending-queue lock in runSchedules.
     */
    private final List<com.valrerix.engine.Engines.Engine.SupremeUI.InputEvents.SUIEventReference> inputListeners = new ArrayList<>();
    /**
     * Pending additions and removals, filled by addListener and removeListener and applied only at
     * the start of the next preUpdate.
     */
    private final List<SUIEventReference> appendInputListeners = new ArrayList<>();
    private final List<SUIInputListener> removeInputListeners = new ArrayList<>();
    /**
     * Scratch list of the listeners under one down touch, rebuilt by sortList.
     */
    private final List<SUIInputListener> sortedList = new ArrayList<>();

    /**
     * Live touch-to-listener bindings; removeCaptures collects entries to drop after a loop so the
     * list is not changed while it is walked.
     */
    private final List<CapturedTouch> capturedTouches = new ArrayList<>();
    private final List<CapturedTouch> removeCaptures = new ArrayList<>();
    /**
     * Scratch rect and touch position, overwritten by each inside test and capture step; touchPos
     * is also written by the callbacks.
     */
    private final SUIPixelsRect rect = new SUIPixelsRect();
    private final SUIPixelsRect gameViewRect = new SUIPixelsRect();
    private final Vector2 touchPos = new Vector2();
    /**
     * Handed to listeners: the inside tests convert the touch to game-view coordinates first, and
     * dispatch ends every capture of that touch with exit events.
     */
    private final SUIEventCallbacks callbacks = new SUIEventCallbacks() {
        @Override
        public boolean isTouchInside(SUIPixelsRect rect, Touch touch) {
            touch.getGameViewPosition(touchPos);
            if (SUIInputEvent.this.isTouchInside(rect, touchPos)) return true;
            return false;
        }

        @Override
        public boolean isTouchInside(int x, int y, int w, int h, Touch touch) {
            touch.getGameViewPosition(touchPos);
            if (SUIInputEvent.this.isTouchInside(x, y, w, h, touchPos)) return true;
            return false;
        }

        @Override
        public void dispatch(Touch touch) {
            releaseCapture(touch);
        }
    };

    public void preUpdate() {
        // => Run schedules
        this.runSchedules();

        // => Only process touches if the game view is visible and execution is allowed
        if (GameView.staticCalls.isVisible() && this.executeInputs()) {
            // => Get Game View rect
            final PercentageRect r = GameView.staticCalls.getRect();
            // Percentage rect scaled to pixels, e.g. a height of 0.5 on a 2000-pixel screen gives
            // 1000; only the height feeds the inside tests.
            gameViewRect.x = (int) (r.getX() * Screen.getWidth());
            gameViewRect.y = (int) (r.getY() * Screen.getHeight());
            gameViewRect.w = (int) (r.getW() * Screen.getWidth());
            gameViewRect.h = (int) (r.getH() * Screen.getHeight());

            // => Execute touches
            for (int i = 0; i < Input.touchCount(); i++) {
                final Touch touch = Input.getTouch(i);

                // => Execute captures
                // Note* This class capture will run and will allow capture from down and pressed touches
                if (touch.isDown()) {
                    // A new touch that lands on a floating editor panel is not offered to any
                    // listener.
                    if (Editor3DFragment.staticCalls != null && Editor3DFragment.staticCalls.getPanelsController().isTouchInsideAnyFloatingPanel(touch)) {
                        continue;
                    }

                    // A touch that is already captured is handled by executeCapture and not
                    // offered again.
                    if (executeCapture(touch)) {
                        // => Is capture and not has to process on down stage
                        continue;
                    }

                    // => Sort list
                    sortList(i, touch);

                    // => Capture event
                    for (int idx = sortedList.size() - 1; idx >= 0; idx--) {
                        // Sorted ascending by layer, so walking backwards offers the touch to the
                        // highest layer first; among equal layers the later-registered listener
                        // goes first because the sort is stable.
                        final SUIInputListener listener = sortedList.get(idx);
                        if (listener == null) continue;

                        if (listener.onTouchEnter(touch, i, this.callbacks)) {
                            this.capture(new CapturedTouch(touch, i, listener));

                            // => Apply to other listener with the same rect
                            for (int j = 0; j < sortedList.size(); j++) {
                                // Listeners sharing the accepting listener's SUIRect instance are
                                // also offered the touch, skipping any that already hold a capture
                                // for any touch.
                                final SUIInputListener suiInputListener = sortedList.get(j);
                                if (suiInputListener == null) continue;
                                if (suiInputListener == listener) continue;
                                if (suiInputListener.getSUIRect() == null) continue;
                                if (suiInputListener.getSUIRect() != listener.getSUIRect()) continue;

                                boolean beenCaptured = false;
                                for (int k = 0; k < capturedTouches.size(); k++) {
                                    final CapturedTouch c = capturedTouches.get(k);
                                    if (c.listener == suiInputListener) {
                                        beenCaptured = true;
                                        break;
                                    }
                                }

                                if (beenCaptured) continue;

                                if (suiInputListener.onTouchEnter(touch, i, this.callbacks)) {
                                    this.capture(new CapturedTouch(touch, i, suiInputListener));
                                }
                            }
                            // Only one top acceptor per touch; listeners on lower layers are not
                            // asked.
                            break;
                        }
                    }
                    continue;
                }

                // A held touch re-checks its captures for leaving the rect; a lifted one ends them
                // with exit events.
                if (touch.isPressed()) {
                    executeCapture(touch);
                } else if (touch.isUp()) {
                    this.releaseCapture(touch);
                }
            }
        }

        // => Update captures
        this.updateCaptures();
    }

    /**
     * Returns true if any capture for this touch exists, even one dropped during this call. In
     * IsOver mode a capture ends only when the touch is outside the rect,
     * dispatchTouchWhenOutSideRect is true and onTouchExit returns true; otherwise it stays
     * captured even outside.
     */
    private boolean executeCapture(final Touch touch) {
        boolean beenCaptured = false;
        for (int k = 0; k < capturedTouches.size(); k++) {
            final CapturedTouch c = capturedTouches.get(k);

            if (c == null) continue;
            if (c.touch != touch) continue;

            // => Execute events
            final SUIInputListener listener = c.listener;
            // The listener's rect is read fresh on each call, so an element that moves is
            // followed.
            listener.getRect(rect);

            touch.getGameViewPosition(touchPos);

            if (c.mode == CapturedTouch.CaptureMode.IsOver) {
                if (!isTouchInside(rect, touchPos)) {
                    // => Exit captured not inside rect
                    if (listener.dispatchTouchWhenOutSideRect()) {
                        if (listener.onTouchExit(touch, c.idx, callbacks)) {
                            removeCaptures.add(c);
                        }
                    }
                }
            }

            beenCaptured = true;
        }

        capturedTouches.removeAll(removeCaptures);
        removeCaptures.clear();

        return beenCaptured;
    }

    /**
     * Unlike executeCapture, every capture of the touch gets onTouchExit and is removed whatever
     * it returns.
     */
    private void releaseCapture(final Touch touch) {
        for (int k = 0; k < capturedTouches.size(); k++) {
            final CapturedTouch c = capturedTouches.get(k);
            if (c == null) continue;
            if (c.touch != touch) continue;

            // => Execute Exit Event
            c.listener.onTouchExit(touch, c.idx, this.callbacks);

            // => Remove event
            removeCaptures.add(c);
        }

        capturedTouches.removeAll(removeCaptures);
        removeCaptures.clear();
    }

    private void capture(CapturedTouch touch) {
        capturedTouches.add(touch);
    }

    /**
     * Skips listeners whose referent has been collected, and keeps the rest only if their current
     * rect contains the touch.
     */
    private void sortList(int i, Touch touch) {
        this.sortedList.clear();

        touch.getGameViewPosition(touchPos);

        synchronized (inputListeners) {
            for (int l = 0; l < inputListeners.size(); l++) {
                final com.valrerix.engine.Engines.Engine.SupremeUI.InputEvents.SUIEventReference ref = inputListeners.get(l);
                if (!ref.weakTest()) continue;
                final SUIInputListener li = ref.get();
                li.getRect(rect);
                if (isTouchInside(rect, touchPos)) {
                    this.sortedList.add(li);
                }
            }
        }

        Collections.sort(sortedList, Comparator.comparingInt(SUIInputListener::getLayer));
    }

    /**
     * The rect's y is mirrored within the game view height before comparing, and edges count as
     * inside. Example: height 1000, rect y 100 and h 200 give invY 700, so a touch y from 700 to
     * 900 is inside.
     */
    private boolean isTouchInside(final SUIPixelsRect rect, final Vector2 v) {
        int invY = this.gameViewRect.h - rect.y - rect.h;
        return v.x >= rect.x && v.x <= rect.x + rect.w &&
                v.y >= invY && v.y <= invY + rect.h;
    }

    private boolean isTouchInside(int x, int y, int w, int h, Vector2 v) {
        int invY = this.gameViewRect.h - y - h;
        return v.x >= x && v.x <= x + w &&
                v.y >= invY && v.y <= invY + h;
    }


    /**
     * Lock order is inputListeners, then a pending queue; addListener and removeListener take only
     * their own queue's lock.
     */
    private void runSchedules() {
        synchronized (inputListeners) {
            synchronized (appendInputListeners) {
                for (int i = 0; i < appendInputListeners.size(); i++) {
                    final com.valrerix.engine.Engines.Engine.SupremeUI.InputEvents.SUIEventReference a = appendInputListeners.get(i);
                    if (a != null) {
                        // A pending listener identical to a live entry is not added twice. One
                        // whose referent is already gone matches nothing, is added, and is then
                        // purged by the cleanup loop below.
                        boolean exist = false;
                        for (int j = 0; j < inputListeners.size(); j++) {
                            final com.valrerix.engine.Engines.Engine.SupremeUI.InputEvents.SUIEventReference b = inputListeners.get(j);

                            if (b == null) continue;
                            if (!b.validate()) continue;

                            if (b.get() == a.get()) {
                                exist = true;
                            }
                        }

                        if (!exist) {
                            inputListeners.add(a);
                        }
                    }
                }

                appendInputListeners.clear();
            }

            synchronized (removeInputListeners) {
                for (int i = 0; i < removeInputListeners.size(); i++) {
                    final SUIInputListener a = removeInputListeners.get(i);
                    // Drops the first matching reference and the first capture held by that
                    // listener, without calling onTouchExit.
                    for (int j = 0; j < inputListeners.size(); j++) {
                        final com.valrerix.engine.Engines.Engine.SupremeUI.InputEvents.SUIEventReference ref = inputListeners.get(j);
                        if (!ref.weakTest()) continue;
                        if (ref.get() == a) {
                            inputListeners.remove(ref);
                            break;
                        }
                    }

                    for (int j = 0; j < capturedTouches.size(); j++) {
                        final CapturedTouch t = capturedTouches.get(j);
                        if (t.listener == a) {
                            capturedTouches.remove(t);
                            break;
                        }
                    }
                }

                removeInputListeners.clear();
            }

            // Purges collected references, restarting the scan at the removal index because later
            // entries shift down, and repeats until a pass removes nothing. Example: live, dead,
            // dead, live removes index 1 twice, then a full pass ends the loop.
            boolean needReset = true;

            int start = 0;
            while (needReset) {
                boolean noChange = false;
                for (int i = start; i < inputListeners.size(); i++) {
                    final com.valrerix.engine.Engines.Engine.SupremeUI.InputEvents.SUIEventReference a = inputListeners.get(i);
                    if (!a.validate()) {
                        inputListeners.remove(a);
                        start = i;
                        needReset = true;
                        noChange = true;
                        break;
                    }
                }

                if (!noChange) {
                    needReset = false;
                }
            }
        }
    }

    /**
     * Runs on every preUpdate, even while the game view is hidden, so captures end as soon as
     * their touch stops being pressed.
     */
    private void updateCaptures() {
        for (int k = 0; k < capturedTouches.size(); k++) {
            final CapturedTouch c = capturedTouches.get(k);
            if (c.touch == null || !c.touch.isPressed()) {
                removeCaptures.add(c);
            }
        }

        capturedTouches.removeAll(removeCaptures);
        removeCaptures.clear();
    }


    /**
     * Takes effect at the next preUpdate and holds the listener only weakly, so the caller must
     * keep its own reference or the listener will be purged.
     */
    public void addListener(SUIInputListener listener) {
        synchronized (appendInputListeners) {
            this.appendInputListeners.add(new com.valrerix.engine.Engines.Engine.SupremeUI.InputEvents.SUIEventReference(listener));
        }
    }

    /**
     * Checks only active listeners, so it returns false for a listener added since the last
     * preUpdate.
     */
    public boolean exist(SUIInputListener listener) {
        synchronized (inputListeners) {
            for (int j = 0; j < inputListeners.size(); j++) {
                final com.valrerix.engine.Engines.Engine.SupremeUI.InputEvents.SUIEventReference ref = inputListeners.get(j);
                if (!ref.weakTest()) continue;
                if (ref.get() == listener) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Deferred like addListener; the removal happens in the next runSchedules.
     */
    public void removeListener(SUIInputListener listener) {
        synchronized (removeInputListeners) {
            removeInputListeners.add(listener);
        }
    }

    /**
     * Input is ignored until frame 10, so frames 0 through 9 process no touches.
     */
    private boolean executeInputs() {
        return Engine.frameCount >= 10;
    }
}
