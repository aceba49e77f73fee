/*
 * A LinearLayout that carries an SUIRect and an SUILayout, and that can be measured and laid out
 * on demand at a given box through execute. measureChild computes where a child sits inside this
 * view by calling ViewGroupUtils.getDescendantRect through reflection. The found Method is kept in
 * getRectMethod so later calls skip the search.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Linear.Override;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.ViewGroupUtils;

import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIRect;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.LayoutRect;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.SUILayout;

import java.lang.reflect.Method;

public class LayoutOverride extends LinearLayout implements LayoutRect {
    private SUIRect suiRect;
    private SUILayout suiLayout;

    /**
     * Null until a reflective invoke on this view succeeds; from then on measureChild uses it
     * directly.
     */
    private Method getRectMethod = null;

    public LayoutOverride(Context context, SUIRect suiRect, SUILayout suiLayout) {
        super(context);
        this.suiRect = suiRect;
        this.suiLayout = suiLayout;
    }

    public void setRect(SUIRect suiRect) {
        this.suiRect = suiRect;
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
     * Runs onMeasure and onLayout directly with the given box, without waiting for a layout pass;
     * for example x=10 and width=100 lay the view out from 10 to 110.
     */
    public void execute(int x, int y, int width, int height) {
        requestLayout();
        // EXACTLY specs force the measured size to the given width and height, whatever the
        // children ask for.
        onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        onLayout(true, x, y, x + width, y + height);

    }

    @Override
    public void measureChild(View child, Rect r) {
        // If the cached call throws, the trace is printed and the method falls through to search
        // again.
        if (getRectMethod != null) {
            try {
                getRectMethod.invoke(null, this, child, r);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Finds ViewGroupUtils.getDescendantRect (what CoordinatorLayout's getChildRect calls, which
        // only runs on a CoordinatorLayout) by reflection and caches it only after an invoke on this
        // view succeeds.
        Method[] methods = ViewGroupUtils.class.getDeclaredMethods();

        for (int i = 0; i < methods.length; i++) {
            Method method = methods[i];
            if (method.getName().equals("getDescendantRect")) {
                method.setAccessible(true);
                try {

                    method.invoke(null, this, child, r);
                    // The method is cached only once a call has worked.
                    getRectMethod = method;
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only the first method with this name is tried; if its invoke fails, the loop
                // stops and the exception below is thrown.
                break;
            }

        }
        // Reached when no such method exists and also when the found method failed to run.
        throw new IllegalArgumentException("The method getDescendantRect doesnt exist in this layout");
    }
}
