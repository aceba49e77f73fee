/*
 * Builds the faces of a voxel chunk's mesh. generateChunk visits every cell of a width by width by
 * height block array. For each solid cell it asks CubeConstructor for a face on every side whose
 * neighbour has type 0. The shared FaceCreationData carries the current cell's coordinates and
 * type into those calls. Neighbours outside the array are looked up in other chunks through the
 * ChunkCacher, using global coordinates.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.DataSystem;

import com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.ChunkSystem.VoxelChunk;
import com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.Utils.ChunkCacher;
import com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.VertexSystem.CubeConstructor;
import com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.VertexSystem.FaceCreationData;
import com.valrerix.engine.Engines.Native.Adapters.OH3LevelIntArray;

public class ChunkConstructor {
    private final ChunkCacher chunkCacher = new ChunkCacher(6);
    private final VoxelChunk voxelChunk;

    public ChunkConstructor(VoxelChunk voxelChunk) {
        this.voxelChunk = voxelChunk;
    }

    /**
     * The array is indexed as (x, z, y), and x and z both run up to width, so the chunk is square
     * in its horizontal plane.
     */
    public void generateChunk(int width, int height, OH3LevelIntArray blocks, FaceCreationData faceCreationData, int startX, int startY) {
        for (int x = 0; x < width; x++) {
            for (int z = 0; z < width; z++) {
                for (int y = 0; y < height; y++) {
                    makeCube(x, y, z, blocks.get(x, z, y), faceCreationData, blocks, startX, startY);
                }
            }
        }
    }

    private void makeCube(int cubeX, int cubeY, int cubeZ, int blockType, FaceCreationData faceCreationData, OH3LevelIntArray blocks, int startX, int startY) {
        faceCreationData.x = cubeX;
        faceCreationData.y = cubeY;
        faceCreationData.z = cubeZ;
        faceCreationData.blockType = blockType;

        // Only types above zero get faces. A side is built only when its neighbour reads 0, so the
        // face between two solid blocks is never built.
        if (blockType > 0) {

            if (determineSideBlock(cubeX - 1, cubeY, cubeZ, blocks, startX, startY) == 0) {
                CubeConstructor.makeRightFace(faceCreationData);
            }
            if (determineSideBlock(cubeX + 1, cubeY, cubeZ, blocks, startX, startY) == 0) {
                CubeConstructor.makeLeftFace(faceCreationData);
            }
            if (determineSideBlock(cubeX, cubeY - 1, cubeZ, blocks, startX, startY) == 0) {
                CubeConstructor.makeBottomFace(faceCreationData);
            }
            if (determineSideBlock(cubeX, cubeY + 1, cubeZ, blocks, startX, startY) == 0) {
                CubeConstructor.makeTopFace(faceCreationData);
            }
            if (determineSideBlock(cubeX, cubeY, cubeZ + 1, blocks, startX, startY) == 0) {
                CubeConstructor.makeFrontFace(faceCreationData);
            }
            if (determineSideBlock(cubeX, cubeY, cubeZ - 1, blocks, startX, startY) == 0) {
                CubeConstructor.makeBackFace(faceCreationData);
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

            // A missing chunk, or a negative type from one, counts as empty, so a face is built
            // where no chunk holds the neighbour.
            return 0;
        }
    }
}
