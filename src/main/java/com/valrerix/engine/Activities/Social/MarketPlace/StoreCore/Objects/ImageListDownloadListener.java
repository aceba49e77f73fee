/*
 * One-method callback, called when the awaited download has finished.
 */
package com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.Objects;

public interface ImageListDownloadListener {
    void onFinished();
}
