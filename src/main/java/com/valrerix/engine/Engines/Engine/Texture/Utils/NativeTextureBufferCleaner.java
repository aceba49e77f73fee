/*
 * A BufferCleaner for NativeBuffer objects that tracks them through BufferReference entries and
 * frees their pointers via the inherited listener in two phases. asyncUpdate moves references
 * whose buffer was collected or marked garbage into a queue and out of the tracked list.
 * syncUpdate frees a batch of about one percent of the queue, at least one, and then stays blocked
 * until the next asyncUpdate resets blockUpdate. Only references flagged isNative reach
 * clearPointer. On context loss, each live buffer is told through lostOGLContext before all
 * tracking is dropped.
 */
package com.valrerix.engine.Engines.Engine.Texture.Utils;

import com.valrerix.engine.Engines.Native.Base.NativeBuffer;
import com.valrerix.engine.Engines.Native.Cleaner.BufferCleaner;
import com.valrerix.engine.Engines.Native.Cleaner.BufferReference;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class NativeTextureBufferCleaner extends BufferCleaner {
    /**
     * Wrapped with Collections.synchronizedList, whose own lock is the list object. The
     * synchronized blocks on it therefore share a monitor with its single calls and make
     * whole-list iteration atomic.
     */
    private final List<BufferReference> bufferReferences = Collections.synchronizedList(new ArrayList<>());
    private final List<BufferReference> syncToDeleteReferences = new ArrayList<>(10);
    private final List<BufferReference> asyncToDeleteReferences = new ArrayList<>(10);

    /**
     * Gate shared by the two update methods. syncUpdate sets it, asyncUpdate clears it, so
     * syncUpdate clears at most one batch per scan.
     */
    private final AtomicBoolean blockUpdate = new AtomicBoolean(false);

    public NativeTextureBufferCleaner(CleanerListener listener) {
        super(listener);
    }

    @Override
    public void syncUpdate() {
        synchronized (blockUpdate) {
            if (blockUpdate.compareAndSet(false, true)) {
                synchronized (syncToDeleteReferences) {
                    if (syncToDeleteReferences.isEmpty())
                        return;

                    // For example, 350 queued entries give 350 / 100 = 3 removals this call, and
                    // 99 give 0 before Mathf.clampMin applies its bound of 1.
                    int toDelete = Mathf.clampMin(1, syncToDeleteReferences.size() / 100);

                    while (!syncToDeleteReferences.isEmpty()) {
                        if (toDelete <= 0)
                            break;

                        toDelete--;
                        BufferReference toDeleteR = syncToDeleteReferences.remove(0);

                        if (toDeleteR != null && !toDeleteR.deleted) {
                            toDeleteR.deleted = true;

                            // A reference without isNative is still marked deleted and dropped
                            // from the queue, but nothing is passed to the listener.
                            if (toDeleteR.isNative)
                                listener.clearPointer(toDeleteR.pointer);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void asyncUpdate() {
        // Locks the tracked list, then asyncToDeleteReferences, then syncToDeleteReferences. The
        // queue's lock is released before the tracked list is pruned.
        synchronized (bufferReferences) {
            synchronized (asyncToDeleteReferences) {
                synchronized (syncToDeleteReferences) {
                    for (int i = 0; i < bufferReferences.size(); i++) {
                        BufferReference pointer = bufferReferences.get(i);
                        if (pointer != null) {
                            if (!pointer.validate()) {
                                syncToDeleteReferences.add(pointer);
                                asyncToDeleteReferences.add(pointer);
                            }
                            else {
                                NativeBuffer buffer = pointer.weakBuffer.get();
                                if (buffer == null || buffer.isGarbage()) {
                                    syncToDeleteReferences.add(pointer);
                                    asyncToDeleteReferences.add(pointer);
                                }
                            }
                        }
                    }
                }

                if (!asyncToDeleteReferences.isEmpty()) {
                    // Removes by equality against the scratch list, and the scratch list is
                    // emptied at once so it only ever holds one scan's entries.
                    bufferReferences.removeAll(asyncToDeleteReferences);
                    asyncToDeleteReferences.clear();
                }
            }
        }

        // Reopened after every scan, even one that queued nothing.
        synchronized (blockUpdate) {
            blockUpdate.set(false);
        }
    }

    @Override
    public void lostContext() {
        // Live buffers get lostOGLContext before tracking is dropped. Their pointers are not
        // passed to clearPointer.
        synchronized (bufferReferences) {
            for (int i = 0; i < bufferReferences.size(); i++) {
                BufferReference pointer = bufferReferences.get(i);
                if (pointer != null && pointer.validate()) {
                    NativeBuffer buffer = pointer.weakBuffer.get();
                    if (buffer != null)
                        buffer.lostOGLContext();
                }
            }

            bufferReferences.clear();
        }

        synchronized (syncToDeleteReferences) {
            syncToDeleteReferences.clear();
        }

        synchronized (asyncToDeleteReferences) {
            asyncToDeleteReferences.clear();
        }

        synchronized (blockUpdate) {
            blockUpdate.set(false);
        }
    }

    @Override
    public void initStatic() {
        bufferReferences.clear();
        syncToDeleteReferences.clear();
        asyncToDeleteReferences.clear();
        blockUpdate.set(false);
    }

    @Override
    public void surfaceDestroyed() {
        // Unlike lostContext, surfaceDestroyed does not notify the buffers.
        synchronized (bufferReferences) {
            bufferReferences.clear();
        }

        synchronized (syncToDeleteReferences) {
            syncToDeleteReferences.clear();
        }

        synchronized (asyncToDeleteReferences) {
            asyncToDeleteReferences.clear();
        }

        synchronized (blockUpdate) {
            blockUpdate.set(false);
        }
    }

    /**
     * Counts references still tracked, including ones whose buffer has been collected but not yet
     * scanned.
     */
    @Override
    public int referencesCount() {
        synchronized (bufferReferences) {
            return bufferReferences.size();
        }
    }

    @Override
    public void addReference(BufferReference pointer) {
        synchronized (bufferReferences) {
            bufferReferences.add(pointer);
        }
    }

    @Override
    public BufferReference findReference(NativeBuffer buffer) {
        synchronized (bufferReferences) {
            for (int i = 0; i < bufferReferences.size(); i++) {
                BufferReference pointer = bufferReferences.get(i);
                // Matches by identity, skipping entries whose buffer was collected or that are
                // already deleted.
                if (pointer != null && pointer.validate() && pointer.get() == buffer) {
                    if (!pointer.deleted)
                        return pointer;
                }
            }
            return null;
        }
    }

    /**
     * Ignores a buffer already flagged garbage. Otherwise it frees the native pointer at once, and
     * the reference is later queued and skipped by syncUpdate as deleted.
     */
    @Override
    public void deleteImmediate(NativeBuffer buffer) {
        if (!buffer.isGarbage()) {
            buffer.setGarbage();

            BufferReference pointer = findReference(buffer);
            if (pointer != null && !pointer.deleted) {
                pointer.deleted = true;
                if (pointer.isNative)
                    listener.clearPointer(pointer.pointer);
            }
        }
    }
}
