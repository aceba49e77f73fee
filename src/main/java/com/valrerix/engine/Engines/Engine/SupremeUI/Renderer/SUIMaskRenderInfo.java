/*
 * Mutable holder for the mask handed to the image renderer: a mask texture plus the x, y, w, h
 * rectangle that the renderer sends as u_maskRect. set(info) copies each field and shares the same
 * texture reference, while setRect(element) takes the element's bounding box and leaves the
 * texture unchanged.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Renderer;

import com.valrerix.engine.Engines.Engine.SupremeUI.Element.SUIElement;
import com.valrerix.engine.Engines.Engine.Texture.TextureInstance;

public class SUIMaskRenderInfo {
    public TextureInstance maskTexture;
    public int x, y, w, h;

    public void set(TextureInstance maskTexture, int x, int y, int w, int h) {
        this.maskTexture = maskTexture;
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    public void setRect(SUIElement element) {
        setRect(element.getBoundingX(), element.getBoundingY(), element.getBoundingW(), element.getBoundingH());
    }

    public void setRect(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    public void set(SUIMaskRenderInfo info) {
        this.maskTexture = info.maskTexture;
        this.x = info.x;
        this.y = info.y;
        this.w = info.w;
        this.h = info.h;
    }
}
