/*
 * Runs a job off the calling thread as soon as an AsyncTask is constructed. No separate start call
 * exists. Listener.onBackground runs on a new thread with the optional userData. Its return value
 * is then passed to Engine.postOnEngine, whose runnable clears the thread reference and hands the
 * result to onEngine.
 */
package com.valrerix.engine.Engines.Engine.AsyncTask;

import com.valrerix.engine.Engines.Engine.Engine;

public class AsyncTask {
    private Thread thread;

    public AsyncTask(Listener listener) {
        execute(listener, null);
    }

    public AsyncTask(Object userData, Listener listener) {
        execute(listener, userData);
    }

    private void execute(final Listener listener, final Object userData) {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // If onBackground throws, nothing is posted and onEngine is never called.
                final Object result = listener.onBackground(userData);

                Engine.postOnEngine(new JAVARuntime.Runnable() {
                    @Override
                    public void run() {
                        // Once the result is delivered, the thread is cleared, so a later
                        // interrupt call does nothing.
                        thread = null;
                        listener.onEngine(result);
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * This only sets Java's interrupt flag, so onBackground stops early only if it checks for
     * interruption or blocks in an interruptible call. onEngine may still run afterwards.
     */
    public void interrupt() {
        if (thread != null)
            try {
                thread.interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    public interface Listener {
        Object onBackground(Object data);

        void onEngine(Object result);
    }
}
