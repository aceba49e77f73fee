/*
 * Drives two child components from a value/maxValue pair: a circular mask whose length shows the
 * fraction filled, and a text that shows it as a whole percentage. Each child is found through a
 * ChildSlot, which names the first child, the second child, or an explicit RectReference.
 * findChildComponent caches the found component between layouts and re-checks it on every call.
 * onLayout does nothing unless a rect is bound, and setMask and setText switch the two parts on
 * and off independently. getMaskSmooth and getMaskSpan widen the mask's range by the mask's smooth
 * value on both sides.
 */
package com.valrerix.game.Engines.Engine.SupremeUI.Components.Widgets;

import editor.rules.SUIComponentRefs;

import JAVARuntime.Component;

import scene.ui.RectReference;

import serialization.SerializedField;
import binding.ComponentBinding;
import binding.ComponentRefBinding;

import registry.ComponentDescriptor;
import registry.ComponentRegistry;

import objects.GameObjectUtils;

import math.MathUtils;

import com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component.Type;
import com.valrerix.game.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.game.Engines.Engine.SupremeUI.Components.Mask.SUICircularMask;
import com.valrerix.game.Engines.Engine.SupremeUI.Components.Rect.SUIRect;

public class SUICircularProgressBar extends SUIComponentRefs {

    public static final String typeName = "SUICircularProgressBar";
    public static final Class type = SUICircularProgressBar.class;

    public Component runtimeComponent;

    /**
     * Chooses which child holds the SUICircularMask; it defaults to the first child.
     */
    @SerializedField()
    public ChildSlot mask = ChildSlot.Child0;
    /**
     * Chooses which child holds the SUIText; it defaults to the second child.
     */
    @SerializedField()
    public ChildSlot text = ChildSlot.Child1;
    @SerializedField()
    public float value = 50;
    @SerializedField()
    public float maxValue = 100;
    /**
     * The full-scale length that the normalized fill is multiplied by, 360 by default.
     */
    @SerializedField
    public float maskMaxLength = 360;
    @SerializedField
    public boolean setText = true;
    @SerializedField
    public boolean setMask = true;

