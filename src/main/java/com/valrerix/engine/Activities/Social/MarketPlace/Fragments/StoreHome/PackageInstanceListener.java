/*
 * Callback receiving a selected store package; SearchAdapterListView forwards it to
 * AdapterToActivity.
 */
package com.valrerix.engine.Activities.Social.MarketPlace.Fragments.StoreHome;

import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.Objects.StorePackage;

public interface PackageInstanceListener {
    void selectPackage(StorePackage storePackage);
}
