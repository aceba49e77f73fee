package com.valrerix.engine.Activities.Editor.InterfaceComponents;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valrerix.engine.Engines.Input.VOS.Touch;

/**
 * One element of a top/side bar. draw builds its view inside the bar; the bar may hand it the
 * spacing view that follows it, which is shown, hidden and removed together with it.
 */
public abstract class TBElement {
    protected View view;
    private View spaceAfter;
    private boolean visible = true;
    protected int width = -1;
    protected int height = -1;

    protected abstract View createView(LinearLayout parent, Context context, LayoutInflater layoutInflater);

    public void draw(LinearLayout parent, Context context, LayoutInflater layoutInflater) {
        view = createView(parent, context, layoutInflater);
        if (width >= 0 || height >= 0) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp == null) lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (width >= 0) lp.width = width;
            if (height >= 0) lp.height = height;
            view.setLayoutParams(lp);
        }
        parent.addView(view);
        applyVisibility();
    }

    public void removeFromPanel(LinearLayout parent) {
        if (view != null) parent.removeView(view);
        if (spaceAfter != null) parent.removeView(spaceAfter);
        view = null;
        spaceAfter = null;
    }

    public void setSpaceAfter(View spaceAfter) {
        this.spaceAfter = spaceAfter;
        applyVisibility();
    }

    public View getView() {
        return view;
    }

    /**
     * The element's own view, as drawn in the bar.
     */
    public View getRootView() {
        return view;
    }

    public void show() {
        visible = true;
        applyVisibility();
    }

    public void hide() {
        visible = false;
        applyVisibility();
    }

    public boolean isVisible() {
        return visible;
    }

    private void applyVisibility() {
        if (view != null) view.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (spaceAfter != null) spaceAfter.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Whether the touch falls on this element's view; rect is scratch space and gets overwritten.
     */
    public boolean isTouchInElement(Touch touch, Rect rect) {
        if (view == null || !visible || view.getVisibility() != View.VISIBLE) return false;
        view.getGlobalVisibleRect(rect);
        float x = touch.getPosition().x;
        float y = touch.getPosition().y;
        return x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom;
    }
}
