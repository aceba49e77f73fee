/*
 * Runs tasks on one shared fixed-size thread pool. The pool size is computed once from
 * Device.availableProcessors through Mathf.clampMin.
 */
package com.valrerix.engine.Engines.Engine.HyperThreading;

import com.valrerix.engine.Engines.Utils.Device;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HyperThread {
    private static final int THREADS = Mathf.clampMin(1, Device.availableProcessors());

    /**
     * Core and maximum sizes are equal, and the queue is unbounded. Extra tasks therefore wait in
     * line rather than being rejected or getting new threads.
     */
    private static final ExecutorService threadExecutor = new ThreadPoolExecutor(THREADS, THREADS,
            0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<>(),
            new ThreadFactory() {
                int count = 0;

                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r);
                    // Threads are named Core-0, Core-1 and so on, in the order the pool creates
                    // them.
                    t.setName("Core-" + count);
                    t.setPriority(Thread.MAX_PRIORITY);
                    count++;
                    return t;
                }
            });


    public static void execute(Runnable runnable) {
        // Locking the executor means calls to execute from different threads run one at a time.
        synchronized (threadExecutor) {
            threadExecutor.execute(runnable);
        }
    }

    public static int availableThreads() {
        return THREADS;
    }
}
