/*
 * Implements a UI button that follows touch through an SUIEventEntry and switches between a normal
 * image and a pressed image. Each layout pass updates the touch state against the bound rect and
 * enables exactly one of the two images. It also turns changes in the touched state into one-frame
 * down and up flags, using the downEvent and upEvent latches. getDrawable chooses its image by the
 * same touched state. onReset releases the touch and clears the flags, and onDetach stops the
 * event entry; a static block registers the type with ComponentRegistry.
 */
package com.valrerix.game.Engines.Engine.SupremeUI.Components.Widgets;

import app.texture.NamedResource;
import app.world.Engine;
import editor.rules.SUIComponentRefs;
import editor.rules.ValueSupplier;

import ui.mask.MaskHolder;

import JAVARuntime.Component;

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

public class SUIButton extends SUIComponentRefs implements MaskHolder {

    public static final String typeName = "SUIButton";
    public static final Class type = SUIButton.class;

    public Component runtimeComponent;
    @SerializedField
    public InspectorEditor onNormalEditor = new InspectorEditor();
    @SerializedField
    public InspectorEditor onPressedEditor = new InspectorEditor();
    @SerializedField
    public InspectorEditor eventEditor = new InspectorEditor();
    public boolean laidOut = false;
    /**
     * Supplies the engine's pressed-button texture; it is handed to onPressedImage in both
     * onAttach and onLayout.
     */
    public final ValueSupplier pressedProvider = new ValueSupplier() {
        @Override
        public NamedResource get() {
            return Engine.instance.getUITextures().getButtonPressed();
        }
    };
    /**
     * Supplies the engine's normal button texture for onNormalImage, in the same two places.
     */
    public final ValueSupplier normalProvider = new ValueSupplier() {
        @Override
        public NamedResource get() {
            return Engine.instance.getUITextures().getButton();
        }
    };
    // down/up are one-frame flags; downEvent/upEvent keep them from firing again until the state changes
    public boolean down = false;
    public boolean downEvent = false;
    public boolean up = false;
    public boolean upEvent = false;

