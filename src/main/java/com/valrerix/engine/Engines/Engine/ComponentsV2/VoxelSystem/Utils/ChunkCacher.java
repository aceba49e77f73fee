/*
 * Keeps a small move-to-front cache of voxel chunks, so that repeated block lookups in the same
 * area do not each go to ChunkController. getChunkFromBlock scans the array and drops entries
 * whose gameObject is no longer valid. On a hit it swaps that chunk into slot 0. On a miss it asks
 * ChunkController and shifts the entries back one slot, evicting the last, to put the new chunk
 * first. getBlock and getBlockAt build on this lookup and return -1 when no chunk holds the block.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.Utils;

import JAVARuntime.Vector3;

import com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.ChunkSystem.VoxelChunk;
import com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.Controller.ChunkController;

import objects.GameObjectUtils;

public class ChunkCacher {

    public VoxelChunk[] chunks;
    public int capacity;

    /**
     * The loops index chunks up to capacity, so these two public fields must stay in step if
     * either is changed later.
     */
    public ChunkCacher(int cap) {
        chunks = new VoxelChunk[cap];
        capacity = cap;
    }

    public int getBlock(int x, int y, int z) {

        VoxelChunk chunk = getChunkFromBlock(x, y, z);
        if (chunk != null) {
            return chunk.getBlock(x, y, z);
        }
        return -1;
    }

    public int getBlockAt(Vector3 v) {
        // Coordinates are floored, so -0.5 becomes -1, not 0.
        return getBlock((int) Math.floor(v.getX()), (int) Math.floor(v.getY()), (int) Math.floor(v.getZ()));
    }


    public VoxelChunk getChunkFromBlock(int x, int y, int z) {

        for (int i = 0; i < capacity; i++) {
            if (chunks[i] != null) {
                if (!GameObjectUtils.isValid(chunks[i].gameObject)) {
                    chunks[i] = null;
                } else if (chunks[i].containsBlock(x, y, z)) {
                    // A hit is swapped rather than shifted: with [A,B,C,D] and a hit at index 3,
                    // the array becomes [D,B,C,A].
                    if (i > 0) {
                        VoxelChunk chunk = chunks[0];
                        chunks[0] = chunks[i];
                        chunks[i] = chunk;
                    }
                    return chunks[0];
                }
            }
        }

        try {

            VoxelChunk chunk = ChunkController.getChunkFromBlock(x, y, z);

            if (chunk != null) {
                // Shift the cached chunks back by one to free the first slot
                for (int i = capacity - 1; i > 0; i--) {
                    chunks[i] = chunks[i - 1];
                }

                chunks[0] = chunk;
            }

            return chunk;
        } catch (IndexOutOfBoundsException e) {

        } catch (Exception e) {
            e.printStackTrace();
        }


        return null;

    }
}
