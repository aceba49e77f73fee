/*
 * Tracks buffers through weak references and frees the native pointers of dead ones directly on
 * whichever thread calls asyncUpdate, leaving syncUpdate empty. asyncUpdate gathers references
 * whose buffer has been collected or reports isGarbage into a scratch list, removes them from the
 * tracked list, marks each deleted and hands native pointers to the listener. The deleted flag,
 * set while holding the bufferReferences lock, stops asyncUpdate and deleteImmediate from freeing
 * the same pointer twice. lostContext and initStatic drop all tracking without freeing anything.
 */
package com.valrerix.engine.Engines.Native.Cleaner;

import com.valrerix.engine.Engines.Native.Base.NativeBuffer;

import java.util.ArrayList;
import java.util.List;

public class ASyncBufferCleaner extends BufferCleaner {

    private final List<BufferReference> bufferReferences = new ArrayList<>();
    private final List<BufferReference> asyncToDeleteReferences = new ArrayList<>(10);

    public ASyncBufferCleaner(CleanerListener listener) {
        super(listener);
    }

    @Override
    public void asyncUpdate() {
        // Locks are taken as bufferReferences then asyncToDeleteReferences; any other code holding
        // both must use the same order to avoid deadlock.
        synchronized (bufferReferences) {
            synchronized (asyncToDeleteReferences) {
                for (int i = 0; i < bufferReferences.size(); i++) {
                    BufferReference br = bufferReferences.get(i);

                    if (br == null) {
                        continue;
                    }

                    // A cleared weak reference means the buffer was collected, so its pointer can
                    // only be freed from here.
                    if (!br.validate()) {
                        asyncToDeleteReferences.add(br);
                        continue;
                    }

                    NativeBuffer buff = br.weakBuffer.get();

                    if (buff == null || buff.isGarbage()) {
                        asyncToDeleteReferences.add(br);
                    }
                }

                if (!asyncToDeleteReferences.isEmpty()) {
                    // Removing before freeing means findReference can no longer return these
                    // entries.
                    bufferReferences.removeAll(asyncToDeleteReferences);
                    for (int i = 0; i < asyncToDeleteReferences.size(); i++) {
                        BufferReference br = asyncToDeleteReferences.get(i);
                        if (br == null) {
                            continue;
                        }

                        // Skips references already freed by deleteImmediate.
                        if (br.deleted) {
                            continue;
                        }

                        br.deleted = true;

                        if (br.isNative) {
                            if (ALLOW_LOG) {
                                log("async destroy buffer: " + br.pointer);
                            }
                            listener.clearPointer(br.pointer);
                        }
                    }
                    // Cleared after use so the scratch list starts empty on the next pass.
                    asyncToDeleteReferences.clear();
                }
            }

        }
    }

    @Override
    public void syncUpdate() {
    }

    /**
     * Forgets every reference without calling clearPointer for any of them.
     */
    @Override
    public void lostContext() {
        synchronized (bufferReferences) {
            bufferReferences.clear();
        }
        synchronized (asyncToDeleteReferences) {
            asyncToDeleteReferences.clear();
        }
    }

    /**
     * Clears without locking, so it must not run while another thread uses the cleaner.
     */
    @Override
    public void initStatic() {
        bufferReferences.clear();
        asyncToDeleteReferences.clear();
    }

    /**
     * Calls lostOGLContext on each still-reachable buffer; the references stay tracked.
     */
    @Override
    public void surfaceDestroyed() {
        synchronized (bufferReferences) {
            for (int i = 0; i < bufferReferences.size(); i++) {
                BufferReference br = null;
                synchronized (bufferReferences) {
                    try {
                        br = bufferReferences.get(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (br != null && br.validate()) {
                    NativeBuffer buffer = br.weakBuffer.get();
                    if (buffer != null) {
                        if (ALLOW_LOG) {
                            System.out.println("Surface destroy float buffer");
                        }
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
     * Matches by identity, skips references already marked deleted and returns the first live
     * match, or null.
     */
    @Override
    public BufferReference findReference(NativeBuffer buffer) {
        synchronized (bufferReferences) {
            for (int i = 0; i < bufferReferences.size(); i++) {
                BufferReference br = null;

                try {
                    br = bufferReferences.get(i);
                } catch (Exception ex) {

                }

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
     * Frees the pointer at once; the reference stays listed until asyncUpdate removes it once the
     * buffer is collected or marked garbage.
     */
    @Override
    public void deleteImmediate(NativeBuffer buffer) {
        BufferReference br = findReference(buffer);

        if (br == null) {
            return;
        }

        // Checking and setting deleted under the lock asyncUpdate holds while freeing means only
        // one of them frees the pointer.
        synchronized (bufferReferences) {
            if (br.deleted) {
                return;
            }

            br.deleted = true;
        }


        if (br.isNative) {
            if (ALLOW_LOG) {
                log("async destroy immediate buffer: " + br.pointer);
            }
            listener.clearPointer(br.pointer);
        }
    }
}
