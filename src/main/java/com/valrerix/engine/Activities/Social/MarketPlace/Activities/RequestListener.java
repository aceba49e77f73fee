/*
 * Callbacks reporting how a request ended: canceled, uploaded or failed.
 */
package com.valrerix.engine.Activities.Social.MarketPlace.Activities;

public interface RequestListener {
    public void onCanceled();
    public void onUploaded();
    public void onError();
}
