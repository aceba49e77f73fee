/*
 * Callback set for Task, covering its background work, progress and completion.
 */
package com.valrerix.engine.Utils.Task;

public interface Listener {
    void onBackground(Listener listener);
    void onProgressChange();
    void onFinish();
}
