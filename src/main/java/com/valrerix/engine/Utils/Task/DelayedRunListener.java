/*
 * Callback run once by DelayedRun when its delay has passed.
 */
package com.valrerix.engine.Utils.Task;

public interface DelayedRunListener {
    void run();
}
