/*
 * Deprecated, Gson-exposed record of a render rectangle's size and offset, plus a flag for showing
 * it on screen.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV1;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

@Deprecated
public class Render implements Serializable {
    @Expose
    public float rect_width = 1, rect_height = 1;
    @Expose
    public float rect_desloc_x = 0, rect_desloc_y = 0;
    @Expose
    public boolean showInScreen = true;

    /**
     * Repeats the field defaults, so an instance built this way has a 1 by 1 rectangle at offset
     * 0, 0 and is shown.
     */
    public Render(){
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
