/*
 * Implements a checkbox whose serialized checked flag flips when a touch that is being tracked
 * ends inside the event entry's bounds. Each layout pass hands clickListener to the event entry
 * along with the rect. It enables the checked or unchecked image to match the state, and disables
 * both while a touch is held. During a touch, getDrawable shows the image for the opposite state,
 * which is the state a release inside would produce. Without a rect the touch is released; a
 * static block registers the type.
 */
package com.valrerix.game.Engines.Engine.SupremeUI.Components.Widgets;

import app.texture.NamedResource;
import app.world.Engine;
import editor.rules.EventListener;
import editor.rules.InputFilter;
import editor.rules.SUIComponentRefs;
import editor.rules.ValueSupplier;

import ui.mask.MaskHolder;

import JAVARuntime.Component;

import input.Touch;

import serialization.SerializedField;
import binding.ComponentBinding;
import binding.ComponentRefBinding;

import registry.ComponentDescriptor;
import registry.ComponentRegistry;

import ui.widget.UIWidget;

import com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component.Type;
import com.valrerix.game.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.game.Engines.Engine.ObjectOriented.GameObject.InspectorEditor;
import com.valrerix.game.Engines.Engine.SupremeUI.ComponentExtras.SUIEventEntry;
import com.valrerix.game.Engines.Engine.SupremeUI.ComponentExtras.SUIImageEntry;
import com.valrerix.game.Engines.Engine.SupremeUI.Components.Rect.SUIRect;

public class SUICheckBox extends SUIComponentRefs implements MaskHolder {

    public static final String typeName = "SUICheckBox";
    public static final Class type = SUICheckBox.class;

    public Component runtimeComponent;
    @SerializedField
    public InspectorEditor onUncheckEditor = new InspectorEditor();
    @SerializedField
    public InspectorEditor onCheckEditor = new InspectorEditor();
    /**
     * Changed only by clickListener or setChecked, and persisted with the component.
     */
    @SerializedField
    public boolean checked = false;
    @SerializedField
    public InspectorEditor eventEditor = new InspectorEditor();
    public boolean laidOut = false;
    /**
     * Supplies the engine's checked-box texture for onCheckedImage.
     */
    public final ValueSupplier checkedProvider = new ValueSupplier() {
        @Override
        public NamedResource get() {
            return Engine.instance.getUITextures().getCheckboxChecked();
        }
    };
    /**
     * Supplies the engine's unchecked-box texture for onUncheckedImage.
     */
    public final ValueSupplier uncheckedProvider = new ValueSupplier() {
        @Override
        public NamedResource get() {
            return Engine.instance.getUITextures().getCheckboxUnchecked();
        }
    };
    public final EventListener clickListener = new EventListener() {
        @Override
        public void onStart(Touch point, int pointId, InputFilter filter) {}

        // Toggles only when the touch is released inside the checkbox bounds
        @Override
        public void onEnd(Touch point, int pointId, InputFilter filter) {
            // A touch dragged out of the bounds before release leaves checked unchanged.
            if (filter.acceptsRegion(eventEntry.getBoundsX(), eventEntry.getBoundsY(), eventEntry.getBoundsWidth(), eventEntry.getBoundsHeight(), point))
                checked = !checked;
        }
    };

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

    public final ComponentBinding rectBinding = new ComponentRefBinding(SUIRect.class, "SUICheckBox", "SUIRect");

    @SerializedField
    public final SUIImageEntry onCheckedImage, onUncheckedImage;

    @SerializedField
    public final SUIEventEntry eventEntry;

    /**
     * Unlike SUIButton, neither image gets a preset border or tint here.
     */
    public SUICheckBox() {
        super(typeName);
        onCheckedImage = new SUIImageEntry();
        onUncheckedImage = new SUIImageEntry();
        eventEntry = new SUIEventEntry();
    }

    /**
     * The unchecked image comes first; clone passes its copies in this same order.
     */
    public SUICheckBox(SUIImageEntry onUncheckedImage, SUIImageEntry onCheckedImage, SUIEventEntry eventEntry) {
        super(typeName);
        this.onUncheckedImage = onUncheckedImage;
        this.onCheckedImage = onCheckedImage;
        this.eventEntry = eventEntry;
    }

    @Override
    public String getTypeName() {
        return "SUICheckBox";
    }

    @Override
    public Type getComponentType() {
        return Type.SUICheckBox;
    }

    public SUIEventEntry getEventEntry() {
        return eventEntry;
    }

    public SUIImageEntry getOnCheckedImage() {
        return onCheckedImage;
    }

    public SUIImageEntry getOnUncheckedImage() {
        return onUncheckedImage;
    }

    /**
     * The images pick up the new value on the next onLayout.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public void onReset(GameObject gameObject, boolean isPlaying) {
        super.onReset(gameObject, isPlaying);
        // Only the touch is released; checked is kept across a reset.
        eventEntry.release();
    }

    @Override
    public UIWidget getDrawable(int quality) {
        // Example: when checked is false and a touch is held, the condition evaluates to true, so
        // the checked image is shown as a preview.
        SUIImageEntry entry = (eventEntry.isTouched() ? !checked : checked) ? onCheckedImage : onUncheckedImage;
        return entry.getRenderer();
    }

    @Override
    public boolean isLaidOut() {
        return laidOut;
    }

    @Override
    public void onLayout(GameObject gameObject, boolean isPlaying) {
        super.onLayout(gameObject, isPlaying);
        if (rect != null) {
            // The listener lets the event entry's end-of-touch handling flip checked.
            eventEntry.updateTouch(rect, clickListener);
            onUncheckedImage.attachToRect(controller, rect, uncheckedProvider);
            // While a touch is held, both images are disabled.
            onUncheckedImage.setEnabled(!checked && !eventEntry.isTouched());
            onCheckedImage.attachToRect(controller, rect, checkedProvider);
            onCheckedImage.setEnabled(checked && !eventEntry.isTouched());
            laidOut = true;
        } else eventEntry.release();
    }

    @Override
    public void onInvalidate() {
        // Makes isLaidOut report false until the next layout with a rect.
        laidOut = false;
    }

    @Override
    public int getOrder() {
        return 1;
    }

    @Override
    public com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component clone() {
        // checked and the editors are not copied, so the clone starts unchecked.
        return new SUICheckBox(onUncheckedImage.clone(), onCheckedImage.clone(), eventEntry.clone());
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
        // The runtime wrapper is created lazily and cached.
        if (runtimeComponent == null)
            runtimeComponent = new JAVARuntime.SUICheckBox(this);
        return runtimeComponent;
    }

    @Override
    public void onAttach(GameObject gameObject, boolean isPlaying) {
        super.onAttach(gameObject, isPlaying);
        // Applies the images only if a rect is already bound at attach time.
        if (rect != null) {
            onUncheckedImage.apply(rect, uncheckedProvider);
            onCheckedImage.apply(rect, checkedProvider);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the event entry on detach.
        eventEntry.stop();
    }

    public boolean isChecked() {
        return checked;
    }

}
