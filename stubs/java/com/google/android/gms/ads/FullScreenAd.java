/* Stand-in for the Google Mobile Ads SDK (AdMob), which is not served here: only the members the app calls. Full-screen ads load at once and, when shown, report shown, one earned reward (rewarded kinds) and dismissed; native ads have no inventory. */
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * Shared part of the full-screen ad kinds: a loaded ad is shown once; showing it runs the
 * content callback and, for rewarded kinds, the reward listener, on the main thread.
 */
public abstract class FullScreenAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    protected static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    protected void present(Activity activity, OnUserEarnedRewardListener rewardListener) {
        FullScreenContentCallback callback = fullScreenContentCallback;
        if (shown) {
            if (callback != null) post(() -> callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown.", "com.google.android.gms.ads")));
            return;
        }
        shown = true;
        post(() -> {
            if (callback != null) callback.onAdShowedFullScreenContent();
            if (rewardListener != null) rewardListener.onUserEarnedReward(new RewardItem() {
                public String getType() {
                    return "reward";
                }

                public int getAmount() {
                    return 1;
                }
            });
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
    }
}
