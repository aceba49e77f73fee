package com.valrerix.engine.Activities.Main.Activities;

/**
 * Listener that listens to when the back button is pressed
 */
public interface ActivityBackPressedListener {

    /**
     * Handles the back press
     * @return true if the back press was handled, false otherwise
     */
    boolean onBackPressed();

}
