/*
 * Runs a Listener's work on a new thread that starts as soon as the Task is constructed.
 */
package com.valrerix.engine.Utils.Task;

public class Task {
    private Listener listener;

    public Task(final Listener listener) {
        this.listener = listener;
        Thread t = new Thread(){
            @Override
            public void run() {
                if (listener != null) {
                    // onBackground and then onFinish both run on the new thread, one after the
                    // other; Task itself never calls onProgressChange.
                    listener.onBackground(listener);
                    listener.onFinish();
                }
            }
        };
        t.start();
    }

}
