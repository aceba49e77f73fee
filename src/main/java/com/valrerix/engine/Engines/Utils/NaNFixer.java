package com.valrerix.engine.Engines.Utils;

/**
 * Only NaN becomes zero. Infinities and -0 pass unchanged, e.g. 1/0f stays Infinity.
 */
public class NaNFixer {
    /**
     * Fix NaN values by turn them to 0
     *
     * @param a may be NaN value
     * @return fixed value (If the input a value was NaN, it will output the zero!)
     */
    public static float fix(float a) {
        if (Float.isNaN(a)) {
            return 0;
        }
        return a;
    }

    /**
     * Fix NaN values by turn them to 0
     *
     * @param a may be NaN value
     * @return fixed value (If the input a value was NaN, it will output the zero!)
     */
    public static double fix(double a) {
        if (Double.isNaN(a)) {
            return 0;
        }
        return a;
    }
}
