/*
 * Tracks native batcher pointers and frees them through the listener's clearPointer once their
 * NativeBatcher has been collected or reports itself garbage. asyncUpdate scans the tracked
 * references, moves dead ones out of batcherReferences and queues them for syncUpdate, which
 * clears a small batch of pointers per call. The blockUpdate gate lets syncUpdate run at most once
 * between two asyncUpdate calls, because syncUpdate sets it and only asyncUpdate, lostContext or
 * initStatic reset it. deleteImmediate frees a live batcher's pointer right away, and the deleted
 * flag on each reference keeps a pointer from being cleared twice.
 */
package com.valrerix.engine.Engines.Engine.Batching.Native;

import android.util.Log;

import com.valrerix.engine.Engines.Native.Cleaner.BufferCleaner;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class BatcherCleaner
{
    /**
     * Static switch read by log; while it is false, log prints nothing.
     */
    public static boolean ALLOW_LOG = false;
    private static final String LOG_TAG = "BufferCleaner";
    /**
     * Receives a clearPointer call for each pointer this cleaner frees, from syncUpdate and from
     * deleteImmediate.
     */
    public final BufferCleaner.CleanerListener listener;
    /**
     * References being watched. Entries leave only when asyncUpdate finds them dead, or when
     * lostContext or initStatic runs.
     */
    private final List<BatcherReference> batcherReferences = new ArrayList<>();
    private final List<BatcherReference> syncToDeleteReferences = new ArrayList<>(10);
    /**
     * Scratch list for one asyncUpdate pass. It holds the dead references so they can be removed
     * from batcherReferences after the scan, and is then cleared.
     */
    private final List<BatcherReference> asyncToDeleteReferences = new ArrayList<>(10);
    /**
     * Gate between the two updates; the same object also serves as the lock for changes to it.
     */
    private final AtomicBoolean blockUpdate = new AtomicBoolean(false);

    public BatcherCleaner(BufferCleaner.CleanerListener listener)
    {
        this.listener = listener;
    }

    public void syncUpdate()
    {
        synchronized (blockUpdate)
        {
            // Only the first syncUpdate after a reset gets through; later calls do nothing until
            // asyncUpdate sets the gate back to false.
            if (blockUpdate.compareAndSet(false, true))
            {
                synchronized (syncToDeleteReferences)
                {
                    if (!syncToDeleteReferences.isEmpty())
                    {
                        // Integer division gives 2 for 250 queued references and 0 for 50; that
                        // value goes through Mathf.clampMin with 1 before it bounds the loop.
                        int deleteScheduleCount = Mathf.clampMin(1, syncToDeleteReferences.size() / 100);

                        while (!syncToDeleteReferences.isEmpty() && deleteScheduleCount > 0)
                        {
                            deleteScheduleCount--;

                            // Taking from the front frees references in the order asyncUpdate
                            // queued them.
                            BatcherReference buffer = syncToDeleteReferences.remove(0);
                            // A reference already marked deleted, by deleteImmediate or by an
                            // earlier duplicate entry, leaves the queue without a second
                            // clearPointer.
                            if (buffer != null && !buffer.deleted)
                            {
                                buffer.deleted = true;
                                listener.clearPointer(buffer.pointer);
                            }
                        }
                    }
                }
            }
        }
    }

    public void asyncUpdate()
    {
        // Locks are taken in the order batcherReferences, syncToDeleteReferences,
        // asyncToDeleteReferences and held for the whole scan.
        synchronized (batcherReferences)
        {
            synchronized (syncToDeleteReferences)
            {
                synchronized (asyncToDeleteReferences)
                {
                    for (int i = 0; i < batcherReferences.size(); i++)
                    {
                        BatcherReference reference = batcherReferences.get(i);

                        if (reference != null)
                        {
                            // A cleared weak reference means the NativeBatcher has been collected.
                            if (!reference.validate())
                            {
                                syncToDeleteReferences.add(reference);
                                asyncToDeleteReferences.add(reference);
                            }
                            else
                            {
                                // The referent is read again because it can be collected after
                                // validate returned true.
                                NativeBatcher buff = reference.weakBuffer.get();
                                // A live batcher that reports isGarbage is handled like a
                                // collected one.
                                if (buff == null || buff.isGarbage())
                                {
                                    syncToDeleteReferences.add(reference);
                                    asyncToDeleteReferences.add(reference);
                                }
                            }
                        }
                    }

                    if (!asyncToDeleteReferences.isEmpty())
                    {
                        // Removal waits until after the loop so the index-based scan skips no
                        // entries; once removed, a reference is no longer scanned, so it is queued
                        // once per addReference.
                        batcherReferences.removeAll(asyncToDeleteReferences);
                        asyncToDeleteReferences.clear();
                    }
                }
            }
        }

        // The gate reopens only after the list locks are released, letting the next syncUpdate
        // free queued pointers.
        synchronized (blockUpdate)
        {
            blockUpdate.set(false);
        }
    }

    /**
     * Drops every tracked and queued reference without calling clearPointer, taking each list's
     * lock in turn, then reopens the gate.
     */
    public void lostContext()
    {
        synchronized (batcherReferences)
        {
            batcherReferences.clear();
        }

        synchronized (syncToDeleteReferences)
        {
            syncToDeleteReferences.clear();
        }

        synchronized (asyncToDeleteReferences)
        {
            asyncToDeleteReferences.clear();
        }

        synchronized (blockUpdate)
        {
            blockUpdate.set(false);
        }
    }

    /**
     * Same reset as lostContext, done without taking any lock.
     */
    public void initStatic()
    {
        batcherReferences.clear();
        syncToDeleteReferences.clear();
        asyncToDeleteReferences.clear();
        blockUpdate.set(false);
    }

    /**
     * Nothing checks for duplicates, so the same reference can be tracked more than once.
     */
    public void addReference(BatcherReference reference)
    {
        synchronized (batcherReferences)
        {
            batcherReferences.add(reference);
        }
    }

    /**
     * Linear search, under the batcherReferences lock, for the first live reference not yet
     * deleted whose referent is the same object as buffer. It returns null when none matches,
     * including for a null buffer, since validate rejects cleared referents.
     */
    public BatcherReference findReference(NativeBatcher buffer)
    {
        synchronized (batcherReferences)
        {
            for (int i = 0; i < batcherReferences.size(); i++)
            {
                BatcherReference reference = batcherReferences.get(i);
                if (reference != null && reference.validate() && reference.get() == buffer && !reference.deleted)
                {
                    return reference;
                }
            }
            return null;
        }
    }

    /**
     * Frees the pointer at once and marks the reference deleted. The reference stays tracked until
     * asyncUpdate finds its batcher dead, and the flag stops syncUpdate from clearing the pointer
     * again.
     */
    public void deleteImmediate(NativeBatcher buffer)
    {
        BatcherReference reference = findReference(buffer);
        if (reference != null && !reference.deleted)
        {
            reference.deleted = true;
            listener.clearPointer(reference.pointer);
        }
    }

    public void log(String msg)
    {
        if (ALLOW_LOG)
        {
            Log.d(LOG_TAG, msg);
        }
    }
}
