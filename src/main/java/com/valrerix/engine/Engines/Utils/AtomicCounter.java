/*
 * Wraps an AtomicInteger so one integer count can be set, raised and read from several threads
 * without locks; adding a negative amount lowers it.
 */
package com.valrerix.engine.Engines.Utils;

import java.util.concurrent.atomic.AtomicInteger;

public class AtomicCounter {
    private final AtomicInteger integer = new AtomicInteger();

    public AtomicCounter() {
    }

    public AtomicCounter(int i) {
        integer.set(i);
    }

    public void increment() {
        integer.getAndIncrement();
    }

    public void increment(int i) {
        integer.addAndGet(i);
    }

    public void set(int i) {
        integer.set(i);
    }

    public int value() {
        return integer.get();
    }
}
