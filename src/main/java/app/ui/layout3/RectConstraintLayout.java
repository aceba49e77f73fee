package app.ui.layout3;

import layout.LayoutBehaviour;
import layout.LayoutHost;
import layout.LayoutManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.ViewGroupUtils;

import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIRect;

import java.lang.reflect.Method;

public class RectConstraintLayout extends ConstraintLayout implements LayoutHost {
    public SUIRect rect;
    public Method childRectMethod = null;
    public LayoutBehaviour layout;

    public RectConstraintLayout(@NonNull Context context, SUIRect rect, LayoutBehaviour layout) {
        super(context);

        this.rect = rect;
        this.layout = layout;
    }

    /**
     * Calls onMeasure and onLayout directly rather than measure and layout, which is why the
     * WrongCall lint check is suppressed.
     */
    @SuppressLint("WrongCall")
    public void measureAndLayout(int left, int top, int width, int height) {
        // This passes through only while LayoutManager.isComputing is set; see the override below.
        requestLayout();
        try {
            // As a MeasureSpec, Integer.MIN_VALUE reads as AT_MOST with a size of 0, for both
            // width and height.
            onMeasure(Integer.MIN_VALUE, Integer.MIN_VALUE);
            // Right and bottom are derived from the size, so left 10 with width 100 gives right
            // 110.
            onLayout(true, left, top, left + width, top + height);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Calls ViewGroupUtils' getDescendantRect through reflection (what CoordinatorLayout's getChildRect
    // calls, which only runs on a CoordinatorLayout), caching the method once it worked.
    @Override
    public void applyLayout(View view, Rect rect) {
        // A cached method that fails falls through to a fresh lookup.
        if (childRectMethod != null) {
            try {
                childRectMethod.invoke(null, this, view, rect);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Method[] methods = ViewGroupUtils.class.getDeclaredMethods();
        for (int i = 0; i < methods.length; i++) {
            Method method = methods[i];

            if (method.getName().equals("getDescendantRect")) {
                method.setAccessible(true);
                try {
                    method.invoke(null, this, view, rect);

                    childRectMethod = method;
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only the first method named getDescendantRect is tried. If calling it throws, the
                // search stops here.
                break;
            }
        }
        // Reached when no getDescendantRect was found or the call to it failed.
        throw new IllegalArgumentException("The method getDescendantRect doesnt exist in this layout");
    }

    @Override
    public LayoutBehaviour getLayout() {
        return layout;
    }

    @Override
    public SUIRect getRect() {
        return rect;
    }

    // Layout requests only pass through while the layout manager is computing.
    @Override
    public void requestLayout() {
        if (LayoutManager.isComputing) {
            super.requestLayout();
        }
    }

    public void setRect(SUIRect rect) {
        this.rect = rect;
    }
}
