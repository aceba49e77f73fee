/*
 * Mutable clip rectangle in integer pixels with an optional mask texture; callers reuse one
 * instance and overwrite it through set, setRect, copyFrom or an element's bounds.
 */
package render.ui;

import app.texture.Texture2;

import ui.widget.UIWidget;

public class MaskRegion {

    public Texture2 texture;
    public int x, y, width, height;

    public void copyFrom(MaskRegion other) {
        texture = other.texture;
        x = other.x;
        y = other.y;
        width = other.width;
        height = other.height;
    }

    public void set(Texture2 texture, int x, int y, int width, int height) {
        this.texture = texture;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Leaves the texture as it was, unlike set.
     */
    public void setRect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void setFromElement(UIWidget element) {
        setRect(element.getX(), element.getY(), element.getWidth(), element.getHeight());
    }
}
