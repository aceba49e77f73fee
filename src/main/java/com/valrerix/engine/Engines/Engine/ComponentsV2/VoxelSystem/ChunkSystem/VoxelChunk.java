package com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.ChunkSystem;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.EntryUtils.EntryUtils;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.Primitives.Model;
import com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.Controller.ChunkController;
import com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.DataSystem.ChunkConstructor;
import com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.DataSystem.ChunkSimData;
import com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.DataSystem.ChunkSimulator;
import com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.TerrainSystem.DefaultTerrainGenerator;
import com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.TerrainSystem.GeneratorListener;
import com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.VertexSystem.FaceCreationData;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.Material.MaterialManager;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Native.Adapters.OH3LevelIntArray;

import java.util.LinkedList;
import java.util.List;

/**
 * One column of voxel blocks, width x width blocks wide and height blocks tall. Blocks are addressed
 * by global block coordinates; the chunk's origin is its object's global position, one block per
 * unit. Block types are ints, 0 is empty and -1 is returned for positions outside the chunk. A new
 * chunk takes its blocks from its generator, and its mesh is drawn with the voxel material.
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
    /**
     * Where a new chunk's blocks come from: a stored chunk, else the ground heights and block
     * types it gives per column.
     */
    public transient GeneratorListener generator = DefaultTerrainGenerator.DEFAULT_GENERATOR;
    /**
     * Draws activeVertex at the chunk's object, through the scene pass of the voxel material.
     */
    private transient ModelRenderer renderer;
    private static Material voxelMaterial;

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
            blocks = generator != null ? generator.loadChunk(positionX, positionZ) : null;
            if (blocks == null) blocks = generate();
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
        // A size changed in the inspector takes new blocks of that size.
        if (ready && (blocksWidth != width || blocksHeight != height)) {
            blocks = generate();
            blocksWidth = width;
            blocksHeight = height;
            reconstructScheduled = true;
        }
        if (ready && reconstructScheduled) {
            reconstruct();
        }
        render();
    }

    /**
     * The blocks of each column: the generator's block type for every height, given the column's
     * ground height.
     */
    private OH3LevelIntArray generate() {
        OH3LevelIntArray generated = new OH3LevelIntArray(width, width, height);
        if (generator == null) return generated;
        for (int x = 0; x < width; x++) {
            for (int z = 0; z < width; z++) {
                int ground = generator.getGroundHeight(positionX + x, positionZ + z);
                for (int y = 0; y < height; y++) {
                    generated.set(x, z, y, generator.getBlockType(positionX + x, y, positionZ + z, ground));
                }
            }
        }
        return generated;
    }

    /**
     * Its width and height in blocks (at least one).
     */
    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> list = new LinkedList<>();
        if (context == null) return list;
        list.add(EntryUtils.createField("Width", InsEntry.Type.SLInt, () -> width, v -> width = Math.max(1, v.int_value)));
        list.add(EntryUtils.createField("Height", InsEntry.Type.SLInt, () -> height, v -> height = Math.max(1, v.int_value)));
        return list;
    }

    /**
     * Hands the mesh to the renderer for this frame, as a model renderer's update does.
     */
    private void render() {
        if (activeVertex == null || gameObject == null) return;
        if (renderer == null) {
            renderer = new ModelRenderer();
            renderer.setModel(new Model());
            renderer.setMaterial(getVoxelMaterial());
            renderer.disableStaticBatching = true;
        }
        renderer.getModel().setVertex(activeVertex);
        renderer.gameObject = gameObject;
        renderer.renderMatrix = gameObject.transform.getMatrixPack().getGlobalMatrix();
        renderer.allowRender = true;
    }

    private static Material getVoxelMaterial() {
        if (voxelMaterial == null) {
            Material material = new Material();
            material.file = "@@VOXELS@@";
            material.saveable = false;
            material.setShaderName("Lite/Diffuse");
            voxelMaterial = MaterialManager.addMaterial(material);
        }
        return voxelMaterial;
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
     * Hands the blocks back to the generator to store, frees them and the mesh and takes the chunk
     * out of ChunkController.
     */
    public void destroy() {
        ready = false;
        if (generator != null && blocks != null) generator.storeChunk(blocks, positionX, positionZ);
        blocks = null;
        activeVertex = null;
        if (renderer != null) {
            renderer.onDetach();
            renderer = null;
        }
        ChunkController.removeChunk(this);
    }

    public void destroyComponent() {
        if (gameObject != null) {
            gameObject.removeComponent(this);
        }
    }
}
