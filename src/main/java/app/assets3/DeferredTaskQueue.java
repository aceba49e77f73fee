/*
 * Keeps one shared FIFO list of Task objects and drains it with a single Runnable passed to
 * HyperThread.execute. enqueue appends under the list's lock and calls scheduleDrain.
 * scheduleDrain hands off the drain only when the draining flag flips from false to true, so at
 * most one drain is pending or running at a time.
 */
package app.assets3;

import com.valrerix.engine.Engines.Engine.HyperThreading.HyperThread;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import app.mesh.Task;

// Runs queued tasks one after another on the thread pool
public class DeferredTaskQueue {

    public static final List<Task> tasks = new ArrayList<>();
    /**
     * True from a successful scheduleDrain until the drain's finally block resets it. While it is
     * true, further scheduleDrain calls do nothing.
     */
    public static final AtomicBoolean draining = new AtomicBoolean();
    public static final Runnable drainRunnable = new Runnable() {
        @Override
        public void run() {
            boolean hasMoreTasks;

            synchronized (DeferredTaskQueue.getTasks()) {
                hasMoreTasks = !getTasks().isEmpty();
            }

            try {
                while (hasMoreTasks) {
                    Task nextTask;

                    synchronized (DeferredTaskQueue.getTasks()) {
                        // Tasks are taken from index 0, so they run in the order they were
                        // enqueued. execute is called after the lock is released, so enqueue never
                        // waits on a running task.
                        nextTask = (Task) getTasks().remove(0);
                    }

                    if (nextTask != null) {
                        nextTask.execute();
                    }

                    synchronized (DeferredTaskQueue.getTasks()) {
                        hasMoreTasks = !getTasks().isEmpty();
                    }
                }
            } finally {
                synchronized (DeferredTaskQueue.getDraining()) {
                    getDraining().set(false);
                }

                // The queue is checked again after the flag is cleared. A task enqueued while the
                // flag was still true got no drain of its own, and an exception from execute also
                // lands here, so any remaining work gets a fresh drain.
                synchronized (DeferredTaskQueue.getTasks()) {
                    hasMoreTasks = !getTasks().isEmpty();
                }
                if (hasMoreTasks) {
                    scheduleDrain();
                }
            }
        }
    };

    public static List getTasks() {
        return tasks;
    }

    public static AtomicBoolean getDraining() {
        return draining;
    }

    public static void enqueue(Task task) {
        synchronized (getTasks()) {
            getTasks().add(task);
        }
        scheduleDrain();
    }

    public static void clearTasks() {
        synchronized (getTasks()) {
            getTasks().clear();
        }
    }

    public static void scheduleDrain() {
        boolean shouldSchedule;
        synchronized (getDraining()) {
            shouldSchedule = getDraining().compareAndSet(false, true);
        }

        if (shouldSchedule) {
            HyperThread.execute(drainRunnable);
        }
    }

}
