/*
 * Walks a chunk's block array the same way ChunkConstructor does, but builds no faces. Instead it
 * calls CubeConstructor.simulateFace with a ChunkSimData once for each exposed side of each solid
 * block. The six neighbour tests and the lookup through the ChunkCacher match ChunkConstructor's
 * code. So for the same blocks and neighbouring chunks, the calls follow the faces
 * ChunkConstructor would build.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.DataSystem;

import com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.ChunkSystem.VoxelChunk;
import com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.Utils.ChunkCacher;
import com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.VertexSystem.CubeConstructor;
import com.valrerix.engine.Engines.Native.Adapters.OH3LevelIntArray;

public class ChunkSimulator {
    private final ChunkCacher chunkCacher = new ChunkCacher(6);
    private final VoxelChunk voxelChunk;

    public ChunkSimulator(VoxelChunk voxelChunk) {
        this.voxelChunk = voxelChunk;
    }

    /**
     * data is not reset before the walk, so its starting values are whatever the caller left in
     * it.
     */
    public void generateChunk(int width, int height, OH3LevelIntArray blocks, ChunkSimData data, int startX, int startY) {
        for (int x = 0; x < width; x++) {
            for (int z = 0; z < width; z++) {
                for (int y = 0; y < height; y++) {
                    makeCube(x, y, z, blocks.get(x, z, y), data, blocks, startX, startY);
                }
            }
        }
    }

    private void makeCube(int cubeX, int cubeY, int cubeZ, int blockType, ChunkSimData data, OH3LevelIntArray blocks, int startX, int startY) {
        // A lone block surrounded by type 0 leads to six simulateFace calls, while a block
        // enclosed by solid ones on all six sides leads to none.
        if (blockType > 0) {
            if (determineSideBlock(cubeX - 1, cubeY, cubeZ, blocks, startX, startY) == 0) {
                CubeConstructor.simulateFace(data);
            }
            if (determineSideBlock(cubeX + 1, cubeY, cubeZ, blocks, startX, startY) == 0) {
                CubeConstructor.simulateFace(data);
            }
            if (determineSideBlock(cubeX, cubeY - 1, cubeZ, blocks, startX, startY) == 0) {
                CubeConstructor.simulateFace(data);
            }
            if (determineSideBlock(cubeX, cubeY + 1, cubeZ, blocks, startX, startY) == 0) {
                CubeConstructor.simulateFace(data);
            }
            if (determineSideBlock(cubeX, cubeY, cubeZ + 1, blocks, startX, startY) == 0) {
                CubeConstructor.simulateFace(data);
            }
            if (determineSideBlock(cubeX, cubeY, cubeZ - 1, blocks, startX, startY) == 0) {
                CubeConstructor.simulateFace(data);
            }
        }
    }

    public int determineSideBlock(int cubeX, int cubeY, int cubeZ, OH3LevelIntArray blocks, int startX, int startY) {
        try {
            return blocks.get(cubeX, cubeZ, cubeY);
        } catch (IndexOutOfBoundsException e) {
            final int px = cubeX + startX;
            final int pz = cubeZ + startY;

            final VoxelChunk chunk = chunkCacher.getChunkFromBlock(px, cubeY, pz);
            if (chunk != null) {
                final int type = chunk.getBlock(px, cubeY, pz);
                if (type >= 0) {
                    return type;
                }
            }

            return 0;
        }
    }
}
