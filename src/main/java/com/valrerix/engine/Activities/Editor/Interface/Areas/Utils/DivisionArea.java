/*
 * Draws and drives the draggable divider of a split area. Each update call stores the divider's
 * rectangle as fractions of the editor screen. It inflates a new view when the direction changes,
 * eases the view toward that rectangle, and then handles dragging. A press inside the divider's
 * on-screen bounds, outside any floating panel, records the touch point and the split's current
 * division percentage. While the front touch stays pressed, the pixel offset from that point is
 * divided by the split's pixel size, added to the saved percentage and written back. hide, show
 * and reOrderViews use the view that update creates, so update must run first.
 */
package com.valrerix.engine.Activities.Editor.Interface.Areas.Utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.valrerix.engine.Activities.Editor.Interface.Areas.Interfaces.ReOrderListener;
import com.valrerix.engine.Activities.Editor.Interface.Editor3DScreen;
import com.valrerix.engine.Activities.Editor.Interface.Panel.DivisionAreaToSplitArea;
import com.valrerix.engine.Engines.Engine.Time;
import com.valrerix.engine.Engines.Input.Input;
import com.valrerix.engine.Engines.Input.VOS.FTouch;
import com.valrerix.engine.Engines.Input.VOS.Touch;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.R;

public class DivisionArea {

    /**
     * Link to the split area that owns the division percentage and reports the split's pixel
     * sizes.
     */
    private DivisionAreaToSplitArea divisionAreaToSplitArea;
    /**
     * Non-null only while a drag is in progress; it holds the starting touch point and the
     * starting percentage.
     */
    private DraggingDivisionArea draggingDivisionArea;

    public DivisionArea(DivisionAreaToSplitArea divisionAreaToSplitArea) {
        this.divisionAreaToSplitArea = divisionAreaToSplitArea;
    }

    //position tem que ser 0 a 1 width height do split container

    public float x, y, width, height;
    /**
     * Values actually applied to the view. Float fields start at 0, so a new divider grows in from
     * the top-left corner unless stepLerp snaps it first.
     */
    private float currentX, currentY, currentWidth, currentHeight;
    /**
     * Copies of x, y, width and height taken at each position update.
     */
    private float targetX, targetY, targetWidth, targetHeight;

    private int swidth, sheight;

    //sheight e swidth nao é mais necessario poirs os controles estao em percentagem

