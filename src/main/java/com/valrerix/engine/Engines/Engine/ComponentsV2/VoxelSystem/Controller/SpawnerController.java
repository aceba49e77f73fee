/*
 * Keeps a static list of voxel chunk spawners. Adding ignores a spawner already present, and both
 * adding and removing lock on the list.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.Controller;

import com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.ChunkSystem.VoxelChunkSpawner;

import java.util.ArrayList;
import java.util.List;

public class SpawnerController {
    private static final List<VoxelChunkSpawner> spawners = new ArrayList<>();

    public static void addChunk(VoxelChunkSpawner voxelChunkSpawner) {
        synchronized (spawners) {
            if (!spawners.contains(voxelChunkSpawner)) {
                spawners.add(voxelChunkSpawner);
            }
        }
    }

    public static void removeChunk(VoxelChunkSpawner voxelChunkSpawner) {
        synchronized (spawners) {
            spawners.remove(voxelChunkSpawner);
        }
    }
}
