/*
 * Upload result callbacks: onSucess, or onError with a returned string.
 */
package com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.Objects;

public interface PackageUploadListener {
    void onSucess();
    void onError(String returnString);
}
