package com.valrerix.engine.Engines.Engine.Runnables;

/**
 * Work to run on the engine thread. The work returns true to be called again. With an interval of
 * n the work is called on every n-th frame only (the first time on the n-th).
 */
public class EngineRunnable {

    private final Runnable runnable;
    private final int interval;
    private int frames;

    public EngineRunnable(Runnable runnable) {
        this(runnable, 1);
    }

    public EngineRunnable(Runnable runnable, int interval) {
        this.runnable = runnable;
        this.interval = Math.max(1, interval);
    }

    /**
     * One frame: true while this stays queued.
     */
    public boolean run() {
        if (++frames < interval) return true;
        frames = 0;
        return runnable.run();
    }

    public interface Runnable {
        boolean run();
    }
}
