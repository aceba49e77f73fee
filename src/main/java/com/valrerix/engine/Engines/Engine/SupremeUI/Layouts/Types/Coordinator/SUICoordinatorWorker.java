/*
 * Adapts a coordinator-style LayoutOverride view to the engine's SUILayout contract. init must run
 * first, because it creates the view that execute, getView and addElement all use. addElement
 * moves a child layout's view into this one, then calculateLP turns the child's
 * SUICoordinatorInjection into CoordinatorLayout params and padding. One UnitOutput is shared as a
 * scratch buffer by every injection getter, so each result is read before the next getter
 * overwrites it.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Coordinator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIRect;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.RectInjection.SUILayoutInjection;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.SUILayout;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Coordinator.Injection.SUICoordinatorInjection;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Coordinator.Override.LayoutOverride;
import com.valrerix.engine.Engines.Engine.SupremeUI.Utils.SUIUnit;
import com.valrerix.engine.Engines.Engine.SupremeUI.Utils.UnitOutput;

public class SUICoordinatorWorker extends SUILayout {
    private LayoutOverride layoutOverride;
    private SUIRect myRect;
    /**
     * Scratch object filled by each injection getter; it holds only the latest unit type and pixel
     * value.
     */
    private final UnitOutput unitOutput = new UnitOutput();

    public SUICoordinatorWorker(SUIRect rect) {
        this.myRect = rect;
    }

    @Override
    public void init(Context context) {
        this.layoutOverride = new LayoutOverride(context, this.myRect, this);
    }

    @Override
    public void execute(int x, int y, int width, int height) {
        this.layoutOverride.execute(x, y, width, height);
    }

    @Override
    public void parallelUpdate() {

    }

    @Override
    public void addElement(SUILayout layout, SUILayoutInjection injection, InsertType insertType) {
        // Both this view and the child's view are cast to ViewGroup, so a child whose view is not
        // a ViewGroup fails here with ClassCastException.
        ViewGroup group = ((ViewGroup) this.getView());
        ViewGroup element = (ViewGroup) layout.getView();
        ViewGroup elementParent = (ViewGroup) element.getParent();

        // There are three cases: an unattached view is added, a view under another parent is
        // detached first (Android rejects adding a view that still has a parent), and a view
        // already here only has its params recomputed.
        if (elementParent == null) {
            group.addView(element);
            this.calculateLP(element, injection, insertType);
        } else {
            if (elementParent != group) {
                elementParent.removeView(layout.getView());
                group.addView(element);
                this.calculateLP(element, injection, insertType);
            } else {
                this.calculateLP(element, injection, insertType);
            }
        }
    }

    private void calculateLP(ViewGroup group, SUILayoutInjection injectiona, InsertType insertType) {
        // The cast relies on the element being a child of this layout: addView replaces params of
        // another type with ones generated by the CoordinatorLayout.
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) group.getLayoutParams();

        // An injection of any other type leaves the params untouched, and nothing is thrown.
        if (injectiona instanceof SUICoordinatorInjection) {
            SUICoordinatorInjection injection = (SUICoordinatorInjection) injectiona;

            switch (insertType) {

                case UseInjectionParameters: {
                    injection.getWidth(unitOutput);
                    if (unitOutput.getUnitType() == SUIUnit.UnitType.MatchParent) {
                        // MatchParent is scaled by the percentage against the inner width: width
                        // 1000, padding 20 and 20, percentage 0.5 gives (1000 - 40) * 0.5 = 480.
                        // getWidth is 0 before the view has bounds, which yields 0 here.
                        lp.width = (int) ((layoutOverride.getWidth() - layoutOverride.getPaddingLeft() - layoutOverride.getPaddingRight()) * injection.getWidthPercentage());
                    } else if (unitOutput.getUnitType() == SUIUnit.UnitType.WrapContent) {
                        lp.width = CoordinatorLayout.LayoutParams.WRAP_CONTENT;
                    } else {
                        lp.width = unitOutput.getPixels();
                    }

                    injection.getHeight(unitOutput);
                    if (unitOutput.getUnitType() == SUIUnit.UnitType.MatchParent) {
                        lp.height = (int) ((layoutOverride.getHeight() - layoutOverride.getPaddingTop() - layoutOverride.getPaddingBottom()) * injection.getHeightPercentage());
                    } else if (unitOutput.getUnitType() == SUIUnit.UnitType.WrapContent) {
                        lp.height = CoordinatorLayout.LayoutParams.WRAP_CONTENT;
                    } else {
                        lp.height = unitOutput.getPixels();
                    }

                    injection.getLeftMargin(unitOutput);
                    if (unitOutput.getUnitType() == SUIUnit.UnitType.MatchParent) {
                        // For margins, the MATCH_PARENT and WRAP_CONTENT constants are stored
                        // directly as the margin value; any other unit uses its pixel count.
                        lp.leftMargin = CoordinatorLayout.LayoutParams.MATCH_PARENT;
                    } else if (unitOutput.getUnitType() == SUIUnit.UnitType.WrapContent) {
                        lp.leftMargin = CoordinatorLayout.LayoutParams.WRAP_CONTENT;
                    } else {
                        lp.leftMargin = unitOutput.getPixels();
                    }

                    injection.getBottomMargin(unitOutput);
                    if (unitOutput.getUnitType() == SUIUnit.UnitType.MatchParent) {
                        lp.topMargin = CoordinatorLayout.LayoutParams.MATCH_PARENT;
                    } else if (unitOutput.getUnitType() == SUIUnit.UnitType.WrapContent) {
                        lp.topMargin = CoordinatorLayout.LayoutParams.WRAP_CONTENT;
                    } else {
                        lp.topMargin = unitOutput.getPixels();
                    }

                    group.setLayoutParams(lp);
                    // Java evaluates these arguments left to right, so each getPixels reads the
                    // shared UnitOutput before the next padding getter refills it.
                    group.setPadding(
                            injection.getLeftPadding(unitOutput).getPixels(),
                            injection.getTopPadding(unitOutput).getPixels(),
                            injection.getRightPadding(unitOutput).getPixels(),
                            injection.getBottomPadding(unitOutput).getPixels()
                    );

                    group.requestLayout();
                    break;
                }

                default:
                    // Any other insert type throws after addElement has already attached the view.
                    throw new IllegalArgumentException("The type " + insertType + " was not registered here!");
            }
        }
    }

    @Override
    public View getView() {
        return this.layoutOverride;
    }

    @Override
    public void calculateBounding(SUIRect parentRect, SUIRect rect) {

    }

    @Override
    public void setRect(SUIRect rect) {
        if (this.layoutOverride != null) {
            this.layoutOverride.setRect(rect);
        }
    }

    @Override
    public SUIRect getRect() {
        return this.myRect;
    }

    @Override
    public SUILayoutInjection newInjection() {
        return new SUICoordinatorInjection();
    }

    @Override
    public boolean compareInjection(SUILayoutInjection injectiona) {
        return injectiona instanceof SUICoordinatorInjection;
    }
}
