/*
 * Keeps static screen state: the orientation, the pixel size, density helpers and the bounds of
 * the area left free by editor panels. DPI turns Android's density factor into dots per inch, and
 * DPIIncrement turns that back into a factor. update recomputes EditorBounds from Screen.width and
 * Screen.height and the panel sizes, so those sizes must be set before it runs.
 */
package com.valrerix.engine.Engines.Engine.VOS;

import android.content.Context;
import android.util.DisplayMetrics;

import com.valrerix.engine.Activities.Main.Core.MainCore;
import com.valrerix.engine.Engines.Engine.Engine;

public class Screen {

    /**
     * Two modes:
     * Landscape
     * Portrait
     * */

    public enum Orientation{
        Landscape, Portrait;
    }

    public static Orientation orientation;

    /**
     * Pixel size of the screen, read by EditorBounds as the divisor for its normalised values.
     */
    public static int height;
    public static int width;

    public static int DPI(Context context){
        if(context != null){
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            if(metrics != null){
                // Android density 1.0 corresponds to 160 dpi, so density 2.625 gives 420; the cast
                // truncates any fraction.
                return (int) (metrics.density * 160f);
            }
        }
        // Reached when the context or its display metrics are null, so callers get 0 rather than
        // an exception.
        return 0;
    }

    public static float DPIIncrement(Context context){
        // For example, 420 / 160 = 2.625; a null context yields 0.
        return DPI(context)/160f;
    }


    public static void update(Engine engine, Context context){

        EditorBounds.calculateBounds();
    }

    /** Area of the screen left free by the editor panels. */
    public static class EditorBounds{

        /** These are in pixels*/
        public static int widthPixels, heightPixels, leftPixels, rightPixels, topPixels, bottomPixels;

        /**
         * These are in the editor scale [0,1]*/
        public static float width, height, left, right, top, bottom;

        /**
         * Fills both sets of fields from the panel sizes the listener reports, with the free
         * area's left and top edges sitting just past the left and top panels.
         */
        public static void calculateBounds() {
            // The compiled player has no editor panels (no page listener): the game has the whole
            // screen.
            if (MainCore.pageToMainListener == null) {
                width = height = right = bottom = 1;
                left = top = 0;
                widthPixels = rightPixels = Screen.width;
                heightPixels = bottomPixels = Screen.height;
                leftPixels = topPixels = 0;
                return;
            }

            try{

                // Example: Screen.width 1000 with a 200 px left panel and a 100 px right panel
                // gives width 0.7, left 0.2 and right 0.9. A zero screen size makes these float
                // divisions give infinity or NaN instead of throwing.
                width = 1 - (MainCore.pageToMainListener.measureLeftPanels() / (float)Screen.width) - (MainCore.pageToMainListener.measureRightPanels() / (float)Screen.width);
                height = 1- (MainCore.pageToMainListener.measureTopPanels() / (float)Screen.height) - (MainCore.pageToMainListener.measureBottomPanels() / (float)Screen.height);

                left = MainCore.pageToMainListener.measureLeftPanels() / (float)Screen.width;
                top = MainCore.pageToMainListener.measureTopPanels() / (float)Screen.height;

                right = left + width;
                bottom = top + height;


                // Same example in pixels: widthPixels 700, leftPixels 200, rightPixels 900.
                widthPixels = Screen.width - MainCore.pageToMainListener.measureLeftPanels() - MainCore.pageToMainListener.measureRightPanels();
                heightPixels = Screen.height - MainCore.pageToMainListener.measureTopPanels() - MainCore.pageToMainListener.measureBottomPanels();

                leftPixels = MainCore.pageToMainListener.measureLeftPanels();
                topPixels = MainCore.pageToMainListener.measureTopPanels();

                rightPixels = leftPixels + widthPixels;;
                bottomPixels = topPixels + heightPixels;

            }catch (Exception e){
                // A throwing measurement stops the update part way, so fields assigned before it
                // hold new values and the rest keep old ones.
                e.printStackTrace();
            }
        }
    }
}
