package com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.ChunkSystem;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.Controller.ChunkController;
import com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.Controller.SpawnerController;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.World.WorldInstantiate;

import java.util.HashSet;
import java.util.Set;

/**
 * While the game runs, keeps a VoxelChunk in every chunk column within spawnRadius chunks of its
 * object, creating the missing ones on the chunk grid (chunkWidth blocks a side).
 */
public class VoxelChunkSpawner extends Component {
    @Expose
    public int spawnRadius = 2;
    @Expose
    public int chunkWidth = 16;

    /**
     * Columns already asked for, so a chunk that has not started yet is not created twice.
     */
    private final transient Set<Long> requested = new HashSet<>();

    public VoxelChunkSpawner() {
        super(null);
    }

    @Override
    public void start(GameObject gameObject, boolean editor) {
        this.gameObject = gameObject;
        SpawnerController.addChunk(this);
    }

    @Override
    public void update(GameObject gameObject, boolean editor) {
        this.gameObject = gameObject;
        if (editor) return;
        Vector3 position = gameObject.transform.getGlobalPosition();
        int centerX = Math.floorDiv((int) Math.floor(position.getX()), chunkWidth);
        int centerZ = Math.floorDiv((int) Math.floor(position.getZ()), chunkWidth);
        for (int cx = centerX - spawnRadius; cx <= centerX + spawnRadius; cx++) {
            for (int cz = centerZ - spawnRadius; cz <= centerZ + spawnRadius; cz++) {
                int gx = cx * chunkWidth;
                int gz = cz * chunkWidth;
                long key = ((long) cx << 32) | (cz & 0xffffffffL);
                if (requested.contains(key) || ChunkController.getChunkFromBlock(gx, 0, gz) != null) continue;
                requested.add(key);

                VoxelChunk chunk = new VoxelChunk();
                chunk.width = chunkWidth;
                WorldInstantiate.instantiate(new GameObject("Chunk " + cx + " " + cz, new Transform(new Vector3(gx, 0, gz)), chunk));
            }
        }
    }

    @Override
    public void onRemovedFromObject(GameObject gameObject, boolean runningGame) {
        super.onRemovedFromObject(gameObject, runningGame);
        SpawnerController.removeChunk(this);
    }
}
