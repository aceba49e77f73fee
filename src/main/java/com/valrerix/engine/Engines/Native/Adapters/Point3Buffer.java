package com.valrerix.engine.Engines.Native.Adapters;

import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;

import JAVARuntime.Point3;

/**
 * Views a flat int buffer as packed x, y, z triples, such as the three vertex indices of each
 * triangle. Element i uses ints i*3 to i*3+2.
 */
public class Point3Buffer {

    public NativeIntBuffer buffer;

    /**
     * size counts triples, not ints.
     */
    public Point3Buffer(int size) {
        buffer = new NativeIntBuffer(size * 3);
    }

    /**
     * Wraps the given buffer as is, so writes through either object are seen by both.
     */
    public Point3Buffer(NativeIntBuffer buffer) {
        this.buffer = buffer;
    }

    public Point3 get(int i, Point3 out) {
        out.set(getX(i), getY(i), getZ(i));
        return out;
    }

    public int getX(int index) {
        return buffer.get(index * 3);
    }

    public int getY(int index) {
        return buffer.get(index * 3 + 1);
    }

    public int getZ(int index) {
        return buffer.get(index * 3 + 2);
    }

    public void put(Point3 p) {
        buffer.put(p.getX(), p.getY(), p.getZ());
    }

    public void put(int x, int y, int z) {
        buffer.put(x, y, z);
    }

    public void set(int index, int x, int y, int z) {
        buffer.set(index * 3, x, y, z);
    }

    public void set(int index, int value) {
        buffer.set(index * 3, value, value, value);
    }

    public int capacity() {
        return buffer.capacity() / 3;
    }

    public void position(int pos) {
        buffer.position(pos * 3);
    }

    /**
     * An independent copy of the underlying ints.
     */
    public NativeIntBuffer copy() {
        return buffer.clone();
    }
}
