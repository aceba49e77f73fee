/*
 * Runs queued Queue items one at a time on a single background thread, driven by repeated calls to
 * update(). addQueue appends an item unless an equal one is already waiting, and a project swap
 * empties the waiting list. Each update call takes at most one item, and only when no earlier item
 * is still running, then blocks the calling thread up to ten seconds for it. The block flag makes
 * overlapping update calls return at once, and the working flag, set by Task, keeps a timed-out
 * item that has not yet stopped from being followed by another.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.PathFinder;

import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Core.Components.ProjectController.PublicCallbacks;

import java.util.LinkedList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

public class AsyncPathFinder {

    /**
     * Waiting items in arrival order; every access locks on this list, since update, addQueue and
     * the project swap listener may run on different threads.
     */
    private static final LinkedList<Queue> queueList;

    private static final AtomicBoolean block;

    /**
     * Set while the background thread is running an item, including one whose wait timed out.
     */
    private static final AtomicBoolean working;

    private static final ExecutorService executor;

    static {
        ProjectController.addListener(new PublicCallbacks() {
            @Override
            public void onProjectSwap() {
                synchronized (queueList) {
                    queueList.clear();
                }
            }
        });

        queueList = new LinkedList<>();
        block = new AtomicBoolean();
        working = new AtomicBoolean();
        executor = Executors.newSingleThreadExecutor();
    }

    public static void update() {
        // Only the caller that flips block from false to true goes on; any overlapping call
        // returns at once without taking an item.
        if (block.compareAndSet(false, true)) {

            final Queue queue;

            //get queue
            synchronized (queueList) {
                if (queueList.isEmpty() || working.get()) {
                    //if the list is empty or an earlier item still runs, then dont process anything
                    block.set(false);
                    return;
                }
                queue = queueList.removeFirst();
            }

            //run the queue
            final Future<Integer> future = executor.submit(new Task(queue));

            //wait for future finish
            try {
                // Blocks the calling thread; the returned value is not used, only whether the task
                // finished within the limit.
                final int result = future.get(10, TimeUnit.SECONDS);
                block.set(false);
            } catch (TimeoutException | ExecutionException | InterruptedException e) {
                //task failed or timed out
                future.cancel(true);
                // Released on failure too, otherwise every later update would stop at the
                // compareAndSet and no item would run again.
                block.set(false);
            }

        }
    }

    public static void addQueue(final Queue queue) {
        synchronized (queueList) {
            // Uses equals, so an item equal to one still waiting is dropped, while one already
            // taken off the list can be queued again.
            if (!queueList.contains(queue)) {
                queueList.add(queue);
            }
        }
    }

    static class Task implements Callable<Integer> {

        private final Queue queue;

        public Task(Queue queue) {
            this.queue = queue;
        }

        @Override
        public Integer call() throws Exception {

            //run the queued code
            working.set(true);
            try {
                queue.run();
            } finally {
                working.set(false);
            }

            return 0;
        }

    }

}
