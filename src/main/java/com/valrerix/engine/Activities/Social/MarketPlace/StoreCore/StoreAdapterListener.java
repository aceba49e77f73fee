/*
 * Receives the id of the package whose row was tapped in PackageAdapter.
 */
package com.valrerix.engine.Activities.Social.MarketPlace.StoreCore;

public interface StoreAdapterListener {
    void selectPackage(String id);
}
