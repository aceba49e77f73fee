/*
 * Binds a Curve to a read-only graph view and keeps the two in sync through one listener. On
 * resize the listener redraws the curve's normalized points at view scale. On click it opens a
 * floating curve editor and redraws when that editor detaches. When the view's points change, it
 * writes them back into the curve.
 */
package com.valrerix.engine.Engines.Engine.Curve;

import android.graphics.PointF;
import android.view.View;

import com.valrerix.engine.Activities.Editor.Interface.FloatingPanel.FloatingPanelArea;
import com.valrerix.engine.Activities.Editor.Interface.Objects.OnDetachListener;
import com.valrerix.engine.Activities.Editor.Interface.Popups.PopupUtils;
import com.valrerix.engine.Activities.Editor.Panels.ExtraPanels.CurveEditorPanel;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.Curve.graphkit.EditGraphView;
import com.valrerix.engine.Engines.Engine.Curve.graphkit.GraphListener;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

public class EmbedCurveDisplay {

    /**
     * Shared by all displays and read only in start, so changing them affects displays built
     * afterwards.
     */
    public static ColorINT LINE_COLOR = new ColorINT("#10b178");
    public static ColorINT DOT_COLOR = new ColorINT("#10b178");
    public static ColorINT GRID_COLOR = new ColorINT(20, 20, 20);
    public static ColorINT BACKGROUND_COLOR = new ColorINT(0, 0, 0);
    public static ColorINT BORDER_COLOR = new ColorINT(30, 30, 30);

    private final EditGraphView curveView;
    private final Curve curve;

    /**
     * Holds the currently open editor popup, so a second click can detach it before opening
     * another.
     */
    private FloatingPanelArea floatingPanel;

    public EmbedCurveDisplay(Curve curve, EditGraphView curveView){
        this.curve = curve;
        this.curveView = curveView;

        start();
    }

    private void start(){
        curveView.setLineThickness(4);
        // Zero touch tolerance and dot size, with editing off, make the embedded view a preview;
        // edits happen in the popup editor.
        curveView.setTouchTolerance(0);
        curveView.setDotThickness(0);
        curveView.setInternalPadding(10);
        curveView.setEditable(false);
        curveView.setGridSpacing(25);
        curveView.setLineColor(EmbedCurveDisplay.LINE_COLOR.intColor);
        curveView.setDotColor(EmbedCurveDisplay.DOT_COLOR.intColor);
        curveView.setGridColor(EmbedCurveDisplay.GRID_COLOR.intColor);
        curveView.setBackColor(EmbedCurveDisplay.BACKGROUND_COLOR.intColor);
        curveView.setBorderColor(EmbedCurveDisplay.BORDER_COLOR.intColor);


        curveView.setListener(new GraphListener() {
            @Override
            public void onResized(float width, float height) {
                // Curve points are stored in 0 to 1 space and each is multiplied by the view
                // scale, so with scaleX 200 a point at x 0.25 lands at 50.
                curveView.clearPoints();
                for (int i = 0; i < curve.pointsCount(); i++) {

                    final Vector2 p = curve.pointAt(i);
                    curveView.addPoint(p.x * curveView.scaleX(), p.y * curveView.scaleY());
                }

                curveView.updatePath();
            }

            @Override
            public void onClickListener(View curve) {

                if (floatingPanel != null) {
                    floatingPanel.requestDetach();
                    floatingPanel = null;
                }


                // The editor gets this display's curve, not the clicked view, which is what the
                // listener parameter named curve holds.
                final CurveEditorPanel floatingPanelController = new CurveEditorPanel(EmbedCurveDisplay.this.curve);

                floatingPanelController.setOnDetachListener(new OnDetachListener() {
                    @Override
                    public void onDetach() {
                        // After the editor closes, the preview is rebuilt from the curve the same
                        // way as on resize and then redrawn.
                        if(curveView != null && EmbedCurveDisplay.this.curve != null){
                            curveView.clearPoints();

                            for (int i = 0; i < EmbedCurveDisplay.this.curve.pointsCount(); i++) {
                                final Vector2 p = EmbedCurveDisplay.this.curve.pointAt(i);
                                curveView.addPoint(p.x * curveView.scaleX(), p.y * curveView.scaleY());
                            }

                            curveView.updatePath();
                            curveView.requestDraw();
                        }
                    }
                });

                floatingPanel = PopupUtils.inflateAnchoredFloatingPanel(curve, floatingPanelController, PopupUtils.AnchorSide.Left, 0.5f, 0.5f);
            }

            @Override
            public void onPointsChanged() {

                // The curve is cleared and refilled from the view's points, and apply is called
                // once after all points are added.
                EmbedCurveDisplay.this.curve.clear();

                for (int i = 0; i < curveView.pointCount(); i++) {
                    final PointF p = curveView.pointAt(i);
                    // Pixel positions are divided back by the scale and bounded to 0 and 1 by
                    // Mathf.clamp; with scaleX 200, x 250 gives 1.25 and is stored as 1.
                    final float x = Mathf.clamp(0f, p.x / curveView.scaleX(), 1f);
                    final float y = Mathf.clamp(0f, p.y / curveView.scaleY(), 1f);

                    EmbedCurveDisplay.this.curve.addPoint(x, y);
                }

                EmbedCurveDisplay.this.curve.apply();

            }
        });

    }

    public EditGraphView getView(){
        return curveView;
    }
}
