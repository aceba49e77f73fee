/*
 * Places an arrow-style view in a frame the same way DivisionArea places its divider, but with no
 * touch handling. update stores the rectangle as fractions of the editor screen. It inflates the
 * horizontal or vertical arrow layout when the direction first appears or changes, then eases the
 * view toward the rectangle. stepLerp snaps the easing and destroy removes the view. hide, show
 * and reOrderViews act on the view that update created, so update must come first.
 */
package com.valrerix.engine.Activities.Editor.Interface.Areas.Utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.valrerix.engine.Activities.Editor.Interface.Areas.Interfaces.ReOrderListener;
import com.valrerix.engine.Activities.Editor.Interface.Editor3DScreen;
import com.valrerix.engine.Activities.Editor.Interface.Panel.DivisionAreaToSplitArea;
import com.valrerix.engine.Engines.Engine.Time;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.R;

public class SpacingView {

    private DivisionAreaToSplitArea divisionAreaToSplitArea;

    public SpacingView(DivisionAreaToSplitArea divisionAreaToSplitArea) {
        this.divisionAreaToSplitArea = divisionAreaToSplitArea;
    }

    //position tem que ser 0 a 1 width height do split container

    public float x, y, width, height;
    /**
     * These are eased position and size values in screen fractions. They start at 0, so the view
     * grows in from the top-left corner on first show.
     */
    private float currentX, currentY, currentWidth, currentHeight;
    private float targetX, targetY, targetWidth, targetHeight;

    private int swidth, sheight;

    //sheight e swidth nao é mais necessario poirs os controles estao em percentagem

    public void update(FrameLayout frame, Activity activity, Context context, LayoutInflater layoutInflater, float x, float y, float width, float height, Direction aDirection, Editor3DScreen editorScreen) {

        // These are fractions of the editor screen, scaled to pixels in updatePosition.
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;


        // Horizontal and vertical arrows use different layouts, so a direction change removes the
        // old view and inflates a new one.
        if (divisionView == null || aDirection != this.aDirection) {
            if (divisionView != null) {
                frame.removeView(divisionView);

                divisionView = null;
            }

            this.aDirection = aDirection;

            inflate(frame, activity, context, layoutInflater, editorScreen);
        }

        // Advances the easing by one step per update call; no drag logic follows, unlike
        // DivisionArea.
        updatePosition(editorScreen);

    }

    /**
     * This is a separate type from DivisionArea.Direction, so a value of one cannot be passed
     * where the other is expected.
     */
    public enum Direction {
        Horizontal,
        Vertical
    }

    /**
     * This is null until the first update, which makes the first call inflate.
     */
    private Direction aDirection = null;
    private View divisionView = null;

    private void inflate(FrameLayout frame, Activity act, Context context, LayoutInflater layoutInflater,
                         Editor3DScreen editorScreen) {
        // Any direction other than Horizontal gets the vertical arrow layout.
        if (aDirection == Direction.Horizontal) {
            divisionView = layoutInflater.inflate(R.layout.editor_split_division_horizontal_arrow, null);
        } else {
            divisionView = layoutInflater.inflate(R.layout.editor_split_division_vertical_arrow, null);
        }

        // Adding the view to the frame gives it the FrameLayout.LayoutParams that updatePosition
        // casts to, so this must come before that call.
        frame.addView(divisionView);

        updatePosition(editorScreen);
    }


    /**
     * After this, the next update inflates afresh; a second call does nothing.
     */
    public void destroy(FrameLayout frame) {
        if (divisionView != null) {
            frame.removeView(divisionView);
            divisionView = null;
        }
    }

    /**
     * Uses the same easing as DivisionArea. For example, a gap of 0.1 at 20 ms moves 15 × 0.11 ×
     * 0.02 = 0.033 of the way.
     */
    private void updatePosition(Editor3DScreen editorScreen) {
        targetX = x;
        targetY = y;
        targetWidth = this.width;
        targetHeight = this.height;

        currentX = Mathf.lerp(currentX, targetX, 15 * (Mathf.abs(targetX - currentX) + .01f) * Time.getUnscaledDeltaTime());
        currentY = Mathf.lerp(currentY, targetY, 15 * (Mathf.abs(targetY - currentY) + .01f) * Time.getUnscaledDeltaTime());
        currentWidth = Mathf.lerp(currentWidth, targetWidth, 15 * (Mathf.abs(targetWidth - currentWidth) + .01f) * Time.getUnscaledDeltaTime());
        currentHeight = Mathf.lerp(currentHeight, targetHeight, 15 * (Mathf.abs(targetHeight - currentHeight) + .01f) * Time.getUnscaledDeltaTime());

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) divisionView.getLayoutParams();
        boolean changed = true;

        if (params.width == currentWidth && params.height == currentHeight && params.leftMargin == currentX && params.topMargin == currentY) {
            changed = false;
        }

        // For example, currentX of 0.25 on an 800 px wide screen gives a 200 px left margin.
        params.width = (int) (currentWidth * editorScreen.width);
        params.height = (int) (currentHeight * editorScreen.height);

        params.leftMargin = (int) (currentX * editorScreen.width);
        params.topMargin = (int) (currentY * editorScreen.height);


        if (changed)
            divisionView.setLayoutParams(params);
    }

    public void reOrderViews(ReOrderListener re) {
        re.reOrder(divisionView);
    }

    /**
     * This requires a prior update, since divisionView is null until then.
     */
    public void hide() {
        this.divisionView.setVisibility(View.GONE);
    }

    public void show() {
        this.divisionView.setVisibility(View.VISIBLE);
    }

    /**
     * Jumps the eased values to the last rectangle given to update, so the next frame draws there
     * without sliding.
     */
    public void stepLerp() {
        targetX = x;
        targetY = y;
        targetWidth = width;
        targetHeight = height;
        currentX = x;
        currentY = y;
        currentWidth = width;
        currentHeight = height;
    }
}
