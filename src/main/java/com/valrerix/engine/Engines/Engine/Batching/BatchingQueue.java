/*
 * Provides a static first-in, first-out queue of BakeQueue jobs, drained by one runnable submitted
 * to HyperThread. The add method appends a job and then tries to start a drain. The executing flag
 * lets at most one drain be submitted or running at a time. The drain takes jobs from the front
 * until the list is empty, then clears the flag and checks the list again.
 */
package com.valrerix.engine.Engines.Engine.Batching;

import com.valrerix.engine.Engines.Engine.HyperThreading.HyperThread;
import com.valrerix.engine.Engines.Engine.Material.BakeQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class BatchingQueue {
    private static final List<BakeQueue> bakeList = new ArrayList<>();
    private static final AtomicBoolean executing = new AtomicBoolean();

    public static void add(BakeQueue bakeQueue) {

        synchronized (bakeList) {
            bakeList.add(bakeQueue);
        }

        execute();
    }

    private static void execute() {
        boolean shouldExecute;

        synchronized (executing) {
            // Only the caller that flips the flag from false to true submits the runnable.
            // Concurrent adds that find it already true rely on the running drain to pick up their
            // job.
            shouldExecute = executing.compareAndSet(false, true);
        }

        if (shouldExecute)
            HyperThread.execute(hyperRunnable);
    }

    /**
     * Drops pending jobs only. A job already removed by the drain still runs to completion.
     */
    public static void clear() {
        synchronized (bakeList) {
            bakeList.clear();
        }
    }

    private static final Runnable hyperRunnable = new Runnable() {
        @Override
        public void run() {
            boolean cycle;
            synchronized (bakeList) {
                cycle = !bakeList.isEmpty();
            }

            try {
                while (cycle) {
                    BakeQueue bakeQueue;
                    synchronized (bakeList) {
                        // The lock is released before the job executes, so add and clear are not
                        // blocked while a bake runs.
                        bakeQueue = bakeList.isEmpty() ? null : bakeList.remove(0);
                    }

                    if (bakeQueue != null) {
                        bakeQueue.execute();
                    }

                    synchronized (bakeList) {
                        cycle = !bakeList.isEmpty();
                    }
                }
            } finally {
                // Because this is in finally, the flag is reset even if a job throws, so later
                // adds can start a new drain.
                synchronized (executing) {
                    executing.set(false);
                }

                // A job added after the loop's last emptiness check but before the flag reset
                // would otherwise wait until the next add. This recheck starts a fresh drain for
                // it.
                synchronized (bakeList) {
                    cycle = !bakeList.isEmpty();
                }
                if (cycle) {
                    execute();
                }
            }
        }
    };
}
