/*
 * Tracks HeapTexture objects through weak references and frees their IDs via the listener in two
 * phases. asyncUpdate scans the tracked list, queues every reference whose buffer was collected or
 * marked garbage, and drops them from the list. syncUpdate then clears a small batch from that
 * queue. The blockUpdate flag links the two: syncUpdate closes it and only asyncUpdate reopens it,
 * so at most one batch is cleared per scan. deleteImmediate bypasses the queue for a single live
 * buffer.
 */
package com.valrerix.engine.Engines.Engine.Texture.Utils;

import com.valrerix.engine.Engines.Engine.Texture.Data.HeapTexture;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class HeapTextureBufferCleaner {
    /**
     * Tracked references. asyncUpdate locks this list, then syncToDeleteReferences, then
     * asyncToDeleteReferences.
     */
    private final List<HeapTextureReference> HeapTextureReferences = new ArrayList<>();
    private final List<HeapTextureReference> syncToDeleteReferences = new ArrayList<>(10);
    /**
     * Scratch list that collects the entries to remove from the tracked list within one scan. It
     * is emptied before the scan releases its locks.
     */
    private final List<HeapTextureReference> asyncToDeleteReferences = new ArrayList<>(10);

    /**
     * Used both as a monitor and as a gate. Once syncUpdate has run, it stays true until the next
     * asyncUpdate resets it.
     */
    private final AtomicBoolean blockUpdate = new AtomicBoolean(false);
    private final CleanerListener listener;

    public HeapTextureBufferCleaner(CleanerListener listener) {
        this.listener = listener;
    }

    /**
     * Runs only while the gate is open. The early return on an empty queue also leaves the gate
     * closed.
     */
    public void syncUpdate() {
        synchronized (blockUpdate) {
            if (blockUpdate.compareAndSet(false, true)) {
                synchronized (syncToDeleteReferences) {
                    if (syncToDeleteReferences.isEmpty())
                        return;

                    // size / 100 is integer division, so 250 queued entries give 2 and 50 give 0
                    // before Mathf.clampMin applies its bound of 1.
                    int toDelete = Mathf.clampMin(1, syncToDeleteReferences.size() / 100);

                    while (!syncToDeleteReferences.isEmpty()) {
                        if (toDelete <= 0)
                            break;

                        toDelete--;
                        HeapTextureReference toDeleteR = syncToDeleteReferences.remove(0);

                        // References already marked deleted, for example by deleteImmediate, are
                        // removed without a second clearPointer call.
                        if (toDeleteR != null && !toDeleteR.deleted) {
                            toDeleteR.deleted = true;
                            listener.clearPointer(toDeleteR.textureID);
                        }
                    }
                }
            }
        }
    }

    public void asyncUpdate() {
        synchronized (HeapTextureReferences) {
            synchronized (syncToDeleteReferences) {
                synchronized (asyncToDeleteReferences) {
                    for (int i = 0; i < HeapTextureReferences.size(); i++) {
                        HeapTextureReference pointer = HeapTextureReferences.get(i);
                        if (pointer != null) {
                            // A reference is queued once its buffer has been collected or flagged
                            // garbage.
                            if (!pointer.validate()) {
                                syncToDeleteReferences.add(pointer);
                                asyncToDeleteReferences.add(pointer);
                            }
                            else {
                                HeapTexture buffer = pointer.weakBuffer.get();
                                if (buffer == null || buffer.isGarbage()) {
                                    syncToDeleteReferences.add(pointer);
                                    asyncToDeleteReferences.add(pointer);
                                }
                            }
                        }
                    }

                    if (!asyncToDeleteReferences.isEmpty()) {
                        HeapTextureReferences.removeAll(asyncToDeleteReferences);
                        asyncToDeleteReferences.clear();
                    }
                }
            }
        }

        // Reopens the gate so the next syncUpdate may clear another batch.
        synchronized (blockUpdate) {
            blockUpdate.set(false);
        }
    }

    /**
     * Resets all state without taking any lock.
     */
    public void initStatic() {
        HeapTextureReferences.clear();
        syncToDeleteReferences.clear();
        asyncToDeleteReferences.clear();
        blockUpdate.set(false);
    }

    /**
     * Drops every tracked and queued reference without calling clearPointer, so their IDs are
     * never passed to the listener. surfaceDestroyed below does the same.
     */
    public void lostContext() {
        synchronized (HeapTextureReferences) {
            HeapTextureReferences.clear();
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

    public void surfaceDestroyed() {
        synchronized (HeapTextureReferences) {
            HeapTextureReferences.clear();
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

    public void addReference(HeapTextureReference pointer) {
        synchronized (HeapTextureReferences) {
            HeapTextureReferences.add(pointer);
        }
    }

    public HeapTextureReference findReference(HeapTexture buffer) {
        synchronized (HeapTextureReferences) {
            for (int i = 0; i < HeapTextureReferences.size(); i++) {
                HeapTextureReference pointer = HeapTextureReferences.get(i);
                if (pointer != null && pointer.validate() && pointer.get() == buffer) {
                    if (!pointer.deleted)
                        return pointer;
                }
            }
            return null;
        }
    }

    /**
     * Does nothing for a buffer already flagged garbage. Otherwise it flags the buffer and frees
     * its ID at once. The reference stays tracked until asyncUpdate queues it, and syncUpdate then
     * skips it as deleted.
     */
    public void deleteImmediate(HeapTexture buffer) {
        if (!buffer.isGarbage()) {
            buffer.setGarbage(true);

            HeapTextureReference pointer = findReference(buffer);
            if (pointer != null && !pointer.deleted) {
                pointer.deleted = true;
                listener.clearPointer(pointer.textureID);
            }
        }
    }

    public interface CleanerListener {
        void clearPointer(int pointer);
    }
}
