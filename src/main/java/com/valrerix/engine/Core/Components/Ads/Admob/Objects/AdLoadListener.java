/*
 * Callback receiving each native ad delivered by AdvancedNative.load.
 */
package com.valrerix.engine.Core.Components.Ads.Admob.Objects;

import com.google.android.gms.ads.nativead.NativeAd;

public interface AdLoadListener {
    void onLoad(NativeAd nativeAd);
}
