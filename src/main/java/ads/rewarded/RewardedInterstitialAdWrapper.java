/*
 * Runs the load-and-show cycle for one rewarded interstitial ad unit and exposes its state to the
 * engine through polled getters. load() clears the previous cycle's flags, marks loading and posts
 * the SDK request through AppContext.post. Load, show and reward callbacks push their updates
 * through Engine.post, which changes the flags, held ad, error text and reward fields. show()
 * claims the loaded flag with getAndSet and posts the display call. The expected sequence is
 * load(), poll until isLoaded(), show(), then read the dismiss, reward or show-failure flags.
 */
package ads.rewarded;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

import JAVARuntime.RewardedInterstitialAd;

import app.world.Engine;

import com.google.android.gms.ads.rewarded.RewardItem;

import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import bridge.BridgeMethod;

import app.AppContext;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicBoolean;

public class RewardedInterstitialAdWrapper {

    /**
     * Sent as-is with each load request.
     */
    public final String adUnitId;

    /**
     * Text of the last load or show error via toString(); load(), a successful load and the
     * guarded show and dismiss resets set it back to null.
     */
    public String errorMessage;

    /**
     * Written by onAdLoaded, read by show(), and dropped by the show callbacks.
     */
    public JAVARuntime.RewardedInterstitialAd loadedAd;
    /**
     * Returned by getRewardedAd; kept apart from loadedAd.
     */
    public RewardedInterstitialAd rewardedAd;

    /**
     * loadingFlag spans load() until a load callback; the load callbacks set loaded and failed,
     * and the show and reward callbacks set the others.
     */
    public final AtomicBoolean loadingFlag = new AtomicBoolean();
    public final AtomicBoolean loadedFlag = new AtomicBoolean();
    public final AtomicBoolean failedFlag = new AtomicBoolean();
    public final AtomicBoolean dismissedFlag = new AtomicBoolean();
    public final AtomicBoolean showFailedFlag = new AtomicBoolean();
    public final AtomicBoolean rewardEarnedFlag = new AtomicBoolean();

    /**
     * Written only by the reward listener; load() does not clear them, so old values remain until
     * the next reward.
     */
    public String rewardType = null;
    public int rewardAmount = 0;

    public RewardedInterstitialAdWrapper(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public final OnUserEarnedRewardListener rewardListener = new OnUserEarnedRewardListener() {
        @Override
        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
            // The flag and both reward fields are written inside the runnable given to Engine.post
            // rather than in the callback itself.
            Engine.post(new JAVARuntime.Runnable() {
                @Override
                public void run() {
                    rewardEarnedFlag.set(true);
                    rewardType = rewardItem.getType();
                    rewardAmount = rewardItem.getAmount();
                }
            });
        }
    };

    public final RewardedInterstitialAdLoadCallback loadListener = new RewardedInterstitialAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

