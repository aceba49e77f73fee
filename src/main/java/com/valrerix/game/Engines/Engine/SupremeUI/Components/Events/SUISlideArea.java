/*
 * Turns a drag on the SUIRect this component depends on into a per-frame 2D offset written to an
 * input Axis looked up by axisName, along with down, pressed and up states. Each update applies a
 * one-time migration of saved data, re-checks the axis against its name, updates the touch,
 * records where a touch began and, once the pointer is far enough from there, takes the pointer's
 * movement as slideOffset. When the touch ends the start is forgotten and the offset zeroed;
 * editorUpdate and onDetach also zero the axis.
 */
package com.valrerix.game.Engines.Engine.SupremeUI.Components.Events;

import editor.rules.SUIComponentRefs;

import JAVARuntime.Component;

import touch.TouchPointer;

import scene.ui.SizeSpec;

import app.ui.layout2.RectBounds;

import app.input.Input;

import math.MathUtils;

import serialization.SerializedField;

import binding.ComponentBinding;
import binding.ComponentDependency;

import registry.ComponentRegistry;
import registry.ComponentDescriptor;

import com.valrerix.game.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.game.Engines.Engine.ObjectOriented.GameObject.InspectorEditor;
import com.valrerix.game.Engines.Engine.SupremeUI.ComponentExtras.SUIEventEntry;
import com.valrerix.game.Engines.Engine.SupremeUI.Components.Rect.SUIRect;
import com.valrerix.game.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Input.VOS.Axis;

public class SUISlideArea extends SUIComponentRefs {

    public static final String NAME = "SUISlideArea";
    public static final Class CLASS = SUISlideArea.class;

    @SerializedField
    private String axisName = "axisName";

    public Axis axis;

    /**
     * Fixed by the constructor: the two name-based constructors build an entry with
     * setDispatchTouchOutside(false), while the third uses the given entry as is.
     */
    @SerializedField
    public final SUIEventEntry eventEntry;

    @SerializedField
    public InspectorEditor eventEditor = new InspectorEditor();

    /**
     * Saved data at version 0 gets setDispatchTouchOutside(false) once on its first update and is
     * then marked 1.
     */
    @SerializedField
    public int version = 0;

    public boolean down = false;
    public boolean pressedFrame = false;
    public boolean up = false;
    public boolean upFrame = false;

    /**
     * slideOffset is what the axis receives each update; startPosition is where the current touch
     * was first seen, valid only while hasStart is true.
     */
    public final Vector2 slideOffset = new Vector2();
    public final Vector2 startPosition = new Vector2();
    public boolean hasStart = false;

    // Minimum squared drag distance, resolved on first use
    public float threshold = -1;

    public final RectBounds localBounds = new RectBounds();
    public final RectBounds screenBounds = new RectBounds();
    public final Vector2 lastPosition = new Vector2();
    public final SizeSpec inputState = new SizeSpec();

    public final ComponentBinding rectDependency = new ComponentDependency(SUIRect.class, NAME, "SUIRect");
    public Component runtimeComponent;

