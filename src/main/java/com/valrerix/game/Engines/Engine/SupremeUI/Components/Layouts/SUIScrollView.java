/*
 * Scrolls the UI content held in a game object's first child inside the rect of the object itself,
 * driven by touch drag with inertia. Each updateScrollLayout call reads this frame's drag from a
 * touch tracker that persists across calls while the finger is down. It turns the drag into a
 * scroll position and velocity, or coasts on the stored velocity. It then clamps the position to
 * the room the child has beyond the viewport and shifts the child's rect by the result. scrollX
 * and scrollY are serialized and copied by clone, while velocity and the tracker live only at
 * runtime.
 */
package com.valrerix.game.Engines.Engine.SupremeUI.Components.Layouts;

import editor.rules.SUIComponentRefs;
import editor.rules.ScrollViewRule;

import input.TouchTracker;

import JAVARuntime.Component;
import JAVARuntime.GUIUtils;
import JAVARuntime.Point2;

import com.valrerix.engine.Engines.Engine.Time;

import com.valrerix.game.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.game.Engines.Engine.SupremeUI.Components.Rect.SUIRect;
import com.valrerix.game.Engines.Engine.Vector.Vector2;

import registry.ComponentRegistration;
import registry.ComponentRegistry;

import requirements.ComponentBinding;

import scripting.Field;

import serialization.SerializedField;

import touch.TouchRegion;

import util.MathUtils;

public class SUIScrollView extends SUIComponentRefs {
    public static final String typeName = "SUIScrollView";

    public static final Class javaClass = SUIScrollView.class;
    
    public enum ScrollDirection {
        Horizontal,
        Vertical,
        Both
    }

    /**
     * updateScrollLayout resolves a target rect only for Child0; with Other no rect is found and
     * the method returns right after setting its flags.
     */
    public enum ScrollTarget {
        Child0,
        Other
    }

    // Registers this component type
    static {
        ComponentRegistry.register(new ComponentRegistration() {
            @Override
            public Class getComponentClass() {
                return SUIScrollView.javaClass;
            }

            @Override
            public String getName() {
                return "SUIScrollView";
            }
        });
    }

    @Field
    public ScrollDirection getOrientation() {
        return orientation;
    }

    @Field
    public ScrollTarget getLayoutObject() {
        return layoutObject;
    }

    @Field
    public void setOrientation(ScrollDirection orientation) {
        this.orientation = orientation;
    }

    @Field
    public void setLayoutObject(ScrollTarget layoutObject) {
        this.layoutObject = layoutObject;
    }

    @SerializedField
    public ScrollDirection orientation = ScrollDirection.Vertical;
    @SerializedField
    public ScrollTarget layoutObject = ScrollTarget.Child0;

    @SerializedField
    public int scrollX = 0;
    @SerializedField
    public int scrollY = 0;

    public boolean scrolled = false;
    public boolean scrollActive = false;

    /**
     * Scratch point reused across frames; measureBoundsInto refills it on every update.
     */
    public final Point2 scrollOffset = new Point2();

    /**
     * Handed to TouchRegion.track each time a new tracker is started.
     */
    public final Vector2 touchDelta = new Vector2();

    /**
     * Last drag delta with its sign flipped, kept so the content can coast after release; it
     * decays while coasting.
     */
    public float velocityX = 0;
    public float velocityY = 0;


    public final ComponentBinding requirement;

    public SUIScrollView() {
        super(typeName);
        this.requirement = new ScrollViewRule();
    }

    @Override
    public String getTypeName() {
        return typeName;
    }

    @Override
    public com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component.Type get() {
        return com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component.Type.SUIScrollView;
    }

    /**
     * Tracker for the current gesture; null between gestures.
     */
    public TouchTracker touchResult;

    /**
     * Returns this frame's drag delta, or null when there is no dragging touch. With no tracker, a
     * new one is requested for the rect's screen area, filtered to touch-down, and its delta is
     * used at once if it is already dragging. An existing tracker is kept while the touch lasts
     * and dropped once it ends, so the next call starts over. rect's screen bounds are read, so
     * rect must be set.
     */
    public final Vector2 updateTouchDelta() {
        Vector2 touch = null;
        if (touchResult == null) {
            touchResult = TouchRegion.track(
                    rect.getScreenX(),
                    rect.getScreenY(),
                    rect.getScreenW(),
                    rect.getScreenH(),
                    GUIUtils.TouchFilter.Down,
                    touchDelta
            );

            if (touchResult != null && touchResult.isTouching() && touchResult.dragging) {
                touch = touchResult.getDelta();
            }
        } else {
            if (touchResult.isTouching() && touchResult.dragging) {
                touch = touchResult.getDelta();
            }

            if (!touchResult.isTouching()) {
                touchResult = null;
            }
        }

        return touch;
    }

