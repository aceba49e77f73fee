/*
 * Pairs a native pointer with a weak link to its NativeBatcher, so the cleaner can tell when the
 * batcher has been collected; deleted records that the pointer was already cleared.
 */
package com.valrerix.engine.Engines.Engine.Batching.Native;

import java.lang.ref.WeakReference;

public class BatcherReference
{
    public boolean deleted;
    public long pointer;
    public WeakReference<NativeBatcher> weakBuffer = null;

    public BatcherReference(NativeBatcher buffer, long pointer)
    {
        weakBuffer = new WeakReference<>(buffer);
        this.pointer = pointer;
    }

    public boolean validate()
    {
        return weakBuffer.get() != null;
    }

    public <T extends NativeBatcher> T get()
    {
        return (T) weakBuffer.get();
    }
}