    static {
        // Runs once at class load, so the registry can map typeName to this class before any
        // instance exists.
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

    /**
     * Ties this component to an SUIRect on the same object; getRectBinding returns it, and the
     * inherited rect field is what onLayout and onAttach test for null.
     */
    public final ComponentBinding rectBinding = new ComponentRefBinding(SUIRect.class, "SUIButton", "SUIRect");

    @SerializedField
    public final SUIImageEntry onNormalImage, onPressedImage;
    @SerializedField
    public final SUIEventEntry eventEntry;

    /**
     * Both images get a border of 8, and the pressed image is tinted to 0.8 grey so it differs
     * from the normal one.
     */
    public SUIButton() {
        super(typeName);
        onNormalImage = new SUIImageEntry();
        onNormalImage.border = 8;
        onPressedImage = new SUIImageEntry();
        onPressedImage.color.set(0.8F, 0.8F, 0.8F);
        onPressedImage.border = 8;
        eventEntry = new SUIEventEntry();
    }

    /**
     * The pressed image copies the border of the given normal image, so both images share the same
     * border width.
     */
    public SUIButton(SUIImageEntry onNormalImage) {
        super(typeName);
        this.onNormalImage = onNormalImage;
        this.onPressedImage = new SUIImageEntry();
        onPressedImage.color.set(0.8F, 0.8F, 0.8F);
        onPressedImage.border = onNormalImage.border;
        eventEntry = new SUIEventEntry();
    }

    /**
     * Stores the given entries as they are; clone depends on this to pass in its copies.
     */
    public SUIButton(SUIImageEntry onNormalImage, SUIImageEntry onPressedImage, SUIEventEntry eventEntry) {
        super(typeName);
        this.onNormalImage = onNormalImage;
        this.onPressedImage = onPressedImage;
        this.eventEntry = eventEntry;
    }

    @Override
    public String getTypeName() {
        return "SUIButton";
    }

    @Override
    public Type getComponentType() {
        return Type.SUIButton;
    }

    public SUIEventEntry getEventEntry() {
        return eventEntry;
    }

    public SUIImageEntry getOnNormalImage() {
        return onNormalImage;
    }

    public SUIImageEntry getOnPressedImage() {
        return onPressedImage;
    }

    @Override
    public void onReset(GameObject gameObject, boolean isPlaying) {
        super.onReset(gameObject, isPlaying);
        eventEntry.release();
        if (down) {
            down = false;
            downEvent = false;
        }
        if (up) {
            up = false;
            upEvent = false;
        }
    }

    @Override
    public UIWidget getDrawable(int quality) {
        // Shows the pressed image for as long as the entry reports a touch, whatever the down/up
        // flags say.
        SUIImageEntry entry = eventEntry.isTouched() ? onPressedImage : onNormalImage;
        return entry.getRenderer();
    }

    @Override
    public boolean isLaidOut() {
        return laidOut;
    }

    @Override
    public void onLayout(GameObject gameObject, boolean isPlaying) {
        super.onLayout(gameObject, isPlaying);
        // The one-frame flags are cleared first, so each stays true for only the single layout
        // pass in which its transition was detected.
        if (down) down = false;
        if (up) up = false;
        if (rect != null) {
            // Passes no listener, because the button only reads the touched state and has no click
            // callback of its own.
            eventEntry.updateTouch(rect, null);
            onNormalImage.attachToRect(controller, rect, normalProvider);
            onNormalImage.setEnabled(!eventEntry.isTouched());
            onPressedImage.attachToRect(controller, rect, pressedProvider);
            onPressedImage.setEnabled(eventEntry.isTouched());
            laidOut = true;
            // Trace: on the first touched frame, down and downEvent become true. On later touched
            // frames, down has been cleared above and downEvent blocks a new down. On release,
            // downEvent is set and upEvent is not, so up fires once and downEvent resets.
            if (eventEntry.isTouched()) {
                if (!down && !downEvent) {
                    down = true;
                    downEvent = true;
                    upEvent = false;
                }
            } else {
                if (downEvent && !upEvent) {
                    up = true;
                    upEvent = true;
                }
                downEvent = false;
            }
        } else eventEntry.release();
    }

    @Override
    public void onInvalidate() {
        laidOut = false;
    }

    @Override
    public int getOrder() {
        return 1;
    }

    @Override
    public com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component clone() {
        // Only the three entries are cloned; the down/up flags, laidOut and the editors start
        // fresh in the copy.
        return new SUIButton(onNormalImage.clone(), onPressedImage.clone(), eventEntry.clone());
    }

    @Override
    public ComponentBinding getRectBinding() {
        return rectBinding;
    }

    @Override
    public void setRuntimeComponent(Component runtimeComponent) {
        this.runtimeComponent = runtimeComponent;
    }

    /**
     * True only during the layout pass in which a touch began.
     */
    public boolean isDown() {
        return down;
    }

    /**
     * Unlike isDown, this stays true on every frame while the touch is held.
     */
    public boolean isPressed() {
        return eventEntry.isTouched();
    }

    /**
     * True only during the layout pass in which the touch ended after a down.
     */
    public boolean isUp() {
        return up;
    }

    @Override
    public Component getRuntimeComponent() {
        // The runtime wrapper is created lazily on first request and then reused.
        if (runtimeComponent == null)
            runtimeComponent = new JAVARuntime.SUIButton(this);
        return runtimeComponent;
    }

    @Override
    public void onAttach(GameObject gameObject, boolean isPlaying) {
        super.onAttach(gameObject, isPlaying);
        // The images are only applied when a rect is already bound at attach time.
        if (rect != null) {
            onNormalImage.apply(rect, normalProvider);
            onPressedImage.apply(rect, pressedProvider);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the event entry so the detached button no longer takes part in touch handling.
        eventEntry.stop();
    }
}
