/*
 * While the game runs, each update finds the chunk-grid cell under the object's global position.
 * For every cell within spawnRadius cells on X and Z, it instantiates a new object holding a
 * VoxelChunk at that cell's corner, unless ChunkController already has a chunk containing the
 * corner block. The requested set remembers cells already instantiated until their chunk
 * registers, and then forgets them. The spawner joins SpawnerController on start and leaves it
 * when removed from its object.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.ChunkSystem;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Core.Components.GameController.GameController;
import com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.Controller.ChunkController;
import com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.Controller.SpawnerController;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.World.WorldInstantiate;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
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
        // The flag the objects pass here is their editor flag; chunks are made while the game runs.
        if (!GameController.isRunning()) return;
        Vector3 position = gameObject.transform.getGlobalPosition();
        // floorDiv rounds toward negative infinity, so X = -1.5 floors to -2 and floorDiv(-2, 16)
        // gives cell -1, which covers blocks -16 to -1.
        int centerX = Math.floorDiv((int) Math.floor(position.getX()), chunkWidth);
        int centerZ = Math.floorDiv((int) Math.floor(position.getZ()), chunkWidth);
        // With spawnRadius 2 this scans a 5 x 5 square of cells, so there are 25 checks per
        // update. A negative radius runs no iterations.
        for (int cx = centerX - spawnRadius; cx <= centerX + spawnRadius; cx++) {
            for (int cz = centerZ - spawnRadius; cz <= centerZ + spawnRadius; cz++) {
                // Corner block of the cell: cx -1 with width 16 gives gx -16.
                int gx = cx * chunkWidth;
                int gz = cz * chunkWidth;
                // cx goes in the upper 32 bits and cz in the lower. The mask stops a negative cz
                // from sign-extending over cx, so cx 1, cz -1 gives 0x00000001FFFFFFFF.
                long key = ((long) cx << 32) | (cz & 0xffffffffL);
                // Once a chunk contains the corner block, its key is dropped so the set holds only
                // pending cells.
                if (ChunkController.getChunkFromBlock(gx, 0, gz) != null) {
                    requested.remove(key);
                    continue;
                }
                if (requested.contains(key)) continue;
                requested.add(key);

                VoxelChunk chunk = new VoxelChunk();
                // Only the width follows the spawner; the height keeps VoxelChunk's default. The
                // transform's position becomes the chunk origin when the chunk starts.
                chunk.width = chunkWidth;
                WorldInstantiate.instantiate(new GameObject("Chunk " + cx + " " + cz, new Transform(new Vector3(gx, 0, gz)), chunk));
            }
        }
    }

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> list = new LinkedList<>();
        if (context == null) return list;
        list.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) spawnRadius = variable.int_value;
            }

            @Override
            public Variable get() {
                return new Variable("temp", "" + spawnRadius);
            }
        }, "Spawn radius", InsEntry.Type.SLInt, context));
        list.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                // Zero or negative widths are ignored, since chunkWidth is the divisor in floorDiv
                // and zero would throw.
                if (variable != null && variable.int_value > 0) chunkWidth = variable.int_value;
            }

            @Override
            public Variable get() {
                return new Variable("temp", "" + chunkWidth);
            }
        }, "Chunk width", InsEntry.Type.SLInt, context));
        return list;
    }

    @Override
    public void onRemovedFromObject(GameObject gameObject, boolean runningGame) {
        super.onRemovedFromObject(gameObject, runningGame);
        SpawnerController.removeChunk(this);
    }
}
