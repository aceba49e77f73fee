/*
 * Keeps a static list of voxel chunks. addChunk and scheduleRemoval only queue changes in
 * pendingAdd and pendingRemoval, and each update pass, run through the cleanup hook, applies those
 * queues to chunks. A pass adds new chunks, drops the ones scheduled, queues chunks whose game
 * object is gone, and destroys other ready chunks that sit at the same chunk X and Z as a ready
 * chunk. addChunk starts the hook, and a pass stops it once the list and the add queue are both
 * empty. Only the two queues are guarded by locks; chunks is read and written without one.
 */
package voxel;

import JAVARuntime.Vector3;

import com.valrerix.game.Engines.Engine.ComponentsV2.VoxelSystem.ChunkSystem.VoxelChunk;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;

import hooks.CleanupHook;
import objects.GameObjectUtils;
import app.savegame.stub.ProfilerSection;
import app.savegame.stub.SaveGameHooks;

import java.util.ArrayList;
import java.util.List;

public final class VoxelChunkManager {

    public static final CleanupHook cleanupHook = new CleanupHook() {
        @Override
        public void onUpdate() {
            VoxelChunkManager.update();
        }
    };

    /**
     * Changed in processChunks from the queues below; getChunk, findChunkAt and the other lookups
     * read it directly.
     */
    public static final List<VoxelChunk> chunks = new ArrayList<>();
    /**
     * Each queue serves as its own lock.
     */
    public static final List<VoxelChunk> pendingRemoval = new ArrayList<>();
    public static final List<VoxelChunk> pendingAdd = new ArrayList<>();

    public static void update() {
        processChunks();
    }

    public static void addChunk(VoxelChunk chunk) {
        if (chunk == null) {
            throw new NullPointerException("chunk can't be null");
        }

        // Duplicates in the queue are ignored; chunks already in the list are filtered later, in
        // processChunks.
        synchronized (pendingAdd) {
            if (!pendingAdd.contains(chunk)) {
                pendingAdd.add(chunk);
            }
        }
        
        // Restarts the hook, which processChunks stops once nothing is left to process.
        cleanupHook.start();
    }

    /**
     * A chunk just passed to addChunk is not at any index until the next pass.
     */
    public static VoxelChunk getChunk(int i) {
        return chunks.get(i);
    }

    public static int getChunkCount() {
        return chunks.size();
    }

    public static boolean containsChunk(VoxelChunk chunk) {
        return chunks.contains(chunk);
    }

    public static int getBlockAt(int px, int py, int pz) {
        VoxelChunk chunk = findChunkAt(px, py, pz);

        if (chunk != null) {
            return chunk.getBlock(px, py, pz);
        }

        // -1 means no live chunk contains the block.
        return -1;
    }

    /**
     * Coordinates are floored: x = -0.7 gives block -1, not 0.
     */
    public static int getBlockAtPosition(Vector3 pos) {
        int blockX = (int) Math.floor(pos.getX());
        int blockY = (int) Math.floor(pos.getY());
        int blockZ = (int) Math.floor(pos.getZ());

        return getBlockAt(blockX, blockY, blockZ);
    }

    /**
     * Linear scan that returns the first live chunk containing the block; dead chunks passed on
     * the way are queued but stay in the list until the next pass.
     */
    public static VoxelChunk findChunkAt(int px, int py, int pz) {
        int size = chunks.size();

        for (int i = 0; i < size; i++) {
            VoxelChunk chunk = chunks.get(i);

            if (chunk == null) {
                continue;
            }

            if (GameObjectUtils.isAlive(chunk.gameObject)) {
                if (chunk.containsBlock(px, py, pz)) {
                    return chunk;
                }
            } else {
                scheduleRemoval(chunk);
            }
        }

        return null;
    }

    /**
     * A chunk is queued once, however many times it is scheduled, and leaves the list on the next
     * processChunks.
     */
    public static void scheduleRemoval(VoxelChunk chunk) {
        if (chunk == null) {
            throw new NullPointerException("chunk can't be null");
        }

        synchronized (pendingRemoval) {
            if (!pendingRemoval.contains(chunk)) {
                pendingRemoval.add(chunk);
            }
        }
    }

    public static void processChunks() {
        // Stays null unless save-game hooks are enabled, and attachStore is then given null.
        ProfilerSection saveGameSection = null;

        if (SaveGameHooks.isEnabled()) {
            saveGameSection = SaveGameHooks.openStore("Voxel chunks update");
        }

        // Adds are applied before removals, so a chunk queued both ways ends up removed.
        synchronized (pendingAdd) {
            if (!pendingAdd.isEmpty()) {
                for (int i = 0; i < pendingAdd.size(); i++) {
                    VoxelChunk chunk = pendingAdd.get(i);

                    // Null entries and chunks already listed are skipped, so this path never adds
                    // a chunk twice.
                    if (chunk != null && !chunks.contains(chunk)) {
                        chunks.add(chunk);
                    }
                }

                pendingAdd.clear();
            }
        }

        synchronized (pendingRemoval) {
            if (!pendingRemoval.isEmpty()) {
                // removeAll drops every occurrence of each queued chunk.
                chunks.removeAll(pendingRemoval);
                pendingRemoval.clear();
            }
        }

        if (!chunks.isEmpty()) {
            // The size is fixed here; removals found below are only queued, so the indices stay
            // valid for the whole pass.
            int size = chunks.size();

            for (int i = 0; i < size; i++) {
                VoxelChunk chunk = chunks.get(i);

                if (chunk == null) {
                    continue;
                }

                GameObject gameObject = chunk.gameObject;
                // This queue add has no duplicate check; removeAll clears every copy on the next
                // pass.
                if (gameObject == null || GameObjectUtils.isDestroyed(gameObject)) {
                    synchronized (pendingRemoval) {
                        pendingRemoval.add(chunk);
                    }

                    continue;
                }

                if (chunk.isReady()) {
                    // Destroy other ready chunks that share this chunk's position
                    for (int j = 0; j < size; j++) {
                        VoxelChunk other = chunks.get(j);

                        // j == i skips the chunk itself, and the identity check skips any second
                        // entry of the same object.
                        if (j == i || chunk == other) {
                            continue;
                        }

                        // Only chunk X and Z are compared: for two ready chunks at X 3, Z 7, the
                        // later one in the list is destroyed when the earlier one is checked.
                        if (other.isReady()
                                && other.getChunkX() == chunk.getChunkX()
                                && other.getChunkZ() == chunk.getChunkZ()) {
                            // The game object and the chunk are torn down at once, but the list
                            // entry only goes on the next pass.
                            GameObjectUtils.destroy(other.gameObject);
                            other.destroy();
                            other.release();

                            synchronized (pendingRemoval) {
                                pendingRemoval.add(other);
                            }
                        }
                    }
                }
            }
        } else {
            // Stops the hook only when the list and the add queue are both empty; a later addChunk
            // starts it again.
            synchronized (pendingAdd) {
                if (pendingAdd.isEmpty()) {
                    cleanupHook.stop();
                }
            }
        }
        // Runs even when no section was opened, passing null in that case.
        SaveGameHooks.attachStore(saveGameSection);
    }
}
