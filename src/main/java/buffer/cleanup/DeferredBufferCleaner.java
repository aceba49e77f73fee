/*
 * Tracks GL resources through weak references and, on each process pass, drops entries whose
 * resource was collected, whose id is zero or whose resource reports isReleaseRequested. add only
 * queues into incoming under that list's lock, and process merges incoming into tracked before
 * scanning. Ids of dropped releasable entries wait in releasedIds until a separate notifyReleased
 * call hands them to the callback. Where locks nest, tracked is taken before incoming or
 * releasedIds.
 */
package buffer.cleanup;

import app.world.Engine;
import gl.resource.GlResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DeferredBufferCleaner extends BufferCleaner {

    public final List<TrackedBuffer> tracked = new ArrayList<>();
    /**
     * Scratch list reused by process: filled during the loop and cleared after removeAll, so it is
     * empty between passes.
     */
    public final List<TrackedBuffer> removable = new ArrayList<>();
    public final List<TrackedBuffer> incoming = new ArrayList<>();
    public final List<Long> releasedIds = new ArrayList<>();

    public DeferredBufferCleaner(ReleaseCallback manager) {
        super(manager);
    }

    @Override
    public void add(TrackedBuffer trackedBuffer) {
        Objects.requireNonNull(trackedBuffer);

        synchronized (incoming) {
            incoming.add(trackedBuffer);
        }
    }

    @Override
    public void process() {
        synchronized (tracked) {
            synchronized (incoming) {
                tracked.addAll(incoming);
                incoming.clear();
            }

            for (int i = 0; i < tracked.size(); i++) {
                final TrackedBuffer trackedBuffer = tracked.get(i);

                try {
                    // Example: tracked holds A (id 5, alive), B (id 7, collected) and C (id 0); B
                    // and C take this branch and are removed, and only B can queue an id, 7, and
                    // only if its bufferType is releasable.
                    if (!trackedBuffer.isAlive() || trackedBuffer.id == 0) {
                        final long id = trackedBuffer.id;
                        final int bufferType = trackedBuffer.bufferType;

                        if (id != 0) {
                            if (bufferType == Engine.RELEASABLE_BUFFER_TYPE) {
                                synchronized (releasedIds) {
                                    releasedIds.add(id);
                                }
                            }
                        }

                        // Zeroing the id means this entry can no longer queue its id a second
                        // time, since queuing needs a nonzero id.
                        trackedBuffer.id = 0;
                        removable.add(trackedBuffer);
                        continue;
                    }
                    // The referent can be collected after isAlive returned; such an entry is
                    // skipped now and taken by the dead branch on a later pass.
                    if (trackedBuffer.get() == null) {
                        continue;
                    }
                    if (trackedBuffer.get().isReleaseRequested()) {
                        final long id = trackedBuffer.id;
                        final int bufferType = trackedBuffer.bufferType;

                        if (id != 0) {
                            if (bufferType == Engine.RELEASABLE_BUFFER_TYPE) {
                                synchronized (releasedIds) {
                                    releasedIds.add(id);
                                }
                            }
                        }

                        trackedBuffer.id = 0L;
                        removable.add(trackedBuffer);
                    }
                } catch (Exception ig) {
                    // Any exception while examining an entry drops it from tracking rather than
                    // ending the pass; this path queues no id.
                    removable.add(trackedBuffer);
                }
            }

            if (!removable.isEmpty()) {
                // removeAll compares with equals, which TrackedBuffer does not override, so
                // entries are matched by identity.
                tracked.removeAll(removable);
                removable.clear();
            }
        }
    }

    @Override
    public void releaseObject(GlResource object) {
        Objects.requireNonNull(object);
        object.release();
    }

    @Override
    public TrackedBuffer find(GlResource resource) {
        synchronized (tracked) {
            for (int i = 0; i < tracked.size(); i++) {
                final TrackedBuffer buffer = tracked.get(i);

                // Identity comparison; a null resource matches the first entry whose referent has
                // been collected.
                if (buffer.get() == resource) {
                    return buffer;
                }
            }
            synchronized (incoming) {
                for (int i = 0; i < incoming.size(); i++) {
                    final TrackedBuffer buffer = incoming.get(i);

                    if (buffer.get() == resource) {
                        return buffer;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public int count() {
        synchronized (tracked) {
            synchronized (incoming) {
                // Includes entries still waiting in incoming and dead ones that process has not
                // yet purged.
                return tracked.size() + incoming.size();
            }
        }
    }

    @Override
    public void notifyReleased() {
        synchronized (releasedIds) {
            for (int i = 0; i < releasedIds.size(); i++) {
                final long aLong = releasedIds.get(i);
                manager.onReleased(aLong);
            }
            releasedIds.clear();
        }
    }
}
