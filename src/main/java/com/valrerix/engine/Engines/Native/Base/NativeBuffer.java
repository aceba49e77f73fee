package com.valrerix.engine.Engines.Native.Base;

import com.valrerix.engine.Engines.Native.Cleaner.ASyncBufferCleaner;
import com.valrerix.engine.Engines.Native.Cleaner.BufferCleaner;
import com.valrerix.engine.Engines.Native.Cleaner.BufferReference;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Base of the engine's element buffers. Each buffer has a pointer, a handle that stays the same
 * for its life; the data lives in a direct java.nio buffer in native byte order, so the JVM frees
 * it and the cleaner's listener has nothing left to free. A destroyed buffer is garbage and its
 * data is dropped; the cleaner forgets it on the next update.
 */
public abstract class NativeBuffer {

    private static final AtomicLong nextPointer = new AtomicLong(1);
    public static final BufferCleaner cleaner = new ASyncBufferCleaner(new BufferCleaner.CleanerListener() {
        @Override
        public void clearPointer(long pointer) {
        }
    });

    protected final long pointer = nextPointer.getAndIncrement();
    protected boolean garbage;
    protected boolean vboEnabled;

    protected NativeBuffer() {
        cleaner.addReference(new BufferReference(this, pointer, true));
    }

    public abstract int capacity();

    public abstract int position();

    public abstract void position(int position);

    protected abstract void releaseData();

    public long getCriticalDirectCppPointer() {
        return pointer;
    }

    public boolean isGarbage() {
        return garbage;
    }

    /**
     * Marks the buffer dead without releasing its data; the cleaners free it.
     */
    public void setGarbage() {
        garbage = true;
    }

    public void destroy() {
        if (garbage) return;
        garbage = true;
        releaseData();
        cleaner.deleteImmediate(this);
    }

    /**
     * The GL context was lost. The data is held on the Java side, so there is nothing to rebuild.
     */
    public void lostOGLContext() {
    }

    public boolean isVboEnabled() {
        return vboEnabled;
    }

    public void setVboEnabled(boolean vboEnabled) {
        this.vboEnabled = vboEnabled;
    }

    public int getCapacity() {
        return capacity();
    }

    public int size() {
        return capacity();
    }

    public int length() {
        return capacity();
    }

    public int getPosition() {
        return position();
    }

    public void setPosition(int position) {
        position(position);
    }

    public boolean hasData() {
        return !garbage && capacity() > 0;
    }

    /**
     * Rewinds the buffer so it is read from its start.
     */
    public void prepare() {
        position(0);
    }

    public static void lostContext() {
        cleaner.surfaceDestroyed();
        cleaner.lostContext();
    }

    public static void surfaceDestroyed() {
        cleaner.surfaceDestroyed();
    }

    /**
     * Forgets the buffers that were collected or destroyed.
     */
    public static void update() {
        cleaner.asyncUpdate();
        cleaner.syncUpdate();
    }
}
