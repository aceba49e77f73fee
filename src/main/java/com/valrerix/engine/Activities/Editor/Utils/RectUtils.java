/*
 * Checks whether a screen point lies inside a view's visible area, and turns drag-event
 * coordinates into screen coordinates, both through one shared Rect.
 */
package com.valrerix.engine.Activities.Editor.Utils;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.DragEvent;
import android.view.View;

public class RectUtils {

    /**
     * Overwritten by every call that measures a view.
     */
    public final static Rect rScroll = new Rect();

    public static boolean isTouchInsideOfView(View view, Point point){

        if (view != null) {
            view.getGlobalVisibleRect(rScroll);
            return isTouchInsideOfRect(point, rScroll);
        }

        return false;
    }

    public static boolean isTouchInsideOfRect(Point point, Rect rect){
        // Comparisons are strict, so a point exactly on an edge counts as outside.
        return point.x > rect.left && point.x < rect.right && point.y >rect.top && point.y < rect.bottom;
    }

    public static Point getTouchPositionFromDragEvent(View dragFrom, DragEvent dragEvent){

        Rect itemRect = rScroll;

        int rawX, rawY;

        dragFrom.getGlobalVisibleRect(rScroll);

        rawX = Math.round(dragEvent.getX());
        rawY = Math.round(dragEvent.getY());
        // Drag coordinates are relative to the view, so adding its global offset gives screen
        // position: x 10 at left 100 yields 110.
        rawX += itemRect.left;
        rawY += itemRect.top;

        return new Point(rawX, rawY);
    }
}
