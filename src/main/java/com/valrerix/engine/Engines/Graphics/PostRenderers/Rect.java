package com.valrerix.engine.Engines.Graphics.PostRenderers;

/**
 * The size a post renderer draws at: width and height in pixels and the render percentage its
 * frame buffers are scaled by.
 */
public class Rect {
    public int w, h, renderPercentage;

    public void set(int w, int h, int renderPercentage) {
        this.w = w;
        this.h = h;
        this.renderPercentage = renderPercentage;
    }
}
