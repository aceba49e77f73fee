/*
 * Holds one editor panel's selected tab and open state for persistence, plus runtime-only size and
 * resize-toggle view data.
 */
package com.valrerix.engine.Activities.Editor.Utils.Variables;

import android.view.View;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Panel implements Serializable {

    @Expose
    public int selectedPosition = 0;
    @Expose
    public boolean panelOpen = false;
    /**
     * Transient, so Java serialization skips it and it restarts at zero after loading.
     */
    public transient int currentSize = 0;
    public View resizeToggle;

    public void destroy() {

        resizeToggle = null;

    }

}
