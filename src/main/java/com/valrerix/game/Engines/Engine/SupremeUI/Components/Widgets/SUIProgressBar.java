/*
 * Drives a progress bar from a value between zero and maxValue, which a touch can also set. Each
 * update, onUpdate turns a touch inside the bar's rect into a value along the chosen orientation.
 * It then converts the value to a clamped fraction and writes it as a width or height percentage
 * into the layout injection of a fill rect. The fill rect and an optional text widget are found
 * through findTargetComponent, which takes the first or second child or a RectReference and caches
 * the result in rect2 and textWidget between frames. The static block registers the class with
 * ComponentRegistry when the class loads, and getRuntimeComponent lazily wraps the component for
 * the runtime.
 */
package com.valrerix.game.Engines.Engine.SupremeUI.Components.Widgets;

import editor.rules.SUIComponentRefs;

import JAVARuntime.Component;
import JAVARuntime.SUIProgressBar.Mode;
import JAVARuntime.Screen;

import scene.ui.RectReference;
import scene.ui.UnitUtils.UnitType;

import inputstate.Touch;

import com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component.ComponentType;
import com.valrerix.game.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.game.Engines.Engine.ObjectOriented.GameObject.InspectorEditor;
import com.valrerix.game.Engines.Engine.SupremeUI.ComponentExtras.SUIEventEntry;
import com.valrerix.game.Engines.Engine.SupremeUI.Components.Rect.SUIRect;
import com.valrerix.game.Engines.Engine.SupremeUI.Layouts.RectInjection.SUILayoutInjection;
import com.valrerix.game.Engines.Engine.SupremeUI.Layouts.Types.Constraint.Injection.SUIConstraintInjection;
import com.valrerix.game.Engines.Engine.SupremeUI.Layouts.Types.Coordinator.Injection.SUICoordinatorInjection;
import com.valrerix.game.Engines.Engine.SupremeUI.Layouts.Types.Linear.Injection.SUILinearInjection;
import com.valrerix.game.Engines.Engine.Vector.Vector2;

import serialization.SerializedField;

import binding.ComponentBinding;
import binding.RequiredComponentBinding;

import registry.ComponentDescriptor;
import registry.ComponentRegistry;

import objects.GameObjectUtils;

import mathutils.MathUtils;

public class SUIProgressBar extends SUIComponentRefs {
    public static final String TYPE_NAME = "SUIProgressBar";
    public static final Class componentClass = SUIProgressBar.class;

