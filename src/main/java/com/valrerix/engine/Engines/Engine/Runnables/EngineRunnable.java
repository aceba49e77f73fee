package com.valrerix.engine.Engines.Engine.Runnables;

/**
 * Work to run on the engine thread. The work returns true to be called again. With an interval of
 * n the work is called on every n-th frame only (the first time on the n-th).
 */
public class EngineRunnable {

    private final Runnable runnable;
    private final int interval;
    private int frames;
    private final long delayNanos;
    private long waitStart = -1;

    public EngineRunnable(Runnable runnable) {
        this(runnable, 1);
    }

    public EngineRunnable(Runnable runnable, int interval) {
        this.runnable = runnable;
        this.interval = Math.max(1, interval);
        this.delayNanos = 0;
    }

    /**
     * The work runs once delaySeconds have passed since its first frame in the queue (and again
     * after each further delaySeconds while it returns true).
     */
    public EngineRunnable(Runnable runnable, float delaySeconds) {
        this.runnable = runnable;
        this.interval = 1;
        this.delayNanos = (long) (delaySeconds * 1e9);
    }

    /**
     * One frame: true while this stays queued.
     */
    public boolean run() {
        if (delayNanos > 0) {
            long now = System.nanoTime();
            if (waitStart < 0) waitStart = now;
            if (now - waitStart < delayNanos) return true;
            waitStart = now;
        }
        if (++frames < interval) return true;
        frames = 0;
        return runnable.run();
    }

    public interface Runnable {
        boolean run();
    }
}
