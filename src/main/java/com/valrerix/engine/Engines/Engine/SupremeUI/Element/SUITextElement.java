/*
 * Text element carrying what a text draw needs: font, string, color, scale and alignment, plus a
 * component reference and view and frustum matrices. Masking is opt-in through enableMask, and
 * maskRenderInfo is allocated once and kept for the element's lifetime.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Element;

import JAVARuntime.GUIText;

import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.SupremeUI.Renderer.SUIMaskRenderInfo;
import com.valrerix.engine.Engines.Engine.TextRender.Font;

public class SUITextElement extends SUIElement {
    public Component component;
    public float[] viewMatrix;
    public float[] frustumMatrix;

    /**
     * Defaults are scale 1 and top-left alignment; color, font and text start null until set.
     */
    public float scale = 1;
    public GUIText.Alignment alignment = GUIText.Alignment.TopLeft;
    public ColorINT color;
    public Font font;
    public String text;

    public final SUIMaskRenderInfo maskRenderInfo = new SUIMaskRenderInfo();
    public boolean enableMask = false;

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public ColorINT getColor() {
        return color;
    }

    public void setColor(ColorINT color) {
        this.color = color;
    }

    public GUIText.Alignment getAlignment() {
        return alignment;
    }

    public void setAlignment(GUIText.Alignment alignment) {
        this.alignment = alignment;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
