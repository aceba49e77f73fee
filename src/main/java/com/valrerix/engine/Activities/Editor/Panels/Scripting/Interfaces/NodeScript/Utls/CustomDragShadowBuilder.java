/*
 * Makes a drag shadow by drawing the dragged view itself onto the canvas the system supplies. It
 * records the view's size on each metrics call and keeps the last canvas, so redraw paints the
 * view onto that same canvas again.
 */
package com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Utls;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

public  class CustomDragShadowBuilder extends View.DragShadowBuilder  {
    private View itemView;
    private Canvas canvas;
    int width;
    int height;

    public CustomDragShadowBuilder(View view) {
        super(view);
        this.itemView = view;
    }

    @Override
    public void onProvideShadowMetrics(Point size, Point touch) {
        super.onProvideShadowMetrics(size, touch);
        height = itemView.getHeight();
        width = itemView.getWidth();
    }

    @Override
    public void onDrawShadow(Canvas canvas) {
        this.canvas = canvas;
        itemView.draw(canvas);
    }
    public void redraw() {
        onDrawShadow(canvas);
    }
}
