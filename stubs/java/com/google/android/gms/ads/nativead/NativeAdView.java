/* Stand-in for the Google Mobile Ads SDK (AdMob), which is not served here: only the members the app calls. Full-screen ads load at once and, when shown, report shown, one earned reward (rewarded kinds) and dismissed; native ads have no inventory. */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private NativeAd nativeAd;
    private final java.util.Map<String, android.view.View> assetViews = new java.util.HashMap<>();

    public void setAdvertiserView(android.view.View view) {
        assetViews.put("Advertiser", view);
    }

    public void setBodyView(android.view.View view) {
        assetViews.put("Body", view);
    }

    public void setCallToActionView(android.view.View view) {
        assetViews.put("CallToAction", view);
    }

    public void setHeadlineView(android.view.View view) {
        assetViews.put("Headline", view);
    }

    public void setIconView(android.view.View view) {
        assetViews.put("Icon", view);
    }

    public void setPriceView(android.view.View view) {
        assetViews.put("Price", view);
    }

    public void setStarRatingView(android.view.View view) {
        assetViews.put("StarRating", view);
    }

    public void setStoreView(android.view.View view) {
        assetViews.put("Store", view);
    }

    public void setMediaView(MediaView view) {
        assetViews.put("Media", view);
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
