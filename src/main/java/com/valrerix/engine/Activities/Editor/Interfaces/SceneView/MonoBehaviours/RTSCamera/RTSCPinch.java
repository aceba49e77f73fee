/*
 * Tracks a two-finger pinch and publishes it through static fields that other components read.
 * sliding is true while both touches are pressed and moving. factor is the frame-to-frame change
 * in the distance between the two touches. Any frame in which either finger is released or still
 * resets the distance and factor to zero.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.SceneView.MonoBehaviours.RTSCamera;

import JAVARuntime.Color;
import JAVARuntime.Component;
import JAVARuntime.Input;
import JAVARuntime.Screen;
import JAVARuntime.Touch;
import JAVARuntime.Vector2;

public class RTSCPinch extends Component {

    public static float factor = 0;
    public static boolean sliding;
    public float lastDistance;

    @Override
    public Color getComponentColor() {
        return new Color(231,76,60);
    }

    @Override
    public void start() {

    }

    @Override
    public void repeat() {
        try {
            // Exceptions from fetching touches are printed and leave sliding and factor at their
            // previous values.
            Touch finger1 = Input.getTouch(0);
            Touch finger2 = Input.getTouch(1);

            if(finger1.isPressed() && finger2.isPressed()){
                if(finger1.isSlided() && finger2.isSlided()){
                    sliding = true;
                    calculate(finger1,finger2);
                }
                else {
                    sliding = false;
                    lastDistance = 0;
                    factor = 0;
                }
            }
            else {
                sliding = false;
                lastDistance = 0;
                factor = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void calculate(Touch t1, Touch t2){
        // Positions are divided by screen width and height, so distances are in screen fractions.
        // Fingers moving apart from 0.30 to 0.32 give a factor of 0.02, and a positive factor
        // means the fingers are spreading.
        Vector2 pos1 = t1.getPosition().copy();
        Vector2 pos2 = t2.getPosition().copy();

        pos1.setX(pos1.getX() / Screen.getWidth());
        pos1.setY(pos1.getY() / Screen.getHeight());

        pos2.setX(pos2.getX() / Screen.getWidth());
        pos2.setY(pos2.getY() / Screen.getHeight());

        float d = pos1.distance(pos2);

        // lastDistance is zero on the first moving frame after a reset, so that frame only records
        // the distance and factor stays zero.
        if(lastDistance > 0){
            factor = d - lastDistance;
        }
        lastDistance = d;
    }

    @Override
    public void disabledRepeat() {

    }

    @Override
    public String getComponentMenu() {
        return "RTC";
    }
}
