/*
 * Wraps a direct, native-order char view over a byte buffer. Indexed get and put leave the
 * position alone, while put(char) writes at the position and advances it.
 */
package com.valrerix.engine.Engines.Native.Base;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;

/**
 * A fixed-capacity char buffer; get and put(index, value) are absolute.
 */
public class NativeCharBuffer extends NativeBuffer {

    private CharBuffer buffer;

    public NativeCharBuffer(int capacity) {
        // Each char takes two bytes, so capacity 10 allocates 20 bytes; the view's capacity is
        // counted in chars again.
        buffer = ByteBuffer.allocateDirect(Math.max(0, capacity) * 2).order(ByteOrder.nativeOrder()).asCharBuffer();
    }

    @Override
    public int capacity() {
        return buffer.capacity();
    }

    @Override
    public int position() {
        return buffer.position();
    }

    @Override
    public void position(int position) {
        buffer.position(position);
    }

    @Override
    protected void releaseData() {
        // Replaces the data with an empty heap buffer, so capacity reads 0 afterwards.
        buffer = CharBuffer.allocate(0);
    }

    public char get(int index) {
        return buffer.get(index);
    }

    public void put(int index, char value) {
        buffer.put(index, value);
    }

    /**
     * Writes value at the position and advances it.
     */
    public void put(char value) {
        // Throws BufferOverflowException once the position reaches capacity.
        buffer.put(value);
    }
}
