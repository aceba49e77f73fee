package com.valrerix.engine.Engines.Native.Cleaner;

import android.util.Log;

import com.valrerix.engine.Engines.Native.Base.NativeBuffer;

/**
 * Tracks native buffers and hands the pointers of dead ones to the listener to be freed.
 * asyncUpdate finds dead buffers; syncUpdate runs on the thread that may free.
 */
public abstract class BufferCleaner {

    public static boolean ALLOW_LOG = false;
    private static final String TAG = "BufferCleaner";

    protected final CleanerListener listener;

    public BufferCleaner(CleanerListener listener) {
        this.listener = listener;
    }

    public abstract void syncUpdate();

    public abstract void asyncUpdate();

    public abstract void lostContext();

    public abstract void initStatic();

    public abstract void surfaceDestroyed();

    public abstract int referencesCount();

    public abstract void addReference(BufferReference ref);

    public abstract BufferReference findReference(NativeBuffer buffer);

    public abstract void deleteImmediate(NativeBuffer buffer);

    protected void log(String message) {
        Log.d(TAG, message);
    }

    public interface CleanerListener {
        void clearPointer(long pointer);
    }
}
