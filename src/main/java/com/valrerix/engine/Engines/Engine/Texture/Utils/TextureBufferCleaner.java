/*
 * Tracks TextureInstance objects through TextureReference entries and passes their IDs to a
 * CleanerListener once they are no longer live. asyncUpdate scans the tracked list, moving entries
 * whose texture was collected or marked garbage into a queue. syncUpdate then frees a batch from
 * the queue and stays blocked until the next scan reopens the blockUpdate gate. deleteImmediate
 * frees one texture's ID on the spot. References marked deleted are never passed to the listener
 * twice.
 */
package com.valrerix.engine.Engines.Engine.Texture.Utils;

import com.valrerix.engine.Engines.Engine.Texture.TextureInstance;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class TextureBufferCleaner {
    private final List<TextureReference> textureReferences = new ArrayList<>();
    private final List<TextureReference> syncToDeleteReferences = new ArrayList<>(10);
    private final List<TextureReference> asyncToDeleteReferences = new ArrayList<>(10);

    private final AtomicBoolean blockUpdate = new AtomicBoolean(false);
    /**
     * Public, so callers may reach the listener directly. Both delete paths pass the reference's
     * id to it.
     */
    public final CleanerListener listener;




    public TextureBufferCleaner(CleanerListener listener) {
        this.listener = listener;
    }

    /**
     * Clears at most one batch between two asyncUpdate calls, because the gate is only reset
     * there. An empty queue still closes the gate.
     */
    public void syncUpdate() {
        synchronized (blockUpdate) {
            if (blockUpdate.compareAndSet(false, true)) {
                synchronized (syncToDeleteReferences) {
                    if (syncToDeleteReferences.isEmpty())
                        return;

                    // For example, 420 queued references give 4 removals in this call, and fewer
                    // than 100 give 0 before Mathf.clampMin applies its bound of 1.
                    int toDelete = Mathf.clampMin(1, syncToDeleteReferences.size() / 100);

                    while (!syncToDeleteReferences.isEmpty()) {
                        if (toDelete <= 0)
                            break;

                        toDelete--;
                        TextureReference toDeleteR = syncToDeleteReferences.remove(0);

                        if (toDeleteR != null && !toDeleteR.deleted) {
                            toDeleteR.deleted = true;
                            listener.clearPointer(toDeleteR.id);
                        }
                    }
                }
            }
        }
    }

    /**
     * Lock order is textureReferences, then asyncToDeleteReferences, then syncToDeleteReferences.
     * Entries are pruned from the tracked list after the queue lock is released.
     */
    public void asyncUpdate() {
        synchronized (textureReferences) {
            synchronized (asyncToDeleteReferences) {
                synchronized (syncToDeleteReferences) {
                    for (int i = 0; i < textureReferences.size(); i++) {
                        TextureReference pointer = textureReferences.get(i);
                        if (pointer != null) {
                            if (!pointer.validate()) {
                                syncToDeleteReferences.add(pointer);
                                asyncToDeleteReferences.add(pointer);
                            }
                            else {
                                TextureInstance buffer = pointer.weakBuffer.get();
                                // Marking a texture garbage is enough to queue it, even while it
                                // is still reachable.
                                if (buffer == null || buffer.isGarbage()) {
                                    syncToDeleteReferences.add(pointer);
                                    asyncToDeleteReferences.add(pointer);
                                }
                            }
                        }
                    }
                }

                if (!asyncToDeleteReferences.isEmpty()) {
                    textureReferences.removeAll(asyncToDeleteReferences);
                    asyncToDeleteReferences.clear();
                }
            }
        }

        // Reopens the gate so syncUpdate can clear the next batch.
        synchronized (blockUpdate) {
            blockUpdate.set(false);
        }
    }

    /**
     * Resets all state without taking any lock.
     */
    public void initStatic() {
        textureReferences.clear();
        syncToDeleteReferences.clear();
        asyncToDeleteReferences.clear();
        blockUpdate.set(false);
    }

    public void addReference(TextureReference pointer) {
        synchronized (textureReferences) {
            textureReferences.add(pointer);
        }
    }

    public TextureReference findReference(TextureInstance buffer) {
        synchronized (textureReferences) {
            for (int i = 0; i < textureReferences.size(); i++) {
                TextureReference pointer = textureReferences.get(i);
                if (pointer != null && pointer.validate() && pointer.get() == buffer) {
                    if (!pointer.deleted)
                        return pointer;
                }
            }
            return null;
        }
    }

    /**
     * Flags the texture garbage on every call, then frees its ID only if a live, not yet deleted
     * reference is found, so repeated calls free it once.
     */
    public void deleteImmediate(TextureInstance buffer) {
        buffer.setGarbage();

        TextureReference pointer = findReference(buffer);
        if (pointer != null && !pointer.deleted) {
            pointer.deleted = true;
            listener.clearPointer(pointer.id);
        }
    }

    public interface CleanerListener {
        void clearPointer(int pointerID);
    }
}
