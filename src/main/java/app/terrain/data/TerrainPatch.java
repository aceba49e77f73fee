/*
 * Represents one square block of terrain cells and turns the terrain's first render level into a
 * height-displaced mesh for it. The block is placed by its origin and extent. update and prepare
 * run the same steps in order: place the patch matrix, sample the shared heightmap into a
 * half-precision grid, then sync one tile per terrain layer. updateHeightMap either builds fresh
 * tile data into pendingData or refreshes the current renderer, then swaps pendingData into
 * activeData under the building monitor. The tile lists, the matrix and the build handoff are each
 * guarded by their own monitor, and code that takes two of them always takes tiles first.
 */
package app.terrain.data;

import android.opengl.Matrix;

import app.annotations2.ContextSystem;
import app.geometry.MeshBuffers;
import app.geometry.MeshPartSet;
import weights.LayerWeights;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.Engines.Utils.Mathematicals.MatrixUtils;
import com.valrerix.engine.Engines.Engine.Vector.Matrix4;
import colliders.SplatRenderer;
import com.valrerix.engine.Engines.Engine.ComponentsV2.STerrain.Utils.TerrainPlane;
import app.terrain.buffer.HalfPrecisionGrid;
import app.terrain.buffer.HeightData;
import app.terrain.buffer.Vector3i;
import com.valrerix.engine.Engines.Engine.Texture.TextureInstance;
import com.valrerix.engine.Engines.Engine.Engine;

