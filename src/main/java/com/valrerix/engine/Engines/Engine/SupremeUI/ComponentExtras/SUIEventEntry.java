/*
 * Tracks touches on one UI rect. The owner calls updateTouch each frame, which picks bounds from
 * the rect itself, its parent's SUIRect or a referenced object, refreshes screenRect from the game
 * view, then takes one of two paths. With onlyDownInside and LayerSystem it registers with the
 * supremeUI input registry, which calls onTouchEnter and onTouchExit. Otherwise it unregisters and
 * polls Input touches itself. Both paths record the captured touch in touchedObject and touchIndex
 * and pass callback to the listener so it can hit-test the touch; stop or release removes the
 * entry from the registry.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras;

import JAVARuntime.STargetRect;

import app.world.DisplayUtils;
import com.valrerix.engine.Engines.Engine.Engine;

import com.valrerix.engine.Engines.Input.VOS.Touch;

import com.valrerix.engine.Engines.Engine.SupremeUI.Utils.SUIObjectReference;
import com.valrerix.engine.Engines.Engine.SupremeUI.Utils.UnitOutput;

import com.valrerix.engine.Engines.Input.Input;

import com.valrerix.engine.Engines.Engine.SupremeUI.Coordinates.SUIPixelsRect;


import com.valrerix.engine.Engines.Engine.SupremeUI.InputEvents.SUIEventCallbacks;
import com.valrerix.engine.Engines.Engine.SupremeUI.InputEvents.SUIInputListener;

import com.valrerix.engine.Activities.Editor.Panels.GameView.GameView;
import com.valrerix.engine.Activities.Editor.Panels.GameView.StaticCalls;

import com.valrerix.engine.Activities.Editor.Interface.Objects.PercentageRect;

import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIRect;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;

import com.google.gson.annotations.Expose;

import android.content.Context;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;

import java.util.LinkedList;
import java.util.List;


public class SUIEventEntry implements SUIInputListener {
    //<editor-fold desc="Variables">
    public final SUIPixelsRect bounds = new SUIPixelsRect();
    /**
     * Passed with the chosen rect into every bounds.set call.
     */
    public final UnitOutput transform = new UnitOutput();
    @Expose
    public final SUIObjectReference objectReference;


    /**
     * Whether touches are handled at all.
     */
    @Expose
    public boolean clickable = true;

    /**
     * Update rect setting
     */
    @Expose
    public RectTarget rectObject = RectTarget.MySelf;

    /**
     * If true only accept events if touched inside.
     */
    @Expose
    public boolean onlyDownInside = true;

    /**
     * Which input pipeline controls event mode.
     */
    @Expose
    public InputMode inputMode = InputMode.LayerSystem;

    /**
     * Dispatch touch outside rect bounds while held?
     */
    @Expose
    public boolean dispatchTouchWhenOutsideRect = true;
    /**
     * Holds the rect's total layer as of the last updateTouch; getLayer reports this value to the
     * input registry.
     */
    public int lastTime;

    public SUIRect rect;
    public SUIEventEntryListener listener;
    public Touch touchedObject;
    public SUIEventCallbacks touchInfo;
    /**
     * -1 whenever no touch is captured.
     */
    public int touchIndex = -1;
    /**
     * Scratch position written by both callback methods, so each hit test overwrites it.
     */
    public final Vector2 point = new Vector2();
    /**
     * Given to the listener on enter and exit; each method reads the touch's game-view position
     * into point and tests it against the rect passed in.
     */
    public final SUIEventEntryReverseListener callback = new SUIEventEntryReverseListener() {
        @Override
        public boolean isTouchInside(SUIPixelsRect rect, Touch out) {
            out.getGameViewPosition(point);

            if (hitsBounds(rect, point))
                return true;

            return false;
        }

        // Edges are turned into origin and size, e.g. left 10, right 50, top 20, bottom 60 gives x
        // 10, y 20, width 40, height 40.
        @Override
        public boolean isTouchInside(int left, int right, int top, int bottom, Touch out) {
            out.getGameViewPosition(point);

            if (hitsRect(left, top, right - left, bottom - top, point))
                return true;

            return false;
        }
    };

    /**
     * Flips y against screenRect's height before testing, with inclusive edges. Example:
     * screenRect.h 1000, y 100, height 50 gives y 850, so a point with y from 850 to 900 and x
     * inside hits. screenRect must already be set by updateTouch.
     */
    public final boolean hitsRect(int x, int y, int width, int height, Vector2 point) {
        y = screenRect.h - y - height;

        return point.x >= x && point.x <= x + width
                && point.y >= y && point.y <= y + height;
    }

    /**
     * Same test as hitsRect, reading position and size from the given pixel rect; with
     * screenRect.h 1000 and bounds y 0, h 200, point y 800 to 1000 hits.
     */
    public final boolean hitsBounds(SUIPixelsRect bounds, Vector2 point) {
        int y = screenRect.h - bounds.y - bounds.h;

        return point.x >= bounds.x && point.x <= bounds.x + bounds.w
                && point.y >= y && point.y <= y + bounds.h;
    }
    //</editor-fold>


    //<editor-fold desc="Construction">
    public SUIEventEntry() {
        objectReference = new SUIObjectReference();
    }

    /**
     * The given reference is stored as is; clone passes a cloned one so entries do not share it.
     */
    public SUIEventEntry(boolean clickable, SUIObjectReference objectReference, boolean onlyDownInside, InputMode inputMode, boolean dispatchTouchWhenOutsideRect) {
        this.clickable = clickable;
        this.objectReference = objectReference;
        this.onlyDownInside = onlyDownInside;
        this.inputMode = inputMode;
        this.dispatchTouchWhenOutsideRect = dispatchTouchWhenOutsideRect;
    }

    public SUIEventEntry(InputMode inputMode) {
        objectReference = new SUIObjectReference();
        this.inputMode = inputMode;
    }
    //</editor-fold>


    //<editor-fold desc="Internal Api">
    public final void unregister() {
        if (Engine.supremeUI.getInputEvent().exist(this)) {
            this.touchedObject = null;
            Engine.supremeUI.getInputEvent().removeListener(this);
        }
    }

    /**
     * The exist check lets updateTouch call this every frame without adding the entry twice.
     */
    public final void register() {
        if (!Engine.supremeUI.getInputEvent().exist(this))
            Engine.supremeUI.getInputEvent().addListener(this);
    }
    //</editor-fold>


    //<editor-fold desc="Public Api">
    public void updateTouch(SUIRect rect, SUIEventEntryListener listener) {
        // Stored so getSUIRect can hand it to the registry.
        this.rect = rect;

        if (rectObject == RectTarget.MySelf) {
            bounds.set(rect, transform);
        } else if (rectObject == RectTarget.Parent) {
            // Without a parent this rect is used instead
            if (rect.gameObject.parent != null) {
                // A parent without an SUIRect falls back to this entry's own rect.
                SUIRect parentRect = (SUIRect) rect.gameObject.parent.findComponent(Component.Type.SUIRect);

                if (parentRect == null) {
                    bounds.set(rect, transform);
                } else {
                    bounds.set(parentRect, transform);
                }
            } else {
                bounds.set(rect, transform);
            }
        } else {
            // Other target: the reference is resolved first; no object, or an object without an
            // SUIRect, falls back to the own rect.
            objectReference.resolve();

            if (objectReference.getGameObject() == null) {
                bounds.set(rect, transform);
            } else {
                SUIRect referencedRect = objectReference.searchUIRect();

                if (referencedRect == null) {
                    bounds.set(rect, transform);
                } else {
                    bounds.set(referencedRect, transform);
                }
            }
        }

        //Ajustando resolução

        StaticCalls uiView = GameView.staticCalls;
        // Game view area in screen pixels, from its fractional rect times display size; e.g.
        // height 0.5 on a 2000 px screen gives 1000. Without a game view the previous values stay.
        if (uiView != null) {
            PercentageRect viewRect = uiView.getRect();
            screenRect.x = (int) (viewRect.getX() * DisplayUtils.getScreenWidth());
            screenRect.y = (int) (viewRect.getY() * DisplayUtils.getScreenHeight());
            screenRect.w = (int) (viewRect.getW() * DisplayUtils.getScreenWidth());
            screenRect.h = (int) (viewRect.getH() * DisplayUtils.getScreenHeight());
        }

        // Layer send mode processes globally through registry.
        if (onlyDownInside && inputMode == InputMode.LayerSystem) {
            register();
            this.listener = listener;
        } else {
            unregister();

            if (clickable) {
                // Only searches while nothing is captured, so a held touch stays with this entry
                // until it ends; the first down or pressed touch inside bounds wins.
                if (touchedObject == null) {
                    for (int i = 0; i < Input.touchCount(); i++) {
                        Touch touch = Input.getTouch(i);

                        if ((touch.isDown() || touch.isPressed())) {
                            touch.getGameViewPosition(tempPoint);

                            if (hitsBounds(bounds, tempPoint)) {
                                touchedObject = touch;
                                touchIndex = i;

                                if (listener != null)
                                    listener.onTouchEnter(touch, i, callback);

                                break;
                            }
                        }
                    }

                    if (touchedObject == null)
                        touchedObject = null;
                }


                // A released or no longer pressed touch ends the capture and reports exit.
                if (touchedObject != null && (touchedObject.isReleased() || !touchedObject.isPressed())) {
                    if (listener != null)
                        listener.onTouchExit(touchedObject, touchIndex, callback);

                    touchIndex = -1;
                    touchedObject = null;
                }

                // With this flag on, a held touch that moves outside bounds also ends the capture
                // and reports exit.
                if (dispatchTouchWhenOutsideRect && touchedObject != null) {
                    touchedObject.getGameViewPosition(tempPoint);

                    if (!hitsBounds(bounds, tempPoint)) {
                        if (listener != null)
                            listener.onTouchExit(touchedObject, touchIndex, callback);

                        touchIndex = -1;
                        touchedObject = null;
                    }
                }
            }
        }

        // The rect depth is reported to the registry through getLayer.
        lastTime = rect.getTotalLayer();
    }

    public void stop() {
        unregister();
    }

    @Override
    public SUIEventEntry clone() {
        // Only the constructor settings, the rect target and a cloned objectReference carry over.
        // Bounds, listener and the captured touch start fresh.
        SUIEventEntry entry = new SUIEventEntry(clickable, objectReference.clone(), onlyDownInside, inputMode, dispatchTouchWhenOutsideRect);
        entry.rectObject = rectObject;
        return entry;
    }

    public void release() {
        unregister();
    }
    //</editor-fold>


    //<editor-fold desc="Getters And Setters">
    public SUIObjectReference getObjectReference() {
        return objectReference;
    }

    public int getBoundsX() {
        return bounds.getX();
    }

    public RectTarget getRectObject() {
        return rectObject;
    }

    public void setRectObject(RectTarget rectObject) {
        this.rectObject = rectObject;
    }

    public int getBoundsY() {
        return bounds.getY();
    }

    public int getBoundsWidth() {
        return bounds.getW();
    }

    public int getBoundsHeight() {
        return bounds.getH();
    }

    public Touch getTouchedObject() {
        return touchedObject;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isDispatchTouchWhenOutsideRect() {
        return dispatchTouchWhenOutsideRect;
    }

    public SUIEventEntry setDispatchTouchWhenOutsideRect(boolean dispatchTouchWhenOutsideRect) {
        this.dispatchTouchWhenOutsideRect = dispatchTouchWhenOutsideRect;
        return this;
    }

    /**
     * True while a touch is captured by either path.
     */
    public boolean isTouched() {
        return touchedObject != null;
    }
    //</editor-fold>


    //<editor-fold desc="Interface Api">
    @Override
    public SUIRect getSUIRect() {
        return rect;
    }

    @Override
    public int getLayer() {
        return lastTime;
    }

    @Override
    public boolean dispatchTouchWhenOutSideRect() {
        return dispatchTouchWhenOutsideRect;
    }

    /**
     * Registry callback. When not clickable it returns false and records nothing; otherwise the
     * listener is told first, then the touch, its index and touchInfo are kept.
     */
    @Override
    public boolean onTouchEnter(Touch touch, int touchIndex, SUIEventCallbacks touchInfo) {
        if (!clickable)
            return false;

        if (listener != null)
            listener.onTouchEnter(touch, touchIndex, callback);

        this.touchedObject = touch;
        this.touchIndex = touchIndex;
        this.touchInfo = touchInfo;

        return true;
    }

    /**
     * Clears the capture but keeps touchInfo from the last enter.
     */
    @Override
    public boolean onTouchExit(Touch touch, int touchIndex, SUIEventCallbacks touchInfo) {
        if (!clickable)
            return false;

        if (listener != null)
            listener.onTouchExit(touch, touchIndex, callback);

        this.touchedObject = null;
        this.touchIndex = -1;

        return true;
    }

    /**
     * Copies field by field, so the caller's rect never aliases bounds.
     */
    @Override
    public void getRect(SUIPixelsRect out) {
        out.x = bounds.x;
        out.y = bounds.y;
        out.w = bounds.w;
        out.h = bounds.h;
    }
    //</editor-fold>


    //<editor-fold desc="Enums and Classes">
    public static enum RectTarget {
        MySelf,
        Parent,
        Other;

        /**
         * Returns a new array on each call, in declaration order.
         */
        public static RectTarget[] allValues() {
            return new RectTarget[]{
                    MySelf,
                    Parent,
                    Other
            };
        }
    }

    public static enum InputMode {
        LayerSystem,
        Ghost;

        public static InputMode[] allValues() {
            return new InputMode[]{
                    LayerSystem,
                    Ghost
            };
        }
    }
    //</editor-fold>

    public final SUIPixelsRect screenRect = new SUIPixelsRect();
    /**
     * Scratch position for the polling path, kept apart from point, which callback writes while
     * the listener runs.
     */
    public final Vector2 tempPoint = new Vector2();

    /**
     * Maps by constant name, so both enums must share names; a name missing on the other side
     * makes valueOf throw IllegalArgumentException.
     */
    public static RectTarget toRectTarget(STargetRect sourceRect) {
        return RectTarget.valueOf(sourceRect.toString());
    }

    public static STargetRect toSTargetRect(RectTarget sourceRect) {
        return STargetRect.valueOf(sourceRect.toString());
    }

    /**
     * Forgets the captured touch, so the next update starts a new press.
     */
    public void reset() {
        touchedObject = null;
        touchIndex = -1;
    }

    /**
     * Drops the rect, the listener and the captured touch when the owner leaves its object.
     */
    public void clearReferences() {
        reset();
        rect = null;
        listener = null;
    }

    /**
     * Inspector rows for the touch settings. Each edit calls callback.onChanged so the owning
     * component is marked changed.
     */
    public List<InsEntry> getInspectorItems(Context context, final EventCallback callback) {
        List<InsEntry> list = new LinkedList<>();
        list.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public Variable get() {
                return new Variable("temp", clickable);
            }

            @Override
            public void set(Variable object) {
                // A null Variable or null boolean leaves the setting unchanged and does not call
                // onChanged.
                if (object == null || object.booolean_value == null) return;
                clickable = object.booolean_value;
                callback.onChanged();
            }
        }, "Clickable", InsEntry.Type.SLBoolean));
        list.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public Variable get() {
                return new Variable("temp", onlyDownInside);
            }

            @Override
            public void set(Variable object) {
                if (object == null || object.booolean_value == null) return;
                onlyDownInside = object.booolean_value;
                callback.onChanged();
            }
        }, "Only down inside", InsEntry.Type.SLBoolean));
        list.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public Variable get() {
                return new Variable("temp", dispatchTouchWhenOutsideRect);
            }

            @Override
            public void set(Variable object) {
                if (object == null || object.booolean_value == null) return;
                dispatchTouchWhenOutsideRect = object.booolean_value;
                callback.onChanged();
            }
        }, "Release outside", InsEntry.Type.SLBoolean));
        return list;
    }
}
