/*
 * Each frame, this component checks whether the first two touches are both pressed and sliding. It
 * publishes the result in the static sliding flag and writes the averaged slide of both fingers
 * into the static slide vector, so other components can read them without holding a reference to
 * this one.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.SceneView.MonoBehaviours.RTSCamera;

import JAVARuntime.Color;
import JAVARuntime.Component;
import JAVARuntime.Input;
import JAVARuntime.Touch;
import JAVARuntime.Vector2;

public class RTCTwoFingerSlide extends Component {

    /**
     * RTSCHorizontalSlide reads this to suspend yaw during a two-finger slide; it drops to false
     * as soon as either touch is released or stops sliding.
     */
    public static boolean sliding = false;
    public static Vector2 slide = new Vector2();

    @Override
    public Color getComponentColor() {
        return new Color(231, 76, 60);
    }

    @Override
    public void start() {
        // The slide vector is replaced only here; calculate changes it in place, and it keeps its
        // last value after sliding turns false.
        slide = new Vector2();
    }

    @Override
    public void repeat() {
        try {
            //Os dois dedos
            Touch touch = Input.getTouch(0);
            Touch touch2 = Input.getTouch(1);

            if(touch.isPressed() && touch2.isPressed()) {
                if(touch.isSlided() && touch2.isSlided()) {
                    sliding = true;
                    calculate(touch, touch2);
                }else {
                    sliding = false;
                }
            }else {
                sliding = false;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void calculate(Touch touch1, Touch touch2) {
        Vector2 s1 = touch1.getSlide();
        Vector2 s2 = touch2.getSlide();

        // An axis is averaged only when both fingers moved on it: x slides of 4 and 8 give 6, but
        // 4 and 0 give 0.
        if(s1.getX() != 0 && s2.getX() != 0) {
            slide.setX((s1.getX() + s2.getX())/2f);
        }else {
            slide.setX(0);
        }

        if(s1.getY() != 0 && s2.getY() != 0) {
            slide.setY((s1.getY() + s2.getY())/2f);
        }else {
            slide.setY(0);
        }
    }

    @Override
    public void disabledRepeat() {

    }

    @Override
    public String getComponentMenu() {
        return "RTC";
    }
}
