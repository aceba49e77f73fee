/*
 * Callback invoked when something closes, via onClose().
 */
package com.valrerix.engine.Activities.Utils;

public interface Listener {
    void onClose();
}
