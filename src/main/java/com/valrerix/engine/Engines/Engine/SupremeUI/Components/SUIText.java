/*
 * A UI text component that wraps an SUITextEntry, binds it to the object's SUIRect, hands its
 * single GUI element to the renderer, and measures text using the entry's font and scale. When the
 * component is attached with a rect present, onAttach binds the entry and raises needsLayout.
 * allowCapture then reports true until setCaptured lowers it. Cloning, building, file dependencies
 * and inspector entries all delegate to the entry, and a static initializer registers the class
 * with the component registry when it loads.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Components;

import JAVARuntime.Component;

import android.content.Context;

import com.valrerix.engine.Activities.Editor.Extensions.LanguageSystem.Lang;
import com.valrerix.engine.Core.Components.PackageBuilder.BuilderUtils.BuildDictionary;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras.SUITextEntry;
import com.valrerix.engine.R;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras.GameComponent;
import com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras.SUITextInspectorListener;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;

import com.valrerix.engine.Engines.Engine.SupremeUI.Implementations.RenderableSUI;
import com.valrerix.engine.Engines.Engine.SupremeUI.Element.SUIElement;
import com.valrerix.engine.Engines.Engine.TextRender.Font;

import com.google.gson.annotations.Expose;

import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.SimpleComponentRequired;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.ComponentRequired;

public class SUIText extends GameComponent implements RenderableSUI {

    public final static String TYPE_NAME = "SUIText";
    @Expose
    public final SUITextEntry textEntry;
    /**
     * Declares that this component needs an SUIRect on the same object; getComponentRequired hands
     * this instance out.
     */
    public final ComponentRequired rectDependency = new SimpleComponentRequired(SUIRect.class, TYPE_NAME, "SUIRect");
    /**
     * Cached runtime wrapper; it stays null until getRuntimeComponent creates one or setComponent
     * assigns one.
     */
    public Component component;
    // Set once the text entry is bound to a rect, cleared by setCaptured()
    public boolean needsLayout = false;

    public SUIText() {
        super(TYPE_NAME);
        this.textEntry = new SUITextEntry();
    }

    /**
     * Keeps the given entry as it is, which lets clone pass in an already copied entry.
     */
    public SUIText(SUITextEntry textEntry) {
        super(TYPE_NAME);
        this.textEntry = textEntry;
    }

    @Override
    public int getIconId() {
        return R.drawable.sui_text;
    }

    @Override
    public Component getRuntimeComponent() {
        // The wrapper is created lazily on first request and reused after that, unless
        // setComponent replaces it.
        if (component == null) component = new JAVARuntime.SUIText(this);
        return component;
    }

    @Override
    public void setComponent(Component component) {
        this.component = component;
    }

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }

    @Override
    public com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type getComponentType() {
        return com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type.SUIText;
    }

    public static final Class componentClass = SUIText.class;
    static {
        // Runs once when the class loads, listing the component under category "SUI" with a
        // localized display name.
        registry.ComponentRegistry.register(new registry.ComponentDescriptor() {
            @Override
            public Class getComponentClass() { return SUIText.componentClass; }

            @Override
            public String getTypeName() { return SUIText.TYPE_NAME; }

            @Override
            public String getCategory() { return "SUI"; }

            @Override
            public String getDisplayName() { return Lang.get(Lang.T.SUI_TEXT); }
        });
    }
    @Override
    public int getTypeId() {
        return 4;
    }

    public SUITextEntry getTextEntry() {
        return textEntry;
    }

    @Override
    public SUIElement getElement(int type) {
        // The type argument is ignored, because elementCount reports a single element and that
        // element is always the entry's GUI text.
        return textEntry.getGuiText();
    }

    @Override
    public boolean allowCapture() {
        // After an attach that bound a rect, capture is offered repeatedly until setCaptured is
        // called.
        return needsLayout;
    }

    @Override
    public void setCaptured() {
        needsLayout = false;
    }

    @Override
    public int elementCount() {
        return 1;
    }

    public String getText() {
        return this.getTextEntry().getText();
    }

    public void setText(String text) {
        this.getTextEntry().setText(text);
    }

    // ── rectDependency ──────────────────────────────────────────────────────

    @Override
    public ComponentRequired getComponentRequired() {
        return rectDependency;
    }

    // ── Clone / Copy ────────────────────────────────────────────────────────

    @Override
    public com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component clone() {
        // Only the text entry is copied, so the copy starts with no runtime wrapper and with
        // needsLayout false.
        return new SUIText(this.textEntry.clone());
    }

    @Override
    public com.valrerix.engine.Engines.Utils.FilesDependency getDependencyFiles(com.valrerix.engine.Engines.Utils.DependencyRequest propertyContext) {
        com.valrerix.engine.Engines.Utils.FilesDependency serializer = new com.valrerix.engine.Engines.Utils.FilesDependency();
        com.valrerix.engine.Engines.Utils.FilesDependency subSerializer = this.textEntry.getDependencyFiles(propertyContext);
        // The entry's file list is merged into a fresh collector instead of the entry's own result
        // being returned.
        serializer.files.addAll(subSerializer.files);
        return serializer;
    }

    @Override
    public void onAttach(GameObject object, boolean mainRef) {
        super.onAttach(object, mainRef);
        // Without a rect the entry stays unbound and needsLayout keeps its current value.
        SUIRect rect = this.rect;
        if (rect != null) {
            this.textEntry.attach(rect, this);
            needsLayout = true;
        }
    }

    // ── Build dictionary ─────────────────────────────────────────────────────

    @Override
    public void onBuild(BuildDictionary buildDictionary) {
        this.textEntry.build(buildDictionary);
    }

    // ── Context items ────────────────────────────────────────────────────────

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> list = new LinkedList<>();
        // With no context no entries are built, and an empty list is returned.
        if (context == null) return list;
        list.addAll(this.textEntry.getContextItems(context, new SUITextInspectorListener() {
            @Override
            public void refresh() {
                // Edits made through the entry's inspector items mark this component as changed.
                SUIText.this.notifyChanged();
            }
        }));
        return list;
    }

    @Override
    public String getDisplayName() {
        return Lang.get(Lang.T.SUI_TEXT);
    }

    // ── Measurement helpers ──────────────────────────────────────────────────

    public float measureHeight(String txt) {
        if (txt == null || txt.isEmpty()) return 0f;
        // String.split drops trailing empty strings, so "a\n\n" counts as a single line.
        return measureHeight(txt.split("\n"));
    }

    public float measureWidth(String txt) {
        if (txt == null || txt.isEmpty()) return 0f;
        return measureWidth(txt.split("\n"));
    }

    public float measureWidth(String[] multi) {
        Font font = this.textEntry.getFont();
        float scale = this.textEntry.getScale();
        // A missing font throws NullPointerException with this message rather than yielding a
        // width of 0.
        Objects.requireNonNull(font, "The font is null, measuring is not possible, maybe the font was not loaded yet?");
        float maxWidth = 0;
        for (String single : multi) {
            float total = 0.0f;
            int len = single.length();
            for (int index = 0; index < len; ++index) {
                int charIndex = single.charAt(index);
                // The width table starts at character code 32, so a space maps to index 0.
                charIndex -= 32;
                // Characters outside the font table fall back to the last glyph
                if (charIndex < 0 || charIndex >= font.getGlText().charWidths.length) charIndex = font.getGlText().charWidths.length - 1;
                total += font.getGlText().charWidths[charIndex] * scale * 0.18F;
            }
            // Spacing is added between characters, so n characters get n-1 gaps. For example, with
            // scale 1, two glyphs of width 10 and spaceX 2, the total is (10+10)*0.18 + 2*0.18 =
            // 3.96.
            if (len > 1) total += (len - 1) * font.getGlText().spaceX * scale * 0.18F;
            // The widest line wins, and an empty line contributes 0.
            if (total >= maxWidth) maxWidth = total;
        }
        return maxWidth;
    }

    public float measureHeight(String[] multi) {
        if (multi == null) return 0f;
        Font font = this.textEntry.getFont();
        float scale = this.textEntry.getScale();
        Objects.requireNonNull(font, "The font is null, measuring is not possible, maybe the font was not loaded yet?");
        // The result is half of the line count times the scaled character height. For example,
        // charHeight 20, scale 1 and two lines give 20*0.18*2/2 = 3.6.
        return (((font.getGlText().charHeight * scale) * 0.18F) * multi.length) / 2.0f;
    }
}