    static {
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public Class getType() {
                return type;
            }

            @Override
            public String getName() {
                return typeName;
            }
        });
    }

    public final ComponentBinding rectBinding = new ComponentRefBinding(SUIRect.class, "SUICircularProgressBar", "SUIRect");
    /**
     * Cached lookups that are not serialized and are re-resolved on every layout through
     * findChildComponent.
     */
    public SUICircularMask maskComponent;
    public SUIText textComponent;
    /**
     * These references are consulted only when the matching slot is Other.
     */
    @SerializedField
    public final RectReference maskReference, textReference;

    public SUICircularProgressBar() {
        super(typeName);
        maskReference = new RectReference();
        textReference = new RectReference();
    }

    /**
     * The text slot is not a parameter here; clone assigns it after construction.
     */
    public SUICircularProgressBar(ChildSlot mask, RectReference maskReference, RectReference textReference) {
        super(typeName);
        this.mask = mask;
        this.maskReference = maskReference;
        this.textReference = textReference;
    }

    @Override
    public String getTypeName() {
        return "SUICircularProgressBar";
    }

    @Override
    public Type getComponentType() {
        return Type.SUICircularProgressBar;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public float getValue() {
        return value;
    }

    public void setMaskMaxLength(float maskMaxLength) {
        this.maskMaxLength = maskMaxLength;
    }

    public float getMaskMaxLength() {
        return maskMaxLength;
    }

    public boolean isSetMask() {
        return setMask;
    }

    public void setSetMask(boolean setMask) {
        this.setMask = setMask;
    }

    public void setSetText(boolean setText) {
        this.setText = setText;
    }

    public boolean isSetText() {
        return setText;
    }

    public final float getMaskSmooth() {
        // Converts the mask's smooth value to a fraction of a full turn: a smooth of 36 gives 0.1.
        // It is 0 while no mask has been found.
        return maskComponent != null ? maskComponent.smooth / 360.0F : 0;
    }

    public final float getMaskSpan() {
        // Equals 1 plus twice the smooth fraction; a smooth of 36 gives a span of 1.2.
        return getMaskSmooth() + 1 + getMaskSmooth();
    }

    // Reuses the cached component while it still belongs to the slot's child, otherwise looks it up again
    public final <T extends com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component> T findChildComponent(
            com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component current, ChildSlot slot,
            RectReference reference, Type componentType) {
        // For the first and second slots, the cached component is dropped when its object is
        // invalid, when there are too few children, or when it sits on a different object from the
        // child at that index. Only then is the child searched again. The final cast is unchecked,
        // so componentType must match T.
        com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component result = current;
        if (slot == ChildSlot.Child0) {
            if (result != null) {
                if (!GameObjectUtils.isInvalid(result.gameObject) && gameObject.getChildCount() > 0) {
                    GameObject child = gameObject.getChild(0);
                    if (child != null && result.gameObject != child)
                        result = null;
                } else result = null;
            }
            if (result == null) {
                // Having too few children returns null, which also clears the caller's cache.
                if (gameObject.getChildCount() <= 0)
                    return null;
                GameObject child = gameObject.getChild(0);
                if (child != null)
                    result = child.findComponent(componentType);
            }
        } else if (slot == ChildSlot.Child1) {
            if (result != null) {
                if (!GameObjectUtils.isInvalid(result.gameObject) && gameObject.getChildCount() > 1) {
                    GameObject child = gameObject.getChild(1);
                    if (child != null && result.gameObject != child)
                        result = null;
                } else result = null;
            }
            if (result == null) {
                if (gameObject.getChildCount() <= 1)
                    return null;
                GameObject child = gameObject.getChild(1);
                if (child != null)
                    result = child.findComponent(componentType);
            }
        } else {
            // For Other, the cache is ignored and the reference is refreshed and searched on every
            // call.
            reference.refresh();
            if (reference.getTarget() == null)
                return null;
            return reference.findComponent(componentType);
        }
        return (T) result;
    }

    @Override
    public void onReset(GameObject gameObject, boolean isPlaying) {
        super.onReset(gameObject, isPlaying);
    }

    @Override
    public void onLayout(GameObject gameObject, boolean isPlaying) {
        super.onLayout(gameObject, isPlaying);
        if (rect != null) {
            if (setMask) {
                maskComponent = findChildComponent(maskComponent, mask, maskReference, Type.SUICircularMask);
                if (maskComponent != null)
                    maskComponent.setLength(MathUtils.clamp(0, value / maxValue + getMaskSmooth() / 2, getMaskSpan()) * maskMaxLength);
            }
            if (setText) {
                textComponent = findChildComponent(textComponent, text, textReference, Type.SUIText);
                if (textComponent != null)
                    textComponent.setText(((int) (MathUtils.clamp(0, value / maxValue, 1) * 100)) + "%");
            }
        }
    }

    @Override
    public com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component clone() {
        // The references are cloned, while the cached components stay null, so the copy finds its
        // own children on its first layout.
        SUICircularProgressBar bar = new SUICircularProgressBar(mask, maskReference.clone(), textReference.clone());
        bar.text = text;
        bar.value = value;
        bar.maxValue = maxValue;
        bar.maskMaxLength = maskMaxLength;
        bar.setText = setText;
        bar.setMask = setMask;
        return bar;
    }

    @Override
    public ComponentBinding getRectBinding() {
        return rectBinding;
    }

    @Override
    public void setRuntimeComponent(Component runtimeComponent) {
        this.runtimeComponent = runtimeComponent;
    }

    @Override
    public Component getRuntimeComponent() {
        // The runtime wrapper is created lazily and reused.
        if (runtimeComponent == null)
            runtimeComponent = new JAVARuntime.SUICircularProgressBar(this);
        return runtimeComponent;
    }

    /**
     * Child0 and Child1 select a child by index; Other falls back to the RectReference.
     */
    public enum ChildSlot {
        Child0, Child1, Other
    }

}
