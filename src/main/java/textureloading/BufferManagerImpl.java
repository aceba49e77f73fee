/*
 * Keeps the native buffer tasks its owners register and releases each task's buffer once the owner
 * is gone: flush sweeps owners that were collected or are garbage textures, unregister sweeps one
 * owner, and destroy sweeps them all. flush does nothing until start has been called, and pause
 * and resume gate only flush. Every access to the task list holds that list's lock.
 */
package textureloading;

import java.util.ArrayList;
import java.util.List;

import buffers.BufferManager;
import buffers.NativeBufferTask;
import texturebase.BaseTexture;

/**
 * The BufferManager of the textures: an owner is gone when it was collected or, for a
 * BaseTexture, marked garbage. A buffer is released at most once.
 */
public class BufferManagerImpl implements BufferManager {
    private final BufferReleaser releaser;
    private final List<NativeBufferTask> tasks = new ArrayList<>();
    private boolean running;
    private boolean paused;

    public BufferManagerImpl(BufferReleaser releaser) {
        this.releaser = releaser;
    }

    /**
     * Sets released before calling the releaser, so a second call for the same task does nothing.
     * A non-native task is only marked and never reaches the releaser.
     */
    private void release(NativeBufferTask task) {
        if (!task.released) {
            task.released = true;
            if (task.isNative) {
                releaser.release(task.pointer);
            }
        }
    }

    @Override
    public void register(NativeBufferTask task) {
        synchronized (tasks) {
            tasks.add(task);
        }
    }

    @Override
    public void unregister(Object owner) {
        synchronized (tasks) {
            // Walks backwards so that removing index i does not shift the tasks still to visit.
            for (int i = tasks.size() - 1; i >= 0; i--) {
                NativeBufferTask task = tasks.get(i);
                // Compares by identity. The owner of a collected task reads as null here, so
                // unregister never matches it and leaves it for flush.
                if (task.owner.get() == owner) {
                    release(task);
                    tasks.remove(i);
                }
            }
        }
    }

    @Override
    public void start() {
        running = true;
        paused = false;
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void resume() {
        paused = false;
    }

    @Override
    public void flush() {
        // Before start, or while paused, tasks of collected owners stay registered until a later
        // flush.
        if (!running || paused) return;
        synchronized (tasks) {
            for (int i = tasks.size() - 1; i >= 0; i--) {
                NativeBufferTask task = tasks.get(i);
                Object owner = task.owner.get();
                if (owner == null || (owner instanceof BaseTexture && ((BaseTexture) owner).isGarbage())) {
                    release(task);
                    tasks.remove(i);
                }
            }
        }
    }

    @Override
    public void lostContext() {
        synchronized (tasks) {
            for (NativeBufferTask task : tasks) {
                Object owner = task.owner.get();
                // Only live textures with unreleased buffers are told of the lost context. Tasks
                // with other owners are skipped.
                if (owner instanceof BaseTexture && !task.released) {
                    ((BaseTexture) owner).onContextLost();
                }
            }
        }
    }

    @Override
    public void destroy() {
        synchronized (tasks) {
            for (NativeBufferTask task : tasks) {
                release(task);
            }
            tasks.clear();
        }
        // Once running is false, flush returns at once until start is called again.
        running = false;
    }
}
