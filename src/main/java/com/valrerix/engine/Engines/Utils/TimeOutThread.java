/*
 * Runs a Listener's work on a new thread while the calling thread waits, and gives up after a
 * timeout. start() builds the worker, lets the listener see it, applies name and priority, then
 * polls a done flag. On timeout it warns the listener, logs the worker's stack, interrupts the
 * worker and calls onInterrupted. Defaults are 5 seconds and normal priority.
 */
package com.valrerix.engine.Engines.Utils;

import com.valrerix.engine.Core.Components.Console.Console;

import java.util.concurrent.atomic.AtomicBoolean;

public class TimeOutThread {
    /**
     * Seconds of wall time, summed from System.nanoTime while waiting.
     */
    private float timeOutSeconds = 5;
    private Listener listener;
    private int priority = Thread.NORM_PRIORITY;
    private String name = null;

    /**
     * Set false when start begins and true when it returns.
     */
    private final AtomicBoolean flag = new AtomicBoolean();
    /**
     * Worker from the latest start call; null before the first.
     */
    private Thread thread;

    public TimeOutThread(float timeOutSeconds, int priority, Listener listener) {
        this.timeOutSeconds = timeOutSeconds;
        this.priority = priority;
        this.listener = listener;

    }

    public TimeOutThread(float timeOutSeconds, int priority, String name, Listener listener) {
        this.timeOutSeconds = timeOutSeconds;
        this.priority = priority;
        this.name = name;
        this.listener = listener;
    }

    public TimeOutThread(float timeOutSeconds, Listener listener) {
        this.timeOutSeconds = timeOutSeconds;
        this.listener = listener;
    }

    public TimeOutThread(int priority, Listener listener) {
        this.priority = priority;
        this.listener = listener;
    }

    public TimeOutThread(int priority, String name, Listener listener) {
        this.priority = priority;
        this.name = name;
        this.listener = listener;
    }

    public TimeOutThread(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        flag.set(false);
        // A new done flag for each call, so a worker left from an earlier start cannot end this
        // wait.
        final AtomicBoolean done = new AtomicBoolean();

        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.run();
                } finally {
                    // Set even if run() throws, so the caller stops waiting.
                    done.set(true);
                }
            }
        });

        // Runs before setName, setPriority and Thread.start. The listener sees an unstarted
        // thread, and a name or priority it sets may be overwritten just after.
        listener.start(thread);

        if (name != null) {
            thread.setName(name);
        }
        thread.setPriority(priority);
        thread.start();

        float elapsed = 0;
        long last = System.nanoTime();
        while (!done.get()) {
            long now = System.nanoTime();
            // Converts nanoseconds to seconds; for example, 50,000,000 ns adds 0.05 to elapsed.
            float passed = (now - last) / 1_000_000_000f;
            elapsed += passed;
            last = now;

            // With a timeout of 0 or less this fires on the first pass while the worker is still
            // running.
            if (elapsed >= timeOutSeconds) {
                try {
                    listener.willInterrupt(thread);
                    Console.logStackForce("Long operation detected, don't run long operations on main thread, use separate threads. Or do you have an infinite loop?", thread.getStackTrace());
                    // interrupt only sets the flag or breaks blocking calls, so a busy worker can
                    // keep running after start returns.
                    thread.interrupt();
                    listener.onInterrupted();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Leaves without waiting for the worker to end.
                break;
            }
            try {
                // Sleeps about 50 ns between polls, which is close to a busy wait; the real pause
                // is up to the OS.
                Thread.sleep(0, 50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        flag.set(true);
    }

    public float getTimeOutSeconds() {
        return timeOutSeconds;
    }

    /**
     * Setters return this for chaining. start reads name and priority once, but reads
     * timeOutSeconds again on each poll.
     */
    public TimeOutThread setTimeOutSeconds(float timeOutSeconds) {
        this.timeOutSeconds = timeOutSeconds;
        return this;
    }

    public Listener getListener() {
        return listener;
    }

    public TimeOutThread setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    public TimeOutThread setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public String getName() {
        return name;
    }

    public TimeOutThread setName(String name) {
        this.name = name;
        return this;
    }

    public Thread getThread() {
        return thread;
    }

    /**
     * start() gets the new thread before launch and run() is the worker's job. willInterrupt and
     * onInterrupted run on the waiting thread around the interrupt.
     */
    public interface Listener {
        void start(Thread t);

        void run();

        void willInterrupt(Thread thread);

        void onInterrupted();
    }
}
