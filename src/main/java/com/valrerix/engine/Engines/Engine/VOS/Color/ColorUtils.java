/*
 * Static helpers that compare ColorINT values and blend them linearly, channel by channel, either
 * into a new color or written back into the first argument.
 */
package com.valrerix.engine.Engines.Engine.VOS.Color;

import com.valrerix.engine.Engines.Engine.Color.ColorINT;

public class ColorUtils {
    /**
     * Equal only when both are non-null and their packed intColor values match, so two nulls
     * compare unequal.
     */
    public static boolean equals(ColorINT colorA, ColorINT colorB){
        if(colorA != null && colorB != null){
            return colorA.intColor == colorB.intColor;
        }
        return false;
    }
    public static ColorINT interpolate(ColorINT colorA, ColorINT colorB, float value){
        if(colorA != null && colorB != null){
            // Each channel moves from A toward B by value, with no clamping: red 100 to 200 at
            // 0.25 gives 125. The cast truncates toward zero, and a value outside 0..1
            // extrapolates.
            int r = (int) (colorA.getRed() + (colorB.getRed()-colorA.getRed())*value);
            int g = (int) (colorA.getGreen() + (colorB.getGreen()-colorA.getGreen())*value);
            int b = (int) (colorA.getBlue() + (colorB.getBlue()-colorA.getBlue())*value);
            int a = (int) (colorA.getAlpha() + (colorB.getAlpha()-colorA.getAlpha())*value);

            return new ColorINT(a, r, g, b);
        }

        // With one side null, a clone of the other is returned whatever value is.
        if(colorA != null){
            return colorA.clone();
        }

        if(colorB != null){
            return colorB.clone();
        }

        return null;
    }
    /**
     * Same blend as interpolate, but stored into colorA; nothing happens if either color is null.
     */
    public static void interpolateSelf(ColorINT colorA, ColorINT colorB, float value){
        if(colorA != null && colorB != null){
            int r = (int) (colorA.getRed() + (colorB.getRed()-colorA.getRed())*value);
            int g = (int) (colorA.getGreen() + (colorB.getGreen()-colorA.getGreen())*value);
            int b = (int) (colorA.getBlue() + (colorB.getBlue()-colorA.getBlue())*value);
            int a = (int) (colorA.getAlpha() + (colorB.getAlpha()-colorA.getAlpha())*value);

            colorA.set(a,r,g,b);
        }
    }
}
