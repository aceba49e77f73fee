/*
 * Runs queued BakeQueue jobs in order, one drain at a time, on HyperThread. add appends a job and
 * calls execute, whose compareAndSet lets only one runnable be submitted while a drain is running.
 * The runnable removes jobs from the front until the list is empty. Its finally block then clears
 * the flag and checks the list again, so a job added between the last empty check and the flag
 * reset is not stranded. clear drops pending jobs but not the one currently running.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.HPOP;

import com.valrerix.engine.Engines.Engine.HyperThreading.HyperThread;
import com.valrerix.engine.Engines.Engine.Material.BakeQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public class HPOPGenQueue {
    private static final List<BakeQueue> bakeList = new ArrayList<>();
    private static final AtomicBoolean executing = new AtomicBoolean();
    private static final Runnable hyperRunnable = new Runnable() {
        @Override
        public void run() {
            boolean has = false;

            synchronized (bakeList) {
                has = !bakeList.isEmpty();
            }

            try {
                while (has) {
                    BakeQueue queue = null;
                    synchronized (bakeList) {
                        // The empty check is repeated under the lock because clear may have
                        // emptied the list since has was read.
                        queue = bakeList.isEmpty() ? null : bakeList.remove(0);
                    }

                    if (queue != null) {
                        // The job runs outside the lock so add is not blocked. If it throws, the
                        // loop ends, but the finally block still resets the flag and resubmits
                        // when jobs remain.
                        queue.execute();
                    }

                    synchronized (bakeList) {
                        has = !bakeList.isEmpty();
                    }
                }
            } finally {
                synchronized (executing) {
                    executing.set(false);
                }

                synchronized (bakeList) {
                    has = !bakeList.isEmpty();
                }
                // This recheck covers the gap: after one drain has seen an empty list, a
                // concurrent add can still find the flag set and skip submitting, so this call
                // submits it.
                if (has) {
                    execute();
                }
            }
        }
    };

    public static void add(BakeQueue bakeQueue) {
        Objects.requireNonNull(bakeQueue, "bakeQueue can't be null");

        synchronized (bakeList) {
            bakeList.add(bakeQueue);
        }

        execute();
    }

    private static void execute() {
        boolean passed = false;
        synchronized (executing) {
            passed = executing.compareAndSet(false, true);
        }

        if (passed) {
            HyperThread.execute(hyperRunnable);
        }
    }

    public static void clear() {
        synchronized (bakeList) {
            bakeList.clear();
        }
    }
}
