/*
 * Single callback that receives a store home category to open.
 */
package com.valrerix.engine.Activities.Social.MarketPlace.Fragments.StoreHome;

import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.Objects.StoreHomeCategory;

public interface HomeListListener {
    void openCategory(StoreHomeCategory category);
}
