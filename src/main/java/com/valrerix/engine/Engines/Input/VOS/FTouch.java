/*
 * Tracks one touch point: its current position, the previous position, a slide vector and a
 * pressed flag. The setters copy x and y into final Vector2 fields, so the vector objects stay the
 * same for the life of this instance. getPosition and getOldPosition return those live objects.
 * getSlide returns a separate, reused object.
 */
package com.valrerix.engine.Engines.Input.VOS;

import com.valrerix.engine.Engines.Engine.Vector.Vector2;

public class FTouch {

    public FTouch() {

    }

    /**
     * Built with -1f, so its starting value differs from the default-built position.
     */
    private final Vector2 oldPosition = new Vector2(-1f); //last

    public final Vector2 position = new Vector2();

    private final Vector2 slide = new Vector2();

    public boolean pressed = false;

    public void setPosition(float x, float y){
        position.x = x;
        position.y = y;
    }

    public void setSlide(float x, float y){
        slide.x = x;
        slide.y = y;
    }

    public void setOldPosition(float x, float y){
        oldPosition.x = x;
        oldPosition.y = y;
    }

    public Vector2 getPosition() {
        return position;
    }

    /**
     * One instance is reused, so each getSlide call returns the same object.
     */
    private final Vector2 clonedSlide = new Vector2();
    public Vector2 getOldPosition() {
        return oldPosition;
    }

    /**
     * Callers can edit the returned vector without changing slide, but the next getSlide call
     * overwrites it.
     */
    public Vector2 getSlide() {
        clonedSlide.set(slide);
        return clonedSlide;
    }

    public boolean isPressed() {
        return pressed;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }
}
