/*
 * Helpers for voxel block edits. replaceGlobalBlock writes a block at global coordinates through
 * the chunk that holds it. It then schedules a rebuild of that chunk and of any neighbouring chunk
 * across an edge the block touches. determineSideBlock reads a local neighbour and treats anything
 * outside the array as type 0.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.DataSystem;

import com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.ChunkSystem.VoxelChunk;
import com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.Controller.ChunkController;
import com.valrerix.engine.Engines.Native.Adapters.OH3LevelIntArray;

public class ChunkUtils {
    public static int determineSideBlock(int cubeX, int cubeY, int cubeZ, OH3LevelIntArray blocks){
        try {
            return blocks.get(cubeX, cubeZ, cubeY);
        } catch (IndexOutOfBoundsException e) {
            return 0;
        }
    }

    public static void replaceGlobalBlock(VoxelChunk reference, int gx, int gy, int gz, int type) {
        final boolean insideThisChunk = reference.setBlock(gx, gy, gz, type);
        if (insideThisChunk) {
            int ix = reference.internalBlockIndexX(gx);
            int iz = reference.internalBlockIndexZ(gz);

            // A block in an edge column affects the neighbour's border faces. With width 16, ix =
            // 15 rebuilds the chunk holding gx + 1, and ix = 0 the one holding gx - 1. A corner
            // block schedules two neighbours.
            if (ix >= reference.getWidth() - 1) {
                final VoxelChunk p = ChunkController.getChunkFromBlock(gx + 1, gy, gz); // neighbour chunk on the edge
                if (p != null) {
                    p.scheduleReconstruct();
                }
            } else if (ix <= 0) {
                final VoxelChunk p = ChunkController.getChunkFromBlock(gx - 1, gy, gz); // neighbour chunk on the edge
                if (p != null) {
                    p.scheduleReconstruct();
                }
            }

            if (iz >= reference.getWidth() - 1) {
                final VoxelChunk p = ChunkController.getChunkFromBlock(gx, gy, gz + 1); // neighbour chunk on the edge
                if (p != null) {
                    p.scheduleReconstruct();
                }
            } else if (iz <= 0) {
                final VoxelChunk p = ChunkController.getChunkFromBlock(gx, gy, gz - 1); // neighbour chunk on the edge
                if (p != null) {
                    p.scheduleReconstruct();
                }
            }

            reference.scheduleReconstruct(); // edit already set on the chunks data
        } else {
            // When the reference chunk does not hold the position, the owning chunk is looked up
            // and the edit is retried through it. If no live chunk holds the position, the call
            // ends there.
            final VoxelChunk replacement = ChunkController.getChunkFromBlock(gx, gy, gz);
            if (replacement != null) {
                replaceGlobalBlock(replacement, gx, gy, gz, type);
            }
        }
    }
}
