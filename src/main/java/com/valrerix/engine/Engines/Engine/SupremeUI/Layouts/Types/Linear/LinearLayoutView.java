package com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Linear;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIRect;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.RectInjection.SUILayoutInjection;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.SUILayout;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Linear.SUILinearWorker;

/**
 * The engine's linear layout worker as SUILinearLayout builds it. A reversed view places each
 * newly added element before the ones already in it, so the elements show in reverse order.
 * Reversal is fixed at construction.
 */
public class LinearLayoutView extends SUILinearWorker {

    private final boolean reversed;

    public LinearLayoutView(boolean reversed, SUIRect element) {
        super(element);
        this.reversed = reversed;
    }

    public boolean isReversed() {
        return reversed;
    }

    public void create(Context context) {
        init(context);
    }

    /**
     * Runs the layout's per-update step.
     */
    public void reset() {
        parallelUpdate();
    }

    public void setElement(SUIRect element) {
        setRect(element);
    }

    @Override
    public void addElement(SUILayout layout, SUILayoutInjection injection, InsertType insertType) {
        View element = layout.getView();
        boolean added = element.getParent() != getView();
        super.addElement(layout, injection, insertType);
        if (reversed && added) {
            // The element keeps its layout params when it is moved to the front.
            ViewGroup group = (ViewGroup) getView();
            group.removeView(element);
            group.addView(element, 0);
        }
    }
}
