/*
 * Wraps one block of triangle indices. The block comes either from a serialized int array, turned
 * into a native buffer on first getBuffer call, or from a supplied native buffer marked
 * releasable. triangleCount is the index count divided by three.
 */
package com.valrerix.game.Engines.Engine.ComponentsV2.ModelRenderer.Primitives;

import com.valrerix.game.Engines.Native.Base.NativeIntBuffer;

import java.io.Serializable;

import scene.buffer.BufferFactory;

import serialization.SerializedField;

public class Part implements Serializable {
    public transient NativeIntBuffer buffer;
    public transient int triangleCount;
    public transient boolean releasable;

    @SerializedField
    public int[] array;

    public Part(int[] array) {
        this.array = array;
        this.triangleCount = array.length / 3;
    }

    public Part(NativeIntBuffer buffer) {
        this.buffer = buffer;
        this.triangleCount = buffer.size() / 3;
        this.releasable = true;
    }


    public NativeIntBuffer getBuffer() {
        if (buffer == null && array != null) {
            int[] a = array;
            triangleCount = a.length / 3;
            buffer = BufferFactory.nativeIntsFromArray(a);
        }

        return buffer;
    }

    public void releaseBuffer() {
        // Only array-backed parts drop their buffer, because getBuffer can rebuild it from the
        // array; buffer-backed parts keep theirs.
        if (!releasable && array != null) {
            buffer = null;
        }
    }
}
