/*
 * Wraps a direct, native-order ByteBuffer sized once at construction; get and put take absolute
 * indices and leave the position alone.
 */
package com.valrerix.engine.Engines.Native.Base;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A fixed-capacity byte buffer; get and put(index, value) are absolute.
 */
public class NativeByteBuffer extends NativeBuffer {

    private ByteBuffer buffer;

    public NativeByteBuffer(int capacity) {
        // A negative capacity is clamped to 0 rather than throwing.
        buffer = ByteBuffer.allocateDirect(Math.max(0, capacity)).order(ByteOrder.nativeOrder());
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
        // Drops the direct buffer for an empty heap one, so capacity reads 0 afterwards and any
        // indexed access throws.
        buffer = ByteBuffer.allocate(0);
    }

    public byte get(int index) {
        return buffer.get(index);
    }

    public void put(int index, byte value) {
        buffer.put(index, value);
    }
}
