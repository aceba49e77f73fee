package com.valrerix.engine.Engines.Native.Base;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.vecmath.Vector3f;

/**
 * A fixed-capacity float buffer. get/set/put(index, ...) are absolute; put(values) and the
 * fill forms without an index write at the position and advance it.
 */
public class NativeFloatBuffer extends NativeBuffer {

    private FloatBuffer buffer;
    private transient JAVARuntime.NativeFloatBuffer run;

    public NativeFloatBuffer(int capacity) {
        buffer = ByteBuffer.allocateDirect(Math.max(0, capacity) * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    public NativeFloatBuffer(float[] values) {
        this(values.length);
        buffer.put(values);
        buffer.position(0);
    }

    public static long getCriticalDirectCppPointer(NativeFloatBuffer buffer, int offset) {
        return buffer == null ? 0 : buffer.getCriticalDirectCppPointer() + offset;
    }

    public FloatBuffer getFloatBuffer() {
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
        buffer = FloatBuffer.allocate(0);
    }

    public float get(int index) {
        return buffer.get(index);
    }

    public void set(int index, float value) {
        buffer.put(index, value);
    }

    public void set(int index, float x, float y) {
        buffer.put(index, x);
        buffer.put(index + 1, y);
    }

    public void set(int index, float x, float y, float z) {
        buffer.put(index, x);
        buffer.put(index + 1, y);
        buffer.put(index + 2, z);
    }

    public void set(int index, float x, float y, float z, float w) {
        set(index, x, y, z);
        buffer.put(index + 3, w);
    }

    public void put(int index, float value) {
        buffer.put(index, value);
    }

    public void put(float value) {
        buffer.put(value);
    }

    public void put(float x, float y) {
        buffer.put(x);
        buffer.put(y);
    }

    public void put(float x, float y, float z) {
        buffer.put(x);
        buffer.put(y);
        buffer.put(z);
    }

    public void put(int index, float x, float y, float z) {
        set(index, x, y, z);
    }

    public void put(Vector3f vector) {
        put(vector.x, vector.y, vector.z);
    }

    public void put(com.valrerix.engine.Engines.Engine.Vector.Vector3 vector) {
        put(vector.x, vector.y, vector.z);
    }

    public void put(com.jme3.math.Vector3f vector) {
        put(vector.x, vector.y, vector.z);
    }

    /**
     * Writes the vector's x, y and z at index, index + 1 and index + 2.
     */
    public void set(int index, com.valrerix.engine.Engines.Engine.Vector.Vector3 vector) {
        set(index, vector.x, vector.y, vector.z);
    }

    public void set(int index, com.jme3.math.Vector3f vector) {
        set(index, vector.x, vector.y, vector.z);
    }

    /**
     * Copies the values from index 0 on into destination, as many as both hold; the position is
     * not moved.
     */
    public void get(float[] destination) {
        for (int i = 0, n = Math.min(destination.length, capacity()); i < n; i++) destination[i] = buffer.get(i);
    }

    public void putAll(float[] values) {
        buffer.put(values);
    }

    public void put(float[] values) {
        buffer.put(values);
    }

    /**
     * Writes values from index 0 on; the position is not moved.
     */
    public void set(float[] values) {
        for (int i = 0; i < values.length; i++) buffer.put(i, values[i]);
    }

    /**
     * Writes value amount times from the position on.
     */
    public void putFill(float value, int amount) {
        for (int i = 0; i < amount; i++) buffer.put(value);
    }

    public void putRepeated(float value, int count) {
        putFill(value, count);
    }

    /**
     * Writes value amount times from index on; the position is not moved.
     */
    public void fill(int index, float value, int amount) {
        for (int i = 0; i < amount; i++) buffer.put(index + i, value);
    }

    /**
     * Writes value into the whole buffer; the position is not moved.
     */
    public void fill(float value) {
        fill(0, value, capacity());
    }

    /**
     * Writes all of source, from its start, at the position and advances it.
     */
    public void put(NativeFloatBuffer source) {
        put(source, source.capacity());
    }

    /**
     * Writes the first amount floats of source at the position and advances it.
     */
    public void put(NativeFloatBuffer source, int amount) {
        for (int i = 0; i < amount; i++) buffer.put(source.get(i));
    }

    public float[] array() {
        float[] a = new float[capacity()];
        for (int i = 0; i < a.length; i++) a[i] = buffer.get(i);
        return a;
    }

    /**
     * Points the vertex attribute at this buffer, size floats per vertex and stride floats
     * between vertices. False when the attribute is absent or there is no data.
     */
    public boolean setAttribute(int attribute, int size, int stride) {
        if (attribute < 0 || !hasData()) return false;
        buffer.position(0);
        GLES20.glEnableVertexAttribArray(attribute);
        GLES20.glVertexAttribPointer(attribute, size, GLES20.GL_FLOAT, false, stride * 4, buffer);
        return true;
    }

    /**
     * The script-facing wrapper of this buffer, created on first use and reused.
     */
    public JAVARuntime.NativeFloatBuffer toJAVARuntime() {
        if (run == null) run = new JAVARuntime.NativeFloatBuffer(this);
        return run;
    }

    @Override
    public NativeFloatBuffer clone() {
        NativeFloatBuffer copy = new NativeFloatBuffer(capacity());
        for (int i = 0; i < capacity(); i++) copy.buffer.put(i, buffer.get(i));
        copy.buffer.position(buffer.position());
        copy.vboEnabled = vboEnabled;
        return copy;
    }

    public NativeFloatBuffer deepClone() {
        return clone();
    }
}
