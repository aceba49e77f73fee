/*
 * Splits cleanup in two: asyncUpdate finds references whose buffer was collected or reports
 * isGarbage, drops them from tracking and queues them, and syncUpdate frees queued native pointers
 * through the listener a few at a time. blockUpdate links the two: syncUpdate runs a batch only if
 * it can flip the flag from false to true, and only asyncUpdate, lostContext and initStatic set it
 * back, so at most one batch is freed per asyncUpdate pass. The deleted flag keeps syncUpdate and
 * deleteImmediate from freeing the same pointer twice.
 */
package com.valrerix.engine.Engines.Native.Cleaner;

import com.valrerix.engine.Engines.Native.Base.NativeBuffer;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SyncBufferCleaner extends BufferCleaner {

    private final List<BufferReference> bufferReferences = new ArrayList<>();
    private final List<BufferReference> syncToDeleteReferences = new ArrayList<>(10);
    /**
     * Scratch list used to drop dead entries from bufferReferences in one removeAll.
     */
    private final List<BufferReference> asyncToDeleteReferences = new ArrayList<>(10);
    /**
     * True from the moment syncUpdate starts a batch until the next asyncUpdate finishes.
     */
    private final AtomicBoolean blockUpdate = new AtomicBoolean(false);

    public SyncBufferCleaner(CleanerListener listener) {
        super(listener);
    }

    @Override
    public void syncUpdate() {
        synchronized (blockUpdate) {
            if (blockUpdate.compareAndSet(false, true)) {
                synchronized (syncToDeleteReferences) {
                    if (!syncToDeleteReferences.isEmpty()) {
                        // The 1% is size/100 by integer division: 250 queued gives 2, while 50
                        // gives 0, which Mathf.clampMin with 1 is relied on to lift so that small
                        // queues still drain.
                        int maxToClean = Mathf.clampMin(1, (syncToDeleteReferences.size() / 100)); //clear 1% per update
                        while (!syncToDeleteReferences.isEmpty() && maxToClean > 0) {
                            maxToClean--;
                            // Takes from the front, so pointers are freed in the order asyncUpdate
                            // queued them.
                            BufferReference br = syncToDeleteReferences.remove(0);
                            if (br == null) {
                                continue;
                            }
                            // deleteImmediate may already have freed this one.
                            if (br.deleted) {
                                continue;
                            }
                            br.deleted = true;
                            if (br.isNative) {
                                listener.clearPointer(br.pointer);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void asyncUpdate() {
        synchronized (bufferReferences) {
            synchronized (syncToDeleteReferences) {
                synchronized (asyncToDeleteReferences) {
                    // Each dead reference goes to both lists: the sync queue for freeing later and
                    // the async list for removal from tracking now.
                    for (int i = 0; i < bufferReferences.size(); i++) {
                        BufferReference br = bufferReferences.get(i);

                        if (br == null) {
                            continue;
                        }

                        if (!br.validate()) {
                            syncToDeleteReferences.add(br);
                            asyncToDeleteReferences.add(br);
                            continue;
                        }

                        NativeBuffer buff = br.weakBuffer.get();

                        if (buff == null || buff.isGarbage()) {
                            syncToDeleteReferences.add(br);
                            asyncToDeleteReferences.add(br);
                        }
                    }

                    if (!asyncToDeleteReferences.isEmpty()) {
                        bufferReferences.removeAll(asyncToDeleteReferences);
                        asyncToDeleteReferences.clear();
                    }
                }
            }
        }
        // Reset after the scan so the next syncUpdate can free a batch, including anything just
        // queued.
        synchronized (blockUpdate) {
            blockUpdate.set(false);
        }
    }

    /**
     * Drops tracked and queued references without freeing them and lets syncUpdate run again.
     */
    @Override
    public void lostContext() {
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
     * Clears without locks, so it must not overlap other calls on this cleaner.
     */
    @Override
    public void initStatic() {
        bufferReferences.clear();
        syncToDeleteReferences.clear();
        asyncToDeleteReferences.clear();
        blockUpdate.set(false);
    }

    /**
     * Calls lostOGLContext on each still-reachable buffer without removing any reference.
     */
    @Override
    public void surfaceDestroyed() {
        synchronized (bufferReferences) {
            for (int i = 0; i < bufferReferences.size(); i++) {
                BufferReference br = bufferReferences.get(i);
                if (br != null && br.validate()) {
                    NativeBuffer buffer = br.weakBuffer.get();
                    if (buffer != null) {
                        buffer.lostOGLContext();
                    }
                }
            }
        }
    }

    @Override
    public int referencesCount() {
        synchronized (bufferReferences) {
            return bufferReferences.size();
        }
    }

    @Override
    public void addReference(BufferReference ref) {
        synchronized (bufferReferences) {
            bufferReferences.add(ref);
        }
    }

    /**
     * Identity match that skips references marked deleted; returns null if none matches.
     */
    @Override
    public BufferReference findReference(NativeBuffer buffer) {
        synchronized (bufferReferences) {
            for (int i = 0; i < bufferReferences.size(); i++) {
                BufferReference br = bufferReferences.get(i);

                if (br != null && br.validate() && br.get() == buffer) {
                    if (br.deleted) {
                        continue;
                    }

                    return br;
                }
            }
            return null;
        }
    }

    /**
     * Frees on the calling thread at once, without waiting for blockUpdate; the reference leaves
     * bufferReferences only when a later asyncUpdate finds it dead.
     */
    @Override
    public void deleteImmediate(NativeBuffer buffer) {
        BufferReference br = findReference(buffer);

        if (br == null) {
            return;
        }

        if (br.deleted) {
            return;
        }

        br.deleted = true;


        if (br.isNative) {
            listener.clearPointer(br.pointer);
        }

    }
}
