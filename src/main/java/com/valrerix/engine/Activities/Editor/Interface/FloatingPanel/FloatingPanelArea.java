/*
 * Places a panel area as a rectangle inside a FrameLayout, with position and size stored as
 * fractions of the editor screen. updateFloatingUI, called on each UI pass, moves the shown
 * rectangle 35% of the remaining way toward the target, turns it into pixel layout params and then
 * runs the usual panel UI update. The area can host panels or a plain inflated layout. deflate
 * removes the view and marks the area closed, which the controller's back handling checks.
 */
package com.valrerix.engine.Activities.Editor.Interface.FloatingPanel;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.valrerix.engine.Activities.Editor.Interface.Areas.PanelArea;
import com.valrerix.engine.Activities.Editor.Interface.Editor3DScreen;
import com.valrerix.engine.Activities.Editor.Interface.PanelsControllerListener;

/**
 * A panel area floating over the editor screen. Position and size are fractions of the screen
 * (0.3 wide = 30% of its width). The shown rectangle moves towards the target one on each UI
 * update; stepLerp makes chosen components jump there at once instead.
 */
public class FloatingPanelArea extends PanelArea {
    /**
     * Target rectangle as fractions; e.g. floatingX 0.1 on a 1000 px wide screen gives a 100 px
     * left margin.
     */
    protected float floatingX, floatingY, floatingW, floatingH;
    /**
     * Rectangle currently drawn, moving toward the target on each update.
     */
    private float shownX, shownY, shownW, shownH;
    private boolean stepW, stepH, stepX, stepY;
    /**
     * The first update seeds the shown rectangle before animating.
     */
    private boolean firstLayout = true;
    private boolean closeWhenClickOutside = false;
    private boolean captureTouchWhenClickOutside = false;
    private boolean resizeable = true;
    private boolean open = true;
    protected View floatingView;

    public FloatingPanelArea(float floatingX, float floatingY, float floatingW, float floatingH) {
        this.floatingX = floatingX;
        this.floatingY = floatingY;
        this.floatingW = floatingW;
        this.floatingH = floatingH;
    }

    /**
     * The components passed true are not animated: the first layout shows them at their target
     * while the others slide in from the shown rectangle's start.
     */
    public void stepLerp(boolean stepW, boolean stepH, boolean stepX, boolean stepY) {
        this.stepW = stepW;
        this.stepH = stepH;
        this.stepX = stepX;
        this.stepY = stepY;
    }

    /**
     * The floating view is the root built by PanelArea.inflate; context and layoutInflater are not
     * used on this path.
     */
    public View inflate(FrameLayout viewParent, Activity activity, Context context, LayoutInflater layoutInflater, Editor3DScreen editorscreen) {
        floatingView = super.inflate(viewParent, activity, editorscreen);
        return floatingView;
    }

    /**
     * Inflates the given layout as the area's view; with hostPanels the panels are shown inside
     * it as usual, otherwise the layout stands alone.
     */
    public View inflate(FrameLayout viewParent, Activity activity, Context context, LayoutInflater layoutInflater, Editor3DScreen editorscreen, int layout, boolean hostPanels) {
        if (hostPanels) return inflate(viewParent, activity, context, layoutInflater, editorscreen);
        this.activity = activity;
        this.editor3DScreen = editorscreen;
        // Not attached by the inflater so the layout's own view is returned; root stays null here,
        // so panels get only minimized engine updates.
        floatingView = layoutInflater.inflate(layout, viewParent, false);
        viewParent.addView(floatingView);
        return floatingView;
    }

    public void updateFloatingUI(FrameLayout viewParent, Activity activity, Context context, LayoutInflater layoutInflater, Editor3DScreen editorscreen, PanelsControllerListener listener) {
        // Nothing to lay out before inflate or after deflate.
        if (floatingView == null) return;
        if (firstLayout) {
            // Animated components start from the middle of the target (position) or from zero (size).
            shownX = stepX ? floatingX : floatingX + floatingW / 2f;
            shownY = stepY ? floatingY : floatingY + floatingH / 2f;
            shownW = stepW ? floatingW : 0;
            shownH = stepH ? floatingH : 0;
            firstLayout = false;
        }
        shownX = step(shownX, floatingX);
        shownY = step(shownY, floatingY);
        shownW = step(shownW, floatingW);
        shownH = step(shownH, floatingH);

        // Clamped to 1 so a screen not yet laid out (size 0) never divides or scales by zero.
        int w = Math.max(1, editorscreen.width);
        int h = Math.max(1, editorscreen.height);
        // Casting truncates; 0.33 of 1000 px gives 330 px.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (shownW * w), (int) (shownH * h));
        lp.leftMargin = (int) (shownX * w);
        lp.topMargin = (int) (shownY * h);
        floatingView.setLayoutParams(lp);
        updateUI();
    }

    private static float step(float from, float to) {
        // From 0 toward 0.4: 0.14, then 0.231, and so on, snapping to 0.4 once within 0.001 so it
        // stops changing.
        float next = from + (to - from) * 0.35f;
        return Math.abs(to - next) < 0.001f ? to : next;
    }

    /**
     * Checks the target rectangle, not the shown one, so while animating the hit area is already
     * final; x and y are pixels relative to the screen area and edges count as inside.
     */
    public boolean isTouchInside(float x, float y, Editor3DScreen screen) {
        float fx = x / Math.max(1, screen.width);
        float fy = y / Math.max(1, screen.height);
        return fx >= floatingX && fx <= floatingX + floatingW && fy >= floatingY && fy <= floatingY + floatingH;
    }

    public View getFloatingView() {
        return floatingView;
    }

    @Override
    public void deflate() {
        super.deflate();
        if (floatingView != null && floatingView.getParent() instanceof FrameLayout) {
            ((FrameLayout) floatingView.getParent()).removeView(floatingView);
        }
        floatingView = null;
        // Marked closed so closeWhenPressBack and the controller's back handling skip it.
        open = false;
    }

    public void closeWhenPressBack() {
        // close removes every panel, after which the controller deflates this area.
        if (open) close();
    }

    public boolean isOpen() {
        return open;
    }

    public float getFloatingX() {
        return floatingX;
    }

    public void setFloatingX(float floatingX) {
        this.floatingX = floatingX;
    }

    public float getFloatingY() {
        return floatingY;
    }

    public void setFloatingY(float floatingY) {
        this.floatingY = floatingY;
    }

    public float getFloatingW() {
        return floatingW;
    }

    public void setFloatingW(float floatingW) {
        this.floatingW = floatingW;
    }

    public float getFloatingH() {
        return floatingH;
    }

    public void setFloatingH(float floatingH) {
        this.floatingH = floatingH;
    }

    public boolean isCloseWhenClickOutside() {
        return closeWhenClickOutside;
    }

    public void setCloseWhenClickOutside(boolean closeWhenClickOutside) {
        this.closeWhenClickOutside = closeWhenClickOutside;
    }

    public boolean isCaptureTouchWhenClickOutside() {
        return captureTouchWhenClickOutside;
    }

    public void setCaptureTouchWhenClickOutside(boolean captureTouchWhenClickOutside) {
        this.captureTouchWhenClickOutside = captureTouchWhenClickOutside;
    }

    public boolean isResizeable() {
        return resizeable;
    }

    public void setResizeable(boolean resizeable) {
        this.resizeable = resizeable;
    }
}
