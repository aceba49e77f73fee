/*
 * One orientation's editor layout: three side panels and a Sizes record of panel dimensions. New
 * settings create all four parts at once. Otherwise only a Sizes with zeroed values is made, and
 * each panel is created the first time its getter is called.
 */
package com.valrerix.engine.Activities.Editor.LayoutSettings;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Activities.Editor.Utils.Variables.Panel;

import java.io.Serializable;

public class Orientation implements Serializable {

    @Expose
    private Panel bottomPanel = null;

    @Expose
    private Panel leftPanel = null;

    @Expose
    private Panel rightPanel = null;

    @Expose
    public Sizes sizes;

    public Orientation(Context context, boolean newSettings) {

        if (newSettings) {
            sizes = new Sizes(context, newSettings);
            leftPanel = new Panel();
            rightPanel = new Panel();
            bottomPanel = new Panel();
        } else {
            // These sizes start at zero, so each Sizes getter fills in its default on first read.
            sizes = new Sizes(context, newSettings);
        }

    }

    /**
     * Sizes needs a context before its getters can convert a default from dp, so a restored layout
     * is given one here.
     */
    public void setContext(Context context) {
        if (sizes != null)
            sizes.setContext(context);
    }

    /**
     * Needs sizes to be non-null; Sizes.destroy drops only its context.
     */
    public void destroy() {
        sizes.destroy();
        sizes = null;
    }

    public Panel getBottomPanel() {
        // Lazy creation also covers layouts restored without a panel.
        if (bottomPanel == null) bottomPanel = new Panel();
        return bottomPanel;
    }

    public Panel getLeftPanel() {
        if (leftPanel == null) leftPanel = new Panel();
        return leftPanel;
    }

    public Panel getRightPanel() {
        if (rightPanel == null) rightPanel = new Panel();
        return rightPanel;
    }

}
