package com.valrerix.engine.Engines.Engine.Color;

import JAVARuntime.Point3;

import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

/**
 * Static helpers for comparing and blending ColorINT values with the engine's vector types.
 */
public class ColorUtils {

    public static boolean equals(ColorINT a, ColorINT b){
        // If either side is null the result is false, so two nulls are not equal.
        return a != null && b != null && a.intColor == b.intColor;
    }

    public static boolean equals(ColorINT a, Vector3 b){
        // Compares the float channels with exact ==, so a vector matches only if its components
        // equal them exactly.
        return a != null && b != null && a.getFRed() == b.getX() && a.getFGreen() == b.getY() && a.getFBlue() == b.getZ();
    }

    public static boolean equals(ColorINT a, Point3 b){
        // Point3 is compared against the integer channels, not the float ones.
        return a != null && b != null && a.getRed() == b.getX() && a.getGreen() == b.getY() && a.getBlue() == b.getZ();
    }

    public static boolean equals(ColorINT a, Vector2 b){
        // Only red and green are compared; blue and alpha are ignored.
        return a != null && b != null && a.getFRed() == b.x && a.getFGreen() == b.y;
    }

    /**
     * Interpola as cores e retorna uma ColorINT com o resultado
     * @param a cor inicial
     * @param b cor final
     * @param i <b>Float:</b> 0.0f - 1.0f
     * @return resultado da interpolação
     */
    public static ColorINT interpolate(ColorINT a, ColorINT b, float i){
        return interpolate(a, b, i, new ColorINT());
    }

    /**
     * Interpola as cores e retorna uma ColorINT com o resultado, esta vesão evita alocar objetos durante o processo.
     * @param a cor inicial
     * @param b cor final
     * @param i <b>Float:</b> 0.0f - 1.0f
     * @param result cor onde o resultado é salvo
     * @return resultado da interpolação
     */
    public static ColorINT interpolate(ColorINT a, ColorINT b, float i, ColorINT result){
        // If one input is null, result gets a copy of the other. If both are null, result is
        // returned unchanged.
        if(a == null || b == null){
            if(a != null){
                result.set(a);
            }else if(b != null){
                result.set(b);
            }

            return result;
        }

        // i is not clamped, and the cast truncates toward zero: red 0 to 255 at i = 0.5 gives 127.
        int red = (int) (a.getRed() + (b.getRed() - a.getRed()) * i);
        int green = (int) (a.getGreen() + (b.getGreen() - a.getGreen()) * i);
        int blue = (int) (a.getBlue() + (b.getBlue() - a.getBlue()) * i);
        int alpha = (int) (a.getAlpha() + (b.getAlpha() - a.getAlpha()) * i);

        // setInts takes alpha first.
        result.setInts(alpha,red, green, blue);

        return result;
    }

    /**
     * Interpola as cores a = a, b = b. e salva o resultado na cor A, a cor B não é alterada.
     * @param a cor inicial, recebe o resultado
     * @param b cor final
     * @param i <b>Float:</b> 0.0f - 1.0f
     */
    public static void interpolateSelf(ColorINT a, ColorINT b, float i){
        if(a == null || b == null){
            return;
        }

        // All four channels are read before a is written, so a can be both input and output.
        int red = (int) (a.getRed() + (b.getRed() - a.getRed()) * i);
        int green = (int) (a.getGreen() + (b.getGreen() - a.getGreen()) * i);
        int blue = (int) (a.getBlue() + (b.getBlue() - a.getBlue()) * i);
        int alpha = (int) (a.getAlpha() + (b.getAlpha() - a.getAlpha()) * i);

        a.setInts(alpha,red, green, blue);
    }
}
