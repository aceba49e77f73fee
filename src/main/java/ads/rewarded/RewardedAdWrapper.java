/*
 * Manages one ad unit's load-and-show cycle for a rewarded full-screen ad and reports its progress
 * through getters the engine polls. load() resets the state flags, marks the ad as loading and
 * posts the SDK request through AppContext.post. The load, show and reward callbacks hand their
 * state changes to Engine.post, which updates the flags, the held ad, the error text and the
 * reward values. show() consumes the loaded flag and posts the display call. Callers are expected
 * to call load(), wait for isLoaded(), call show(), then poll isDismissed(), isRewardEarned() or
 * isShowFailed().
 */
package ads.rewarded;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

import JAVARuntime.RewardedAd;

import app.world.Engine;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import bridge.BridgeMethod;

import app.AppContext;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicBoolean;

public class RewardedAdWrapper {

    /**
     * Passed unchanged to every load request.
     */
    public final String adUnitId;

    /**
     * Holds toString() of the last load or show error, and is null after load(), after a
     * successful load, or after a guarded show or dismiss reset.
     */
    public String errorMessage;

    /**
     * Set by onAdLoaded and read by show(); the show callbacks drop it.
     */
    public JAVARuntime.RewardedAd loadedAd;
    /**
     * Cached object returned by getRewardedAd, kept apart from loadedAd.
     */
    public RewardedAd rewardedAd;

    /**
     * loadingFlag is true from load() until a load callback runs; loaded and failed are set by
     * those callbacks, and the last three flags by the show and reward callbacks.
     */
    public final AtomicBoolean loadingFlag = new AtomicBoolean();
    public final AtomicBoolean loadedFlag = new AtomicBoolean();
    public final AtomicBoolean failedFlag = new AtomicBoolean();
    public final AtomicBoolean dismissedFlag = new AtomicBoolean();
    public final AtomicBoolean showFailedFlag = new AtomicBoolean();
    public final AtomicBoolean rewardEarnedFlag = new AtomicBoolean();

    /**
     * Only the reward listener writes these; load() resets rewardEarnedFlag but not these, so they
     * keep the previous reward until a new one arrives.
     */
    public String rewardType = null;
    public int rewardAmount = 0;

    public RewardedAdWrapper(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Handed to ad.show(); its writes happen inside a runnable passed to Engine.post, not directly
     * in the callback.
     */
    public final OnUserEarnedRewardListener rewardListener = new OnUserEarnedRewardListener() {
        @Override
        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
            Engine.post(new JAVARuntime.Runnable() {
                @Override
                public void run() {
                    rewardEarnedFlag.set(true);

                    if (rewardItem != null) {
                        rewardType = rewardItem.getType();
                        rewardAmount = rewardItem.getAmount();
                    } else {
                        // No reward item supplied: report a single test reward
                        rewardType = "test-ad";
                        rewardAmount = 1;
                    }
                }
            });
        }
    };

    public final RewardedAdLoadCallback loadListener = new RewardedAdLoadCallback() {

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

            // Clearing loading and loaded lets a later load() pass both of its guards, so a failed
            // request can be retried.
            Engine.post(new JAVARuntime.Runnable() {
                @Override
                public void run() {
                    loadingFlag.set(false);
                    loadedFlag.set(false);
                    failedFlag.set(true);
                    showFailedFlag.set(false);

                    errorMessage = loadAdError.toString();
                }
            });
        }

        @Override
        public void onAdLoaded(@NonNull JAVARuntime.RewardedAd result) {

            Engine.post(new JAVARuntime.Runnable() {
                @Override
                public void run() {

                    loadedAd = result;

                    // loadedFlag follows whether an ad object arrived; with a null result show()
                    // returns early on its loadedAd check.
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
                    // Set outside the guard, so isDismissed() turns true even while a newer
                    // request keeps its own state.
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

                    // Resets the ad and every state flag regardless of their current values, so
                    // afterwards isLoaded(), isLoading() and isFailed() all read false and load()
                    // may start a new request.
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

                    // The ad reference is dropped as soon as it appears, so one loaded ad is shown
                    // at most once. dismissedFlag stays false while the ad is on screen; only
                    // dismissal sets it. A request started by load() after show() keeps its own
                    // ad and state.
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

    public void setRewardedAd(RewardedAd rewardedAd) {
        this.rewardedAd = rewardedAd;
    }

    @BridgeMethod
    public void show() {

        // Checked first, so calling show() before initialization throws even when no ad is held.
        if (!AdManager.isInitialized()) {
            throw new RuntimeException("Please init admob using Admob.initialize() before showing ads!");
        }

        final Activity activity = AppContext.getActivity();

        // Without an activity or a held ad, show() returns silently; for example, calling show()
        // while the first load() is pending returns here, because loadedAd is still null and the
        // "still loading" check is never reached.
        if (activity == null) {
            return;
        }

        if (loadedAd == null) {
            return;
        }

        if (loadingFlag.get()) {
            throw new RuntimeException("Ad stills loading!");
        }

        // For example, two show() calls in a row: once the first call clears loadedFlag,
        // loadedAd stays non-null until onAdShowedFullScreenContent runs, so the second call
        // throws here. Cleared here so that load() may request a new ad.
        if (!loadedFlag.getAndSet(false)) {
            throw new RuntimeException("Ad is not loaded yet!");
        }

        // Copied to a local so the posted runnable shows this ad even if loadedAd changes before
        // it runs.
        final JAVARuntime.RewardedAd ad = loadedAd;

        AppContext.post(new Runnable() {
            @Override
            public void run() {
                // The callback is attached before show() so every show event reaches showListener.
                ad.setFullScreenContentCallback(showListener);
                ad.show(activity, rewardListener);
            }
        });
    }

    public RewardedAd getRewardedAd() {

        // Built once on first use and reused until setRewardedAd replaces it.
        if (rewardedAd == null) {
            rewardedAd = new RewardedAd(this);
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

        // A pending request or an unshown loaded ad makes load() do nothing; once show() clears
        // loadedFlag, a new request is allowed.
        if (loadingFlag.get()) {
            return;
        }

        if (loadedFlag.get()) {
            return;
        }

        // Every state flag is reset before the request so pollers never mix results of the
        // previous cycle with this one.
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

                // Built with no options set on the builder.
                AdRequest adRequest = new AdRequest.Builder().build();

                JAVARuntime.RewardedAd.load(AppContext.getContext(), adUnitId, adRequest, loadListener);
            }
        });
    }
}
