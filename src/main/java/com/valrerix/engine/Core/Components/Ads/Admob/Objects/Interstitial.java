/*
 * Wraps one AdMob interstitial with its load and show state, a persisted countdown and randomized
 * retries. load is skipped while a request, a countdown or a delayed reload is pending. Failures
 * and every show outcome clear the ad and schedule a delayed reload through the engine, which hops
 * back to the UI thread to call load. The countdown's remaining time is saved as JSON under the
 * ads settings with adName as the file name, restored by the constructor and resumed if it was
 * running, so each instance needs its own adName.
 */
package com.valrerix.engine.Core.Components.Ads.Admob.Objects;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.gson.Gson;
import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.Runnables.EngineRunnable;
import com.valrerix.engine.Engines.Utils.Mathematicals.RandomF;

public class Interstitial {

    public String id;
    public String adName;
    /**
     * Default countdown length in milliseconds, used by countDown(Context).
     */
    public int countDown;
    public Context context;

    public InterstitialAd ad;
    public boolean loading = false;
    public boolean loaded = false;
    public boolean loadingerror = false;
    public long milisUntilFinish;

    public OnLoadListener onLoadListener;
    public AdConfig adConfig;

    /**
     * Set and cleared together with postDelayed; while true, load does nothing.
     */
    public boolean waitingPostDelay = false;
    public RequestListener requestListener;

    public int errorRefreshTimeout;
    public AdRequest adRequest;

    public Interstitial(String id, String adName, int countDown, Context context, int errorRefreshTimeout) {
        this.id = id;
        this.adName = adName;
        this.countDown = countDown;
        this.context = context;
        this.errorRefreshTimeout = errorRefreshTimeout;

        loadConfig(context);
    }

    /**
     * loaded is cleared as soon as show runs, and ad is nulled by the content callbacks, so both
     * are checked.
     */
    public boolean isLoaded(){
        return ad != null && loaded;
    }

    public void show(Activity activity){
        show(activity, null);
    }

    public void show(Activity activity, RequestListener requestListener){
        if(activity == null){
            return;
        }

        // A null ad means nothing has loaded yet or the last one was consumed; show then does
        // nothing, leaving loading to load and the delayed reloads.
        if(ad != null){
            if(isLoaded()){
                this.requestListener = requestListener;
                // The callback is attached before showing so the stored requestListener gets the
                // outcome; loaded is cleared right away so the same ad is not shown twice.
                ad.setFullScreenContentCallback(fullScreenContentCallback);
                ad.show(activity);
                loaded = false;
                return;
            }

            this.requestListener = null;
            if(!postDelayed) {
                load();
            }
        }
    }

    public void load(){
        if(!cdRunning && !loading && !waitingPostDelay) {
            // The SDK call is asynchronous; loading stays true until one of
            // interstitialAdLoadCallback's methods runs.
            InterstitialAd.load(context, id, getRequest(), interstitialAdLoadCallback);
            loading = true;
            loadingerror = false;
        }
    }

    // Schedules a reload on the engine after the given delay in milliseconds
    public void postDelayLoad(int after){
        // after is in milliseconds and is converted to seconds for the engine; for example, 50000
        // becomes 50.0.
        if(!postDelayed){
            postDelayed = true;
            waitingPostDelay = true;
            Engine.runOnEngine(new EngineRunnable(new EngineRunnable.Runnable()
            {
                @Override
                public boolean run()
                {
                    // The reload is posted to the UI thread, where both flags are cleared before
                    // load so its guard lets the request through.
                    Main.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            postDelayed = false;
                            waitingPostDelay = false;
                            load();
                        }
                    });
                    return false;
                }
            }, (after/1000f)));
        }
    }

    /**
     * One AdRequest is built lazily and reused for every load.
     */
    private AdRequest getRequest(){
        if(adRequest == null){
            adRequest = new AdRequest.Builder().build();
        }
        return adRequest;
    }

    public InterstitialAdLoadCallback interstitialAdLoadCallback = new InterstitialAdLoadCallback() {
        @Override
        public void onAdLoaded(InterstitialAd interstitialAd) {
            ad = interstitialAd;
            loading = false;
            loaded = true;
            if(onLoadListener != null){
                onLoadListener.onLoaded();
            }
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            // Retries after a randomized delay rather than immediately.
            log("Interesticial(" + adName + ") failed to load: " + loadAdError.toString());
            loading = false;
            loadingerror = true;
            loaded = false;
            postDelayLoad(getErrorRefreshTimeOut());
        }
    };

    public FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            ad = null;
            loaded = false;
            postDelayLoad(getErrorRefreshTimeOut());
            if(requestListener != null){
                requestListener.onError();
            }
        }

        // A reload is scheduled as soon as the ad shows, so the postDelayLoad in
        // onAdDismissedFullScreenContent does nothing while that one is still pending.
        @Override
        public void onAdShowedFullScreenContent() {
            ad = null;
            loaded = false;
            postDelayLoad(getErrorRefreshTimeOut());
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            ad = null;
            loaded = false;
            postDelayLoad(getErrorRefreshTimeOut());
            if(requestListener != null){
                requestListener.onSuccess();
            }
        }
    };

    /**
     * Keeps postDelayLoad from scheduling a second reload while one is pending; only the scheduled
     * runnable clears it.
     */
    boolean postDelayed = false;

    public boolean cdRunning = false;
    /**
     * Blocks load for time milliseconds, saving the remaining time on each one-second tick so a
     * restart can resume it, then loads when the timer ends. For example, time 180000 gives about
     * 180 saves before onFinish clears the saved state and calls load.
     */
    public void countDown(long time, Context context){
        cdRunning = true;

        new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long l) {
                milisUntilFinish = l;
                if(adConfig != null) {
                    adConfig.runningCD = true;
                    adConfig.countdownTED = milisUntilFinish;
                    saveConfig(context);
                }
            }

            @Override
            public void onFinish() {
                if(adConfig != null) {
                    adConfig.runningCD = false;
                    adConfig.countdownTED = 0;
                    saveConfig(context);
                }
                cdRunning = false;
                load();
            }
        }.start();
    }

    public void countDown(Context context){
        countDown(countDown, context);
    }

    /**
     * Truncates: 179500 ms remaining reads as 179.
     */
    public int getSecondsCountDown(){
        return (int) (milisUntilFinish/1000L);
    }

    private void loadConfig(Context context){
        try {
            // Any Exception or Error while reading or parsing leaves adConfig null, which falls
            // through to a fresh AdConfig(0).
            adConfig = new Gson().fromJson(Core.classExporter.loadSettingJson("ads", adName + ".config", context), AdConfig.class);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        if(adConfig == null){
            adConfig = new AdConfig(0);
        }else if(adConfig.runningCD){
            cdRunning = true;
            countDown(adConfig.countdownTED, context);
        }
    }

    public void saveConfig(Context context){
        Core.classExporter.exportSettingJson("ads", adName + ".config", Core.classExporter.getBuilder().toJson(adConfig), context);
    }

    public void log(String text){
        Log.d("Admob", text);
    }

    // Randomized within 80%-120% of the configured timeout
    public int getErrorRefreshTimeOut(){
        // With errorRefreshTimeout 50000 the bounds are 40000 and 60000 ms; the float result is
        // truncated to int.
        return (int)RandomF.floatRange(errorRefreshTimeout * 0.8f, errorRefreshTimeout * 1.2f);
    }
}
