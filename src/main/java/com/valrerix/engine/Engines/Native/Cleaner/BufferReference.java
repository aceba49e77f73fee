/*
 * Holds a weak link to a buffer together with its native pointer, so a cleaner can still free the
 * pointer after the buffer itself has been collected.
 */
package com.valrerix.engine.Engines.Native.Cleaner;

import com.valrerix.engine.Engines.Native.Base.NativeBuffer;

import java.lang.ref.WeakReference;

public class BufferReference {

    public boolean deleted;
    public WeakReference<NativeBuffer> weakBuffer = null;
    public long pointer;
    public boolean isNative;

    public BufferReference(NativeBuffer toDestroy, long pointer, boolean isNative) {
        this.weakBuffer = new WeakReference<>(toDestroy);
        this.pointer = pointer;
        this.isNative = isNative;
    }

    public boolean validate() {
        return weakBuffer.get() != null;
    }

    /**
     * Unchecked cast: a wrong type chosen by the caller only fails where the result is used.
     */
    public <T extends NativeBuffer> T get() {
        return (T) weakBuffer.get();
    }
}
