package com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.ChunkSystem;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.Controller.ChunkController;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;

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

    private transient int[] blocks;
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
        if (blocks == null || blocks.length != width * width * height) {
            blocks = new int[width * width * height];
        }
        ready = true;
        reconstructScheduled = true;
        ChunkController.addChunk(this);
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

    /**
     * Index order is (x, z, y), the order the chunk constructors read.
     */
    private int index(int gx, int gy, int gz) {
        return (internalBlockIndexX(gx) * width + internalBlockIndexZ(gz)) * height + gy;
    }

    public int getBlock(int gx, int gy, int gz) {
        if (!containsBlock(gx, gy, gz)) return -1;
        return blocks[index(gx, gy, gz)];
    }

    /**
     * Returns false, changing nothing, when the global position is not inside this chunk.
     */
    public boolean setBlock(int gx, int gy, int gz, int type) {
        if (!containsBlock(gx, gy, gz)) return false;
        blocks[index(gx, gy, gz)] = type;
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
