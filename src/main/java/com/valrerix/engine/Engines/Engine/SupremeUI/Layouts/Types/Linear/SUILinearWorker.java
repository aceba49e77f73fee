/*
 * Adapts a linear LayoutOverride view to the SUILayout contract, with the same flow as the
 * coordinator worker. init creates the view that execute, getView, addElement and setOrientation
 * depend on. addElement reparents a child layout's view, and calculateLP converts a
 * SUILinearInjection into LinearLayout params, weight and padding. The single UnitOutput is reused
 * by every injection getter, so each value is consumed before the next call, and setOrientation
 * maps the engine's orientation enum onto the view.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Linear;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUILinearLayout;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIRect;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.RectInjection.SUILayoutInjection;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.SUILayout;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Linear.Injection.SUILinearInjection;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Linear.Override.LayoutOverride;
import com.valrerix.engine.Engines.Engine.SupremeUI.Utils.SUIUnit;
import com.valrerix.engine.Engines.Engine.SupremeUI.Utils.UnitOutput;

public class SUILinearWorker extends SUILayout {
    private LayoutOverride layoutOverride;
    private SUIRect myRect;
    /**
     * Shared scratch buffer; each getter overwrites its unit type and pixels.
     */
    private final UnitOutput unitOutput = new UnitOutput();

    public SUILinearWorker(SUIRect rect) {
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
        ViewGroup group = ((ViewGroup) this.getView());
        ViewGroup element = (ViewGroup) layout.getView();
        // getParent is cast to ViewGroup; a view with no parent gives null and takes the add-only
        // branch.
        ViewGroup elementParent = (ViewGroup) element.getParent();

        if (elementParent == null) {
            group.addView(element);
            this.calculateLP(element, injection, insertType);
        } else {
            if (elementParent != group) {
                // Detaching from the old parent comes first because Android throws when adding a
                // view that already has a parent.
                elementParent.removeView(layout.getView());
                group.addView(element);
                this.calculateLP(element, injection, insertType);
            } else {
                this.calculateLP(element, injection, insertType);
            }
        }
    }

    private void calculateLP(ViewGroup group, SUILayoutInjection injectiona, InsertType insertType) {
        // The cast expects the params the element received when it was added to this layout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) group.getLayoutParams();

        // Other injection types are ignored without error.
        if (injectiona instanceof SUILinearInjection) {
            SUILinearInjection injection = (SUILinearInjection) injectiona;

            switch (insertType) {

                case UseInjectionParameters: {
                    injection.getWidth(unitOutput);
                    if (unitOutput.getUnitType() == SUIUnit.UnitType.MatchParent) {
                        // Percentage of the inner width: width 600, padding 10 and 10, percentage
                        // 0.25 gives (600 - 20) * 0.25 = 145. A view without bounds yet has width
                        // 0, which gives 0.
                        lp.width = (int) ((layoutOverride.getWidth() - layoutOverride.getPaddingLeft() - layoutOverride.getPaddingRight()) * injection.getWidthPercentage());
                    } else if (unitOutput.getUnitType() == SUIUnit.UnitType.WrapContent) {
                        lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    } else {
                        lp.width = unitOutput.getPixels();
                    }

                    injection.getHeight(unitOutput);
                    if (unitOutput.getUnitType() == SUIUnit.UnitType.MatchParent) {
                        // Same scaling against the inner height, minus top and bottom padding.
                        lp.height = (int) ((layoutOverride.getHeight() - layoutOverride.getPaddingTop() - layoutOverride.getPaddingBottom()) * injection.getHeightPercentage());
                    } else if (unitOutput.getUnitType() == SUIUnit.UnitType.WrapContent) {
                        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    } else {
                        lp.height = unitOutput.getPixels();
                    }

                    injection.getLeftMargin(unitOutput);
                    if (unitOutput.getUnitType() == SUIUnit.UnitType.MatchParent) {
                        // A MatchParent or WrapContent margin stores the matching constant as the
                        // margin itself; other units use pixels.
                        lp.leftMargin = LinearLayout.LayoutParams.MATCH_PARENT;
                    } else if (unitOutput.getUnitType() == SUIUnit.UnitType.WrapContent) {
                        lp.leftMargin = LinearLayout.LayoutParams.WRAP_CONTENT;
                    } else {
                        lp.leftMargin = unitOutput.getPixels();
                    }

                    injection.getTopMargin(unitOutput);
                    if (unitOutput.getUnitType() == SUIUnit.UnitType.MatchParent) {
                        lp.topMargin = LinearLayout.LayoutParams.MATCH_PARENT;
                    } else if (unitOutput.getUnitType() == SUIUnit.UnitType.WrapContent) {
                        lp.topMargin = LinearLayout.LayoutParams.WRAP_CONTENT;
                    } else {
                        lp.topMargin = unitOutput.getPixels();
                    }

                    // Weight is copied unconverted; within a LinearLayout it shares leftover space
                    // along the orientation axis among weighted children.
                    lp.weight = injection.weight;

                    group.setLayoutParams(lp);
                    // Arguments are evaluated left to right, each getPixels reading the shared
                    // UnitOutput before the next padding getter refills it.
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
                    // Thrown after addElement has already attached the view, so the child stays
                    // added with the params it had.
                    throw new IllegalArgumentException("The type " + insertType + " was not registered here!");
            }
        }
    }

    @Override
    public View getView() {
        return this.layoutOverride;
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
        return new SUILinearInjection();
    }

    @Override
    public boolean compareInjection(SUILayoutInjection injectiona) {
        return injectiona instanceof SUILinearInjection;
    }

    public void setOrientation(SUILinearLayout.Orientation orientation) {
        // Each case does nothing before init; any enum value without a case leaves the orientation
        // unchanged.
        switch (orientation) {

            case Horizontal: {
                if (this.layoutOverride != null) {
                    this.layoutOverride.setOrientation(LinearLayout.HORIZONTAL);
                }
                break;
            }

            case Vertical: {
                if (this.layoutOverride != null) {
                    this.layoutOverride.setOrientation(LinearLayout.VERTICAL);
                }
                break;
            }
        }
    }
}