import com.valrerix.engine.Engines.Engine.ComponentsV2.STerrain.Layer.TerrainLayer;
import com.valrerix.engine.Engines.Engine.ComponentsV2.STerrain.STerrain;
import com.valrerix.engine.Engines.Engine.Texture.Utils.TextureConfig;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class TerrainPatch {

    /**
     * Cell coordinates of the patch's corner, used by containsCell and turned into world offsets
     * by updateTransform.
     */
    public final int originX;
    public final int originY;
    /**
     * Side length in cells. It sizes the height grid and bounds containsCell.
     */
    public final int extent;
    /**
     * Tile offset handed to every TerrainChunk this patch creates and tested by overlaps.
     */
    public final int offsetCol;
    public final int offsetRow;

    // Height map sampled for this patch
    public HalfPrecisionGrid heightMap;

    /**
     * Set by markDirty, by invalidateHeights and whenever activeData is null. updateHeightMap
     * clears it only after a rebuild or refresh that threw nothing.
     */
    public boolean dirty;

    public final float spacingFactor = 3f;
    public final float resolutionFactor = 1f / 3f;

    // Layer tiles of this patch, plus the lists used for removal and queued refreshes
    public final List<TerrainChunk> tiles = new ArrayList<>();
    /**
     * Filled and emptied only inside updateLayers while both tiles and removedTiles are locked.
     */
    public final List<TerrainChunk> removedTiles = new ArrayList<>();
    /**
     * Filled by queuePending, deduplicated. updateLayers refreshes every entry once and then
     * clears the list.
     */
    public final List<TerrainChunk> pendingTiles = new ArrayList<>();

    // Tile data in use and tile data being built
    public TerrainTileData activeData;
    /**
     * Written by buildTileData and moved into activeData by the second phase of updateHeightMap,
     * always under the building monitor.
     */
    public TerrainTileData pendingData;
    /**
     * True from the end of a build until the swap, so the swap and pendingData are read together
     * under the same lock.
     */
    public final AtomicBoolean building = new AtomicBoolean();

    /**
     * A new renderer is created on every full build. updateExisting calls reset and build on it,
     * so updateHeightMap sends a null renderer to buildTileData instead.
     */
    public SplatRenderer renderer;
    public final MeshPartSet renderState = new MeshPartSet();
    // Mesh input reused for every rebuild
    public final MeshBuffers renderParams = new MeshBuffers();
    /**
     * Packed x, y, z floats for every vertex of the render level. It is reallocated only when the
     * level's vertex capacity changes.
     */
    public NativeFloatBuffer nativeBuffer;

    /**
     * Sentinel extremes that fillHeights only ever widens. buildTileData resets them, but
     * updateExisting does not.
     */
    public float maxHeight = -99999f;
    public float minHeight = 999999;
    {
        renderState.addPart(renderParams);
    }

    /**
     * Starts at -1, so the first updateTransform with any other scale builds the matrix.
     */
    public float lastScale = -1f;
    public float offsetX, offsetY;

    /**
     * A 4x4 matrix in android.opengl.Matrix layout. It is shared through getMatrix, so reads and
     * writes lock on the array itself.
     */
    public final float[] matrix = new float[16];

    /**
     * Per-thread scratch objects, so fillHeights running on different threads never shares a
     * matrix or vector.
     */
    public static final ThreadLocal<Matrix4> tempMatrix = ThreadLocal.withInitial(Matrix4::new);
    public static final ThreadLocal<Vector3> tempVector = ThreadLocal.withInitial(Vector3::new);

    public TerrainPatch(int originX, int originY, int extent, int offsetCol, int offsetRow){
        this.originX = originX;
        this.originY = originY;
        this.extent = extent;
        this.offsetCol = offsetCol;
        this.offsetRow = offsetRow;
    }

    public float getLastScale() {
        return lastScale;
    }

    /**
     * Pushes chunkParams to the tiles and re-uploads the grid. It does not resample heights or
     * move the patch.
     */
    public void refreshTiles(STerrain sTerrain, Vector3i chunkParams, float worldSize, float scale){
        updateTiles(sTerrain, chunkParams);
        if(heightMap != null) heightMap.upload();
    }

    /**
     * Returns false without changes when level 0 has no vertices. Because the extremes are not
     * reset, the renderer is rebuilt only when this fill pushes a height past the previous max or
     * min.
     */
    public final boolean updateExisting(HeightData heightData, STerrain terrain) {
        if (terrain.getRenderLevelCount() <= 0) return false;
        if (terrain.getRenderLevel(0) == null) return false;
        if (terrain.getRenderLevel(0).getVertices() == null) return false;
        TerrainPlane chunk = terrain.getRenderLevel(0);
        boolean updated = fillHeights(terrain, chunk);
        renderParams.vertices = nativeBuffer;
        renderParams.vertexStride = 3;
        renderParams.vertexCount = chunk.getVerticesCount();
        renderParams.indices = chunk.getTriangles();
        renderParams.indexCount = 3;
        renderParams.triangleCount = chunk.getTrianglesCount();
        if(updated) {
            renderer.reset();
            renderer.build();
        }

        return updated;
    }

    /**
     * Maps each vertex's local x and z, clamped to 0..1, to a grid cell. For example, with a
     * 64-wide grid, 0.5 maps to cell 32 and 1.0 maps to 64, which is clamped to 63. The vertex is
     * then moved by the patch matrix and its y is replaced by sample times terrain.maxHeight times
     * the per-vertex factor. heightMap must be non-null, which updateHeightMap checks before
     * calling.
     */
    public final boolean fillHeights(STerrain terrain, TerrainPlane chunk) {
        boolean up = false;
        if (nativeBuffer == null || nativeBuffer.capacity() != chunk.getVertices().capacity()) {
            nativeBuffer = new NativeFloatBuffer(chunk.getVertices().capacity());
        }

        nativeBuffer.position(0);
        // Passing lastScale as the scale makes updateTransform return at once, so the matrix set
        // by the last update or prepare is used.
        updateTransform(terrain.chunkParams, terrain.width, lastScale);
        Matrix4 transform = tempMatrix.get();
        synchronized (matrix)
        {
            // Copied under the lock so a concurrent updateTransform cannot hand over a
            // half-written matrix.
            transform.set(matrix, false);
        }
        Vector3 v = tempVector.get();

        for (int i = 0; i < chunk.getVerticesCount(); i++) {
            chunk.getVerticeAt(i, v);
            // Read before mult on the next lines overwrites v, so the grid lookup uses
            // untransformed coordinates.
            float ru =  Mathf.clamp01(v.getX());
            float rv =  Mathf.clamp01(v.getZ());
            float h = chunk.getHeightFactor().get(i);
            transform.mult(v, v);
            int x = (int)(ru * heightMap.getWidth());
            int y = (int)(rv * heightMap.getHeight());
            x = Mathf.clamp(0, x, heightMap.getWidth() - 1);
            y = Mathf.clamp(0, y, heightMap.getHeight() - 1);
            float r = heightMap.sample(x, y);
            // Set after the transform, so the matrix's y row has no effect on the final height.
            v.setY(r * terrain.maxHeight * h);
            nativeBuffer.put(v.getX(), v.getY(), v.getZ());

            if(v.getY() > maxHeight) {
                maxHeight = Mathf.max(v.getY(), maxHeight);
                up = true;
            }

            if (v.getY() < minHeight){
                minHeight = Mathf.min(v.getY(), minHeight);
                up = true;
            }

        }
        // Rewound so consumers read from the first vertex.
        nativeBuffer.position(0);
        return up;
    }

    public final void updateTiles(STerrain terrain, Vector3i chunkParams) {
        synchronized (tiles) {
            for(int i = 0; i < tiles.size(); i++){
                tiles.get(i).update(chunkParams);
            }
        }
    }

    /**
     * Skips all work when the scale is unchanged, so a new params or terrainSize alone is not
     * applied. Example: originX 64, params.x 256, terrainSize 1000 gives baseX 64/256*1000 = 250.
     * Translating before scaling scales x and z about the patch's own corner.
     */
    public final void updateTransform(Vector3i params, float terrainSize, float scale) {
        if (lastScale == scale) return;
        lastScale = scale;

        float baseX = originX;
        float baseY = originY;

        baseX = baseX / params.x * terrainSize;
        baseY = baseY / params.x * terrainSize;
        offsetX = baseX;
        offsetY = baseY;

        synchronized (matrix)
        {
            Matrix.setIdentityM(matrix, 0);
            Matrix.translateM(matrix, 0, baseX, 0, baseY);
            MatrixUtils.scale(matrix, scale, 1, scale);
        }
    }

    /**
     * The search and the add share one lock, so two callers cannot claim the same free tile. A
     * free tile is reused before a new one is created.
     */
    public final void assignTile(TerrainLayer layer, LayerWeights weights) {
        // Try reusing a free tile
        synchronized (tiles) {
            for (int i = 0; i < tiles.size(); i++) {
                var tile = tiles.get(i);
                if (tile.isFree()) {
                    tile.assign(layer, weights);
                    return;
                }
            }
            // Create new tile
            var tile = new TerrainChunk(offsetCol, offsetRow);
            tile.assign(layer, weights);
            tiles.add(tile);
        }
    }



    public void invalidateTiles(){
        synchronized (tiles) {
            for (int i = 0; i < tiles.size(); i++) {
                tiles.get(i).invalidate();
            }
        }
    }

    public void markDirty(STerrain terrain) {
        dirty = true;
    }
    /**
     * Marks the grid for resending and flags the mesh for a rebuild on the next updateHeightMap.
     */
    public void invalidateHeights(STerrain terrain) {
        if(heightMap != null) heightMap.markDirty();
        markDirty(terrain);
    }

    /**
     * Invalidates only the first tile that holds a channel for the layer.
     */
    public void invalidateLayer(TerrainLayer layer) {
        TerrainChunk modifiedTile = findTile(layer);
        if (modifiedTile != null) modifiedTile.invalidate();
    }

    /**
     * Takes no lock, so callers must already hold tiles or be its only user.
     */
    public void invalidateTilesUnlocked() {
        for(int i = 0; i < tiles.size(); i++){
            tiles.get(i).invalidate();
        }

    }

    public boolean hasActiveData() {
        return activeData != null;
    }

    /**
     * Does nothing when level 0 has no vertices, which leaves building false and activeData
     * unchanged. The triangles are deep-cloned into the new tile data.
     */
    public final void buildTileData(HeightData heightData, STerrain terrain) {
        if (terrain.getRenderLevelCount() > 0 && terrain.getRenderLevel(0) != null && terrain.getRenderLevel(0).getVertices() != null) {
            TerrainPlane chunk = terrain.getRenderLevel(0);
            maxHeight = -99999f;
            minHeight = 999999;
            fillHeights(terrain, chunk);
            renderParams.vertices = nativeBuffer;
            renderParams.vertexStride = 3;
            renderParams.vertexCount = chunk.getVerticesCount();
            renderParams.indices = chunk.getTriangles();
            renderParams.indexCount = 3;
            renderParams.triangleCount = chunk.getTrianglesCount();
            renderer = new SplatRenderer(renderState);
            // The flag and pendingData are set under one lock, so the swap in updateHeightMap
            // never sees the flag without the data.
            synchronized (building) {
                building.set(true);
                renderer.build();
                pendingData = new TerrainTileData(renderer, nativeBuffer, chunk.getTriangles().deepClone());
            }
        }
    }

    /**
     * Frees the grid texture, releases and drops every tile, and queues activeData on the terrain
     * for removal.
     */
    public void release(STerrain terrain) {
        if(heightMap != null) {
            heightMap.releaseTexture();
            heightMap = null;
        }

        synchronized (tiles) {
            for (int i = 0; i < tiles.size(); i++) {
                tiles.get(i).release();
            }
            tiles.clear();
        }
        if (activeData != null) {
            terrain.queueChunkRemoval(activeData);
            activeData = null;
        }
    }

    /**
     * get the first {@link TerrainChunk} whose channel for the given layer is not None
     */
    public final TerrainChunk findTile(TerrainLayer layer) {
        synchronized (tiles) {
            for (int i = 0; i < tiles.size(); i++) {
                TerrainChunk t = tiles.get(i);
                if(t.getChannel(layer) != TerrainChunk.Channel.None) return t;
            }
            return null;
        }
    }

    public TextureInstance getMaterial(){
        return heightMap != null ? heightMap.getTexture() : null;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public float[] getMatrix() {
        return matrix;
    }

    /**
     * Same sequence as update, without pushing params to tiles or uploading the grid.
     */
    public void prepare(STerrain terrain, Vector3i chunkParams, float worldSize, float scale) {
        HeightData heightData = terrain.getHeightmap();
        updateTransform(chunkParams, worldSize, scale);
        updateHeightMap(heightData, terrain);
        updateLayers(terrain, chunkParams);
    }

    /**
     * Creates the grid once, reading heights through an adapter over the given HeightData, then
     * repositions it at this patch's origin on every call. Failures in that step are only printed,
     * and a grid that is still null ends the method before any build.
     */
    public final void updateHeightMap(HeightData heightData, STerrain terrain) {
        try{
            if(heightMap == null) {
                heightMap = new HalfPrecisionGrid(extent, new HalfPrecisionGrid.ZeroSource() {
                    @Override
                    public float sample(int x, int y) {
                        return heightData.getHeight(x, y);
                    }

                    @Override
                    public int getSize() {
                        return heightData.getSize();
                    }
                }, HalfPrecisionGrid.EdgeMode.BillinearBorders, TextureConfig.Filter.Nearest);
            }
            heightMap.setSquareAt(extent, originX, originY);
        } catch (Exception | Error e){
            e.printStackTrace();
        }


        // With nothing built yet, a build is forced whenever the later checks pass.
        if (activeData == null)
        {
            dirty = true;
        }

        // This early return also skips the swap below, so a pending build waits while collision is
        // off.
        if(!terrain.enableCollision) return;

        if (heightMap == null)
        {
            return;
        }

        if (!ContextSystem.isReady())
            return;

        // Phase 1: build new tile data or refresh the existing one
        if (dirty && terrain.getRenderLevelCount() > 0 && terrain.getRenderLevel(0) != null && terrain.getRenderLevel(0).getVertices() != null) {
            try {
                // A full build runs when there is no renderer or no active data. Otherwise the
                // existing renderer is refreshed, and the terrain is flagged only if the extremes
                // grew.
                if (renderer == null || activeData == null) {
                    buildTileData(heightData, terrain);
                }
                else if(updateExisting(heightData, terrain)) terrain.markDirty();
                // Skipped when an exception is thrown, so the patch stays dirty and the next call
                // retries.
                dirty = false;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                // After running out of memory, it requests a collection and queues a reset of the
                // flag on the engine so a later call rebuilds.
                System.gc();
                Engine.postOnEngine(new JAVARuntime.Runnable() {
                    @Override
                    public void run() {
                        dirty = true;
                    }
                });
            }
        }

        // Phase 2: swap in the newly built tile data
        synchronized (building) {
            if (building.get()) {
                if (activeData != null) {
                    terrain.queueChunkRemoval(activeData);
                    activeData = null;
                }
                terrain.addLoadedChunk(pendingData);
                activeData = pendingData;
                pendingData = null;
                building.set(false);
            }
        }
    }

    /**
     * Takes no lock. The index must be below getTileCount.
     */
    public TerrainChunk getTile(int index){
        return tiles.get(index);
    }

    public int getTileCount(){
        return tiles.size();
    }

    /**
     * Adds each tile at most once, so repeated calls before updateLayers refresh each tile a
     * single time.
     */
    public void queuePending() {
        // Locks tiles before pendingTiles, the order updateLayers takes them in.
        synchronized (tiles) {
            synchronized (pendingTiles) {
                for(int i = 0; i < tiles.size(); i++) {
                    TerrainChunk tile = tiles.get(i);
                    if (!pendingTiles.contains(tile)) pendingTiles.add(tile);
                }
            }
        }
    }

    /**
     * Gives each terrain layer a tile if none has a channel for it. Then, under the tiles lock, it
     * refreshes queued tiles, removes tiles that hold none of the terrain's layers, and prepares
     * the rest with chunkParams.
     */
    public final void updateLayers(STerrain terrain, Vector3i chunkParams) {
        for(int i = 0; i < terrain.getLayerCount(); i++){
            TerrainLayer layer = terrain.getLayerAt(i);
            LayerWeights weights = terrain.getLayerMap(layer);
            if(findTile(layer) == null) assignTile(layer, weights);
        }

        synchronized (tiles) {
            synchronized (pendingTiles) {
                for (int i = 0; i < pendingTiles.size(); i++) pendingTiles.get(i).refresh();
                pendingTiles.clear();
            }

            synchronized (removedTiles) {
                for (int i = 0; i < tiles.size(); i++) {
                    TerrainChunk tile = tiles.get(i);
                    // With zero terrain layers, every tile ends up removed.
                    boolean removed = true;
                    for (int j = 0; j < terrain.getLayerCount(); j++) {
                        if (tile.containsLayer(terrain.getLayerAt(j))) {
                            removed = false;
                            break;
                        }
                    }
                    if (removed) removedTiles.add(tile);
                }
                removeTiles();
            }

            for(int i = 0; i < tiles.size(); i++) {
                TerrainChunk chunk = tiles.get(i);
                chunk.prepare(chunkParams);
            }
        }
    }

    /**
     * Only called from updateLayers with tiles and removedTiles locked. Callers must keep that,
     * since it changes both lists.
     */
    public final void removeTiles() {
        for (int i = 0; i < removedTiles.size(); i++) removedTiles.get(i).release();
        tiles.removeAll(removedTiles);
        removedTiles.clear();

    }

    /**
     * Order matters: the matrix is set before heights are sampled, and layers are synced before
     * updateTiles so new tiles receive the params.
     */
    public void update(STerrain terrain, Vector3i chunkParams, float worldSize, float scale) {
        HeightData heightData = terrain.getHeightmap();
        updateTransform(chunkParams, worldSize, scale);
        updateHeightMap(heightData, terrain);
        updateLayers(terrain, chunkParams);
        updateTiles(terrain, chunkParams);
        if(heightMap != null) heightMap.upload();
    }

    /**
     * check if the cell lies inside this patch
     * */
    public boolean containsCell(int cellCol, int cellRow){
        // Uses half-open bounds. Example: origin 64 and extent 32 contain cells 64 to 95.
        return cellCol >= originX && cellCol < originX + extent && cellRow >= originY && cellRow < originY + extent;
    }

    /** check if the given tile offset lies within this patch's tile range of the given size*/
    public boolean overlaps(int offsetCol, int offsetRow, Vector3i params) {
        // The range size comes from params.z, not from extent, and the bounds are half-open.
        final int size = params.z;
        return offsetCol >= this.offsetCol && offsetCol < this.offsetCol + size && offsetRow >= this.offsetRow && offsetRow < this.offsetRow + size;
    }
}
