/* Stand-in for the Google Mobile Ads SDK (AdMob), which is not served here: only the members the app calls. Full-screen ads load at once and, when shown, report shown, one earned reward (rewarded kinds) and dismissed; native ads have no inventory. */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;


public class InterstitialAd extends FullScreenAd {
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        InterstitialAd ad = new InterstitialAd();
        post(() -> callback.onAdLoaded(ad));
    }

    public void show(Activity activity) {
        present(activity, null);
    }
}
