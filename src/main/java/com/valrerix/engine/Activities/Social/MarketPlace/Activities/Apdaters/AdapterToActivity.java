/*
 * Callback that receives a store package to open; SearchAdapterListView calls it on selection.
 */
package com.valrerix.engine.Activities.Social.MarketPlace.Activities.Apdaters;

import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.Objects.StorePackage;

public interface AdapterToActivity {
    public void openPackage(StorePackage storePackage);
}
