/*
 * Walks a chunk like FaceMesher does and uses the same fallback lookup for neighbours outside the
 * local grid. Each face that the VoxelChunkListener accepts is built into a MeshBuildState by the
 * VoxelFaceBuilder method for that side. The texture for that face comes from the listener's
 * getTextureIndex. Before any face is tested, the shared state is loaded with the current voxel
 * position and block id, so the builders and getTextureIndex read the block being meshed.
 */
package voxel2;

import JAVARuntime.Point3;

import com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.Utils.ChunkCacher;

import world.WorldRenderer;

import com.valrerix.game.Engines.Engine.ComponentsV2.VoxelSystem.ChunkSystem.VoxelChunk;

import voxel.generator.VoxelChunkListener;
import voxel.mesh.MeshBuildState;
import voxel.mesh.VoxelFaceBuilder;

public class TexturedFaceMesher {
    public final VoxelChunk chunk;
    public final ChunkCacher neighborCache = new ChunkCacher(6);

    public TexturedFaceMesher(VoxelChunk chunk) {
        this.chunk = chunk;
    }

    /**
     * Out-of-range local positions fall back to the chunk found for world block (worldX + x, y,
     * worldZ + z). A missing chunk or a negative id gives 0, so such faces are tested against id
     * 0.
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
     * Loop variable h is the height coordinate. It is passed as y to emitVoxelFaces while the
     * renderer receives x, z, h.
     */
    public void meshChunk(
            int chunkSize,
            int chunkHeight,
            WorldRenderer renderer,
            MeshBuildState state,
            int worldX,
            int worldZ,
            VoxelChunkListener voxelChunkListener
    ) {
        for (int x = 0; x < chunkSize; ++x) {
            for (int z = 0; z < chunkSize; ++z) {
                for (int h = 0; h < chunkHeight; ++h) {
                    int block = renderer.getBlock(x, z, h);
                    emitVoxelFaces(x, h, z, block, state, renderer, worldX, worldZ, voxelChunkListener);
                }
            }
        }
    }

    // Face ids: 0/1 = +x/-x, 2/3 = +y/-y, 4/5 = +z/-z.
    public final void emitVoxelFaces(int x, int y, int z, int chunkIndex, MeshBuildState state, WorldRenderer renderer, int worldX, int worldZ, VoxelChunkListener voxelChunkListener) {
        Point3 point = new Point3(x, y, z);

        // Position and id are written for every block, including ids of 0 or below. After a
        // non-empty walk, state therefore holds the last block visited.
        state.voxelX = x;
        state.voxelY = y;
        state.voxelZ = z;
        state.chunkIndex = chunkIndex;

        // Ids of 0 or below build nothing. Faces are tested in the order +y, -y, +z, -z, +x, -x.
        if (chunkIndex > 0) {
            // Each accepted face calls the builder for its side with getTextureIndex(block id, 2,
            // face id). The same constant 2 is also the builder's last argument.
            if (voxelChunkListener.drawFace(chunkIndex, getNeighborBlock(x, y + 1, z, renderer, worldX, worldZ), 2, point)) {
                VoxelFaceBuilder.buildTopFace(state, voxelChunkListener.getTextureIndex(state.chunkIndex, 2, 2), voxelChunkListener, point, 2);
            }

            if (voxelChunkListener.drawFace(chunkIndex, getNeighborBlock(x, y - 1, z, renderer, worldX, worldZ), 3, point)) {
                VoxelFaceBuilder.buildBottomFace(state, voxelChunkListener.getTextureIndex(state.chunkIndex, 2, 3), voxelChunkListener, point, 2);
            }

            if (voxelChunkListener.drawFace(chunkIndex, getNeighborBlock(x, y, z + 1, renderer, worldX, worldZ), 4, point)) {
                VoxelFaceBuilder.buildFrontFace(state, voxelChunkListener.getTextureIndex(state.chunkIndex, 2, 4), voxelChunkListener, point, 2);
            }

            if (voxelChunkListener.drawFace(chunkIndex, getNeighborBlock(x, y, z - 1, renderer, worldX, worldZ), 5, point)) {
                VoxelFaceBuilder.buildBackFace(state, voxelChunkListener.getTextureIndex(state.chunkIndex, 2, 5), voxelChunkListener, point, 2);
            }

            if (voxelChunkListener.drawFace(chunkIndex, getNeighborBlock(x + 1, y, z, renderer, worldX, worldZ), 0, point)) {
                VoxelFaceBuilder.buildRightFace(state, voxelChunkListener.getTextureIndex(state.chunkIndex, 2, 0), voxelChunkListener, point, 2);
            }

            if (voxelChunkListener.drawFace(chunkIndex, getNeighborBlock(x - 1, y, z, renderer, worldX, worldZ), 1, point)) {
                VoxelFaceBuilder.buildLeftFace(state, voxelChunkListener.getTextureIndex(state.chunkIndex, 2, 1), voxelChunkListener, point, 2);
            }
        }
    }
}