    static {
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public Class getComponentClass() {
                return CLASS;
            }

            @Override
            public String getName() {
                return NAME;
            }
        });
    }

    public SUISlideArea() {
        super(NAME);

        eventEntry = new SUIEventEntry().setDispatchTouchOutside(false);
    }

    public SUISlideArea(String axisName) {
        super(NAME);
        eventEntry = new SUIEventEntry().setDispatchTouchOutside(false);
        this.axisName = axisName;
    }

    public SUISlideArea(SUIEventEntry eventEntry) {
        super(NAME);
        this.eventEntry = eventEntry;
    }

    // The bounds are measured from the top, so y is flipped against the screen height
    private boolean containsPoint(RectBounds bounds, Vector2 point) {
        int bottomY = screenBounds.height - bounds.y - bounds.height;
        return point.x >= bounds.x && point.x <= (bounds.x + bounds.width)
                && point.y >= bottomY && point.y <= (bottomY + bounds.height);
    }

    @Override
    public String getComponentName() {
        return NAME;
    }

    @Override
    public com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component.Type getComponentType() {
        return com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component.Type.SUISlideArea;
    }

    public Axis getAxis() {
        return axis;
    }

    public String getAxisName() {
        return axisName;
    }

    public SUIEventEntry getEventEntry() {
        return eventEntry;
    }

    public boolean isDown() {
        return down;
    }

    public boolean isPressed() {
        return eventEntry.isTouched();
    }

    public boolean isUp() {
        return up;
    }

    public void setAxis(Axis axis) {
        // A null axis clears axisName, so update leaves axis null rather than looking one up.
        this.axisName = axis != null ? axis.getName() : null;

        this.axis = axis;
    }

    public void setAxisName(String axisName) {
        // Unlike setAxis, refuses a null or empty name.
        if (axisName == null || axisName.isEmpty())
            throw new NullPointerException("Key name can't be empty or null");

        this.axisName = axisName;
    }

    @Override
    public void editorUpdate(GameObject gameObject, boolean newScene) {
        super.editorUpdate(gameObject, newScene);

        // Releasing the touch and zeroing the axis keeps editor frames from holding a slide value.
        eventEntry.release();

        if (down) {
            down = false;
            pressedFrame = false;
        }

        if (up) {
            up = false;
            upFrame = false;
        }

        if (axis != null) {
            axis.getValue().setAll(0);
        }
    }

    @Override
    public void update(GameObject gameObject, boolean newScene) {
        super.update(gameObject, newScene);

        if (version < 1) {
            version = 1;
            eventEntry.setDispatchTouchOutside(false);
        }

        if (axisName == null || axisName.isEmpty())
            axis = null;

        // A cached axis is dropped when it no longer matches axisName, so a renamed axis is looked
        // up again below, every update while nothing is found.
        if(axis != null) {
            if (!axis.matches(axisName))
                axis = null;
        }

        if (axis == null) {
            if (axisName != null && !axisName.isEmpty())
                axis = Input.findAxis(axisName);
        }

        if (down) {
            down = false;
        }

        if (up) {
            up = false;
        }

        if (rect != null) {
            eventEntry.updateTouch(rect, null);
        } else {
            eventEntry.release();
        }

        // Null when nothing touches the area; the else branch then resets the drag.
        TouchPointer event = eventEntry.getTouchedObject();

        if (event != null) {
            // The first touched update only records the start; slideOffset is still zero from the
            // reset at the last release.
            if (!hasStart) {
                startPosition.set(event.getPosition());
                hasStart = true;
            } else {
                // Kept squared so it compares with squaredDistanceTo directly: if 5 dp were 10
                // pixels, threshold is 100, so a pointer 8 pixels from the start (64) gives no
                // offset and one 12 pixels away (144) does.
                if (threshold == -1)
                    threshold = MathUtils.dpToPx(5) * MathUtils.dpToPx(5);

                // Past the threshold, slideOffset takes the pointer's movement for this frame;
                // movements of length 1 or less are reported as zero.
                if (event.getPosition().squaredDistanceTo(startPosition) >= threshold) {
                    event.getDelta(slideOffset);
                    if (slideOffset.magnitude() <= 1)
                        slideOffset.setAll(0);
                }
            }
        } else {
            // Forgetting the start makes the next touch pass the threshold again before it slides.
            slideOffset.setAll(0);
            startPosition.setAll(0);
            hasStart = false;
        }

        // down and up last one update each, latched by pressedFrame and upFrame until the opposite
        // state.
        if (eventEntry.isTouched()) {
            upFrame = false;
            if (!down && !pressedFrame) {
                down = true;
                pressedFrame = true;
            }
        } else {
            pressedFrame = false;
            if (!up && !upFrame) {
                up = true;
                upFrame = true;
            }
        }

        if(axis != null) {
            // Written every update, so the axis reads zero whenever no drag is under way.
            axis.getValue().set(slideOffset);
        }
    }

    @Override
    public com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component clone() {
        // Only the event entry and axisName carry over; version restarts at 0, so the copy's entry
        // gets the migration on its first update.
        SUISlideArea suiSlideArea = new SUISlideArea(eventEntry.clone());
        suiSlideArea.axisName = axisName;
        return suiSlideArea;
    }

    @Override
    public ComponentBinding getDependency() {
        return rectDependency;
    }

    @Override
    public void setRuntimeComponent(Component component) {
        runtimeComponent = component;
    }

    @Override
    public Component getRuntimeComponent() {
        if (runtimeComponent == null) {
            runtimeComponent = new JAVARuntime.SUISlideArea(this);
        }
        return runtimeComponent;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        eventEntry.stop();
        // Zeroed so the axis does not keep the last slide after removal.
        if (axis != null) {
            axis.getValue().setAll(0);
        }
    }
}