    @Override
    public void updateScrollLayout(GameObject object, boolean isLayoutElement) {
        super.updateScrollLayout(object, isLayoutElement);

        if (rect == null) {
            return;
        }

        // Both flags are set before the target lookup, so they are true even when no child rect is
        // found.
        scrolled = true;
        scrollActive = true;

        SUIRect scrollRect = null;
        // Only the SUIRect on the first child is used as the scrolled content.
        if (layoutObject == ScrollTarget.Child0 && object.getChildCount() > 0) {
            GameObject child = object.getChild(0);
            if (child != null)
                scrollRect = (SUIRect) child.findComponent(com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component.Type.SUIRect);
        }

        if (scrollRect == null)
            return;

        Vector2 touch = updateTouchDelta();
        // While dragging, the position moves against the finger delta and the velocity mirrors
        // that step; after release it coasts. Example: velocityY 20 with scaled delta time 0.016
        // adds (int)3.2 = 3 to scrollY and decays velocityY to 20 - 20*0.048 = 19.04. The int cast
        // truncates, so once velocity*dt*10 drops below 1 the position stops changing while
        // velocity keeps shrinking.
        if (touch != null) {
            if (orientation == ScrollDirection.Horizontal || orientation == ScrollDirection.Both) {
                scrollX += (int) -touch.x;
                velocityX = -touch.x;
            }

            if (orientation == ScrollDirection.Vertical || orientation == ScrollDirection.Both) {
                scrollY += (int) -touch.y;
                velocityY = -touch.y;
            }
        } else {
            scrollX += (int) (velocityX * Time.getScaledDeltaTime() * 10);
            scrollY += (int) (velocityY * Time.getScaledDeltaTime() * 10);

            velocityX = velocityX - velocityX * Time.getScaledDeltaTime() * 3;
            velocityY = velocityY - velocityY * Time.getScaledDeltaTime() * 3;
        }

        // The measured bounds become the child's extent on each scrolled axis: the min point sits
        // at its screen position, the max point sits the measured amount beyond it, and x or y is
        // set to that measured size.
        scrollRect.measureBoundsInto(scrollOffset);
        if (orientation == ScrollDirection.Horizontal || orientation == ScrollDirection.Both) {
            scrollRect.getMinPoint().setX(scrollRect.getScreenX());
            scrollRect.getMaxPoint().setX(scrollRect.getScreenX() + scrollOffset.getX());
            scrollRect.x = scrollOffset.getX();
        }

        if (orientation == ScrollDirection.Vertical || orientation == ScrollDirection.Both) {
            scrollRect.getMinPoint().setY(scrollRect.getScreenY());
            scrollRect.getMaxPoint().setY(scrollRect.getScreenY() + scrollOffset.getY());
            scrollRect.y = scrollOffset.getY();
        }

        int dx = 0, dy = 0;

        if (orientation == ScrollDirection.Horizontal || orientation == ScrollDirection.Both) {
            // The room to scroll is how much wider the child is than the viewport; when it is not
            // wider, scrollX is left unclamped and dx stays 0. Horizontal offset counts from the
            // leading edge: with 300 spare units, scrollX 0 gives dx 0 and scrollX 300 gives dx
            // -300.
            int availableScroll = scrollRect.getScreenW() - rect.getScreenW();
            if (availableScroll > 0) {
                scrollX = MathUtils.clamp(0, scrollX, availableScroll);
                dx = -scrollX;
            } else {
                dx = 0;
            }
        }
        if (orientation == ScrollDirection.Vertical || orientation == ScrollDirection.Both) {
            int availableScroll = scrollRect.getScreenH() - rect.getScreenH();
            if (availableScroll > 0) {
                scrollY = MathUtils.clamp(0, scrollY, availableScroll);
                // Vertical offset counts from the other end: a child of height 500 in a 200
                // viewport leaves 300, so scrollY 0 gives dy -300 and scrollY 300 gives dy 0.
                dy = -(availableScroll - scrollY);
            } else {
                dy = 0;
            }
        }

        // The child is shifted on every update, even when neither axis produced an offset.
        scrollRect.offsetBy(dx, dy);
    }

    @Override
    public com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component clone() {
        // Copies the settings and scroll position; velocity, touch state and flags start fresh in
        // the copy.
        return new SUIScrollView(orientation, layoutObject, scrollX, scrollY);
    }


    @Override
    public ComponentBinding getRequirement() {
        return requirement;
    }

    public Component component;

    @Override
    public void setComponent(Component component) {
        this.component = component;
    }

    @Override
    public Component getComponent() {
        if (component == null)
            component = new JAVARuntime.SUIScrollView(this);
        return component;
    }

    /**
     * Builds the same ScrollViewRule as the no-argument constructor without chaining to it.
     */
    public SUIScrollView(ScrollDirection orientation, ScrollTarget layoutObject, int scrollX, int scrollY) {
        super(typeName);
        this.requirement = new ScrollViewRule();
        this.orientation = orientation;
        this.layoutObject = layoutObject;
        this.scrollX = scrollX;
        this.scrollY = scrollY;
    }

    @Field
    public int getScrollX() {
        return scrollX;
    }

    @Field
    public int getScrollY() {
        return scrollY;
    }

    /**
     * No clamping here; updateScrollLayout clamps the value on its next run, if orientation
     * includes that axis and the child exceeds the viewport there.
     */
    @Field
    public void setScrollX(int x) {
        this.scrollX = x;
    }

    @Field
    public void setScrollY(int y) {
        this.scrollY = y;
    }
}
