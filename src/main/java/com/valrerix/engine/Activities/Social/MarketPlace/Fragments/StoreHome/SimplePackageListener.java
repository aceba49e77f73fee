/*
 * Single-method callback interface; implementers supply OnClick, which takes no arguments.
 */
package com.valrerix.engine.Activities.Social.MarketPlace.Fragments.StoreHome;

public interface SimplePackageListener {
    void OnClick();
}
