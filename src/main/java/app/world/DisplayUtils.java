/*
 * Holds process-wide display state in static fields: screen width and height in atomic integers
 * that read 0 until set, and an orientation that stays null until assigned. It also derives a
 * density in dpi from a Context.
 */
package app.world;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.concurrent.atomic.AtomicInteger;

public class DisplayUtils {
    public enum Orientation {
        Landscape,
        Portrait;

        /**
         * Builds a new array on each call, so changing the result leaves the enum untouched.
         */
        public static Orientation[] getAll() {
            return new Orientation[]{Landscape, Portrait};
        }
    }

    public static final AtomicInteger screenWidth = new AtomicInteger();
    public static final AtomicInteger screenHeight = new AtomicInteger();

    public static Orientation orientation;

    public static int getDensityDpi(Context context) {
        if (context == null) return 0;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (metrics == null) return 0;
        // A density of 2.0 gives 320; a null context or null metrics gives 0.
        return (int) (metrics.density * 160);
    }

    public static int getScreenHeight() {
        return screenHeight.get();
    }

    public static int getScreenWidth() {
        return screenWidth.get();
    }

    public static void setScreenHeight(int value) {
        screenHeight.set(value);
    }

    public static void setScreenWidth(int value) {
        screenWidth.set(value);
    }

}
