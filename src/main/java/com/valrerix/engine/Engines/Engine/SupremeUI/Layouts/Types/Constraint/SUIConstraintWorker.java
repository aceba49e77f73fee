/*
 * Lays out child SUILayouts inside a ConstraintLayout subclass, turning each child's
 * SUIConstraintInjection into size, padding and anchor constraints. init must run before anything
 * that touches the view, since it creates the LayoutOverride that getView returns and that
 * execute, addElement and the anchor helpers use. addElement attaches a child view once, then
 * calculateLP sets its LayoutParams and padding, clones the layout's current ConstraintSet,
 * connects the four anchors and applies the set. A single UnitOutput instance is reused as scratch
 * space for every unit lookup.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Constraint;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIRect;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.RectInjection.SUILayoutInjection;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.SUILayout;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Constraint.Injection.SUIConstraintInjection;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Constraint.Objects.HorizontalSUIAnchorObject;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Constraint.Objects.VerticalSUIAnchorObject;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Constraint.Override.LayoutOverride;
import com.valrerix.engine.Engines.Engine.SupremeUI.Utils.SUIUnit;
import com.valrerix.engine.Engines.Engine.SupremeUI.Utils.UnitOutput;

public class SUIConstraintWorker extends SUILayout {

    /**
     * Null until init runs, so code that casts getView's result fails before then.
     */
    private LayoutOverride layoutOverride;

    private SUIRect myRect;

    public SUIConstraintWorker(SUIRect suiRect) {
        this.myRect = suiRect;
    }

    /**
     * Scratch output overwritten by every getter call on the injection, so each result must be
     * read before the next call.
     */
    private final UnitOutput unitOutput = new UnitOutput();

    @Override
    public void init(Context context) {
        layoutOverride = new LayoutOverride(context,
                myRect, this);
    }

    @Override
    public void parallelUpdate() {

        // Skipped before init, since there is no layout yet; otherwise a fresh, empty
        // ConstraintSet is built and applied to the layout on each call.
        if (layoutOverride != null) {
            ConstraintSet set = new ConstraintSet();
            set.applyTo((ConstraintLayout) getView());
        }

    }

    @Override
    public void execute(int x, int y, int width, int height) {
        // LayoutOverride measures with AT_MOST specs of width and height and lays out from (x, y)
        // to (x + width, y + height); this throws if init has not run.
        layoutOverride.execute(x, y, width, height);


    }

    @Override
    public void addElement(SUILayout element, SUILayoutInjection injection, InsertType insertType) {
        ViewGroup vg = ((ViewGroup) getView());

        ViewGroup target = ((ViewGroup) element.getView());
        // The child view is added only when it has no parent, so a repeated call for the same
        // element just recomputes its parameters instead of adding it twice.
        if ((ViewGroup) target.getParent() == null) {
            vg.addView(target);
            calculateLP(target, injection);
        } else {
            calculateLP(target, injection);
        }

    }


    private void calculateLP(ViewGroup target, SUILayoutInjection injection) {

        // When the view was added by this layout, ConstraintLayout supplies or converts its params
        // to ConstraintLayout.LayoutParams, which this cast relies on.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) target.getLayoutParams();

        // Any other injection type changes nothing; compareInjection makes the same type check.
        if (injection instanceof SUIConstraintInjection) {
            SUIConstraintInjection sic = ((SUIConstraintInjection) injection);

            //width =========================================
            sic.getWidth(unitOutput);
            // MatchParent scales the layout's inner width by the percentage: width 1080 with 20 px
            // padding on each side and 0.5 gives (1080 - 40) * 0.5 = 520. Before the layout's
            // first pass getWidth returns 0, so this yields 0.
            if (unitOutput.getUnitType() == SUIUnit.UnitType.MatchParent) {
                lp.width = ((int) (((layoutOverride.getWidth() - layoutOverride.getPaddingLeft() - layoutOverride.getPaddingRight()) * sic.getWidthPercentage())));
            } else if (unitOutput.getUnitType() == SUIUnit.UnitType.MatchConstraint) {
                // Zero is ConstraintLayout's match-constraint size, so the left and right anchors
                // decide the width.
                lp.width = 0;
            } else if (unitOutput.getUnitType() == SUIUnit.UnitType.WrapContent) {
                lp.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            } else {
                //then, its a pixel value
                lp.width = unitOutput.getPixels();
            }
            //height ========================================
            sic.getHeight(unitOutput);

            if (unitOutput.getUnitType() == SUIUnit.UnitType.MatchParent) {
                // Same calculation on the vertical axis, using the height percentage and the top
                // and bottom padding.
                lp.height = ((int) (((layoutOverride.getHeight() - layoutOverride.getPaddingTop() - layoutOverride.getPaddingBottom()) * sic.getHeightPercentage())));
            } else if (unitOutput.getUnitType() == SUIUnit.UnitType.MatchConstraint) {
                lp.height = 0;
            } else if (unitOutput.getUnitType() == SUIUnit.UnitType.WrapContent) {
                lp.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            } else {
                //then, its a pixel value
                lp.height = unitOutput.getPixels();
            }

            // The padding call that follows reads four values through the shared unitOutput; Java
            // evaluates arguments left to right, so each pixel count is read before the next
            // getter is handed the same object.
            target.setLayoutParams(lp);
            //padding ===========================================
            target.setPadding(sic.getLeftPadding(unitOutput).getPixels(), sic.getTopPadding(unitOutput).getPixels(), sic.getRightPadding(unitOutput).getPixels(), sic.getBottomPadding(unitOutput).getPixels());

            target.requestLayout();


            ConstraintSet set = new ConstraintSet();

            // Cloning the layout's current constraints keeps every other child's connections when
            // the set is applied, while only the target's sides are reconnected.
            set.clone(((ConstraintLayout) getView()));

            //Anchors ===============================================
            connectHorizontalAnchor(target.getId(), sic.leftAnchor, set, ConstraintSet.LEFT, sic, sic.getLeftMargin(unitOutput).getPixels());
            connectHorizontalAnchor(target.getId(), sic.rightAnchor, set, ConstraintSet.RIGHT, sic, sic.getRightMargin(unitOutput).getPixels());
            connectVerticalAnchor(target.getId(), sic.topAnchor, set, ConstraintSet.BOTTOM, sic, sic.getTopMargin(unitOutput).getPixels());
            connectVerticalAnchor(target.getId(), sic.bottomAnchor, set, ConstraintSet.TOP, sic, sic.getBottomMargin(unitOutput).getPixels());


            // Because the clone ran after setLayoutParams, the set also carries the new sizes;
            // custom attributes are not applied.
            set.applyToWithoutCustom((ConstraintLayout) getView());
        }

    }


    private void connectHorizontalAnchor(int sourceID, HorizontalSUIAnchorObject anchor, ConstraintSet set, int type, SUIConstraintInjection owner, int margin) {


        // An anchor with no object falls back to this layout's own id; otherwise the id comes from
        // SUIViewIDUtils for the anchored object.
        int locationId = anchor.getObject() == null ? getView().getId() : anchor.getViewID();

        // Negative ids, such as View.NO_ID (-1), leave this side unconnected.
        if (locationId >= 0) {
            // Example: a left anchor set to ToRightOf object B with a 16 px margin attaches the
            // target's left side to B's right side, 16 px away. A target value matching neither
            // case connects nothing.
            switch (anchor.getConstraintTarget()) {
                case ToLeftOf: {
                    set.connect(sourceID, type, locationId, ConstraintSet.LEFT, margin);
                    break;
                }
                case ToRightOf: {
                    set.connect(sourceID, type, locationId, ConstraintSet.RIGHT, margin);
                    break;
                }
            }
        }
    }

    private void connectVerticalAnchor(int sourceID, VerticalSUIAnchorObject anchor, ConstraintSet set, int type, SUIConstraintInjection owner, int margin) {


        // Same id choice and negative-id skip as the horizontal helper.
        int locationId = anchor.getObject() == null ? getView().getId() : anchor.getViewID();

        if (locationId >= 0) {
            switch (anchor.getConstraintTarget()) {
                case ToTopOf: {
                    set.connect(sourceID, type, locationId, ConstraintSet.BOTTOM, margin);
                    break;
                }
                case ToBottomOf: {
                    set.connect(sourceID, type, locationId, ConstraintSet.TOP, margin);
                    break;
                }
            }
        }
    }

    @Override
    public View getView() {
        return layoutOverride;
    }

    @Override
    public void setRect(SUIRect suiRect) {
        // Before init there is no layout and the rect is dropped; myRect, which getRect returns,
        // is not changed here.
        if (layoutOverride != null) {
            layoutOverride.setRect(suiRect);
        }

    }

    @Override
    public SUIRect getRect() {
        return myRect;
    }

    @Override
    public SUILayoutInjection newInjection() {
        // Paired with compareInjection and calculateLP, which act only on this injection type.
        return new SUIConstraintInjection();
    }

    @Override
    public boolean compareInjection(SUILayoutInjection injection) {
        return injection instanceof SUIConstraintInjection;
    }

}
