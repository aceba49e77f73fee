/*
 * Runs queued tasks one at a time in insertion order, using a shared runner handed to
 * HyperThread.execute. enqueue appends a task and calls scheduleRun, which starts the runner only
 * when the running flag flips from false to true, so at most one runner drains the queue at once.
 * The runner takes tasks from the head until the list is empty, then clears the flag and schedules
 * itself again if tasks arrived in between.
 */
package app.scene;

import com.valrerix.engine.Engines.Engine.HyperThreading.HyperThread;
import app.mesh.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class TaskQueue {
    public static final List<Task> pending = new ArrayList<>();
    public static final AtomicBoolean running = new AtomicBoolean(false);
    public static final Runnable runner = new Runnable() {
        @Override
        public void run() {
            boolean hasMore;
            synchronized(getPending()) {
                hasMore = !getPending().isEmpty();
            }

            try {
            while (hasMore) {
                Task task = null;

                synchronized(getPending()) {
                    task = getPending().isEmpty() ? null : (Task) getPending().remove(0);
                }

                if (task != null) {
                    // Tasks run outside the lock, so enqueue calls from other threads, or from a
                    // task itself, are not blocked.
                    task.execute();
                }

                synchronized(getPending()) {
                    hasMore = !getPending().isEmpty();
                }
            }
            } finally {
            // Cleared in finally so that a task that throws does not leave the flag set and stop
            // the queue from being drained.
            synchronized(getRunning()) {
                getRunning().set(false);
            }

            // This recheck after clearing the flag catches tasks added between the last empty
            // check and the reset, since their scheduleRun saw the flag still set and started
            // nothing.
            boolean again;
            synchronized(getPending()) {
                again = !getPending().isEmpty();
            }
            if (again) {
                scheduleRun();
            }
            }
        }
    };

    public static List getPending() {
        return pending;
    }

    public static AtomicBoolean getRunning() {
        return running;
    }

    public static void enqueue(Task task) {
        synchronized(getPending()) {
            getPending().add(task);
        }

        scheduleRun();
    }

    public static void clearPending() {
        synchronized(getPending()) {
            getPending().clear();
        }
    }

    public static void scheduleRun() {
        boolean started;
        synchronized(getRunning()) {
            started = getRunning().compareAndSet(false, true);
        }

        if (started) {
            HyperThread.execute(runner);
        }
    }
}
