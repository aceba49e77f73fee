/*
 * Wraps a CoordinatorLayout so the engine can size and place it from explicit pixel bounds and
 * read a child's rectangle. It holds the SUIRect and owning SUILayout it reports through
 * LayoutRect. The rect can be replaced later, while the layout is fixed at construction. execute
 * drives measuring and laying out from caller-supplied numbers, and measureChild reaches
 * CoordinatorLayout's child-rectangle logic by reflection.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Coordinator.Override;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIRect;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.LayoutRect;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.SUILayout;

import java.lang.reflect.Method;

public class LayoutOverride extends CoordinatorLayout implements LayoutRect {
    private SUIRect suiRect;
    private SUILayout suiLayout;

    /**
     * Null until a reflective call succeeds; afterwards it is reused so later calls skip the
     * declared-method scan.
     */
    private Method getRectMethod = null;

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
        return this.suiRect;
    }

    @Override
    public SUILayout getLayout() {
        return this.suiLayout;
    }

    /**
     * Measures with EXACTLY specs for width and height, then lays out children within left=x,
     * top=y, right=x+width, bottom=y+height; e.g. (10, 20, 100, 50) gives 10, 20, 110, 70. The
     * onMeasure and onLayout hooks are called directly rather than through measure and layout.
     */
    public void execute(int x, int y, int width, int height) {
        requestLayout();
        onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        onLayout(true, x, y, x + width, y + height);
    }

    // Calls CoordinatorLayout's non-public getChildRect through reflection, caching the method once found
    @Override
    public void measureChild(View child, Rect out) {
        Method method = getRectMethod;
        Boolean arg2 = true;
        // If the cached call throws, the error is printed and the scan below runs again instead of
        // giving up.
        if (method != null) {
            try {
                method.invoke(this, child, arg2, out);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Method[] methods = CoordinatorLayout.class.getDeclaredMethods();
        for (int i = 0; i < methods.length; i++) {
            method = methods[i];
            if (method.getName().equals("getChildRect")) {
                method.setAccessible(true);
                try {
                    method.invoke(this, child, arg2, out);
                    getRectMethod = method;
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Stops at the first getChildRect that fails; leaving the loop this way, or
                    // finding no such method, ends in the exception below.
                    break;
                }
            }
        }
        throw new IllegalArgumentException("The method getChildRect doesnt exist in this layout");
    }
}
