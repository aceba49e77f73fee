/*
 * Callbacks for an option's click, touch and long-click, each given the view, a Context and the
 * RightOption concerned.
 */
package com.valrerix.engine.Activities.Editor.Interface.Panel.Options;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Adaptador para o icon do panelarea
 * */
public interface RightOptionListener {
    void onClick(View view, Context context, RightOption rightOption);
    boolean onTouch(View view, MotionEvent motionEvent, Context context, RightOption rightOption);
    boolean onLongClick(View view, Context context, RightOption rightOption);
}
