/*
 * Walks every block of a chunk and asks a VoxelChunkListener, side by side, whether each face of a
 * block with a positive id should be drawn. Each accepted face calls
 * VoxelFaceBuilder.advanceCounters with the BlockRecord that the caller passes in. Neighbour
 * lookups first try the renderer's local grid. When a position falls outside that grid, they fall
 * back to the chunk that the ChunkCacher returns for the world position.
 */
package voxel2;

import JAVARuntime.Point3;

import com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.Utils.ChunkCacher;

import world.WorldRenderer;

import com.valrerix.game.Engines.Engine.ComponentsV2.VoxelSystem.ChunkSystem.VoxelChunk;

import voxel.generator.VoxelChunkListener;
import voxel.mesh.VoxelFaceBuilder;

public class FaceMesher {
    public final VoxelChunk chunk;
    public final ChunkCacher neighborCache = new ChunkCacher(6);

    public FaceMesher(VoxelChunk chunk) {
        this.chunk = chunk;
    }

    /**
     * Arguments are local coordinates. For the fallback, x and z are shifted by worldX and worldZ
     * while y is used as is, so x = -1 with worldX = 32 reads world X 31. The result is 0 when no
     * chunk is found or the chunk reports a negative id.
     */
    public int getNeighborBlock(int x, int y, int z, WorldRenderer renderer, int worldX, int worldZ) {
        try {
            return renderer.getBlock(x, z, y);
        } catch (IndexOutOfBoundsException e) {
            int neighborWorldX = worldX + x;
            int neighborWorldZ = worldZ + z;
            VoxelChunk neighborChunk = neighborCache.getChunkFromBlock(neighborWorldX, y, neighborWorldZ);

            if (neighborChunk != null) {
                int neighborBlock = neighborChunk.getBlock(neighborWorldX, y, neighborWorldZ);
                if (neighborBlock >= 0) {
                    return neighborBlock;
                }
            }
        }
        return 0;
    }

    /**
     * Visits x, then z, then y. It reads each block with the renderer's x, z, y argument order and
     * hands the same BlockRecord to every call.
     */
    public void meshChunk(int chunkSize, int chunkHeight, WorldRenderer renderer, BlockRecord state, int worldX, int worldZ, VoxelChunkListener voxelChunkListener) {
        for (int x = 0; x < chunkSize; x++) {
            for (int z = 0; z < chunkSize; z++) {
                for (int y = 0; y < chunkHeight; y++) {
                    int blockIndex = renderer.getBlock(x, z, y);
                    emitVoxelFaces(x, y, z, blockIndex, state, renderer, worldX, worldZ, voxelChunkListener);
                }
            }
        }
    }

    // Face ids: 0/1 = +x/-x, 2/3 = +y/-y, 4/5 = +z/-z.
    public final void emitVoxelFaces(int x, int y, int z, int chunkIndex, BlockRecord state, WorldRenderer renderer, int worldX, int worldZ, VoxelChunkListener voxelChunkListener) {
        // One Point3 per block is shared by all six drawFace calls.
        Point3 point = new Point3(x, y, z);

        // Ids of 0 or below produce no faces. For a positive id, the neighbours are checked in the
        // order +y, -y, +z, -z, +x, -x. drawFace decides from the block id, the neighbour id, the
        // face id and the position.
        if (chunkIndex > 0) {
            if (voxelChunkListener.drawFace(chunkIndex, getNeighborBlock(x, y + 1, z, renderer, worldX, worldZ), 2, point)) {
                VoxelFaceBuilder.advanceCounters(state);
            }

            if (voxelChunkListener.drawFace(chunkIndex, getNeighborBlock(x, y - 1, z, renderer, worldX, worldZ), 3, point)) {
                VoxelFaceBuilder.advanceCounters(state);
            }

            if (voxelChunkListener.drawFace(chunkIndex, getNeighborBlock(x, y, z + 1, renderer, worldX, worldZ), 4, point)) {
                VoxelFaceBuilder.advanceCounters(state);
            }

            if (voxelChunkListener.drawFace(chunkIndex, getNeighborBlock(x, y, z - 1, renderer, worldX, worldZ), 5, point)) {
                VoxelFaceBuilder.advanceCounters(state);
            }

            if (voxelChunkListener.drawFace(chunkIndex, getNeighborBlock(x + 1, y, z, renderer, worldX, worldZ), 0, point)) {
                VoxelFaceBuilder.advanceCounters(state);
            }

            if (voxelChunkListener.drawFace(chunkIndex, getNeighborBlock(x - 1, y, z, renderer, worldX, worldZ), 1, point)) {
                VoxelFaceBuilder.advanceCounters(state);
            }
        }
    }
}
