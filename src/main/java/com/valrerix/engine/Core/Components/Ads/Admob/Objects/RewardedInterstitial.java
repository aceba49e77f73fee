/*
 * Loads and shows one AdMob rewarded interstitial ad, with the same flow as Rewarded. Load
 * requests are skipped while one is pending or while a reward cooldown runs. Failed loads and
 * every show outcome schedule one delayed retry through postDelayLoad. A reward starts a
 * CountDownTimer that saves the remaining milliseconds under adName each second, and the
 * constructor's loadConfig resumes it after a restart. Unlike Rewarded, only onLoadListener hears
 * a successful load.
 */
package com.valrerix.engine.Core.Components.Ads.Admob.Objects;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.gson.Gson;
import com.valrerix.engine.Core.Components.Ads.Admob.AdmobAds;
import com.valrerix.engine.Core.Components.Ads.OnRewardedListener;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Utils.Mathematicals.RandomF;

public class RewardedInterstitial {
    /**
     * Reward cooldown in milliseconds, given to CountDownTimer unchanged.
     */
    public int countDown;
    public String id;
    public String adName;
    public RewardedInterstitialAd ad;
    public OnRewardedListener listener;
    public Context context;
    public boolean loading = false;
    /**
     * True only between a successful load and the start or failure of a show; isLoaded also
     * requires ad.
     */
    public boolean loaded = false;
    public boolean loadingerror = false;
    /**
     * Guards postDelayLoad so at most one delayed reload is pending; show also skips its direct
     * load while it is set.
     */
    boolean postDelayed = false;
    public AdConfig adConfig;
    /**
     * Last remaining time reported by a tick; it keeps that value after the timer finishes.
     */
    public long milisUntilFinish;
    /**
     * Blocks load while set; the cooldown's onFinish clears it and loads.
     */
    public boolean cdRunning = false;
    public OnLoadListener onLoadListener;
    /**
     * Base reload delay in milliseconds, spread by getErrorRefreshTimeOut.
     */
    public int errorRefreshTimeout;

    /**
     * loadConfig runs here and may restart a saved cooldown immediately.
     */
    public RewardedInterstitial(String id, String adName, int countDown, Context context, OnRewardedListener listener, int errorRefreshTimeout) {
        this.id = id;
        this.errorRefreshTimeout = errorRefreshTimeout;
        this.adName = adName;
        this.countDown = countDown;
        this.listener = listener;
        this.context = context;
        loadConfig(context);
    }

    public boolean isLoaded() {
        return ad != null && loaded;
    }

    public void show(final Activity activity) {
        show(activity, null);
    }

    /**
     * requestListener gets onSuccess on a reward, and onError on a failed show or a dismissal with
     * no reward. An unloaded but present ad triggers a load; a null activity or ad only logs.
     */
    public void show(final Activity activity, final RequestListener requestListener) {
        if (activity != null && ad != null) {
            Log.d("COREADS", "TRYING TO SHOW (" + adName + ")");
            if (isLoaded()) {

                // A one-element array lets the anonymous callbacks set and read the flag; the
                // dismissal callback reports onError only if it is still false.
                final boolean[] rewarded = {false};
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.d("COREADS", "REWARDED INTERESITICIAL onAdFailedToShowFullScreenContent");
                        ad = null;
                        loaded = false;
                        postDelayLoad(getErrorRefreshTimeOut());
                        if (requestListener != null) {
                            requestListener.onError();
                        }
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.d("COREADS", "REWARDED INTERESITICIAL onAdShowedFullScreenContent");
                        ad = null;
                        loaded = false;
                        // Drops the used ad and schedules a reload; if a reward started the
                        // cooldown, that load is ignored until the timer ends.
                        postDelayLoad(getErrorRefreshTimeOut());
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.d("COREADS", "REWARDED INTERESITICIAL onAdDismissedFullScreenContent");
                        ad = null;
                        loaded = false;
                        postDelayLoad(getErrorRefreshTimeOut());
                        if (requestListener != null && !rewarded[0]) {
                            requestListener.onError();
                        }
                    }
                });

