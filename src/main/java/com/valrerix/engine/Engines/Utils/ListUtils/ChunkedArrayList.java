package com.valrerix.engine.Engines.Utils.ListUtils;

import java.util.ArrayList;

/**
 * An ArrayList that grows its storage by a fixed number of elements at a time instead of by half
 * its size.
 */
public class ChunkedArrayList<E> extends ArrayList<E> {

    private final int chunkSize;

    public ChunkedArrayList() {
        this(16);
    }

    public ChunkedArrayList(int chunkSize) {
        super(chunkSize);
        this.chunkSize = Math.max(1, chunkSize);
    }

    private int capacity = -1;

    private void grow() {
        if (capacity < 0) capacity = chunkSize;
        if (size() >= capacity) {
            capacity = size() + chunkSize;
            ensureCapacity(capacity);
        }
    }

    @Override
    public boolean add(E e) {
        grow();
        return super.add(e);
    }

    @Override
    public void add(int index, E element) {
        grow();
        super.add(index, element);
    }
}
