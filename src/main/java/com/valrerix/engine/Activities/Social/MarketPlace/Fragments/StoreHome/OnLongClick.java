/*
 * Long-click callback given the clicked view, its store package and image view, returning a
 * boolean.
 */
package com.valrerix.engine.Activities.Social.MarketPlace.Fragments.StoreHome;

import android.view.View;
import android.widget.ImageView;

import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.Objects.StorePackage;

public interface OnLongClick {
    boolean clicked(View view, StorePackage storePackage, ImageView imageView);
}
