package com.valrerix.engine.Activities.Main.Core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs its listener on the UI thread every delay milliseconds while the main activity shows the
 * repeater's page; on other pages it waits without running. UIRepeater starts and pauses it.
 */
public class Repeater {

    private final RepeatListener listener;
    private final Main.CurrentPage page;
    private int delay;
    private boolean running;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            Activity activity = Main.getActivity();
            if (activity != null && (page == null || page == Main.getCurrentPage())) {
                try {
                    listener.execute(activity, Repeater.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The listener may pause the repeater (removeRepeater), then no next run is posted.
            if (running) {
                handler.postDelayed(this, delay);
            }
        }
    };

    public Repeater(RepeatListener listener, int delay, Main.CurrentPage page) {
        this.listener = listener;
        this.delay = delay;
        this.page = page;
    }

    /**
     * Starts repeating; a repeater already running is not started twice.
     */
    public void makeRepeat() {
        if (running) return;
        running = true;
        handler.postDelayed(tick, delay);
    }

    public void pause() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getDelay() {
        return delay;
    }

    public boolean isRunning() {
        return running;
    }
}
