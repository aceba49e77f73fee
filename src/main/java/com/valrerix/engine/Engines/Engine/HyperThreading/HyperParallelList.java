package com.valrerix.engine.Engines.Engine.HyperThreading;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * A list whose elements can be handed to a listener on all HyperThread threads at once. The list
 * must not change while parallelStream runs; callers queue their adds and removes and apply them
 * between streams.
 */
public class HyperParallelList<T> {
    private final List<T> list;

    public HyperParallelList() {
        list = new ArrayList<>();
    }

    public HyperParallelList(int capacity) {
        list = new ArrayList<>(capacity);
    }

    public void addAll(Collection<? extends T> elements) {
        list.addAll(elements);
    }

    public void removeAll(Collection<?> elements) {
        list.removeAll(elements);
    }

    /**
     * Calls listener.on for every element, split in one slice per thread, and returns once every
     * slice is done. The calling thread works the last slice itself.
     */
    public void parallelStream(final StreamListener<T> listener) {
        final int size = list.size();
        if (size == 0) return;
        final int slices = Math.min(HyperThread.availableThreads(), size);
        final int sliceSize = (size + slices - 1) / slices;
        final CountDownLatch latch = new CountDownLatch(slices - 1);

        for (int s = 0; s < slices - 1; s++) {
            final int from = s * sliceSize;
            final int to = Math.min(size, from + sliceSize);
            HyperThread.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        stream(listener, from, to);
                    } finally {
                        latch.countDown();
                    }
                }
            });
        }
        stream(listener, (slices - 1) * sliceSize, size);

        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void stream(StreamListener<T> listener, int from, int to) {
        for (int i = from; i < to; i++) {
            try {
                listener.on(list.get(i));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface StreamListener<T> {
        void on(T element);
    }
}
