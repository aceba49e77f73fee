/*
 * Views a flat NativeFloatBuffer as four-float vectors, so vector i occupies floats 4i through
 * 4i+3 and capacity is the float count divided by four. Indexed reads, set, appendToValue and
 * normalizeLocal work on one entry in place, while put appends at the underlying buffer's current
 * position. Clones either share the same buffer object or wrap a cloned one, and destroy acts on
 * that buffer.
 */
package com.valrerix.engine.Engines.Native.Adapters;

import com.valrerix.engine.Engines.Engine.Vector.Vector4;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;

import com.jme3.math.FastMath;
import com.jme3.math.Vector4f;

public class Vector4Buffer {

    NativeFloatBuffer buffer;

    public Vector4Buffer(int size) {
        buffer = new NativeFloatBuffer(size * 4);
    }

    public Vector4Buffer(NativeFloatBuffer buffer) {
        this.buffer = buffer;
    }

    public void setBuffer(NativeFloatBuffer buffer) {
        this.buffer = buffer;
    }

    public Vector4 get(int i) {
        Vector4 v4 = new Vector4();

        return get(i, v4);
    }

    /**
     * Fills the caller's vector instead of allocating, e.g. index 1 reads floats 4 to 7.
     */
    public Vector4 get(int i, Vector4 v) {
        v.setX(buffer.get(i * 4 + 0));
        v.setY(buffer.get(i * 4 + 1));
        v.setZ(buffer.get(i * 4 + 2));
        v.setW(buffer.get(i * 4 + 3));

        return v;
    }

    public Vector4f get(int i, Vector4f v) {
        v.setX(buffer.get(i * 4 + 0));
        v.setY(buffer.get(i * 4 + 1));
        v.setZ(buffer.get(i * 4 + 2));
        v.setW(buffer.get(i * 4 + 3));

        return v;
    }

    public float getX(int index) {
        return buffer.get(index * 4 + 0);
    }

    public float getY(int index) {
        return buffer.get(index * 4 + 1);
    }

    public float getZ(int index) {
        return buffer.get(index * 4 + 2);
    }

    public float getW(int index) {
        return buffer.get(index * 4 + 3);
    }

    /**
     * Appends in two calls, x, y, z and then w, which together write the four floats of one entry.
     */
    public void put(Vector4 v){
        buffer.put(v.x, v.y, v.z);
        buffer.put(v.w);
    }

    public void put(float x, float y, float z, float w){
        buffer.put(x, y, z);
        buffer.put(w);
    }

    public void set(int index, Vector4 v) {
        buffer.set(index * 4, v.x, v.y, v.z, v.w);
    }

    /**
     * Writes the scalar to all four components, e.g. 0 clears the entry.
     */
    public void set(int index, float v) {
        buffer.set(index * 4, v, v, v, v);
    }

    public void set(int index, float x, float y, float z, float w) {
        buffer.set(index * 4, x, y, z, w);
    }

    public void appendToValue(int index, Vector4 newV) {
        appendToValue(index, newV.x, newV.y, newV.z, newV.w);
    }

    /**
     * Adds component-wise, e.g. stored (1,1,1,1) plus (1,0,0,-1) becomes (2,1,1,0).
     */
    public void appendToValue(int index, float x, float y, float z, float w) {
        set(index, getX(index) + x, getY(index) + y, getZ(index) + z, getW(index) + w);
    }

    public void normalizeLocal(int index){
        float x = getX(index);
        float y = getY(index);
        float z = getZ(index);
        float w = getW(index);
        float lengthSquared = x * x + y * y + z * z + w * w;
        // Exact length 1 and length 0 are stored unchanged, which avoids a division by zero;
        // (1,1,1,1) gives lengthSquared 4, invLength 0.5 and stores (0.5,0.5,0.5,0.5).
        if (lengthSquared != 1f && lengthSquared != 0) {
            float invLength = 1.0f / FastMath.sqrt(lengthSquared);
            x *= invLength;
            y *= invLength;
            z *= invLength;
            w *= invLength;
        }
        set(index, x, y, z, w);
    }



    /**
     * Integer division ignores leftover floats, e.g. a buffer of 10 floats reports 2 vectors.
     */
    public int capacity() {
        return buffer.capacity() / 4;
    }

    /**
     * Builds a new Vector4 per entry, so the array is detached from the buffer.
     */
    public Vector4[] array(){
        Vector4[] a = new Vector4[capacity()];
        for(int i = 0; i < capacity(); i++){
            a[i] = get(i);
        }
        return a;
    }


    /**
     * Takes a vector index and sets the float position to pos*4.
     */
    public void position(int pos) {
        buffer.position(pos * 4);
    }

    public boolean isVboEnabled() {
        return buffer.isVboEnabled();
    }

    public void setVboEnabled(boolean vbo) {
        buffer.setVboEnabled(vbo);
    }

    /**
     * A shallow clone shares the buffer object, so writes and destroy reach both wrappers; deep
     * wraps NativeFloatBuffer.clone() instead.
     */
    public Vector4Buffer clone(boolean deep) {
        if (deep) {
            NativeFloatBuffer buffer = getBuffer();
            return new Vector4Buffer(buffer.clone());
        } else {
            return new Vector4Buffer(getBuffer());
        }
    }

    public Vector4Buffer deepClone() {
        return clone(true);
    }

    public NativeFloatBuffer getBuffer() {
        return buffer;
    }

    public void destroy() {
        buffer.destroy();
    }
}
