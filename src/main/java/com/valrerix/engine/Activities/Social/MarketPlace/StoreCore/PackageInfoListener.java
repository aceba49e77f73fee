/*
 * Package info callbacks: open an activity, or report an error.
 */
package com.valrerix.engine.Activities.Social.MarketPlace.StoreCore;

public interface PackageInfoListener {
    void openActivity();

    void onError();
}
