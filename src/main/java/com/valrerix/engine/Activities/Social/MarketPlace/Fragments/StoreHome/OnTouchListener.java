/*
 * Touch callback like Android's View.OnTouchListener, but also given the row's store package and
 * image view, returning a boolean.
 */
package com.valrerix.engine.Activities.Social.MarketPlace.Fragments.StoreHome;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.Objects.StorePackage;

public interface OnTouchListener {
    boolean onTouch(View view, MotionEvent event, StorePackage storePackage, ImageView imageView);
}
