/*
 * Show outcome: Interstitial calls onError on display failure, onSuccess on dismissal.
 */
package com.valrerix.engine.Core.Components.Ads.Admob.Objects;

public interface RequestListener {
    void onSuccess();
    void onError();
}
