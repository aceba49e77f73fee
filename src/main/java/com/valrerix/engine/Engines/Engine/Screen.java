/*
 * Keeps the screen width and height in static atomic integers, so any thread can set or read them.
 * It also computes a DPI value from an Android Context's display density.
 */
package com.valrerix.engine.Engines.Engine;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.concurrent.atomic.AtomicInteger;

public class Screen {

    private static final AtomicInteger width = new AtomicInteger();
    private static final AtomicInteger height = new AtomicInteger();

    public enum Orientation {Landscape, Portrait;}

    /**
     * A plain static field that nothing here assigns, so it stays null until set elsewhere.
     */
    public static Orientation orientation;

    public static void update() {
    }


    public static int DPI(Context context) {

        // Returns 0 when there is no context or no display metrics.
        if (context == null) {
            return 0;
        }

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        if (metrics == null) {
            return 0;
        }

        // Density is the scale relative to a 160 dpi baseline. For example, density 2.0 gives 320,
        // and 0.75 gives 120.
        return (int) (metrics.density * 160f);
    }

    public static int getWidth() {
        return width.get();
    }

    public static void setWidth(int value) {
        width.set(value);
    }

    public static int getHeight() {
        return height.get();
    }

    public static void setHeight(int value) {
        height.set(value);
    }
}
