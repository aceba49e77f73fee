package com.valrerix.engine.Engines.Engine.Runnables;

/**
 * Work to run on the engine thread. run returns true to run again on the next frame.
 */
public class EngineRunnable {

    private final Runnable runnable;

    public EngineRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    public boolean run() {
        return runnable.run();
    }

    public interface Runnable {
        boolean run();
    }
}
