/*
 * Runs vibration patterns of one, two or three pulses through the system vibrator. Times and
 * delays are in milliseconds. Single pulses use VibrationEffect.createOneShot on API 26 and above,
 * and the older vibrate(long) call below that. In the multi-pulse overloads the first pulse runs
 * right away on the calling thread. The later pulses are posted from the UI thread with Handler
 * delays. A null activity or context does nothing.
 */
package com.valrerix.engine.Engines.Input.VOS;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class Vibrate {

    public void execute(int time, int delay, int secondTime, Activity activity){
        if(activity != null) {
            execute(time, activity);
            // Creating the Handler inside runOnUiThread ties it to the main thread's Looper, so
            // the delayed pulse runs there.
            activity.runOnUiThread(() -> {
                new Handler().postDelayed(() -> execute(secondTime, activity), delay);
            });
        }
    }

    public void execute(int time, int delay, int secondTime, int secondDelay, int thirdTime, Activity activity){
        if(activity != null) {
            execute(time, activity);
            activity.runOnUiThread(() -> {
                new Handler().postDelayed(() -> {
                    execute(secondTime, activity);
                    // secondDelay is counted from when the second pulse starts. With delay 100 and
                    // secondDelay 200, the third pulse starts about 300 ms after posting.
                    new Handler().postDelayed(() -> execute(thirdTime, activity), secondDelay);
                }, delay);
            });
        }
    }

    public void execute(int time, Context context){
        if(context != null) {
            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (Build.VERSION.SDK_INT >= 26) {
                // DEFAULT_AMPLITUDE lets the device choose the vibration strength.
                v.vibrate(VibrationEffect.createOneShot(time, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                v.vibrate(time);
            }
        }
    }

}
