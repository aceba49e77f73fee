/*
 * Implemented by views in a layout tree so the tree walk can recover their SUILayout and SUIRect
 * and measure child views into a Rect.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Layouts;

import android.graphics.Rect;
import android.view.View;

import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIRect;

public interface LayoutRect {
    public SUILayout getLayout();
    public SUIRect getRect();
    public void measureChild(View view, Rect finalRect);
}
