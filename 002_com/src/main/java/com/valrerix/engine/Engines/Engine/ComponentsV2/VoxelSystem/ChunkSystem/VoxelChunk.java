package com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.ChunkSystem;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.Controller.ChunkController;
import com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.DataSystem.ChunkConstructor;
import com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.DataSystem.ChunkSimData;
import com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.DataSystem.ChunkSimulator;
import com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.VertexSystem.FaceCreationData;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Native.Adapters.OH3LevelIntArray;

/**
 * One column of voxel blocks, width x width blocks wide and height blocks tall. Blocks are addressed
 * by global block coordinates; the chunk's origin is its object's global position, one block per
 * unit. Block types are ints, 0 is empty and -1 is returned for positions outside the chunk.
 */
public class VoxelChunk extends Component {
    @Expose
    public int width = 16;
    @Expose
    public int height = 64;

    /**
     * Mesh of the chunk as last built; null until a build has run.
     */
    public transient Vertex activeVertex;

    private transient OH3LevelIntArray blocks;
    private transient ChunkSimulator chunkSimulator;
    private transient ChunkConstructor chunkConstructor;
    private transient int blocksWidth;
    private transient int blocksHeight;
    private transient int positionX;
    private transient int positionZ;
    private transient boolean ready;
    /**
     * Set when the blocks changed since activeVertex was built.
     */
    public transient boolean reconstructScheduled;

    public VoxelChunk() {
        super(null);
    }

    /**
     * Takes the chunk origin from the object's global position, allocates empty blocks and registers
     * the chunk with ChunkController.
     */
    @Override
    public void start(GameObject gameObject, boolean editor) {
        this.gameObject = gameObject;
        positionX = (int) Math.floor(gameObject.transform.getGlobalPosition().getX());
        positionZ = (int) Math.floor(gameObject.transform.getGlobalPosition().getZ());
        if (blocks == null || blocksWidth != width || blocksHeight != height) {
            blocks = new OH3LevelIntArray(width, width, height);
            blocksWidth = width;
            blocksHeight = height;
        }
        chunkSimulator = new ChunkSimulator(this);
        chunkConstructor = new ChunkConstructor(this);
        ready = true;
        reconstructScheduled = true;
        ChunkController.addChunk(this);
    }

    /**
     * Rebuilds the mesh when a reconstruct is scheduled.
     */
    @Override
    public void update(GameObject gameObject, boolean editor) {
        if (ready && reconstructScheduled) {
            reconstruct();
        }
    }

    /**
     * Counts the faces with ChunkSimulator, then builds them with ChunkConstructor into buffers of
     * that size, and makes the result activeVertex.
     */
    public void reconstruct() {
        reconstructScheduled = false;
        ChunkSimData simData = new ChunkSimData();
        chunkSimulator.generateChunk(width, height, blocks, simData, positionX, positionZ);
        FaceCreationData faceCreationData = new FaceCreationData(simData);
        chunkConstructor.generateChunk(width, height, blocks, faceCreationData, positionX, positionZ);
        activeVertex = faceCreationData.toVertex();
    }

    public boolean isReady() {
        return ready;
    }

    public int getPositionX() {
        return positionX;
    }

    public int getPositionZ() {
        return positionZ;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int internalBlockIndexX(int gx) {
        return gx - positionX;
    }

    public int internalBlockIndexZ(int gz) {
        return gz - positionZ;
    }

    public boolean containsBlock(int gx, int gy, int gz) {
        int ix = internalBlockIndexX(gx);
        int iz = internalBlockIndexZ(gz);
        return blocks != null && ix >= 0 && ix < width && iz >= 0 && iz < width && gy >= 0 && gy < height;
    }

    public int getBlock(int gx, int gy, int gz) {
        if (!containsBlock(gx, gy, gz)) return -1;
        return blocks.get(internalBlockIndexX(gx), internalBlockIndexZ(gz), gy);
    }

    /**
     * Returns false, changing nothing, when the global position is not inside this chunk.
     */
    public boolean setBlock(int gx, int gy, int gz, int type) {
        if (!containsBlock(gx, gy, gz)) return false;
        blocks.set(internalBlockIndexX(gx), internalBlockIndexZ(gz), gy, type);
        return true;
    }

    /**
     * Marks the mesh as out of date; the mesh builder rebuilds activeVertex and clears it.
     */
    public void scheduleReconstruct() {
        reconstructScheduled = true;
    }

    /**
     * Frees the blocks and mesh and takes the chunk out of ChunkController.
     */
    public void destroy() {
        ready = false;
        blocks = null;
        activeVertex = null;
        ChunkController.removeChunk(this);
    }

    public void destroyComponent() {
        if (gameObject != null) {
            gameObject.removeComponent(this);
        }
    }
}