                ad.show(activity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {
                        // Handle the reward.
                        rewarded[0] = true;
                        Log.d("COREADS", "EARNED FROM (" + adName + ") RESULT onRewarded! currency: " + rewardItem.getType() + "    amount: " + rewardItem.getAmount());
                        if (listener != null) listener.OnRewardedEarmedReward(rewardItem.getType(), rewardItem.getAmount());
                        // Starting the cooldown sets cdRunning, so the reloads scheduled by the
                        // callbacks do nothing until it finishes.
                        countDown(countDown, context);
                        ad = null;
                        loaded = false;
                        if (requestListener != null) {
                            requestListener.onSuccess();
                        }
                    }
                });


                // Cleared right after show, so another show call before any callback won't show
                // this ad again.
                loaded = false;

            } else {
                Log.d("COREADS", "TRYING TO SHOW (" + adName + ") UNLOADED AD ERROR");
                // A pending delayed reload will load anyway, so no second request is sent now.
                if (!postDelayed) {
                    load();
                }
            }

        } else {
            Log.d("COREADS", "TRYING TO SHOW (" + adName + ") BUT WAS A CONTEXT ERROR");
        }

    }

    public void load() {
        // loading stays true from sending the request until a callback clears it, so repeated
        // calls in that window send nothing.
        if (!cdRunning && !loading) {
            RewardedInterstitialAd.load(context, id,
                    new AdRequest.Builder().build(), new RewardedInterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(RewardedInterstitialAd loadedAd) {
                            ad = loadedAd;
                            Log.d("COREADS", "REWARDED INTERESITICIAL LOAD SUCCESS");
                            loading = false;
                            loaded = true;
                            if (onLoadListener != null) onLoadListener.onLoaded();
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            Log.d("COREADS", "REWARDED INTERESITICIAL LOAD FAILED RESULT: " + loadAdError.toString());
                            loading = false;
                            loadingerror = true;
                            loaded = false;
                            postDelayLoad(getErrorRefreshTimeOut());
                        }
                    });

            loading = true;
            loadingerror = false;
            Log.d("COREADS", "TRYING TO LOAD (" + adName + ") id (" + id + ")");
        }
    }

    /**
     * Only the first call within a delay schedules a reload. The flag is cleared before load runs,
     * so a failure in that load can schedule the next retry.
     */
    public void postDelayLoad(int time) {

        if (!postDelayed) {
            postDelayed = true;
            new Handler().postDelayed(() -> {
                Log.e("Handler repeat", getClass().getName() + " l:182");
                postDelayed = false;
                load();
            }, time);
        }
    }

    /**
     * The timer ticks each 1000 ms and saves the remaining milliseconds, so a cooldown interrupted
     * with 20000 ms left resumes from about 20000 ms.
     */
    public void countDown(long countDownTimer, final Context context) {

        cdRunning = true;

        new CountDownTimer(countDownTimer, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                milisUntilFinish = millisUntilFinished;
                if (adConfig != null) {
                    adConfig.runningCD = true;
                    adConfig.countdownTED = milisUntilFinish;
                    saveConfig(context);
                }
            }

            @Override
            public void onFinish() {
                // Saving the cleared state keeps the next start from resuming a finished cooldown.
                if (adConfig != null) {
                    adConfig.runningCD = false;
                    adConfig.countdownTED = 0;
                    saveConfig(context);
                }
                cdRunning = false;
                load();
            }
        }.start();

    }

    public void countDown(final Context context) {
        countDown(countDown, context);
    }

    /**
     * Whole seconds, truncated: 999 ms left gives 0.
     */
    public int getSecondsCountDown() {
        return (int) (milisUntilFinish / 1000);
    }

    /**
     * If nothing readable is stored, adConfig stays null and becomes an idle AdConfig(0); parse
     * errors are caught and end the same way.
     */
    private void loadConfig(Context context) {

        try {
            adConfig = new Gson().fromJson(Core.classExporter.loadSettingJson("ads", adName + ".config", context), AdConfig.class);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        if (adConfig == null) {
            adConfig = new AdConfig(0);
        } else {
            if (adConfig.runningCD) {
                cdRunning = true;
                countDown(adConfig.countdownTED, context);
            }
        }

    }

    public void saveConfig(Context context) {
        // Stored at ads/<adName>.config under the editor's settings directory, where loadConfig
        // looks.
        Core.classExporter.exportSettingJson("ads", adName + ".config", Core.classExporter.getBuilder().toJson(adConfig), context);
    }

    // Randomized within 80%-120% of the configured timeout, as in Interstitial
    public int getErrorRefreshTimeOut(){
        // For errorRefreshTimeout 5000 the delay falls between 4000 and 6000, truncated to an int.
        return (int)RandomF.floatRange(errorRefreshTimeout * 0.8f, errorRefreshTimeout * 1.2f);
    }
}
