package com.valrerix.engine.Engines.Native.Adapters;

import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;

/**
 * Views a flat float buffer as packed x, y pairs, such as texture coordinates. Element i uses
 * floats i*2 and i*2+1.
 */
public class Vector2Buffer {

    NativeFloatBuffer buffer;

    /**
     * size counts vectors, not floats: size 10 allocates 20 floats.
     */
    public Vector2Buffer(int size) {
        buffer = new NativeFloatBuffer(size * 2);
    }

    /**
     * Wraps the given buffer as is, so writes through either object are seen by both.
     */
    public Vector2Buffer(NativeFloatBuffer buffer) {
        this.buffer = buffer;
    }

    public Vector2 get(int i, Vector2 v) {
        v.x = buffer.get(i * 2);
        v.y = buffer.get(i * 2 + 1);
        return v;
    }

    public void put(Vector2 v) {
        buffer.put(v.x, v.y);
    }

    public void set(int index, Vector2 v) {
        buffer.set(index * 2, v.x, v.y);
    }

    /**
     * Counts whole vectors only.
     */
    public int capacity() {
        return buffer.capacity() / 2;
    }

    public void position(int pos) {
        buffer.position(pos * 2);
    }

    /**
     * The copy has its own storage.
     */
    public Vector2Buffer deepClone() {
        return new Vector2Buffer(buffer.clone());
    }

    public NativeFloatBuffer getBuffer() {
        return buffer;
    }
}
