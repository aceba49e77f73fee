package com.valrerix.engine.Engines.Native.Base;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

/**
 * A fixed-capacity int buffer. get/set/put(index, ...) are absolute; put(values) and the
 * fill forms without an index write at the position and advance it.
 */
public class NativeIntBuffer extends NativeBuffer {

    private IntBuffer buffer;
    private transient JAVARuntime.NativeIntBuffer run;

    public NativeIntBuffer(int capacity) {
        buffer = ByteBuffer.allocateDirect(Math.max(0, capacity) * 4).order(ByteOrder.nativeOrder()).asIntBuffer();
    }

    public NativeIntBuffer(int[] values) {
        this(values.length);
        buffer.put(values);
        buffer.position(0);
    }

    public static long getCriticalDirectCppPointer(NativeIntBuffer buffer, int offset) {
        return buffer == null ? 0 : buffer.getCriticalDirectCppPointer() + offset;
    }

    public IntBuffer getIntBuffer() {
        return buffer;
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
        buffer = IntBuffer.allocate(0);
    }

    public int get(int index) {
        return buffer.get(index);
    }

    public void set(int index, int value) {
        buffer.put(index, value);
    }

    public void set(int index, int x, int y) {
        buffer.put(index, x);
        buffer.put(index + 1, y);
    }

    public void set(int index, int x, int y, int z) {
        buffer.put(index, x);
        buffer.put(index + 1, y);
        buffer.put(index + 2, z);
    }

    public void set(int index, int x, int y, int z, int w) {
        set(index, x, y, z);
        buffer.put(index + 3, w);
    }

    public void put(int index, int value) {
        buffer.put(index, value);
    }

    public void put(int value) {
        buffer.put(value);
    }

    public void put(int x, int y, int z) {
        buffer.put(x);
        buffer.put(y);
        buffer.put(z);
    }

    /**
     * Writes every value of source plus increment from the position on, e.g. to append a mesh's
     * triangle indices after the vertices already in a merged buffer.
     */
    public void putIncremented(NativeIntBuffer source, int increment) {
        for (int i = 0, n = source.capacity(); i < n; i++) buffer.put(source.get(i) + increment);
    }

    public void putAll(int[] values) {
        buffer.put(values);
    }

    /**
     * Writes value amount times from the position on.
     */
    public void putFill(int value, int amount) {
        for (int i = 0; i < amount; i++) buffer.put(value);
    }

    public void putRepeated(int value, int count) {
        putFill(value, count);
    }

    /**
     * Writes value amount times from index on; the position is not moved.
     */
    public void fill(int index, int value, int amount) {
        for (int i = 0; i < amount; i++) buffer.put(index + i, value);
    }

    /**
     * Writes value into the whole buffer; the position is not moved.
     */
    public void fill(int value) {
        fill(0, value, capacity());
    }

    /**
     * Makes the written ints ready to be read: the position goes back to the start.
     */
    public void dump() {
        buffer.position(0);
    }

    public int[] array() {
        int[] a = new int[capacity()];
        for (int i = 0; i < a.length; i++) a[i] = buffer.get(i);
        return a;
    }

    /**
     * Points the vertex attribute at this buffer, size ints per vertex and stride ints
     * between vertices. False when the attribute is absent or there is no data.
     */
    public boolean setAttribute(int attribute, int size, int stride) {
        if (attribute < 0 || !hasData()) return false;
        buffer.position(0);
        GLES20.glEnableVertexAttribArray(attribute);
        GLES20.glVertexAttribPointer(attribute, size, GLES20.GL_INT, false, stride * 4, buffer);
        return true;
    }

    /**
     * Draws primitives of the given mode from all the indices in this buffer.
     */
    public void drawElements(int mode) {
        drawElements(mode, capacity());
    }

    /**
     * Draws primitives of the given mode from the first count indices.
     */
    public void drawElements(int mode, int count) {
        buffer.position(0);
        com.valrerix.engine.Engines.Graphics.OGL.OGLES.glDrawElements(mode, count, GLES20.GL_UNSIGNED_INT, buffer);
    }

    /**
     * The script-facing wrapper of this buffer, created on first use and reused.
     */
    public JAVARuntime.NativeIntBuffer toJAVARuntime() {
        if (run == null) run = new JAVARuntime.NativeIntBuffer(this);
        return run;
    }

    @Override
    public NativeIntBuffer clone() {
        NativeIntBuffer copy = new NativeIntBuffer(capacity());
        for (int i = 0; i < capacity(); i++) copy.buffer.put(i, buffer.get(i));
        copy.buffer.position(buffer.position());
        copy.vboEnabled = vboEnabled;
        return copy;
    }

    public NativeIntBuffer deepClone() {
        return clone();
    }
}
