/*
 * Helpers for voxel chunks. One reads a block and turns any out-of-range lookup into 0. The other
 * marks a chunk dirty, along with the adjacent chunk along X or Z when the edited block lies on
 * the chunk's edge.
 */
package voxel2;

import world.WorldRenderer;

import com.valrerix.game.Engines.Engine.ComponentsV2.VoxelSystem.ChunkSystem.VoxelChunk;

import voxel.VoxelChunkManager;

public class ChunkNeighbors {

    /**
     * The renderer takes arguments in x, z, y order, so y and z are swapped here. Any
     * IndexOutOfBoundsException yields 0.
     */
    public static int getBlockSafe(int x, int y, int z, WorldRenderer renderer) {
        try {
            return renderer.getBlock(x, z, y);
        } catch (IndexOutOfBoundsException e) {
            return 0;
        }
    }

    /**
     * If the block lies outside the given chunk, the call moves to the chunk that holds it, or
     * stops when none is found. At most one X neighbour and one Z neighbour are marked, so a
     * corner block dirties up to three chunks.
     */
    public static void markNeighborsDirty(VoxelChunk chunk, int worldBlockX, int worldBlockY, int worldBlockZ, int chunkSize) {
        if (!chunk.containsBlock(worldBlockX, worldBlockY, worldBlockZ, chunkSize)) {
            VoxelChunk targetChunk = VoxelChunkManager.findChunkAt(worldBlockX, worldBlockY, worldBlockZ);
            if (targetChunk != null) {
                markNeighborsDirty(targetChunk, worldBlockX, worldBlockY, worldBlockZ, chunkSize);
            }
            return;
        }

        int localX = chunk.toLocalX(worldBlockX);
        int localZ = chunk.toLocalZ(worldBlockZ);

        // getWidth bounds both X and Z. With width 16, local X 15 dirties the chunk at worldBlockX
        // + 1, and local X 0 dirties the one at worldBlockX - 1.
        if (localX >= chunk.getWidth() - 1) {
            VoxelChunk neighborChunk =
                    VoxelChunkManager.findChunkAt(worldBlockX + 1, worldBlockY, worldBlockZ);

            if (neighborChunk != null) {
                neighborChunk.markDirty();
            }
        } else if (localX <= 0) {
            VoxelChunk neighborChunk =
                    VoxelChunkManager.findChunkAt(worldBlockX - 1, worldBlockY, worldBlockZ);

            if (neighborChunk != null) {
                neighborChunk.markDirty();
            }
        }

        if (localZ >= chunk.getWidth() - 1) {
            VoxelChunk neighborChunk =
                    VoxelChunkManager.findChunkAt(worldBlockX, worldBlockY, worldBlockZ + 1);

            if (neighborChunk != null) {
                neighborChunk.markDirty();
            }
        } else if (localZ <= 0) {
            VoxelChunk neighborChunk =
                    VoxelChunkManager.findChunkAt(worldBlockX, worldBlockY, worldBlockZ - 1);

            if (neighborChunk != null) {
                neighborChunk.markDirty();
            }
        }

        // The chunk holding the block is marked last, on every path that reaches here.
        chunk.markDirty();
    }
}
