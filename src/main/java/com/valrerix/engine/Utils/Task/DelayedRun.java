/*
 * Runs a callback once, after a delay in milliseconds, on the Android Looper of the thread that
 * calls exec, which therefore needs a Looper.
 */
package com.valrerix.engine.Utils.Task;

import android.os.Handler;

public class DelayedRun {
    public void exec(int tempoMS, final DelayedRunListener listener) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A null listener is accepted; the delay still passes but nothing runs.
                if (listener != null) {
                    listener.run();
                }
            }
        }, tempoMS);
    }
}