            Engine.post(new JAVARuntime.Runnable() {
                @Override
                public void run() {
                    // With loading and loaded both false, load() no longer returns early and can
                    // retry.
                    loadingFlag.set(false);
                    loadedFlag.set(false);
                    failedFlag.set(true);

                    showFailedFlag.set(false);

                    errorMessage = loadAdError.toString();
                }
            });
        }

        @Override
        public void onAdLoaded(@NonNull JAVARuntime.RewardedInterstitialAd result) {

            Engine.post(new JAVARuntime.Runnable() {
                @Override
                public void run() {

                    loadedAd = result;

                    // A null result leaves loadedFlag false, and show() then returns on its
                    // loadedAd check.
                    if (result != null) {
                        loadedFlag.set(true);
                    } else {
                        loadedFlag.set(false);
                    }

                    failedFlag.set(false);
                    loadingFlag.set(false);
                    showFailedFlag.set(false);

                    errorMessage = null;
                }
            });
        }
    };

    public final FullScreenContentCallback showListener = new FullScreenContentCallback() {

        @Override
        public void onAdDismissedFullScreenContent() {
            Engine.post(new JAVARuntime.Runnable() {
                @Override
                public void run() {

                    // A request started by load() after show() keeps its own ad and state.
                    if (!loadingFlag.get() && !loadedFlag.get() && !failedFlag.get()) {
                        loadedAd = null;

                        loadingFlag.set(false);
                        failedFlag.set(false);
                        loadedFlag.set(false);

                        errorMessage = null;
                    }
                    // Outside the guard, so isDismissed() becomes true even when a newer load
                    // keeps its state.
                    dismissedFlag.set(true);
                    showFailedFlag.set(false);
                }
            });
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            Engine.post(new JAVARuntime.Runnable() {
                @Override
                public void run() {

                    // Clears the ad and all state flags whatever they held, leaving isLoaded(),
                    // isLoading() and isFailed() false so a new load() can start.
                    loadedAd = null;

                    loadingFlag.set(false);
                    failedFlag.set(false);
                    loadedFlag.set(false);
                    dismissedFlag.set(false);
                    showFailedFlag.set(true);

                    errorMessage = adError.toString();
                }
            });
        }

        @Override
        public void onAdShowedFullScreenContent() {
            Engine.post(new JAVARuntime.Runnable() {
                @Override
                public void run() {

                    // Showing consumes the ad: the reference is dropped once it is on screen.
                    // dismissedFlag stays false while the ad is on screen; only dismissal sets
                    // it. A request started by load() after show() keeps its own ad and state.
                    if (!loadingFlag.get() && !loadedFlag.get() && !failedFlag.get()) {
                        loadedAd = null;

                        loadingFlag.set(false);
                        failedFlag.set(false);
                        loadedFlag.set(false);

                        errorMessage = null;
                    }
                    dismissedFlag.set(false);
                    showFailedFlag.set(false);
                }
            });
        }
    };

    public void setRewardedAd(RewardedInterstitialAd rewardedAd) {
        this.rewardedAd = rewardedAd;
    }

    @BridgeMethod
    public void show() {

        // Checked before anything else, so an uninitialized show() throws even with no ad held.
        if (!AdManager.isInitialized()) {
            throw new RuntimeException("Please init admob using Admob.initialize() before showing ads!");
        }

        final Activity activity = AppContext.getActivity();

        // With no activity or no held ad, show() returns quietly; before the first onAdLoaded,
        // loadedAd is null, so show() exits here instead of throwing "still loading".
        if (activity == null) {
            return;
        }

        if (loadedAd == null) {
            return;
        }

        if (loadingFlag.get()) {
            throw new RuntimeException("Ad stills loading!");
        }

        // A second show() before onAdShowedFullScreenContent runs lands here once the first call
        // has cleared loadedFlag. Cleared here so a repeat show() is rejected and load() can
        // request the next ad.
        if (!loadedFlag.getAndSet(false)) {
            throw new RuntimeException("Ad is not loaded yet!");
        }

        // Captured locally so the posted runnable shows this ad even if loadedAd is replaced
        // before it runs.
        final JAVARuntime.RewardedInterstitialAd ad = loadedAd;

        AppContext.post(new Runnable() {
            @Override
            public void run() {
                // Attached before show() so every show event reaches showListener.
                ad.setFullScreenContentCallback(showListener);
                ad.show(activity, rewardListener);
            }
        });
    }

    public RewardedInterstitialAd getRewardedAd() {

        // Created on the first call and reused until setRewardedAd swaps it.
        if (rewardedAd == null) {
            rewardedAd = new RewardedInterstitialAd(this);
        }

        return rewardedAd;
    }

    @BridgeMethod
    public String getErrorMessage() {
        return errorMessage;
    }

    @BridgeMethod
    public String getAdUnitId() {
        return adUnitId;
    }

    @BridgeMethod
    public int getRewardAmount() {
        return rewardAmount;
    }

    @BridgeMethod
    public String getRewardType() {
        return rewardType;
    }

    @BridgeMethod
    public boolean isShowFailed() {
        return showFailedFlag.get();
    }

    @BridgeMethod
    public boolean isDismissed() {
        return dismissedFlag.get();
    }

    @BridgeMethod
    public boolean isLoaded() {
        return loadedFlag.get();
    }

    @BridgeMethod
    public boolean isLoading() {
        return loadingFlag.get();
    }

    @BridgeMethod
    public boolean isFailed() {
        return failedFlag.get();
    }

    @BridgeMethod
    public boolean isRewardEarned() {
        return rewardEarnedFlag.get();
    }

    @BridgeMethod
    public void load() {

        if (!AdManager.isInitialized()) {
            throw new RuntimeException("Please init admob using Admob.initialize() before showing ads!");
        }

        // Ignored while a request is in flight or an unshown ad is loaded; after show() clears
        // loadedFlag, load() proceeds.
        if (loadingFlag.get()) {
            return;
        }

        if (loadedFlag.get()) {
            return;
        }

        // Every state flag is reset before the request, so pollers see none of the previous
        // cycle's results.
        rewardEarnedFlag.set(false);
        loadedFlag.set(false);
        loadingFlag.set(true);
        failedFlag.set(false);
        dismissedFlag.set(false);
        showFailedFlag.set(false);

        errorMessage = null;

        AppContext.post(new Runnable() {
            @Override
            public void run() {

                // No options are set on the builder.
                AdRequest adRequest = new AdRequest.Builder().build();

                JAVARuntime.RewardedInterstitialAd.load(AppContext.getContext(), adUnitId, adRequest, loadListener);
            }
        });
    }
}
