/* Stand-in for the Google Mobile Ads SDK (AdMob), which is not served here: only the members the app calls. Full-screen ads load at once and, when shown, report shown, one earned reward (rewarded kinds) and dismissed; native ads have no inventory. */
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
    public abstract String getHeadline();

    public abstract String getAdvertiser();

    public abstract String getBody();

    public abstract String getPrice();

    public abstract String getStore();

    public abstract String getCallToAction();

    public abstract Image getIcon();

    public abstract Double getStarRating();

    public abstract static class Image {
        public abstract android.graphics.drawable.Drawable getDrawable();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
