package org.ValreRix.ThermalFlow.Rect;

/**
 * Place of an entry (a row inside a block, or a connection point) on the editor's canvas: corner
 * x, y, size w by h, and the layer (depth) it is drawn on.
 */
public class MidEntryRect {
    public float x;
    public float y;
    public int w;
    public int h;
    public int layer;

    public void set(MidEntryRect rect) {
        this.x = rect.x;
        this.y = rect.y;
        this.w = rect.w;
        this.h = rect.h;
        this.layer = rect.layer;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setW(int w) {
        this.w = w;
    }

    public void setH(int h) {
        this.h = h;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }
}