    public void update(FrameLayout frame, Activity activity, Context context, LayoutInflater layoutInflater, float x, float y, float width, float height, Direction aDirection, Editor3DScreen editorScreen) {

        // These are fractions of the editor screen, because updatePosition multiplies them by its
        // pixel width and height.
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;


        // Horizontal and vertical dividers use different layouts, so the view is rebuilt on first
        // use or when the orientation flips. The old view is removed from the frame first so it is
        // not left behind.
        if (divisionView == null || aDirection != this.aDirection) {
            if (divisionView != null) {
                frame.removeView(divisionView);

                divisionView = null;
            }

            // This must be set before inflate, which picks the layout from this field.
            this.aDirection = aDirection;

            inflate(frame, activity, context, layoutInflater, editorScreen);
        }

        // This runs on every update, so the easing advances once per call. A freshly inflated view
        // eases twice in its first call, once here and once inside inflate.
        updatePosition(editorScreen);

        // While a drag is in progress, the divider follows the first front touch as long as that
        // touch stays pressed.
        if (draggingDivisionArea != null) {

            FTouch touch = Input.frontTouchs.get(0);
            // A missing or released touch ends the drag in the else branch.
            if (touch != null && touch.pressed) {

                //Calcular a movimentacao em base na area de divisao

                final int xx = (int) touch.getPosition().x;
                final int yy = (int) touch.getPosition().y;

                // Offsets are measured from where the drag started, not from the previous frame,
                // so each frame's result depends only on the start point and the current point.
                final int direfX = xx - draggingDivisionArea.ix;
                final int direfY = yy - draggingDivisionArea.iy;

                // Horizontal dividers move along x. For example, with a split 1000 px wide, a
                // start percentage of 0.5 and the finger 100 px to the right, the new value is 0.5
                // + 100 / 1000 = 0.6. If the split reports 0 pixels, the float division gives
                // infinity, or NaN when the offset is also 0.
                if (aDirection == Direction.Horizontal) {
                    //aplicar em base do tanto da area

                    final int totalWidthPixels = divisionAreaToSplitArea.getSplitAreaSizeWidthInPixels();

                    //movimento em relacao ao total widht em pixel
                    final float totalMovePercentage = (float) direfX / totalWidthPixels;

                    // No clamping happens here, so dragging past an edge passes a value below 0 or
                    // above 1.
                    divisionAreaToSplitArea.setDivisionPercentage((draggingDivisionArea.ip + totalMovePercentage), context);
                } else if (aDirection == Direction.Vertical) {
                    final int totalHeightPixels = divisionAreaToSplitArea.getSplitAreaSizeHeightInPixels();

                    //movimento em relacao ao total height em pixel
                    final float totalMovePercentage = (float) direfY / totalHeightPixels;

                    divisionAreaToSplitArea.setDivisionPercentage((draggingDivisionArea.ip + totalMovePercentage), context);
                }
            } else {
                // Once the drag ends, the check below runs in this same call and can start a new
                // drag.
                draggingDivisionArea = null;
            }
        }

        // With no drag active, look for a new press on the divider.
        if (draggingDivisionArea == null) {
            Touch touch = Input.getTouch(0);
            if (touch != null) {
                if (touch.isDown()) {

                    // Touches over a floating panel are skipped, so the divider under a floating
                    // panel is not grabbed through it.
                    if (!divisionAreaToSplitArea.getPanelsControllerListener().isTouchInsideAnyFloatingPanel(touch)) {
                        // This fills the shared viewRect, so no Rect is allocated per touch.
                        divisionView.getGlobalVisibleRect(viewRect);

                        final int xx = (int) touch.getPosition().x;
                        final int yy = (int) touch.getPosition().y;

                        // Both edges are inclusive, so a touch exactly on the border counts as a
                        // hit.
                        if (xx >= viewRect.left && xx <= viewRect.right) {
                            if (yy >= viewRect.top && yy <= viewRect.bottom) {
                                draggingDivisionArea = new DraggingDivisionArea();

                                draggingDivisionArea.ix = xx;
                                draggingDivisionArea.iy = yy;

                                // The starting percentage is saved so that later frames add the
                                // total offset to it instead of stepping from the last value.
                                draggingDivisionArea.ip = divisionAreaToSplitArea.getDivisionPercentage();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The orientation selects which layout is inflated and which axis a drag follows.
     */
    public enum Direction {
        Horizontal,
        Vertical
    }

    /**
     * This is null until the first update, which forces the first call to inflate.
     */
    private Direction aDirection = null;
    /**
     * The divider view belongs to this object; it is null before the first update and after
     * destroy.
     */
    private View divisionView = null;

    private void inflate(FrameLayout frame, Activity act, Context context, LayoutInflater layoutInflater,
                         Editor3DScreen editorScreen) {
        // Any direction other than Horizontal, including null, gets the vertical layout.
        if (aDirection == Direction.Horizontal) {
            divisionView = layoutInflater.inflate(R.layout.editor_split_division_horizontal, null);
        } else {
            divisionView = layoutInflater.inflate(R.layout.editor_split_division_vertical, null);
        }

        // The view must be added before positioning: addView gives it the frame's default
        // FrameLayout.LayoutParams, which updatePosition casts to.
        frame.addView(divisionView);

        updatePosition(editorScreen);
    }


    /**
     * The reference is cleared so the next update inflates a new view; calling this again does
     * nothing.
     */
    public void destroy(FrameLayout frame) {
        if (divisionView != null) {
            frame.removeView(divisionView);
            divisionView = null;
        }
    }

    /**
     * Eases each value toward its target at a rate of 15 times the remaining gap plus 0.01, times
     * the unscaled frame time. Large gaps close fast, and the 0.01 keeps the rate above zero as
     * the gap shrinks.
     */
    private void updatePosition(Editor3DScreen editorScreen) {
        targetX = x;
        targetY = y;
        targetWidth = this.width;
        targetHeight = this.height;

        // For example, a gap of 0.2 at 16 ms gives 15 × 0.21 × 0.016 ≈ 0.05, so the value moves
        // about 5 percent of the way.
        currentX = Mathf.lerp(currentX, targetX, 15 * (Mathf.abs(targetX - currentX) + .01f) * Time.getUnscaledDeltaTime());
        currentY = Mathf.lerp(currentY, targetY, 15 * (Mathf.abs(targetY - currentY) + .01f) * Time.getUnscaledDeltaTime());
        currentWidth = Mathf.lerp(currentWidth, targetWidth, 15 * (Mathf.abs(targetWidth - currentWidth) + .01f) * Time.getUnscaledDeltaTime());
        currentHeight = Mathf.lerp(currentHeight, targetHeight, 15 * (Mathf.abs(targetHeight - currentHeight) + .01f) * Time.getUnscaledDeltaTime());

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) divisionView.getLayoutParams();
        boolean changed = true;

        if (params.width == currentWidth && params.height == currentHeight && params.leftMargin == currentX && params.topMargin == currentY) {
            changed = false;
        }

        // Fractions become pixels by scaling with the editor screen. For example, a width of 0.01
        // on a 1080 px screen gives 10.8, which truncates to 10 px.
        params.width = (int) (currentWidth * editorScreen.width);
        params.height = (int) (currentHeight * editorScreen.height);

        params.leftMargin = (int) (currentX * editorScreen.width);
        params.topMargin = (int) (currentY * editorScreen.height);


        // Setting the params is what makes the view lay out again with the new size and margins.
        if (changed)
            divisionView.setLayoutParams(params);
    }

    /**
     * The listener decides where the divider view goes; divisionView must already exist from
     * update.
     */
    public void reOrderViews(ReOrderListener re) {
        re.reOrder(divisionView);
    }

    /**
     * GONE removes the view from layout as well as from drawing. Both hide and show need a view
     * from update.
     */
    public void hide() {
        this.divisionView.setVisibility(View.GONE);
    }

    public void show() {
        this.divisionView.setVisibility(View.VISIBLE);
    }

    /**
     * Snaps the eased values to the last rectangle given to update, so the next position update
     * starts at the target and does not slide.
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

    /**
     * This one Rect is reused for every hit test of the divider's screen bounds.
     */
    private final Rect viewRect = new Rect();
}