    static {
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public Class getComponentClass() {
                return componentClass;
            }

            @Override
            public String getName() {
                return TYPE_NAME;
            }
        });
    }
    /**
     * Scratch vector that receives the touch position through copyPosition on each touched frame,
     * so it only ever holds the latest touch.
     */
    public final Vector2 touchPoint = new Vector2();
    /**
     * Chooses where the fill rect comes from: Child0 and Child1 pick that child of this object,
     * and any other value falls back to handlerReference.
     */
    @SerializedField
    public SUICircularProgressBar.CircularProgressBarHandler handler = SUICircularProgressBar.CircularProgressBarHandler.Child0;
    /**
     * Same choice as handler, but for the SUIText that shows the percentage; it is only looked up
     * while setText is true.
     */
    @SerializedField
    public SUICircularProgressBar.CircularProgressBarHandler text = SUICircularProgressBar.CircularProgressBarHandler.Child1;
    @SerializedField
    public RectReference handlerReference = new RectReference();
    @SerializedField
    public RectReference textReference = new RectReference();
    /**
     * Stored in the same units as maxValue; setValue does not clamp it, so it is limited to the
     * 0..1 range only when onUpdate divides it by maxValue.
     */
    @SerializedField
    public float value = 50f;
    @SerializedField
    public float maxValue = 100f;
    @SerializedField
    public boolean setText = true;
    @SerializedField
    public Orientation mode = Orientation.Horizontal;
    @SerializedField
    public boolean invert = false;
    @SerializedField
    public boolean detectUserTap = false;
    /**
     * When tap detection is on and no touch is held, value is set back to resetTo on every such
     * frame.
     */
    @SerializedField
    public boolean resetValueWhenReleaseTouch = false;
    @SerializedField
    public float resetTo = 0;

    @SerializedField
    public SUIEventEntry eventEntry = new SUIEventEntry();

    @SerializedField
    public InspectorEditor eventEditor = new InspectorEditor();

    /**
     * Declares that this component needs an SUIRect; while rect is null, onUpdate only releases
     * the event entry and returns.
     */
    public final ComponentBinding rectType = new RequiredComponentBinding(SUIRect.class, TYPE_NAME, "SUIRect");
    public Component component;

    /**
     * Cached fill rect, checked and refreshed by findTargetComponent on every update.
     */
    public SUIRect rect2;

    public SUIText textWidget;

    public SUIProgressBar() {
        super(TYPE_NAME);
    }

    public SUIProgressBar(SUIProgressBar.Orientation mode) {
        super(TYPE_NAME);
        this.mode = mode;
    }

    /**
     * Converts by constant name through valueOf, so both enums must keep identical names; a name
     * present in only one of them throws IllegalArgumentException.
     */
    public static com.valrerix.game.Engines.Engine.SupremeUI.Components.Widgets.SUIProgressBar.Orientation fromLibraryMode(Mode mode) {
        return com.valrerix.game.Engines.Engine.SupremeUI.Components.Widgets.SUIProgressBar.Orientation.valueOf(mode.toString());
    }

    public static Mode toLibraryMode(com.valrerix.game.Engines.Engine.SupremeUI.Components.Widgets.SUIProgressBar.Orientation type) {
        return Mode.valueOf(type.toString());
    }

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }

    @Override
    public ComponentType getComponentType() {
        return ComponentType.SUIProgressBar;
    }

    public SUICircularProgressBar.CircularProgressBarHandler getHandler() {
        return handler;
    }

    public RectReference getHandlerReference() {
        return handlerReference;
    }

    public Orientation getMode() {
        return mode;
    }

    public SUICircularProgressBar.CircularProgressBarHandler getText() {
        return text;
    }

    public RectReference getTextReference() {
        return textReference;
    }

    public boolean isSetText() {
        return setText;
    }

    public void setHandler(SUICircularProgressBar.CircularProgressBarHandler handler) {
        this.handler = handler;
    }

    public void setMode(Orientation mode) {
        this.mode = mode;
    }

    public void setSetText(boolean setText) {
        this.setText = setText;
    }

    public void setText(SUICircularProgressBar.CircularProgressBarHandler text) {
        this.text = text;
    }


    // Resolves the target component from the first/second child or, otherwise, from the reference
    public final <T extends com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component> T findTargetComponent(com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component component, SUICircularProgressBar.CircularProgressBarHandler handler, RectReference reference, ComponentType type) {
        // The cached component is kept only while its object is not destroyed, this object has a
        // child at that index, and that child is the cached component's object; otherwise the
        // cache is dropped and getComponent is asked again on the child. For example, if a
        // different object moves to index 0, the cache is cleared and the new first child is
        // queried. The result is cast unchecked to T, so the type argument must match the caller's
        // target type.
        if (handler == SUICircularProgressBar.CircularProgressBarHandler.Child0) {
            if (component != null) {
                if (!GameObjectUtils.isDestroyed(component.gameObject) && gameObject.getChildCount() > 0) {
                    GameObject child = gameObject.getChild(0);
                    if (child != null) {
                        if (component.gameObject != child) {
                            component = null;
                        }
                    }
                } else {
                    component = null;
                }
            }

            if (component == null) {
                // With no first child nothing can be found, so null is returned and the caller's
                // cache becomes null.
                if (gameObject.getChildCount() <= 0) return null;
                GameObject child = gameObject.getChild(0);
                if (child != null) {
                    component = child.getComponent(type);
                }
            }

            return (T) component;
        }

        // Same rules as Child0, but index 1 needs at least two children.
        if (handler == SUICircularProgressBar.CircularProgressBarHandler.Child1) {
            if (component != null) {
                if (!GameObjectUtils.isDestroyed(component.gameObject) && gameObject.getChildCount() > 1) {
                    GameObject child = gameObject.getChild(1);
                    if (child != null) {
                        if (component.gameObject != child) {
                            component = null;
                        }
                    }
                } else {
                    component = null;
                }
            }

            if (component == null) {
                if (gameObject.getChildCount() <= 1) return null;
                GameObject child = gameObject.getChild(1);
                if (child != null) {
                    component = child.getComponent(type);
                }
            }

            return (T) component;
        }

        // Any handler other than Child0 or Child1 reaches this point; the reference is resolved on
        // every call and no cache is reused.
        reference.resolve();

        if (reference.getGameObject() == null) return null;

        return reference.getComponent(type);
    }

    @Override
    public void onActivate(GameObject object, boolean isPlaying) {
        super.onActivate(object, isPlaying);

        // Releases the event entry on each activation, the same call that onUpdate makes when no
        // rect exists.
        eventEntry.release();
    }

    @Override
    public void onUpdate(GameObject object, boolean isPlaying) {
        super.onUpdate(object, isPlaying);


        if (rect == null) {
            eventEntry.release();
            return;
        }

        // Horizontal example: with the rect at screen x 100 and width 200, a touch at x 150 gives
        // (150 - 100) / 200 = 0.25. With invert this becomes 0.75, which is then clamped and
        // scaled to 75 for a maxValue of 100. Touches past either edge clamp to 0 or to maxValue.
        if (detectUserTap) {
            eventEntry.updateTouch(rect, null);
            final Touch touch = eventEntry.getTouchedObject();
            if (touch != null) {
                final Vector2 point = touch.copyPosition(touchPoint);
                if (mode == Orientation.Vertical) {
                    // The touch y is mirrored against the screen height (height - y - 1) before
                    // the rect's screen Y is subtracted, then divided by the rect's height.
                    value = (Screen.height() - point.y - 1 - rect.getScreenY()) / rect.getScreenH();
                    if (invert) {
                        value = 1 - value;
                    }
                    value = MathUtils.clamp01(value);
                    value = value * maxValue;
                } else if (mode == Orientation.Horizontal) {
                    value = (point.x - rect.getScreenX()) / rect.getScreenW();
                    if (invert) {
                        value = 1 - value;
                    }
                    value = MathUtils.clamp01(value);
                    value = value * maxValue;
                }
            } else if (resetValueWhenReleaseTouch) {
                value = resetTo;
            }
        }

        // Fraction of maxValue, clamped to 0..1, used both for the fill and for the label; a value
        // of 75 with maxValue 100 gives 0.75.
        final float out = MathUtils.clamp01(value / maxValue);

        // Runs on every update whether or not a touch happened, so values set through setValue
        // also show.
        rect2 = findTargetComponent(rect2, handler, handlerReference, ComponentType.SUIRect);
        if (rect2 != null) {
            final SUILayoutInjection injection = rect2.getLayoutInjection();
            // Each supported injection type gets the same treatment: the chosen axis is set to
            // MatchParent and its percentage to the fraction, or to one minus it when inverted.
            // With invert on, the 0.75 from the tap example becomes a fill of 0.25, the same
            // distance the touch was from the rect's left edge. Other injection types are left
            // unchanged.
            if (injection instanceof SUILinearInjection) {
                final SUILinearInjection linear = (SUILinearInjection) injection;

                switch (mode) {
                    case Horizontal: {
                        linear.widthUnitType = UnitType.MatchParent;
                        linear.widthPercentage = invert ? (1 - out) : out;
                        break;
                    }
                    case Vertical: {
                        linear.heightUnitType = UnitType.MatchParent;
                        linear.heightPercentage = invert ? (1 - out) : out;
                        break;
                    }
                }
            } else if (injection instanceof SUICoordinatorInjection) {
                final SUICoordinatorInjection coordinator = (SUICoordinatorInjection) injection;

                switch (mode) {
                    case Horizontal: {
                        coordinator.widthUnitType = UnitType.MatchParent;
                        coordinator.widthPercentage = invert ? (1 - out) : out;
                        break;
                    }
                    case Vertical: {
                        coordinator.heightUnitType = UnitType.MatchParent;
                        coordinator.heightPercentage = invert ? (1 - out) : out;
                        break;
                    }
                }
            } else if (injection instanceof SUIConstraintInjection) {
                final SUIConstraintInjection constraint = (SUIConstraintInjection) injection;

                switch (mode) {
                    case Horizontal: {
                        constraint.widthUnitType = UnitType.MatchParent;
                        constraint.widthPercentage = invert ? (1 - out) : out;
                        break;
                    }
                    case Vertical: {
                        constraint.heightUnitType = UnitType.MatchParent;
                        constraint.heightPercentage = invert ? (1 - out) : out;
                        break;
                    }
                }
            }
        }

        if (setText) {
            textWidget = findTargetComponent(textWidget, text, textReference, ComponentType.SUIText);

            if (textWidget != null) {
                // The percentage is truncated, not rounded, so a fraction of 0.999 shows as 99%;
                // the text is set again on every update while a widget is found.
                final String textSet = ((int) (out * 100)) + "%";

                textWidget.setText(textSet);
            }
        }
    }

    @Override
    public com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component clone() {
        // Copies the serialized settings, using clone() on both references and on the event entry;
        // the cached rect2, textWidget and runtime component are not copied, so the copy looks
        // them up on its own first update.
        SUIProgressBar component = new SUIProgressBar();

        component.handler = handler;
        component.text = text;
        component.handlerReference = handlerReference.clone();
        component.textReference = textReference.clone();
        component.value = value;
        component.maxValue = maxValue;
        component.setText = setText;
        component.mode = mode;
        component.invert = invert;
        component.detectUserTap = detectUserTap;
        component.resetValueWhenReleaseTouch = resetValueWhenReleaseTouch;
        component.resetTo = resetTo;
        component.eventEntry = eventEntry.clone();

        return component;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public float getValue() {
        return value;
    }

    public boolean isDetectUserTap() {
        return detectUserTap;
    }

    public boolean isInvert() {
        return invert;
    }

    public boolean isResetValueWhenReleaseTouch() {
        return resetValueWhenReleaseTouch;
    }

    public void setDetectUserTap(boolean detectUserTap) {
        this.detectUserTap = detectUserTap;
    }

    public void setInvert(boolean invert) {
        this.invert = invert;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public void setResetValueWhenReleaseTouch(boolean resetValueWhenReleaseTouch) {
        this.resetValueWhenReleaseTouch = resetValueWhenReleaseTouch;
    }

    public void setValue(float value) {
        this.value = value;
    }

    @Override
    public ComponentBinding getRectTypeInfo() {
        return rectType;
    }

    @Override
    public void setRuntimeComponent(Component component) {
        this.component = component;
    }

    @Override
    public Component getRuntimeComponent() {
        // Created on first request and reused afterwards; setRuntimeComponent can replace it, and
        // setting it to null makes the next call build a new wrapper.
        if (component == null) {
            component = new JAVARuntime.SUIProgressBar(this);
        }
        return component;
    }


    public enum Target {
        Child0, Child1, Other;

        /**
         * Returns a new array on each call, listing the constants in declaration order.
         */
        public static Target[] allValues() {
            return new Target[]{Child0, Child1, Other};
        }
    }

    public enum Orientation {
        Horizontal, Vertical;

        /**
         * Returns a new array on each call, so a caller may modify it without affecting later
         * calls.
         */
        public static com.valrerix.game.Engines.Engine.SupremeUI.Components.Widgets.SUIProgressBar.Orientation[] allValues() {
            return new com.valrerix.game.Engines.Engine.SupremeUI.Components.Widgets.SUIProgressBar.Orientation[]{Horizontal, Vertical};
        }
    }
}
