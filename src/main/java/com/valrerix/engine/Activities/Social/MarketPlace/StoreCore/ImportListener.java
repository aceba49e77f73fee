/*
 * Callbacks for an import that either succeeds or fails, without data.
 */
package com.valrerix.engine.Activities.Social.MarketPlace.StoreCore;

public interface ImportListener {
    void onSuccess();
    void onError();
}
