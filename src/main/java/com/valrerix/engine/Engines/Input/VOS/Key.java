/*
 * Holds one key's edge and held flags, which Input.setKey writes together; Input.posFrame clears
 * down and up each frame unless the key was set during that frame.
 */
package com.valrerix.engine.Engines.Input.VOS;

/**
 * A named button state, written by UI controls and read by scripts.
 */
public class Key {
    private final String name;
    /**
     * Each flag is stored as given; nothing here keeps them consistent with each other.
     */
    private boolean down, pressed, up;

    public Key(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean hasName(String name) {
        return this.name.equals(name);
    }

    public boolean isDown() {
        return down;
    }

    public void setDown(boolean down) {
        this.down = down;
    }

    public boolean isPressed() {
        return pressed;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public boolean isUp() {
        return up;
    }

    public void setUp(boolean up) {
        this.up = up;
    }
}
