/*
 * Declares two MotionEvent callbacks, one for touch and one for intercepted touch.
 */
package com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Utls;

import android.view.MotionEvent;

public interface NS2TouchEvents {

    void onTouchEvent(MotionEvent event);
    void onInterceptTouchEvent(MotionEvent event);

}
