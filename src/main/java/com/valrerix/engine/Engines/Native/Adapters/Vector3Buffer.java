/*
 * Views a flat NativeFloatBuffer as a sequence of three-float vectors, so vector i occupies floats
 * 3i, 3i+1 and 3i+2. Indexed reads and in-place edits such as appendToValue and normalizeLocal go
 * through getX/getY/getZ and set at an index, while the put overloads append at the underlying
 * buffer's own position. Capacity and position are reported in vectors by dividing the float
 * counts by three. The wrapper can share its buffer or wrap a cloned one, and lazily builds one
 * cached runtime wrapper of itself.
 */
package com.valrerix.engine.Engines.Native.Adapters;

import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;

import com.jme3.math.FastMath;
import com.jme3.math.Vector3f;

public class Vector3Buffer {

    /**
     * Cached runtime wrapper; stays null until toJAVARuntime or setRuntime fills it.
     */
    JAVARuntime.Vector3Buffer run;
    NativeFloatBuffer buffer;

    public Vector3Buffer(int size) {
        buffer = new NativeFloatBuffer(size * 3);
    }

    public Vector3Buffer(NativeFloatBuffer buffer) {
        this.buffer = buffer;
    }

    public void setBuffer(NativeFloatBuffer buffer) {
        this.buffer = buffer;
    }

    public Vector3 get(int i) {
        Vector3 v3 = new Vector3();

        return get(i, v3);
    }

    /**
     * Fills the caller's vector instead of allocating, e.g. index 2 reads floats 6, 7 and 8.
     */
    public Vector3 get(int i, Vector3 v) {
        v.setX(buffer.get(i * 3 + 0));
        v.setY(buffer.get(i * 3 + 1));
        v.setZ(buffer.get(i * 3 + 2));

        return v;
    }

    public Vector3f get(int i, Vector3f v) {
        v.setX(buffer.get(i * 3 + 0));
        v.setY(buffer.get(i * 3 + 1));
        v.setZ(buffer.get(i * 3 + 2));

        return v;
    }

    public float getX(int index) {
        return buffer.get(index * 3 + 0);
    }

    public float getY(int index) {
        return buffer.get(index * 3 + 1);
    }

    public float getZ(int index) {
        return buffer.get(index * 3 + 2);
    }

    public void put(Vector3 v){
        buffer.put(v.getX(), v.getY(), v.getZ());
    }

    /**
     * Appends the 2D vector with z written as 0, so each entry still takes three floats.
     */
    public void put(Vector2 v){
        buffer.put(v.x, v.y, 0);
    }

    public void put(float x, float y, float z){
        buffer.put(x, y, z);
    }

    public void set(int index, Vector3 v) {
        buffer.set(index * 3, v.getX(), v.getY(), v.getZ());
    }

    /**
     * Only x and y are passed, starting at the entry's first float.
     */
    public void set(int index, Vector2 v) {
        buffer.set(index * 3, v.x, v.y);
    }

    /**
     * Writes the same scalar to all three components.
     */
    public void set(int index, float v) {
        buffer.set(index * 3, v, v, v);
    }

    public void set(int index, float x, float y, float z) {
        buffer.set(index * 3, x, y, z);
    }

    public void appendToValue(int index, Vector3 newV) {
        appendToValue(index, newV.getX(), newV.getY(), newV.getZ());
    }

    /**
     * Adds component-wise to the stored entry, e.g. stored (1,2,3) plus (0.5,0,-1) becomes
     * (1.5,2,2).
     */
    public void appendToValue(int index, float x, float y, float z) {
        set(index, getX(index) + x, getY(index) + y, getZ(index) + z);
    }

    public void normalizeLocal(int index){
        float x = getX(index);
        float y = getY(index);
        float z = getZ(index);
        float lengthSquared = x * x + y * y + z * z;
        // Exact length 1 and length 0 skip the division, so a zero vector stays (0,0,0) rather
        // than dividing by zero; (3,0,4) gives lengthSquared 25, invLength 0.2 and stores
        // (0.6,0,0.8).
        if (lengthSquared != 1f && lengthSquared != 0) {
            float invLength = 1.0f / FastMath.sqrt(lengthSquared);
            x *= invLength;
            y *= invLength;
            z *= invLength;
        }
        set(index, x, y, z);
    }



    /**
     * Integer division ignores trailing floats that don't form a whole vector, e.g. 10 floats
     * report 3 vectors.
     */
    public int capacity() {
        return buffer.capacity() / 3;
    }

    /**
     * Each element is a new Vector3 filled from the buffer, so editing the array does not change
     * the buffer.
     */
    public Vector3[] array(){
        Vector3[] a = new Vector3[capacity()];
        for(int i = 0; i < capacity(); i++){
            a[i] = get(i);
        }
        return a;
    }

    public int getPosition() {
        // The float position is truncated to whole vectors, e.g. position 7 reports 2.
        return buffer.getPosition() / 3;
    }

    public void position(int pos) {
        buffer.position(pos * 3);
    }

    public boolean isVboEnabled() {
        return buffer.isVboEnabled();
    }

    public void setVboEnabled(boolean vbo) {
        buffer.setVboEnabled(vbo);
    }

    /**
     * A shallow clone wraps the same NativeFloatBuffer object, so writes and destroy through
     * either wrapper act on both; deep wraps the result of NativeFloatBuffer.clone() instead.
     */
    public Vector3Buffer clone(boolean deep) {
        if (deep) {
            NativeFloatBuffer buffer = getBuffer();
            return new Vector3Buffer(buffer.clone());
        } else {
            return new Vector3Buffer(getBuffer());
        }
    }

    public Vector3Buffer deepClone() {
        return clone(true);
    }

    public NativeFloatBuffer getBuffer() {
        return buffer;
    }

    /**
     * Acts on the buffer object itself, which shallow clones share.
     */
    public void destroy() {
        buffer.destroy();
    }

    public void setRuntime(JAVARuntime.Vector3Buffer run) {
        this.run = run;
    }
    /**
     * Creates the wrapper on the first call and returns that same instance afterwards.
     */
    public JAVARuntime.Vector3Buffer toJAVARuntime() {
        if (run == null) {
            run = new JAVARuntime.Vector3Buffer(this);
        }

        return run;
    }
}
