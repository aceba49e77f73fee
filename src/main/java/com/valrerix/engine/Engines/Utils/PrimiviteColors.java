/*
 * Shared opaque ARGB colors wrapped in ColorINT. The fields are public and not final, so
 * reassigning one changes it for every reader.
 */
package com.valrerix.engine.Engines.Utils;

import android.graphics.Color;

import com.valrerix.engine.Engines.Engine.Color.ColorINT;

public class PrimiviteColors {
    public static ColorINT WHITE = new ColorINT(Color.argb(255, 255, 255, 255));
    public static ColorINT BLACK = new ColorINT(Color.argb(255, 0, 0, 0));
    public static ColorINT RED = new ColorINT(Color.argb(255, 255, 0, 0));
    public static ColorINT GREEN = new ColorINT(Color.argb(255, 0, 255, 0));
    public static ColorINT BLUE = new ColorINT(Color.argb(255, 0, 0, 255));
    /**
     * Yellow is the mix 241,196,15 rather than pure 255,255,0.
     */
    public static ColorINT YELLOW = new ColorINT(Color.argb(255, 241, 196, 15));
    public static ColorINT PINK = new ColorINT(Color.argb(255, 255, 0, 255));
}
