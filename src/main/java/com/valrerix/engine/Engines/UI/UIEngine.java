/*
 * Draws game UI text as Android TextViews inside a ConstraintLayout supplied through a connection.
 * renderScene connects through Core.uiEngineConnection when needed, then asks the activity
 * connector to run a pass and call back through activityReturn, which runs renderOnUIThread. An
 * atomic flag allows one pending pass: it is set before each request and cleared at the end of the
 * pass, so requests made in between are dropped, not queued. Each pass creates, updates,
 * positions, hides or removes one TextView per UIText.
 */
package com.valrerix.engine.Engines.UI;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIText;
import com.valrerix.engine.Engines.Engine.VOS.Screen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class UIEngine {

    /**
     * Read by index during each pass without holding the list lock. If an entry vanishes mid-loop,
     * get throws, uiText stays null and the entry is skipped.
     */
    public List<UIText> uiTexts = Collections.synchronizedList(new ArrayList<>());
    public ActivityConnector activityConnector;
    /**
     * TextViews are added to and removed from this layout, so it must be set before a pass reaches
     * a UIText. tryConnection fills it together with activityConnector.
     */
    public ConstraintLayout layout;

    /**
     * True from sending a render request until the pass it triggers finishes, and false initially.
     */
    private AtomicBoolean waitingRenderCallback = new AtomicBoolean();

    public UIEngine() {
    }

    /**
     * Callback handed to the connector. Both it and the one built in onSurfaceCreated forward to
     * renderOnUIThread.
     */
    public ActivityReturn activityReturn = new ActivityReturn() {
        @Override
        public void renderScene(Context context, Engine engine) {
            renderOnUIThread(context, engine);
        }
    };

    /**
     * Replaces the callback with an equivalent one, then connects if no connector is held yet.
     */
    public void onSurfaceCreated(Context context) {
        activityReturn = new ActivityReturn() {
            @Override
            public void renderScene(Context context, Engine engine) {
                renderOnUIThread(context, engine);
            }
        };

        if (activityConnector == null) {
            tryConnection();
        }
    }


    /**
     * Does nothing while no connection is available, and retries on every call.
     */
    public void renderScene(Engine engine) {
        if (activityConnector == null) {
            tryConnection();
        }

        if (activityConnector != null) {
            // Skips the request while an earlier pass is unfinished. If the connector never
            // invokes activityReturn, the flag stays set and no further request goes out.
            if (!waitingRenderCallback.get()) {
                waitingRenderCallback.set(true);
                activityConnector.renderScene(engine, activityReturn);
            }
        }
    }

    /**
     * Runs engine.onUIRender first, then syncs each UIText to its TextView in list order.
     */
    public void renderOnUIThread(Context context, Engine engine) {

        try {
        engine.onUIRender(context);

        for (int i = 0; i < uiTexts.size(); i++) {
            UIText uiText = null;

            try {
                uiText = uiTexts.get(i);
            } catch (Exception e) {
            }

            if (uiText != null) {
                if (!uiText.isGarbage()) {
                    // On the first pass for a live UIText, its TextView is created, added to the
                    // layout and pinned to the parent's top-left.
                    if (uiText.getTextView() == null) {
                        uiText.setTextView(new TextView(context));
                        layout.addView(uiText.getTextView());

                        // The cast holds because a view added to a ConstraintLayout receives that
                        // layout's params.
                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) uiText.getTextView().getLayoutParams();

                        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                        layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;

                        uiText.getTextView().requestLayout();
                    }

                    // Text, size in scale-independent pixels, color and alignment are reapplied on
                    // every pass while the text is shown, whether or not they changed.
                    if (uiText.isRender()) {
                        uiText.getTextView().setVisibility(View.VISIBLE);
                        uiText.getTextView().setText(uiText.getText());
                        uiText.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, uiText.getFontSize());
                        uiText.getTextView().setTextColor(uiText.getFontColor().intColor);

                        // Each alignment maps to the matching View text-alignment constant. A
                        // value not listed keeps the previous alignment.
                        switch (uiText.getAlignment()) {
                            case StartOfTheView:
                                uiText.getTextView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                                break;
                            case StartOfTheText:
                                uiText.getTextView().setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                                break;
                            case Center:
                                uiText.getTextView().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                                break;
                            case EndOfTheText:
                                uiText.getTextView().setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                                break;
                            case EndOfTheView:
                                uiText.getTextView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
                                break;
                        }

                        // Layout is recomputed only when positionChanged reports a change. A null
                        // in the transform chain is caught and printed, leaving the old layout in
                        // place.
                        if (uiText.positionChanged()) {
                            try {
                                // Position is negated and truncated toward zero. For example,
                                // position (-120, -40) gives margins x = 120 and y = 40.
                                int x = (int) -uiText.getGameObject().transform.getPosition().x;
                                int y = (int) -uiText.getGameObject().transform.getPosition().y;

                                // Scale x and y become width and height in pixels. A truncated 0
                                // is the value ConstraintLayout reads as match-constraint.
                                int width = (int) uiText.getGameObject().transform.getScale().x;
                                int height = (int) uiText.getGameObject().transform.getScale().y;

                                boolean applyRight = false;
                                boolean applyBottom = false;

                                if (uiText.getUiRect() != null) {

                                    // With a uiRect present, a negative x anchors the view to the
                                    // right edge, using Screen.width minus the rect's right as the
                                    // margin. For example, width 1080 and right 1000 give 80.
                                    if (x < 0) {
                                        x = Screen.width - uiText.getUiRect().right;
                                        applyRight = true;
                                    }

                                    // The vertical case works the same way: a negative y anchors
                                    // to the bottom, with a margin of Screen.height minus the
                                    // rect's bottom.
                                    if (y < 0) {
                                        y = Screen.height - uiText.getUiRect().bottom;
                                        applyBottom = true;
                                    }
                                }


                                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) uiText.getTextView().getLayoutParams();

                                // Only one horizontal anchor is kept. The other side is unset and
                                // its margin zeroed, so a constraint from an earlier pass cannot
                                // remain.
                                if (!applyRight) {
                                    layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                                    layoutParams.leftMargin = x;

                                    layoutParams.rightToRight = ConstraintLayout.LayoutParams.UNSET;
                                    layoutParams.rightMargin = 0;
                                } else {
                                    layoutParams.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
                                    layoutParams.leftMargin = 0;

                                    layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                                    layoutParams.rightMargin = x;
                                }

                                // Vertical anchoring follows the same rule, using top and bottom.
                                if (!applyBottom) {
                                    layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                                    layoutParams.topMargin = y;

                                    layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
                                    layoutParams.bottomMargin = 0;
                                } else {
                                    layoutParams.topToTop = ConstraintLayout.LayoutParams.UNSET;
                                    layoutParams.topMargin = 0;

                                    layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                                    layoutParams.bottomMargin = y;
                                }
                                layoutParams.width = width;
                                layoutParams.height = height;

                                // requestLayout makes the changed params take effect.
                                uiText.getTextView().requestLayout();
                            } catch (NullPointerException exception) {
                                exception.printStackTrace();
                            }
                        }
                    } else {
                        // A hidden text keeps its view, but GONE makes the view take no space in
                        // the layout.
                        uiText.getTextView().setVisibility(View.GONE);
                    }
                } else {
                    // A garbage text's view is removed from the layout and dropped, so later
                    // passes find nothing left to remove.
                    if (uiText.getTextView() != null) {
                        layout.removeView(uiText.getTextView());
                        uiText.setTextView(null);
                    }
                }
            }
        }
        } finally {
            // Cleared even when the pass throws, so the next request can still be sent.
            waitingRenderCallback.set(false);
        }
    }

    /**
     * Takes both the connector and the layout from one result. A null connection or result leaves
     * both fields unchanged, and renderScene retries on its next call.
     */
    private void tryConnection() {
        if (Core.uiEngineConnection != null) {
            ConnectionReturn returned = Core.uiEngineConnection.connect();
            if (returned != null) {
                activityConnector = returned.getActivityConnector();
                layout = returned.getConstraintLayout();
            }
        }
    }

    public void reset() {

    }
}
