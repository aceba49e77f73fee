/*
 * Legacy rectangle settings, a width, height and x/y offset plus an on-screen flag, which the V1
 * camera loader inherits and passes on.
 */
package com.valrerix.game.Engines.Engine.ComponentsV1;

import java.io.Serializable;

import serialization.SerializedField;

@Deprecated
public class Render implements Serializable {

    @SerializedField
    public float rect_width, rect_height, rect_desloc_x, rect_desloc_y;

    @SerializedField
    public boolean showInScreen;

    /**
     * Defaults to a 1-by-1 rect with zero offset that is shown on screen.
     */
    public Render() {
        rect_width = 1;
        rect_height = 1;
        rect_desloc_x = 0;
        rect_desloc_y = 0;
        showInScreen = true;
    }

    public Render(float rect_width, float rect_height, float rect_desloc_x, float rect_desloc_y, boolean showInScreen) {
        this.rect_width = rect_width;
        this.rect_height = rect_height;
        this.rect_desloc_x = rect_desloc_x;
        this.rect_desloc_y = rect_desloc_y;
        this.showInScreen = showInScreen;
    }
}
