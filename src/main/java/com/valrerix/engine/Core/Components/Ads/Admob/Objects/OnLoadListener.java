/*
 * Callback that Interstitial invokes after an ad finishes loading.
 */
package com.valrerix.engine.Core.Components.Ads.Admob.Objects;

public interface OnLoadListener {
    void onLoaded();
}
