/*
 * Contract for terrain generation: column height, block type at a point for a given ground height,
 * and loading and storing chunk voxel data.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.TerrainSystem;

import com.valrerix.engine.Engines.Native.Adapters.OH3LevelIntArray;

public interface GeneratorListener {
    int getGroundHeight(int x, int y);
    int getBlockType(int x, int y, int z, int block);
    OH3LevelIntArray loadChunk(int x, int y);
    void storeChunk(OH3LevelIntArray voxels, int x, int y);
}
