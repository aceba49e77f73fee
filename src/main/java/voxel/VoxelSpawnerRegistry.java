/*
 * Static registry of chunk spawners, kept free of duplicates, where every add and remove runs
 * under the list's own lock.
 */
package voxel;

import com.valrerix.game.Engines.Engine.ComponentsV2.VoxelSystem.ChunkSystem.VoxelChunkSpawner;

import java.util.ArrayList;
import java.util.List;

public class VoxelSpawnerRegistry {

    public static final List<VoxelChunkSpawner> spawners = new ArrayList<>();

    public static void addSpawner(VoxelChunkSpawner spawner) {
        synchronized (spawners) {
            // contains uses equals, so a spawner equal to one already present is not added.
            if (!spawners.contains(spawner)) {
                spawners.add(spawner);
            }
        }
    }

    public static void removeSpawner(VoxelChunkSpawner spawner) {
        synchronized (spawners) {
            spawners.remove(spawner);
        }
    }
}
