/*
 * Combines two finger slide vectors into a single factor for each axis. If both values on an axis
 * have the same non-zero sign, the one further from zero is kept; otherwise that axis becomes 0.
 * For example, x values 3 and 5 give 5, -2 and -6 give -6, and 3 and -1 give 0. The constructor
 * never sets slide, so getSlide returns a new zero vector.
 */
package com.valrerix.engine.Engines.Input.VOS;

import com.valrerix.engine.Engines.Engine.Vector.Vector2;

public class TwoFingerSwipe {

    private Vector2 slide, factor;

    public TwoFingerSwipe(Vector2 slide0, Vector2 slide1){
        if(factor == null)
            factor = new Vector2();


        // A zero on the first finger cancels the axis no matter what the second finger did.
        if(slide0.x == 0){
            factor.x = 0;
        }else if(slide0.x > 0){
            if(slide1.x == 0){
                factor.x = 0;
            }else if(slide1.x > 0){
                // Both positive, so the larger value wins: 0.5 and 2 give 2.
                factor.x = getMaxFrom(slide0.x, slide1.x);
            }else {
                factor.x = 0;
            }
        }else {
            // First finger negative: the second must also be negative, and the smaller (more
            // negative) value is kept. A zero or positive second value gives 0.
            if(slide1.x < 0){
                factor.x = getMinFrom(slide0.x, slide1.x);
            }else {
                factor.x = 0;
            }
        }

        // Same rule applied to y: -1 and -4 give -4, and 2 and 0 give 0.
        if(slide0.y == 0){
            factor.y = 0;
        }else if(slide0.y > 0){
            if(slide1.y == 0){
                factor.y = 0;
            }else if(slide1.y > 0){
                factor.y = getMaxFrom(slide0.y, slide1.y);
            }else {
                factor.y = 0;
            }
        }else {
            if(slide1.y < 0){
                factor.y = getMinFrom(slide0.y, slide1.y);
            }else {
                factor.y = 0;
            }
        }

    }

    public Vector2 getSlide() {
        if(slide == null)
            slide = new Vector2();
        return slide;
    }

    public Vector2 getFactor() {
        if(factor == null)
            factor = new Vector2();
        return factor;
    }

    private boolean isPositiveDirection(Vector2 vector0, Vector2 vector1){
        return (vector0.x * vector1.x + vector0.y * vector1.y) > 0;
    }

    /**
     * On a tie it returns b, which equals a.
     */
    private float getMaxFrom(float a, float b) {
        if (a > b) {
            return a;
        } else return b;
    }

    private float getMinFrom(float a, float b) {
        if (a < b) {
            return a;
        } else return b;
    }

}
