package com.valrerix.engine.Engines.Engine.SupremeUI.Coordinates;

import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIRect;
import com.valrerix.engine.Engines.Engine.SupremeUI.Utils.UnitOutput;

/**
 * A rect in screen pixels: x and y of its lower left corner, width and height.
 */
public class SUIPixelsRect {
    public int x, y, w, h;

    public SUIPixelsRect() {
    }

    /**
     * Takes the screen rect that the layout computed for suiRect. unitOutput is the scratch the
     * layout units are read through.
     */
    public void set(SUIRect suiRect, UnitOutput unitOutput) {
        this.x = suiRect.getScreenX();
        this.y = suiRect.getScreenY();
        this.w = suiRect.getScreenW();
        this.h = suiRect.getScreenH();
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }
}
