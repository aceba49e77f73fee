/*
 * Keeps the static list of live voxel chunks and answers global block lookups against it.
 * Additions and removals are queued in addChunks and removeChunks, and only update applies them to
 * chunks. update runs from the update module's parallelUpdate; addChunk attaches that module, and
 * update detaches it once nothing is left. Each update also destroys duplicate ready chunks that
 * share an X/Z position. A project swap empties all three lists.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.Controller;

import JAVARuntime.Vector3;

import com.valrerix.engine.Activities.Editor.Panels.Profiler.Profile;
import com.valrerix.engine.Activities.Editor.Panels.Profiler.ProfilerV2;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Core.Components.ProjectController.PublicCallbacks;
import com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.ChunkSystem.VoxelChunk;
import com.valrerix.engine.Engines.Engine.Modules.UpdateModule;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.ObjectUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ChunkController {
    private static final UpdateModule UPDATE_MODULE;
    private static final List<VoxelChunk> chunks;
    private static final List<VoxelChunk> removeChunks;
    private static final List<VoxelChunk> addChunks;

    static {
        ProjectController.addListener(new PublicCallbacks() {
            @Override
            public void onProjectSwap() {
                synchronized (chunks) {
                    chunks.clear();
                }
                synchronized (removeChunks) {
                    removeChunks.clear();
                }
                synchronized (addChunks) {
                    addChunks.clear();
                }
            }
        });

        UPDATE_MODULE = new UpdateModule() {
            @Override
            public void parallelUpdate() {
                super.parallelUpdate();
                update();
            }
        };
        chunks = new ArrayList<>();
        removeChunks = new ArrayList<>();
        addChunks = new ArrayList<>();
    }

    private static void update() {
        // profile stays null when the profiler is inactive and is still passed to pop.
        Profile profile = ProfilerV2.isActive() ? ProfilerV2.pushProfile("Voxel chunks update") : null;

        synchronized (addChunks) {
            if (!addChunks.isEmpty()) {
                // A pending chunk that is already in the list is skipped, so a chunk is never
                // listed twice.
                for (int f = 0; f < addChunks.size(); f++) {
                    final VoxelChunk voxelChunk = addChunks.get(f);
                    if (!chunks.contains(voxelChunk)) {
                        chunks.add(voxelChunk);
                    }

                }

                addChunks.clear();
            }
        }

        synchronized (removeChunks) {
            if (!removeChunks.isEmpty()) {
                chunks.removeAll(removeChunks);
                removeChunks.clear();
            }
        }

        // The module is detached only when no chunk is live and none is waiting to be added;
        // addChunk attaches it again.
        if (chunks.isEmpty()) {
            synchronized (addChunks) {
                if (addChunks.isEmpty()) UPDATE_MODULE.detach();
            }
        } else {
            final int size = chunks.size();
            for (int f = 0; f < size; f++) {
                final VoxelChunk voxelChunk = chunks.get(f);
                if (voxelChunk.isReady()) { // Destroy other ready chunks at the same position
                    for (int index = 0; index < size; index++) {
                        final VoxelChunk voxelChunk2 = chunks.get(index);
                        if (index != f && voxelChunk != voxelChunk2 && voxelChunk2.isReady()) {
                            // Only X and Z are compared, so two ready chunks at the same X/Z count
                            // as duplicates whatever their Y. The duplicate is destroyed and
                            // queued in removeChunks, so it leaves chunks only on the next update.
                            if (voxelChunk2.getPositionX() == voxelChunk.getPositionX() && voxelChunk2.getPositionZ() == voxelChunk.getPositionZ()) {
                                ObjectUtils.destroy(voxelChunk2.gameObject);
                                voxelChunk2.destroy();
                                voxelChunk2.destroyComponent();
                                removeChunks.add(voxelChunk2);
                            }
                        }
                    }
                }
            }
        }

        ProfilerV2.pop(profile);
    }

    public static void addChunk(VoxelChunk chunk) {
        // Adds are queued rather than applied, so the chunk shows up in chunkCount, chunkAt and
        // lookups only after the next update.
        Objects.requireNonNull(chunk, "chunk can't be null");

        synchronized (addChunks) {
            if (!addChunks.contains(chunk)) {
                addChunks.add(chunk);
            }
        }

        UPDATE_MODULE.attach();
    }

    /**
     * Removal is likewise deferred until the next update, and a chunk already queued is not queued
     * again.
     */
    public static void removeChunk(VoxelChunk chunk) {
        Objects.requireNonNull(chunk, "chunk can't be null");

        synchronized (removeChunks) {
            if (!removeChunks.contains(chunk)) {
                removeChunks.add(chunk);
            }
        }
    }

    public static int chunkCount() {
        return chunks.size();
    }

    public static VoxelChunk chunkAt(int index) {
        return chunks.get(index);
    }

    public static boolean contains(VoxelChunk chunk) {
        return chunks.contains(chunk);
    }

    /**
     * Scans chunks in order and returns the first chunk whose game object is not garbage and that
     * contains the global block, or null if none does. Chunks with a garbage game object are
     * skipped and queued for removal.
     */
    public static VoxelChunk getChunkFromBlock(int gx, int gy, int gz) {
        final int size = chunks.size();
        for (int f = 0; f < size; f++) {
            final VoxelChunk voxelChunk = chunks.get(f);
            if (ObjectUtils.notGarbage(voxelChunk.gameObject)) {
                if (voxelChunk.containsBlock(gx, gy, gz)) {
                    return voxelChunk;
                }
            } else {
                removeChunk(voxelChunk);
            }
        }

        return null;
    }

    public static int getBlock(Vector3 vector3) {
        // The casts to int truncate toward zero, so (2.9, -0.5, 1.2) reads block (2, 0, 1).
        return getBlock((int) vector3.getX(), (int) vector3.getY(), (int) vector3.getZ());
    }

    public static int getBlock(int gx, int gy, int gz) {
        final VoxelChunk voxelChunk = getChunkFromBlock(gx, gy, gz);
        if (voxelChunk != null) {
            return voxelChunk.getBlock(gx, gy, gz);
        }

        // -1 signals that no live chunk holds the block.
        return -1;
    }
}
