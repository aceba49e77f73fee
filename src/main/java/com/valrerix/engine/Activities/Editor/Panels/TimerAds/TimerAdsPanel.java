/*
 * Shows a floating editor offer that lets a user watch a rewarded ad to suspend ads for
 * MINUTES_BLOCKED minutes, and then counts that suspension down. update is meant to run once per
 * frame, since it subtracts each frame's unscaled delta time: it starts the first ad load once the
 * rewarded ad object exists, then ticks the block timer. displayStopPanel is the one place that
 * decides, on the UI thread, whether the panel may appear. All state is static and shared:
 * runningPanel prevents a second panel, blockSeconds is guarded by secondsLock, and blockAds
 * mirrors the running timer so isBlocked can be read without that lock.
 */
package com.valrerix.engine.Activities.Editor.Panels.TimerAds;

import android.view.View;
import android.widget.Button;

import com.valrerix.engine.Activities.Editor.Interface.FloatingPanel.FloatingPanelArea;
import com.valrerix.engine.Activities.Editor.Interface.Objects.EditorPanel;
import com.valrerix.engine.Activities.Editor.Interface.Objects.OnDetachListener;
import com.valrerix.engine.Activities.Editor.Interface.Popups.PopupUtils;
import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Core.Components.Ads.Admob.AdmobAds;
import com.valrerix.engine.Core.Components.Ads.Admob.Objects.RequestListener;
import com.valrerix.engine.Core.Components.Ads.Admob.Objects.Rewarded;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Core.Components.ProjectController.PublicCallbacks;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.Runnables.EngineRunnable;
import com.valrerix.engine.Engines.Engine.Screen;
import com.valrerix.engine.Engines.Engine.Time;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class TimerAdsPanel {


    private static final int MINUTES_BLOCKED = 25;

    static {
        // Registered once, when the class is first loaded. After that, every project swap
        // re-offers the panel through the engine's runnable queue instead of calling it directly.
        ProjectController.addListener(new PublicCallbacks() {
            @Override
            public void onProjectSwap() {
                Engine.runOnEngine(new EngineRunnable(new EngineRunnable.Runnable() {
                    @Override
                    public boolean run() {
                        displayStopPanel();
                        return false;
                    }
                }, 5));
            }
        });
    }

    private static FloatingPanelArea runningPanel = null;
    /**
     * Set after the first load request, so update wires up the loader only once for the lifetime
     * of the class.
     */
    private static boolean triggerFlag = false;

    private static final AtomicBoolean blockAds = new AtomicBoolean();
    private static final Object secondsLock = new Object();
    /**
     * Remaining block time in seconds. It is written by the ad success callback and read and
     * decremented in update, so every access goes through secondsLock.
     */
    private static float blockSeconds = 0;

    public static void update() {
        if (!triggerFlag) {
            if (AdmobAds.stopAds != null) {
                // Loading is posted to the UI thread. When it completes, the load listener
                // assigned below shows the panel.
                Main.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AdmobAds.stopAds.load();
                    }
                });
                AdmobAds.stopAds.loadListener = new Rewarded.LoadListener() {
                    @Override
                    public void onLoaded() {
                        displayStopPanel();
                    }
                };
                triggerFlag = true;
            }
        }

        synchronized (secondsLock) {
            // While time remains, blockAds is kept true on every tick. Once the countdown crosses
            // zero, ads are unblocked and the offer is shown again immediately. Example: a success
            // sets 1500 seconds, and at 60 ticks of about 0.0167 s the value drops by about 1 per
            // second, so the panel returns after roughly 25 minutes of unscaled time.
            if (blockSeconds > 0) {
                blockAds.set(true);
                blockSeconds -= Time.getUnscaledDeltaTime();

                if (blockSeconds <= 0) {
                    blockAds.set(false);
                    displayStopPanel();
                }
            } else {
                blockAds.set(false);
            }
        }
    }

    public static void displayStopPanel() {
        Main.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A panel is built only when none is open, no block is running, the user is not
                // Plus and the rewarded ad is loaded. If the ad exists but is not loaded, a load
                // is requested instead, and the load listener set by update, if any, calls back
                // here.
                if (runningPanel == null) {
                    if (!isBlocked()) {
                        if (!isPlus()) {
                            if (AdmobAds.stopAds != null) {
                                if (AdmobAds.stopAds.isLoaded()) {
                                    EditorPanel editorPanel = new StopAdsPanel();
                                    editorPanel.setOnDetachListener(new OnDetachListener() {
                                        @Override
                                        public void onDetach() {
                                            // Clearing runningPanel on detach lets a later call
                                            // open a new panel.
                                            runningPanel = null;
                                        }
                                    });

                                    float wPixels = Mathf.dpToPx(178);
                                    float hPixels = Mathf.dpToPx(86);
                                    float defaultRMargin = 0.025f;
                                    float defaultBMargin = 0.05f;

                                    // Size and position are fractions of the screen: a 178 by 86
                                    // dp panel anchored bottom right, with margins of 2.5% of the
                                    // width and 5% of the height. Example: if 178 dp is 534 px on
                                    // a 1080 px wide screen, w is about 0.494 and x is 1 - 0.494 -
                                    // 0.025, about 0.481.
                                    float w = wPixels / Screen.getWidth();
                                    float h = hPixels / Screen.getHeight();

                                    float x = 1.0f - w - defaultRMargin;
                                    float y = 1.0f - h - defaultBMargin;

                                    FloatingPanelArea floatingPanel = PopupUtils.inflateFloatingPanel(
                                            editorPanel,
                                            x, y, w, h
                                    );

                                    // The panel keeps a fixed size, stays open when the user taps
                                    // elsewhere, and does not capture touches outside itself.
                                    floatingPanel.setResizeable(false);
                                    floatingPanel.setCloseWhenClickOutside(false);
                                    floatingPanel.setCaptureTouchWhenClickOutside(false);

                                    runningPanel = floatingPanel;
                                } else {
                                    AdmobAds.stopAds.load();
                                }
                            }
                        }
                    }
                }
            }
        });
    }


    public static boolean isBlocked() {
        return blockAds.get();
    }

    /**
     * When this returns true, displayStopPanel returns without showing a panel.
     */
    public static boolean isPlus() {
        if (Core.settingsController.userController.isPlus())
            return true;
        return false;
    }


    /**
     * Panel content with one watch button. Its callbacks write the shared block timer and close
     * the panel.
     */
    private static class StopAdsPanel extends EditorPanel {

        public StopAdsPanel() {
            super(null, "An offer for you!");
        }

        @Override
        public View onAttach() {
            View view = layoutInflater.inflate(R.layout.stop_ads_per_ad_panel, null);


            Button watch = view.findViewById(R.id.watch);
            watch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // On success, the block timer is set to MINUTES_BLOCKED minutes in seconds (60
                    // * 25 = 1500), which update then counts down. On error, the panel stays open
                    // only while an ad is still loaded for another try.
                    AdmobAds.aksStopAds(activity, MINUTES_BLOCKED, new RequestListener() {
                        @Override
                        public void onSuccess() {
                            synchronized (secondsLock) {
                                blockSeconds = 60f * ((float) MINUTES_BLOCKED);
                            }
                            requestDetach();
                        }

                        @Override
                        public void onError() {
                            if (!AdmobAds.stopAds.isLoaded()) {
                                requestDetach();
                            }
                        }
                    });
                }
            });


            return view;
        }

        @Override
        public void onDetach() {
            // runningPanel is also cleared by the detach listener attached in displayStopPanel.
            runningPanel = null;
        }

        @Override
        public EditorPanel copy() {
            // A copy starts fresh because the instance holds no state of its own.
            return new StopAdsPanel();
        }
    }

}
