package com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Constraint.Override;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.ViewGroupUtils;

import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIRect;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.LayoutRect;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.SUILayout;

import java.lang.reflect.Method;

/**
 * ConstraintLayout that keeps links back to its SUIRect and its owning SUILayout.
 */
public class LayoutOverride extends ConstraintLayout implements LayoutRect {

    private SUIRect suiRect;
    private SUILayout suiLayout;

    public LayoutOverride(Context context, SUIRect rect, SUILayout layout) {
        super(context);
        this.suiRect = rect;
        this.suiLayout = layout;
    }

    public void setRect(SUIRect rect) {
        this.suiRect = rect;
    }

    @Override
    public SUIRect getRect() {
        return suiRect;
    }

    @Override
    public SUILayout getLayout() {
        return suiLayout;
    }


    /**
     * Takes a position plus a size. For example, execute(10, 20, 300, 200) lays out from (10, 20)
     * to (310, 220).
     */
    public void execute(int l, int t, int r, int b) {
        requestLayout();
        onMeasure(View.MeasureSpec.makeMeasureSpec(r, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(b, View.MeasureSpec.AT_MOST));
        onLayout(true, l, t, r + l, b + t);
    }

    private Method getRectMethod = null;

    /**
     * Reads the child rect in this layout's coordinates through a reflected
     * ViewGroupUtils.getDescendantRect (what CoordinatorLayout's getChildRect calls, which only
     * runs on a CoordinatorLayout), cached after the first successful call. A failed cached call
     * falls back to a new search, and a failed or missing match throws IllegalArgumentException.
     */
    @Override
    public void measureChild(View child, Rect out) {
        if (getRectMethod != null) {
            try {
                getRectMethod.invoke(null, this, child, out);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        for (int i = 0; i < ViewGroupUtils.class.getDeclaredMethods().length; i++) {
            Method method = ViewGroupUtils.class.getDeclaredMethods()[i];

            if (method.getName().equals("getDescendantRect")) {
                method.setAccessible(true);

                try {
                    method.invoke(null, this, child, out);
                    getRectMethod = method;//assign the value for next time
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }

        }

        throw new IllegalArgumentException("The method getDescendantRect doesnt exist in this layout");
    }
}
