package com.valrerix.engine.Engines.Utils;

/**
 * A count-down latch that can be armed again with reset. safeAwait waits until the count reaches
 * zero; an interrupt ends the wait early and keeps the thread's interrupt flag.
 */
public class ResettableCountDownLatch {

    private final int initialCount;
    private int count;

    public ResettableCountDownLatch(int count) {
        this.initialCount = count;
        this.count = count;
    }

    public synchronized void countDown() {
        if (count > 0 && --count == 0) notifyAll();
    }

    public synchronized void reset() {
        count = initialCount;
    }

    public synchronized long getCount() {
        return count;
    }

    public synchronized void safeAwait() {
        while (count > 0) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
