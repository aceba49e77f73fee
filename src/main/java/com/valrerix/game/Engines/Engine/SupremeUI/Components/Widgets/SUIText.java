/*
 * Renders a text entry inside its object's SUIRect and measures strings with that entry's font.
 * onUpdate renders only once rect is set, then marks the component loaded until onUnload clears
 * the flag. The measure methods split text on newlines and scale font metrics by the entry's scale
 * and a fixed 0.18 factor. Both measure methods throw when the font is not yet available.
 */
package com.valrerix.game.Engines.Engine.SupremeUI.Components.Widgets;

import editor.rules.SUIComponentRefs;

import JAVARuntime.Component;

import masking.MaskHolder;

import ui.widget.UIWidget;

import fonts.Font;

import com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component.ComponentType;
import com.valrerix.game.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.game.Engines.Engine.SupremeUI.ComponentExtras.SUITextEntry;
import com.valrerix.game.Engines.Engine.SupremeUI.Components.Rect.SUIRect;

import serialization.SerializedField;

import binding.ComponentBinding;
import binding.RequiredComponentBinding;

import registry.ComponentDescriptor;
import registry.ComponentRegistry;

public class SUIText extends SUIComponentRefs implements MaskHolder {
    public static final String TYPE_NAME = "SUIText";
    public static final Class componentClass = SUIText.class;
    @SerializedField
    public final SUITextEntry textEntry;
    public final ComponentBinding rectType = new RequiredComponentBinding(SUIRect.class, TYPE_NAME, "SUIRect");
    public boolean loaded = false;
    public Component runtimeComponent;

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

    public SUIText() {
        super(TYPE_NAME);
        this.textEntry = new SUITextEntry();
    }

    public SUIText(SUITextEntry textEntry) {
        super(TYPE_NAME);
        this.textEntry = textEntry;
    }

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }

    @Override
    public ComponentType getComponentType() {
        return ComponentType.SUIText;
    }

    public SUITextEntry getTextEntry() {
        return textEntry;
    }

    public String getText() {
        return getTextEntry().getText();
    }

    public void setText(String text) {
        getTextEntry().setText(text);
    }

    @Override
    public UIWidget getRenderInfo(int i) {
        return textEntry.getGuiText();
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void onUpdate(GameObject ob, boolean isPlaying) {
        super.onUpdate(ob, isPlaying);

        // Without a rect nothing is rendered and loaded keeps its previous value.
        if (rect == null) return;

        textEntry.render(controller, rect, this);
        loaded = true;
    }

    @Override
    public void onUnload() {
        loaded = false;
    }

    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    public com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component clone() {
        // Only a clone of the entry is carried over; the copy starts unloaded and builds its own
        // runtime wrapper.
        return new SUIText(textEntry.clone());
    }

    public float measureHeight(String text) {
        // Null and empty strings measure 0 without touching the font, so they never throw.
        if (text == null || text.isEmpty()) return 0;

        return measureHeight(text.split("\n"));
    }

    public float measureHeight(final String[] texts) {
        if (texts == null) return 0;
        final Font font = textEntry.getFont();
        final float scale = textEntry.getScale();
        if (font == null)
            throw new NullPointerException("The font is null, measuring is not possible, maybe the font was not loaded yet?");

        // Height grows linearly with the line count: for a lineHeight of 100, scale 1 and two
        // lines it is 100 * 1 * 0.18 * 2 / 2 = 18.
        return (font.getMetrics().lineHeight * scale * 0.18f * texts.length) / 2f;
    }

    public float measureWidth(String text) {
        if (text == null || text.isEmpty()) return 0;

        return measureWidth(text.split("\n"));
    }

    public float measureWidth(final String[] texts) {
        final Font font = textEntry.getFont();
        final float scale = textEntry.getScale();
        if (font == null)
            throw new NullPointerException("The font is null, measuring is not possible, maybe the font was not loaded yet?");

        float biggerStringWidth = (0);
        // Returns the width of the widest line. For example, with scale 1 and spacing 2, a line of
        // two glyphs with widths 10 and 12 gives (10 + 12) * 0.18 + 1 * 2 * 0.18 = 4.32. Spacing
        // is added only between characters, so one-character and empty lines get none.
        for (int g = 0; g < texts.length; g++) {
            final String text = texts[g];
            float totalW = (0);
            final int s = text.length();
            for (int j = 0; j < s; j++) {
                // Subtracting 32 maps the space character to index 0 of the width table.
                final int c = text.charAt(j) - 32;
                // Characters outside the glyph table use the last glyph
                if (c < 0 || c >= 225) {
                    totalW += font.getMetrics().charWidths[224] * scale * 0.18f;
                } else {
                    totalW += font.getMetrics().charWidths[c] * scale * 0.18f;
                }
            }
            float space = 0;
            if (s > 1) {
                space = (s - 1) * font.getMetrics().spacing * scale * 0.18f;
            }
            totalW += space;
            if (totalW >= biggerStringWidth) {
                biggerStringWidth = totalW;
            }
        }
        return biggerStringWidth;
    }

    @Override
    public ComponentBinding getRectTypeInfo() {
        return rectType;
    }

    @Override
    public void setRuntimeComponent(Component component) {
        this.runtimeComponent = component;
    }

    @Override
    public Component getRuntimeComponent() {
        if (runtimeComponent == null) {
            // Created lazily on first request and reused until setRuntimeComponent replaces it.
            runtimeComponent = new JAVARuntime.SUIText(this);
        }

        return runtimeComponent;
    }
}
