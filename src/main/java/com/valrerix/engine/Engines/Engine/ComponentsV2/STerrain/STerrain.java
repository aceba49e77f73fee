/*
 * A scene component for a square heightfield terrain: heights and per-layer weight maps live in a
 * TerrainData read from the project file named by dataFile, and the terrain is cut into a grid of
 * TerrainPatch pieces drawn with shared TerrainPlane render levels. start must run before the
 * rest: it loads the data, merges queued layer and prefab edits, and builds the patches and render
 * levels. update then refreshes patch tiles and keeps their colliders attached to the object's
 * static body. The brush methods edit heights and weights, invalidate only the patches they
 * overlap and set dirty, which makes serialize write the data file back.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.STerrain;

import assets.AssetLoader;
import brush.BrushFalloff;
import callbacks.Callback;
import colliders.SplatRenderer;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Activities.Main.Core.Main;
import dynamics.ForceAccumulator;
import app.annotations2.ContextSystem;
import files.FileUtils;
import com.valrerix.engine.Engines.Native.OHString.OHString;
import com.valrerix.engine.Engines.Engine.ComponentsV2.STerrain.Utils.TerrainPlane;
import app.terrain.buffer.HeightData;
import heightfield.TerrainRaycast;
import app.terrain.buffer.Vector3i;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.Engines.Utils.Mathematicals.MatrixUtils;
import JAVARuntime.Random;
import noise.HeightSampler;
import noise.NoiseUtils;
import profiling.Profiler;
import app.physics.RaycastHit;
import registry.ComponentDescriptor;
import registry.ComponentRegistry;
import com.google.gson.annotations.Expose;
import storage.TerrainData;
import app.terrain.data.TerrainPatch;
import app.terrain.data.TerrainTileData;
import weights.LayerWeights;

import JAVARuntime.Point2;

import android.content.Context;

import com.google.gson.JsonElement;
import android.graphics.Point;
import android.os.Build;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valrerix.game.Engines.Engine.ComponentsV2.HPOPV2.HPOPV2;
import com.valrerix.engine.Engines.Engine.ComponentsV2.STerrain.Layer.TerrainLayer;
import com.valrerix.engine.Engines.Engine.ComponentsV2.STerrain.Prefabs.TerrainPrefab;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Modes.CustomViewModes.STerrain.TerrainLevelViewMode;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Modes.CustomViewModes.STerrain.TerrainPaintViewMode;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Modes.CustomViewModes.STerrain.TerrainRaiseViewMode;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Modes.CustomViewModes.STerrain.TerrainSmoothViewMode;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Modes.ViewMode;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsComponent;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.EntryUtils.EntryUtils;
import com.valrerix.engine.Utils.FileSelectorUtil.FileSelector;
import com.valrerix.engine.Utils.FormatDictionaries;
import com.valrerix.engine.Engines.Engine.Brush.Brush;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.InspectorEditor;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.PhysicsController;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.Staticbody;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.IntStream;

public class STerrain extends Component {

    /**
     * The patch grid side is the floored square root of maxChunks, so 16 gives a 4 by 4 grid and
     * 20 gives the same grid.
     */
    public static final int DEFAULT_MAX_CHUNKS = 16;
    public static final int MIN_MAX_CHUNKS = 4;

    /**
     * Layer caps per shader, returned by getLayerCapacity; canAddLayer compares the layer count
     * against them.
     */
    public final static int SIMPLE_SHADER_LAYERS = 10;
    public final static int NORMAL_MAP_LAYERS = 6;

    /**
     * Tool that applyBrushPress runs; a null viewMode means no brush tool is active.
     */
    public enum ViewModeSelected {
        Raise,
        Smooth,
        Paint,
        Level,
    }

    /**
     * Picks the layer capacity: Simple allows 10 layers, NormalMap 6. start turns a null value
     * into Simple.
     */
    public enum TerrainShader {
        Simple,
        NormalMap

    }

    /**
     * Editor tab shown for this terrain; it is saved with the component and copied by clone.
     */
    public enum TerrainTab {
        RaiseLower,
        Layers,
        Prefabs,
        Data
    }

    public static final String TYPE_NAME = "STerrain";

    /**
     * Raw class handed to the component registry below.
     */
    public static final Class TERRAIN_CLASS = STerrain.class;

    static {
        // Runs once when the class is loaded, registering STerrain with the component registry
        // under TYPE_NAME.
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public Class getComponentClass() {
                return STerrain.TERRAIN_CLASS;
            }

            @Override
            public String getName() {
                return TYPE_NAME;
            }
        });
    }

    /**
     * Defaults: 256 height cells and 256 weight cells per side over 256 world units, so one cell
     * per world unit.
     */
    public static final int DEFAULT_RESOLUTION = 256;
    public static final int DEFAULT_LAYERS_RESOLUTION = 256;
    public static final int DEFAULT_WIDTH = 256;

    /**
     * World height that a normalized height of 1 stands for by default.
     */
    public static final int DEFAULT_MAX_HEIGHT = 200;

    /**
     * Project-relative path of the terrain data file; null or empty means the terrain has no data,
     * and loadHeightmap compares it by equals against loadedDataFile.
     */
    @Expose
    public OHString dataFile;

    /**
     * Height samples per side. Heights are kept normalized, so a sample of 0.5 with maxHeight 200
     * is 100 world units above the object.
     */
    @Expose
    public int resolution = DEFAULT_RESOLUTION;
    /**
     * Weight-map cells per side; it may differ from resolution, and paintLayerPixel maps height
     * cells onto it.
     */
    @Expose
    public int layersResolution = DEFAULT_LAYERS_RESOLUTION;
    /**
     * Side of the terrain square in world units along X and Z, measured from the object's
     * position.
     */
    @Expose
    public float width = DEFAULT_WIDTH;
    /**
     * Changed through setMaxChunks, which bounds it with 4 and 64; only its floored square root,
     * the patch grid side, is used.
     */
    @Expose
    private int maxChunks = DEFAULT_MAX_CHUNKS;
    /**
     * Vertex count per side of the coarsest render level; rebuildRenderLevels steps down to it
     * from the patch size.
     */
    @Expose
    public int minChunkResolution = 8;
    /**
     * Number of TerrainPlane render levels that rebuildRenderLevels builds.
     */
    @Expose
    public int renderLevels = 4;
    @Expose
    public float minDistance = 100f;
    @Expose
    public float maxDistance = 600f;
    @Expose
    public float maxHeight = DEFAULT_MAX_HEIGHT;
    @Expose
    public float importHeightMapHeight = 0.25f;

    /**
     * Fold state of the inspector's Data box; chunksEditor holds the Chunks box's.
     */
    @Expose
    public InspectorEditor dataEditor = new InspectorEditor();

    /**
     * Order matters: the weight map for layers.get(i) is terrainData.getWeightsAt(i). Several
     * methods lock on this list, and additions and removals from outside go through pendingLayers
     * and layersToRemove, merged by applyPendingEdits.
     */
    @Expose
    private final List<TerrainLayer> layers = new ArrayList<>();
    @Expose
    private final List<TerrainPrefab> prefabs = new ArrayList<>();

    /**
     * NormalMap by default, which caps the terrain at 6 layers.
     */
    @Expose
    public TerrainShader shader = TerrainShader.NormalMap;

    @Expose
    private int layersEditorScroll = 0;

    @Expose
    public TerrainTab tab = TerrainTab.RaiseLower;

    /**
     * When false, update drops all colliders every frame.
     */
    @Expose
    public boolean enableCollision = true;

    @Expose
    public InspectorEditor chunksEditor = new InspectorEditor();

    public boolean initialized = false;

    /**
     * Queued layer and prefab additions and removals; each list is its own lock, and
     * applyPendingEdits merges them into layers and prefabs during start.
     */
    public final List<TerrainLayer> pendingLayers = new ArrayList<>();
    public final List<TerrainLayer> layersToRemove = new ArrayList<>();
    public final List<TerrainPrefab> pendingPrefabs = new ArrayList<>();
    public final List<TerrainPrefab> prefabsToRemove = new ArrayList<>();
    /**
     * Collider bookkeeping for tiles: addLoadedChunk puts a tile in loadedChunks, update adds its
     * collider to body and moves it into pendingChunks, which holds the attached tiles;
     * queueChunkRemoval puts a tile in chunksToUnload, and update takes it out of both lists and
     * off the body.
     */
    public final List<TerrainTileData> pendingChunks = new ArrayList<>();
    public final List<TerrainTileData> loadedChunks = new ArrayList<>();
    public final List<TerrainTileData> chunksToUnload = new ArrayList<>();
    /**
     * Reset at the start of each attach pass in update and passed to every addShape call.
     */
    public final Callback collisionBatch = new Callback();
    /**
     * The dataFile reference that loadHeightmap last acted on, recorded even when the file
     * couldn't be opened.
     */
    public OHString loadedDataFile;
    public TerrainData terrainData;
    /**
     * Patch grid built by rebuildChunks with x in the outer loop and y in the inner one, so index
     * = x * count + y.
     */
    public final List<TerrainPatch> chunks = new ArrayList<>();
    /**
     * One plane per render level; level 0 has the patch's full vertex count and the last has
     * minChunkResolution.
     */
    public TerrainPlane[] renderChunks;
    /**
     * Settings the current patch grid was built with; rebuildChunks builds a new grid when any of
     * them differs.
     */
    public int lastResolution = -1;
    public int lastChunkSize = -1;
    public int lastMinChunkResolution = -1;
    /**
     * Lock for stores into renderChunks, which the parallel stream in rebuildRenderLevels fills
     * from several threads.
     */
    public final AtomicBoolean renderLock = new AtomicBoolean();
    /**
     * Resolution the render levels were built for; -1 forces the first build.
     */
    public int lastRenderResolution = -1;
    /**
     * True while the graphics engine holds this terrain, so start adds it once and
     * unregisterTerrain removes it once.
     */
    public boolean registered = false;
    /**
     * Shape accumulator and controller of the static body the colliders are attached to;
     * clearCollision sets both to null.
     */
    public ForceAccumulator body;
    public PhysicsController controller;
    /**
     * May hold an index outside layers; getSelectedLayer pulls it back into range.
     */
    public int selectedLayer;
    public String[] layerNames;

    public int selectedPrefab;

    /**
     * 1 / (patch size − 1): 1/63 for the default patch size of 64.
     */
    public float chunkSpacing;

    /**
     * Save flag: serialize writes terrainData to the file only when it is set, then clears it.
     * markDirty sets a different flag.
     */
    public boolean dirty;
    /**
     * Transform version the renderMatrix copy was taken at; -1 makes start copy it the first time.
     */
    public int renderMatrixVersion = -1;
    public final float[] renderMatrix = new float[16];
    /**
     * Scripting wrapper, created by the first getRuntimeComponent call.
     */
    public JAVARuntime.Component runtimeComponent;

    /**
     * Editor brush state, set by the terrain view modes and the brush axis. brushLocation is a
     * terrain coordinate: x holds world X and y holds world Z.
     */
    public ViewModeSelected viewMode;
    public boolean allowBrush;
    public boolean lower;
    public final Vector2 brushLocation = new Vector2();
    /**
     * brushSize and textureBrushSize are the side, in world units, of the square the height and
     * paint tools cover; raiseLowerIntensity and levelHeight are world heights, and paintIntensity
     * runs from 0 to 1.
     */
    public float brushSize;
    public float textureBrushSize;
    public float raiseLowerIntensity;
    public float paintIntensity;
    public float levelHeight;
    public int selectedBrushID;

    public STerrain() {
        super(TYPE_NAME);
    }

    /**
     * Only asks the next update to drop and re-add the colliders; it does not set dirty, so
     * nothing gets saved.
     */
    public void markDirty() {
        this.pendingCollisionRebuild = true;
    }

    public float getUnitScale() {
        return 1.0f;
    }

    public boolean hasTerrainData() {
        return terrainData != null;
    }

    @Override
    public String getComponentName() {
        return TYPE_NAME;
    }

    /**
     * Builds or rebuilds the terrain; rebuild calls it again after every inspector change. The
     * order holds: data is loaded before layers are attached, pending edits are merged before the
     * weight maps are matched to the layers, and chunkParams is filled before the patches are
     * prepared. Without terrainData it stops after attaching the layers, leaving patches, render
     * levels and the matrix copy as they were.
     */
    @Override
    public void start(GameObject gameObject, boolean running) {
        super.start(gameObject, running);

        if (shader == null)
            shader = TerrainShader.Simple;

        // Terrain lookups (isPointInside, the brushes, toHeightPoint) subtract only the object's
        // position, so rotation and scale are reset to match.
        gameObject.transform.setRotationIdentity();
        gameObject.transform.setScale(1);

        // The registered flag keeps repeated starts from adding the terrain to the graphics engine
        // twice.
        if (!this.registered) {
            Engine.graphicsEngine.addTerrain(this);
            this.registered = true;
        }

        this.loadHeightmap();

        synchronized (layers) {
            for (int i = 0; i < layers.size(); i++)
                layers.get(i).attach(this);
        }

        if (terrainData == null) {
            return;
        }

        // Queued layers are merged first so that ensureLayers sees the final list.
        applyPendingEdits();

        synchronized (layers) {
            // A true result from ensureLayers marks the data for saving.
            if (this.terrainData.ensureLayers(layers, layersResolution))
                this.dirty = true;
        }


        synchronized (prefabs) {
            for (int i = 0; i < prefabs.size(); i++)
                prefabs.get(i).load();
        }

        // Fills chunkParams, which every patch reads in prepare below.
        int layerChunkSize = this.updateChunkParams();

        final float chunkSize = this.getChunkWorldSize();

        int chunkSizeWidth = this.getChunkSize();
        this.chunkSpacing = 1f / (chunkSizeWidth - 1f);

        this.rebuildRenderLevels(chunkSizeWidth);

        this.rebuildChunks(layerChunkSize, chunkSizeWidth);

        // IntStream needs Android API 24 (N); older devices prepare the patches one by one. Each
        // call prepares only its own patch index.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) IntStream.range(0, this.chunks.size()).parallel().forEach(i -> STerrain.this.updateChunk(chunkSize, i));
        else for (int i = 0; i < this.chunks.size(); i++) this.updateChunk(chunkSize, i);

        try {
            // The global matrix is copied only when the transform's version differs from the one
            // recorded, as on the first start or after setRenderMatrix stored another version.
            if (gameObject.transform.getVersion() != this.renderMatrixVersion) {
                System.arraycopy(gameObject.transform.getTmpGlobalMatrix(), 0, this.renderMatrix, 0, 16);
                this.renderMatrixVersion = gameObject.transform.getVersion();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Per frame: refreshes every patch's tiles, then keeps colliders in step with the tiles.
     * Collision needs enableCollision, an active ContextSystem and a Staticbody on the object; a
     * missing Staticbody is added here and shapes follow on a later frame.
     */
    @Override
    public void update(GameObject gameObject, boolean running) {
        super.update(gameObject, running);

        final float chunkSize = this.getChunkWorldSize();
        for (int i = 0; i < this.chunks.size(); i++)
            this.chunks.get(i).refreshTiles(this, this.chunkParams, this.width, chunkSize);

        // Collision off or no active context: every attached collider is dropped, each frame.
        if (!enableCollision || !ContextSystem.isActive()) {
            clearCollision();
            return;
        }

        // A rebuild asked by markDirty detaches everything; clearCollision moves the tiles back to
        // loadedChunks, so they are attached again further down in this same call once a body is
        // found.
        if (pendingCollisionRebuild) {
            clearCollision();
        }

        PhysicsController physicsBody = gameObject.getObjectPhysics().getActivePhysicsController();

        // The swap returns at once; the new body's shape is picked up next frame.
        if (!(physicsBody instanceof Staticbody)) {
            gameObject.getObjectPhysics().changePhysicsTo(new Staticbody());
            return;
        }

        // No accumulator for the body's shape yet, so nothing is attached this frame.
        ForceAccumulator newForceAccumulator = ForceAccumulator.of(physicsBody.getBulletShape());
        if (newForceAccumulator == null)
            return;

        // Same accumulator, or none held: detach only if the controller changed. A different
        // accumulator: detach from the old one. Either way the detached tiles go back to
        // loadedChunks and are added to the new body below.
        if (newForceAccumulator == body || body == null) {
            if (physicsBody != controller && controller != null)
                clearCollision();
        } else {
            clearCollision();
        }

        this.controller = physicsBody;
        this.body = newForceAccumulator;
        this.collisionBatch.reset();

        // Unloading runs first, so a tile queued for removal leaves loadedChunks before it could
        // be attached.
        synchronized (this.chunksToUnload) {
            if (!this.chunksToUnload.isEmpty()) {
                synchronized (this.loadedChunks) {
                    this.loadedChunks.removeAll(this.chunksToUnload);
                }
                synchronized (this.pendingChunks) {
                    this.pendingChunks.removeAll(this.chunksToUnload);
                }
                // The colliders leave the body, commit applies the change once, and the controller
                // is told a collider went away.
                for (int i = 0; i < this.chunksToUnload.size(); i++)
                    this.body.removeShape(this.chunksToUnload.get(i).getCollider());
                this.body.commit();
                this.controller.onDeletedCollider();
                this.chunksToUnload.clear();
            }
        }

        // Each waiting tile with a collider is added, the body is committed once for the whole
        // batch, and all the tiles move to pendingChunks, those with a null collider included.
        synchronized (this.loadedChunks) {
            if (!this.loadedChunks.isEmpty()) {
                for (int i = 0; i < this.loadedChunks.size(); i++) {
                    SplatRenderer collider = this.loadedChunks.get(i).getCollider();
                    if (collider != null)
                        this.body.addShape(this.collisionBatch, collider);
                }
                this.body.commit();
                this.controller.onDeletedCollider();
                this.pendingChunks.addAll(loadedChunks);
                loadedChunks.clear();
            }
        }
    }

    /**
     * Set by markDirty; update then detaches every collider, and clearCollision clears it.
     */
    public boolean pendingCollisionRebuild = false;

    @Override
    public void onStart(GameObject gameObject, boolean running) {
        super.onStart(gameObject, running);
    }

    @Override
    public Component.Type getComponentType() {
        return Component.Type.STerrain;
    }

    /**
     * Leaves the graphics engine and drops the colliders, so the body keeps no shapes from this
     * terrain.
     */
    @Override
    public void onRemovedFromObject(GameObject gameObject, boolean running) {
        super.onRemovedFromObject(gameObject, running);
        this.unregisterTerrain();
        this.clearCollision();
    }

    /**
     * Clamps selectedLayer into range and writes it back: negative becomes 0, and 5 with two
     * layers becomes 1. Returns null only when there are no layers.
     */
    public TerrainLayer getSelectedLayer() {
        if (selectedLayer < 0)
            selectedLayer = 0;
        if (selectedLayer < layers.size())
            return layers.get(selectedLayer);
        if (layers.size() > 0) {
            selectedLayer = layers.size() - 1;
            return layers.get(selectedLayer);
        }
        return null;
    }

    /**
     * Detaches every attached collider: each one is released, destroyed and removed from body, the
     * tiles go back to loadedChunks so a later update attaches them again, the body is committed
     * and the controller told. body ends up null even when a step throws.
     */
    private void clearCollision() {
        this.pendingCollisionRebuild = false;
        // Without a body nothing is attached; the rebuild flag above is still cleared.
        if (this.body == null)
            return;
        try {
            synchronized (this.pendingChunks) {
                if (!this.pendingChunks.isEmpty()) {
                    for (int i = 0; i < this.pendingChunks.size(); i++) {
                        final SplatRenderer collider = this.pendingChunks.get(i).getCollider();
                        if (collider == null)
                            continue;
                        collider.release();
                        collider.destroy();
                        this.body.removeShape(collider);
                    }
                    synchronized (this.loadedChunks) {
                        this.loadedChunks.addAll(this.pendingChunks);
                    }
                    this.pendingChunks.clear();
                    this.body.commit();
                    if (this.controller != null) {
                        this.controller.onDeletedCollider();
                        this.controller = null;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.body = null;
    }

    public int getPriority() {
        return 4;
    }

    /**
     * Queues a tile whose collider the next update adds to the body.
     */
    public void addLoadedChunk(final TerrainTileData tod) {
        synchronized (loadedChunks) {
            loadedChunks.add(tod);
        }
    }

    /**
     * Same build path as start without layers, pending edits or collision, reported in four
     * profiler steps: load the data, fill chunkParams and the render levels, rebuild the patch
     * grid, then update every patch in order.
     */
    public void drawTerrain(Profiler vpr) {
        vpr.setProgress(0f);

        this.loadHeightmap();

        vpr.setProgress(1f);

        vpr.nextStep();

        int layerChunkSize = this.updateChunkParams();

        final int chunkSizeWidth = this.getChunkSize();

        final float chunkSize = this.getChunkWorldSize();

        vpr.setProgress(0f);

        this.chunkSpacing = 1f / (chunkSizeWidth - 1f);

        this.rebuildRenderLevels(chunkSizeWidth);

        vpr.setProgress(1f);

        vpr.nextStep();

        vpr.setProgress(0f);

        this.rebuildChunks(layerChunkSize, chunkSizeWidth);

        vpr.setProgress(1f);

        vpr.nextStep();

        vpr.setProgress(0f);

        for (int i = 0; i < this.chunks.size(); i++)
            this.chunks.get(i).update(this, this.chunkParams, this.width, chunkSize);

        vpr.setProgress(1f);

        vpr.nextStep();
    }

    /**
     * A bad index throws from the list.
     */
    public TerrainLayer getLayerAt(int index) {
        synchronized (layers) {
            return layers.get(index);
        }
    }

    public int getSelectedPrefabIndex() {
        return this.selectedPrefab;
    }

    /**
     * ensureResolution is asked on every call, and a true result marks the data for saving;
     * returns null without data.
     */
    public HeightData getHeightmap() {
        if (this.terrainData != null) {
            if (this.terrainData.ensureResolution(this.resolution)) {
                this.dirty = true;
            }
            return this.terrainData.getHeightData();
        }
        return null;
    }

    public void addPendingLayer(final TerrainLayer terrainLayer) {
        synchronized (pendingLayers) {
            pendingLayers.add(terrainLayer);
        }
    }

    /**
     * Same as markChunksDirty.
     */
    public void refreshChunks() {
        this.markChunksDirty();
    }

    /**
     * Height cells per world unit: 256 cells over 256 units gives 1.
     */
    public float getResolutionScale() {
        return this.resolution / this.width;
    }

    /**
     * Throws when the point lies outside the square. The result is sample × maxHeight plus the
     * object's Y: a sample of 0.5 with maxHeight 200 and the object at Y 10 gives 110.
     */
    public float getWorldHeight(final Vector3 pos) {
        if (!isPointInside(pos))
            throw new IndexOutOfBoundsException("Outside terrain");
        Point2 pt = toHeightPoint(pos);
        return this.getHeight(pt.getX(), pt.getY()) * this.maxHeight + this.gameObject.transform.getPositionY();
    }

    /**
     * Heights of every patch are rebuilt and the data is marked for saving; FinishImportTask calls
     * this after a heightmap import.
     */
    public void markChunksDirty() {
        synchronized (this.chunks) {
            for (int i = 0; i < this.chunks.size(); i++)
                this.chunks.get(i).invalidateHeights(this);
            this.dirty = true;
        }
    }

    /**
     * Only tiles of the given layer are invalidated, in every patch, and the data is marked for
     * saving.
     */
    public void onLayerChanged(final TerrainLayer layer) {
        for (int i = 0; i < this.chunks.size(); i++)
            this.chunks.get(i).invalidateLayer(layer);
        this.dirty = true;
    }

    /**
     * Inclusive on both edges along X and Z; Y is ignored, so any height above or below the square
     * counts.
     */
    public boolean isPointInside(final Vector3 globalPos) {
        final Vector3 localPos = globalPos.subtract(this.gameObject.transform.getPosition());
        return !(localPos.getX() < 0) && !(localPos.getX() > this.width) && !(localPos.getZ() < 0) && !(localPos.getZ() > this.width);
    }

    /**
     * Invalidates tiles, not heights, of every patch and marks the data for saving.
     */
    public void markAllChunksChanged() {
        for (int i = 0; i < this.chunks.size(); i++) {
            this.chunks.get(i).invalidateTiles();
        }
        this.dirty = true;
    }

    public static TerrainData getTerrainDataOf(STerrain s) {
        return s.terrainData;
    }

    /**
     * Hands out the live list, not a copy.
     */
    public static List getLayersOf(STerrain s) {
        return s.layers;
    }

    /**
     * maxHeight over 32: 6.25 for the default of 200.
     */
    public float getHeightScale() {
        return maxHeight / 32;
    }

    /**
     * x = resolution, y = layersResolution, z = weight cells per patch side; set by
     * updateChunkParams and read by the patches.
     */
    public final Vector3i chunkParams = new Vector3i();

    /**
     * Prepares one patch; the parallel stream in start calls it once per index.
     */
    public final void updateChunk(final float chunkSize, final int i) {
        this.chunks.get(i).prepare(this, this.chunkParams, this.width, chunkSize);
    }

    public static void paintLayerAt(STerrain s, LayerWeights a, LayerWeights b, int x, int y, float value) {
        s.paintLayerPixel(a, b, x, y, value);
    }

    /**
     * One Grass and one Rock layer; with both present the height brushes also repaint by slope.
     */
    public static STerrain createDefault() {
        STerrain terrain = new STerrain();
        terrain.layers.add(new TerrainLayer(new OHString("GrassLayer"), "grass001", TerrainLayer.UseAs.Grass, 4));
        terrain.layers.add(new TerrainLayer(new OHString("RockLayer"), "rock031", TerrainLayer.UseAs.Rock, 4));
        return terrain;
    }

    /**
     * Weight of one layer at one cell during normalization; instances are recycled through
     * weightPoolList.
     */
    public static class LayerWeight {
        public float weight;
        public LayerWeights weightMap;

        public LayerWeight(float weight, LayerWeights weightMap) {
            this.weight = weight;
            this.weightMap = weightMap;
        }
    }

    /**
     * Pairs a layer with its weight map; instances are recycled through bindingPoolList.
     */
    public static class LayerBinding {
        public TerrainLayer layer;
        public LayerWeights layerMap;

        public LayerBinding(TerrainLayer layer, LayerWeights layerMap) {
            this.layer = layer;
            this.layerMap = layerMap;
        }
    }

    /**
     * Per-thread work lists, so threads normalizing at the same time don't share them; the objects
     * put in them come from the shared recycle lists below.
     */
    public static final ThreadLocal<List<LayerWeight>> weightPool = new ThreadLocal<List<LayerWeight>>() {
        @Override
        public List<LayerWeight> initialValue() {
            return new ArrayList<>();
        }
    };

    public static final ThreadLocal<List<LayerBinding>> bindingPool = new ThreadLocal<List<LayerBinding>>() {
        @Override
        public List<LayerBinding> initialValue() {
            return new ArrayList<>();
        }
    };

    /**
     * Shared recycle bins for LayerBinding and LayerWeight objects, each guarded by synchronizing
     * on itself.
     */
    public final List<LayerBinding> bindingPoolList = new ArrayList<>();
    public final List<LayerWeight> weightPoolList = new ArrayList<>();

    /**
     * Maps a height cell onto the weight grid before painting. Coarser weights: cell 200 with
     * resolution 256 and layersResolution 128 becomes 100. Finer weights: a block of floor(ratio)
     * cells per axis is painted, so with 512 weight cells cell 100 paints 200..201 on both axes.
     * Equal grids pass the cell through unchanged.
     */
    public final void paintLayerPixel(LayerWeights layerA, LayerWeights layerB, int x, int y, float value) {

        if (this.layersResolution != this.resolution) {
            if (this.layersResolution < this.resolution) {
                x = (int) (((float) x / this.resolution) * this.layersResolution);
                y = (int) (((float) y / this.resolution) * this.layersResolution);
            } else if (this.layersResolution > this.resolution) {
                final int scale = (int) Mathf.floor((float) this.layersResolution / this.resolution);
                float terrainScaleX = (float) x / (float) this.resolution;
                float terrainScaleY = (float) y / (float) this.resolution;
                for (int sx = 0; sx < scale; sx++)
                    for (int sy = 0; sy < scale; sy++)
                        setLayerPixel(layerA, layerB, value, (int) (this.layersResolution * terrainScaleX) + sx, (int) (this.layersResolution * terrainScaleY) + sy);
                return;
            } else {
                return;
            }
        }

        setLayerPixel(layerA, layerB, value, x, y);
    }

    public TerrainPatch getChunk(final int index) {
        return this.chunks.get(index);
    }

    /**
     * Level 0 has the most vertices.
     */
    public TerrainPlane getRenderLevel(final int index) {
        return this.renderChunks[index];
    }

    public int getChunkCount() {
        return this.chunks.size();
    }

    public int getRenderLevelCount() {
        return this.renderChunks.length;
    }

    public float getHeightRange() {
        return this.maxHeight;
    }

    public float getBaseOffset() {
        return 0;
    }

    public float getMaxDistance() {
        return maxDistance;
    }

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public int getRenderLevels() {
        return renderLevels;
    }

    public int getMaxChunks() {
        return this.maxChunks;
    }

    /**
     * Copies the matrix and stores a random version in ±999999; start copies the transform's
     * matrix over it whenever that version differs from the transform's.
     */
    public void setRenderMatrix(final float[] matrix) {
        MatrixUtils.copy(matrix, this.renderMatrix);
        this.renderMatrixVersion = (int) Random.range(-999999, 999999);
    }

    /**
     * y is the world Z coordinate; like getWorldHeight it throws outside the square.
     */
    public float getWorldY(final float x, final float y) {
        return this.getWorldHeight(new Vector3(x, 0.0f, y));
    }

    /**
     * y is the world Z coordinate.
     */
    public boolean isInsideTerrain(final float x, final float y) {
        return this.isPointInside(new Vector3(x, 0.0f, y));
    }

    public float getMinDistance() {
        return minDistance;
    }

    public float getChunkStep() {
        return this.chunkSpacing;
    }

    /**
     * Shows a progress dialog that a touch outside can't close, then hands this terrain, the
     * context, the image path and the dialog to a HeightmapImporter on a new thread named "Terrain
     * heightmap", keeping the UI thread free; the importer's tasks later update the dialog's text
     * and close it.
     */
    public final void importHeightmap(String path, Context context) {
        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        dialog.setTitle("Importing");
        dialog.setContentText("Please wait a second..");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        final Thread t = new Thread(new HeightmapImporter(this, context, path, dialog));
        t.setName("Terrain heightmap");
        t.start();
    }

    /**
     * Writes terrainData to the project's copy of dataFile before the component fields are
     * serialized, but only when dirty is set; dirty is then cleared.
     */
    @Override
    public JsonElement serialize(Context context) {
        if (this.dirty && this.terrainData != null) {
            // The path is the loaded project's folder joined to dataFile.
            final String realPath = FileUtils.normalize(ProjectController.getLoadedProjectLocation(context) + "/" + this.dataFile);
            final File file = new File(realPath);
            // A failed create is printed and save is still attempted.
            if (!file.exists())
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            this.terrainData.save(file);
            this.dirty = false;
        }
        return super.serialize(context);
    }

    public TerrainPrefab getPrefab(final int index) {
        return this.prefabs.get(index);
    }

    public int getPrefabCount() {
        return this.prefabs.size();
    }

    @Override
    public void setRuntimeComponent(JAVARuntime.Component runtimeComponent) {
        this.runtimeComponent = runtimeComponent;
    }

    /**
     * Created on first request and kept, so scripts get the same wrapper each time.
     */
    @Override
    public JAVARuntime.Component getRuntimeComponent() {
        if (this.runtimeComponent == null) {
            this.runtimeComponent = new JAVARuntime.STerrain(this);
        }
        return this.runtimeComponent;
    }

    @Override
    public JAVARuntime.Component toJAVARuntime() {
        return getRuntimeComponent();
    }

    public float[] getRenderMatrix() {
        return this.renderMatrix;
    }

    /**
     * Patch side in world units: 64 cells out of 256 over a width of 256 gives 64.
     */
    public final float getChunkWorldSize() {
        return (float) this.getChunkSize() / (float) this.resolution * this.width;
    }

    /**
     * Weight cells per patch side: 256 weight cells over a 4 by 4 grid gives 64.
     */
    public final int getLayerChunkSize() {
        int rootSize = (int) Mathf.floor(Mathf.sqrt(this.maxChunks));
        return this.layersResolution / rootSize;
    }

    /**
     * Gives layerA the share value and layerB the share 1 − value at one weight cell, rescaling
     * the other layers so each pass sums to 1. Value 1 or more hands the whole cell to layerA, 0
     * or less to layerB. Between, each pass scales the other layers by (1 − share) and divides all
     * by the total. With only A = 0, B = 1 and value 0.25: after pass one A = 0.25, B = 0.75;
     * after pass two A ≈ 0.077, B ≈ 0.923.
     */
    public final void setLayerPixel(LayerWeights layerA, LayerWeights layerB, float value, int x, int y) {

        if (value >= 1f) {
            layerA.set(x, y, 1f);
            for (int i = 0; i < layers.size(); i++) {
                final LayerWeights lMap = terrainData.getWeightsAt(i);
                if (lMap == layerA)
                    continue;
                lMap.set(x, y, 0);
            }
            return;
        }

        if (value <= 0f) {
            layerB.set(x, y, 1f);
            for (int i = 0; i < layers.size(); i++) {
                final LayerWeights lMap = terrainData.getWeightsAt(i);
                if (lMap == layerB)
                    continue;
                lMap.set(x, y, 0);
            }
            return;
        }

        float valueA = Mathf.clamp01(value);

        float sum = valueA;

        for (int i = 0; i < layers.size(); i++) {
            final LayerWeights lMap = terrainData.getWeightsAt(i);
            if (lMap == layerA)
                continue;
            final float lvalue = lMap.get(x, y);
            sum += Mathf.clamp01(lvalue - valueA * lvalue);
        }

        for (int i = 0; i < layers.size(); i++) {
            final LayerWeights lMap = terrainData.getWeightsAt(i);
            if (lMap == layerA)
                continue;
            final float lvalue = lMap.get(x, y);
            lMap.set(x, y, Mathf.clamp01(lvalue - valueA * lvalue) / sum);
        }

        layerA.set(x, y, valueA / sum);

        // Second pass: the same rescale with layerB taking 1 − value, applied on top of the first
        // pass's result.
        float valueB = Mathf.clamp01(1f - value);
        sum = valueB;

        for (int i = 0; i < layers.size(); i++) {
            final LayerWeights lMap = terrainData.getWeightsAt(i);
            if (lMap == layerB)
                continue;
            final float lvalue = lMap.get(x, y);
            sum += Mathf.clamp01(lvalue - valueB * lvalue);
        }

        for (int i = 0; i < layers.size(); i++) {
            final LayerWeights lMap = terrainData.getWeightsAt(i);
            if (lMap == layerB)
                continue;
            final float lvalue = lMap.get(x, y);
            lMap.set(x, y, Mathf.clamp01(lvalue - valueB * lvalue) / sum);
        }

        layerB.set(x, y, valueB / sum);
    }

    /**
     * Level tool: pulls each cell in the brush square toward target, a world height, by falloff ×
     * strength / maxHeight per press, then repaints rock and grass by slope when both layers
     * exist, invalidates the touched patches and notifies HPOPV2 children. With strength 20 and
     * maxHeight 200 a cell under full falloff moves 10% of the way; a strength equal to maxHeight
     * reaches target in one press.
     */
    public void raiseHeightBrush(float strength, final float target, float brushSize, Vector2 worldPos, BrushFalloff falloff) {
        if (this.terrainData == null)
            return;
        final HeightData terrainHeightmap = this.getHeightmap();

        final Vector2 localPos = new Vector2();
        // worldPos.y is the world Z; both axes are made relative to the object.
        localPos.set(worldPos.x - this.gameObject.transform.getPositionX(), worldPos.y - this.gameObject.transform.getPositionZ());

        final Vector2 bottomLeft = localPos.minusInto(brushSize / 2f, new Vector2());
        final Vector2 topRight = localPos.plusInto(brushSize / 2f, new Vector2());

        // The square maps to cells at (resolution − 1) per width: a 16-wide brush at local 128
        // spans 120..136, giving cells 119 to 134 as the upper bound is exclusive. Only the lower
        // bounds are clamped to 0.
        int minX = Mathf.max(0, (int) ((bottomLeft.x / this.width) * (this.resolution - 1)));
        int minY = Mathf.max(0, (int) ((bottomLeft.y / this.width) * (this.resolution - 1)));

        int maxX = (int) ((topRight.x / this.width) * (this.resolution - 1));
        int maxY = (int) ((topRight.y / this.width) * (this.resolution - 1));

        // When several layers share a use, the last one in the list is taken.
        LayerWeights grassMap = null, rockMap = null;
        for (int i = 0; i < layers.size(); i++) {
            final TerrainLayer layer = layers.get(i);
            if (layer.useAs == TerrainLayer.UseAs.Grass)
                grassMap = terrainData.getWeights(layer);
            if (layer.useAs == TerrainLayer.UseAs.Rock)
                rockMap = terrainData.getWeights(layer);
        }

        final boolean useAsLayers = rockMap != null && grassMap != null;
        final Vector3 v1 = new Vector3();
        final Vector3 v2 = new Vector3();
        final Vector3 v3 = new Vector3();
        final Vector3 nv = new Vector3();

        new HeightSampler() {
            @Override
            public float sampleHeight(final float nx, final float ny) {
                return terrainHeightmap.get((int) (nx * STerrain.this.resolution), (int) (ny * STerrain.this.resolution));
            }
        };

        strength /= this.maxHeight;

        // The in-range check skips cells off the grid; the breaks end a row or the sweep once an
        // index has passed resolution.
        for (int x = minX; x < maxX; x++) {
            for (int y = minY; y < maxY; y++) {
                if (x >= 0 && x < this.resolution && y >= 0 && y < this.resolution) {
                    // Falloff coordinates run 0..1 across the cell square: with cells 119..134 the
                    // divisor is 15, so cell 119 gives 0 and cell 134 gives 1.
                    float falloffWeight = falloff.evaluate(Mathf.clamp01((x - minX) / (maxX - 1f - minX)), Mathf.clamp01((y - minY) / (maxY - 1f - minY)));

                    if (falloffWeight > 0)
                        terrainHeightmap.set(x, y, Mathf.lerp(terrainHeightmap.get(x, y), target / maxHeight, falloffWeight * strength));
                }
                if (y > this.resolution)
                    break;
            }
            if (x > this.resolution)
                break;
        }

        // Slope repaint: the triangle of this cell and its right and lower neighbours, using cell
        // indices as X and Z and heights scaled by maxHeight, gives a normal; 1 − |normal · up|
        // times 1.5, clamped, is the rock share. A dot of 1 gives 0 (all grass), 0.5 gives 0.75,
        // and 1/3 or less gives full rock.
        if (useAsLayers)
            for (int x = minX; x < maxX; x++) {
                for (int y = minY; y < maxY; y++) {
                    if (x >= 0 && x < this.resolution && y >= 0 && y < this.resolution) {
                        Mathf.clamp01((x - minX) / (maxX - 1f - minX));
                        Mathf.clamp01((y - minY) / (maxY - 1f - minY));

                        Point currentPoint = new Point(x, y), toRight = new Point(x + 1, y), toBottom = new Point(x, y + 1);

                        // On the last column or row the neighbour falls back to the cell before,
                        // so the triangle stays on the grid.
                        if (toRight.x >= this.resolution)
                            toRight.x = x - 1;

                        if (toBottom.y >= this.resolution)
                            toBottom.y = y - 1;

                        float triangleNormalDot = Vector3.triangleNormalInto(v1.setValues(currentPoint.x, terrainHeightmap.get(currentPoint.x, currentPoint.y) * this.maxHeight, currentPoint.y), v2.setValues(toRight.x, terrainHeightmap.get(toRight.x, toRight.y) * this.maxHeight, toRight.y), v3.setValues(toBottom.x, terrainHeightmap.get(toBottom.x, toBottom.y) * this.maxHeight, toBottom.y), nv).dotProduct(Vector3.getUp());
                        float inverseDot = 1f - Mathf.abs(triangleNormalDot);
                        float rock = Mathf.clamp01(inverseDot * 1.5f);

                        // The rock share is painted into each triangle corner; paintLayerPixel
                        // maps them onto the weight grid.
                        this.paintLayerPixel(rockMap, grassMap, currentPoint.x, currentPoint.y, rock);
                        this.paintLayerPixel(rockMap, grassMap, toRight.x, toRight.y, rock);
                        this.paintLayerPixel(rockMap, grassMap, toBottom.x, toBottom.y, rock);
                    }
                    if (y > this.resolution)
                        break;
                }
                if (x > this.resolution)
                    break;
            }

        // Heights are rebuilt only for patches whose square overlaps the brush square in local
        // coordinates; touching edges count as outside.
        for (int i = 0; i < this.getChunkCount(); i++) {
            final TerrainPatch chunk = this.getChunk(i);
            float chunkWorldX = chunk.getOffsetX();
            float chunkWorldY = chunk.getOffsetY();
            if (chunkWorldX >= topRight.x || chunkWorldY >= topRight.y || chunkWorldX + chunk.getLastScale() <= bottomLeft.x || chunkWorldY + chunk.getLastScale() <= bottomLeft.y)
                continue;
            chunk.invalidateHeights(this);
        }

        // Children with an HPOPV2 component are told the ground changed.
        this.updateHpopComponents();

        // Tiles are invalidated over a square twice the brush's side, wider than the square used
        // for heights.
        if (useAsLayers) {
            final Vector2 bottomLeftB = localPos.minusInto(brushSize, new Vector2());
            final Vector2 topRightB = localPos.plusInto(brushSize, new Vector2());
            for (int i = 0; i < this.getChunkCount(); i++) {
                final TerrainPatch chunk = this.getChunk(i);
                float chunkWorldX = chunk.getOffsetX();
                float chunkWorldY = chunk.getOffsetY();
                if (chunkWorldX >= topRightB.x || chunkWorldY >= topRightB.y || chunkWorldX + chunk.getLastScale() <= bottomLeftB.x || chunkWorldY + chunk.getLastScale() <= bottomLeftB.y)
                    continue;
                chunk.invalidateTiles();
            }
        }

        this.dirty = true;
    }

    public int getLayerCount() {
        synchronized (layers) {
            return layers.size();
        }
    }

    /**
     * Raise tool: adds falloff × strength / maxHeight to each cell in the brush square, so
     * strength 20 with maxHeight 200 adds 0.1, 20 world units, at full falloff; a negative
     * strength lowers. Heights are not clamped here. The rest follows raiseHeightBrush: slope
     * repaint when both Grass and Rock layers exist, patch invalidation, HPOPV2 notification and
     * the save flag.
     */
    public void addHeightBrush(float strength, float brushSize, Vector2 center, BrushFalloff falloff) {
        if (this.terrainData == null)
            return;

        final HeightData terrainHeightmap = this.getHeightmap();

        final Vector2 localCenter = new Vector2();
        localCenter.set(center.x - this.gameObject.transform.getPositionX(), center.y - this.gameObject.transform.getPositionZ());

        final Vector2 bottomLeft = localCenter.minusInto(brushSize / 2f, new Vector2());
        final Vector2 topRight = localCenter.plusInto(brushSize / 2f, new Vector2());

        int x1 = Mathf.max(0, (int) ((bottomLeft.x / this.width) * (this.resolution - 1)));
        int y1 = Mathf.max(0, (int) ((bottomLeft.y / this.width) * (this.resolution - 1)));

        int x2 = (int) ((topRight.x / this.width) * (this.resolution - 1));
        int y2 = (int) ((topRight.y / this.width) * (this.resolution - 1));

        LayerWeights grassMap = null, rockMap = null;
        for (int i = 0; i < layers.size(); i++) {
            final TerrainLayer layer = layers.get(i);
            if (layer.useAs == TerrainLayer.UseAs.Grass)
                grassMap = terrainData.getWeights(layer);
            if (layer.useAs == TerrainLayer.UseAs.Rock)
                rockMap = terrainData.getWeights(layer);
        }

        final boolean useAsLayers = rockMap != null && grassMap != null;
        final Vector3 v1 = new Vector3();
        final Vector3 v2 = new Vector3();
        final Vector3 v3 = new Vector3();
        final Vector3 nv = new Vector3();

        final float heightStep = strength / this.maxHeight;

        for (int x = x1; x < x2; x++) {
            for (int y = y1; y < y2; y++) {
                if (x >= 0 && x < this.resolution && y >= 0 && y < this.resolution) {
                    float falloffWeight = falloff.evaluate(Mathf.clamp01((x - x1) / (x2 - 1f - x1)), Mathf.clamp01((y - y1) / (y2 - 1f - y1)));

                    if (falloffWeight > 0)
                        terrainHeightmap.set(x, y, terrainHeightmap.get(x, y) + falloffWeight * heightStep);
                }
                if (y > this.resolution)
                    break;
            }
            if (x > this.resolution)
                break;
        }

        if (useAsLayers)
            for (int x = x1; x < x2; x++) {
                for (int y = y1; y < y2; y++) {
                    if (x >= 0 && x < this.resolution && y >= 0 && y < this.resolution) {
                        Point currentPoint = new Point(x, y), toRight = new Point(x + 1, y), toBottom = new Point(x, y + 1);

                        if (toRight.x >= this.resolution)
                            toRight.x = x - 1;

                        if (toBottom.y >= this.resolution)
                            toBottom.y = y - 1;

                        float triangleNormalDot = Vector3.triangleNormalInto(v1.setValues(currentPoint.x, terrainHeightmap.get(currentPoint.x, currentPoint.y) * this.maxHeight, currentPoint.y), v2.setValues(toRight.x, terrainHeightmap.get(toRight.x, toRight.y) * this.maxHeight, toRight.y), v3.setValues(toBottom.x, terrainHeightmap.get(toBottom.x, toBottom.y) * this.maxHeight, toBottom.y), nv).dotProduct(Vector3.getUp());
                        float inverseDot = 1f - Mathf.abs(triangleNormalDot);
                        float rock = Mathf.clamp01(inverseDot * 1.5f);

                        this.paintLayerPixel(rockMap, grassMap, currentPoint.x, currentPoint.y, rock);
                        this.paintLayerPixel(rockMap, grassMap, toRight.x, toRight.y, rock);
                        this.paintLayerPixel(rockMap, grassMap, toBottom.x, toBottom.y, rock);
                    }
                    if (y > this.resolution)
                        break;
                }
                if (x > this.resolution)
                    break;
            }

        for (int i = 0; i < this.getChunkCount(); i++) {
            final TerrainPatch chunk = this.getChunk(i);
            float chunkWorldX = chunk.getOffsetX();
            float chunkWorldY = chunk.getOffsetY();
            if (chunkWorldX >= topRight.x || chunkWorldY >= topRight.y || chunkWorldX + chunk.getLastScale() <= bottomLeft.x || chunkWorldY + chunk.getLastScale() <= bottomLeft.y)
                continue;
            chunk.invalidateHeights(this);
        }

        if (useAsLayers) {
            final Vector2 bottomLeftB = localCenter.minusInto(brushSize, new Vector2());
            final Vector2 topRightB = localCenter.plusInto(brushSize, new Vector2());
            for (int i = 0; i < this.getChunkCount(); i++) {
                final TerrainPatch chunk = this.getChunk(i);
                float chunkWorldX = chunk.getOffsetX();
                float chunkWorldY = chunk.getOffsetY();
                if (chunkWorldX >= topRightB.x || chunkWorldY >= topRightB.y || chunkWorldX + chunk.getLastScale() <= bottomLeftB.x || chunkWorldY + chunk.getLastScale() <= bottomLeftB.y)
                    continue;
                chunk.invalidateTiles();
            }
        }

        this.updateHpopComponents();

        this.dirty = true;
    }

    /**
     * Smooth tool: moves each cell in the brush square toward a smoothed sample of the heights
     * around it by falloff × strength / maxHeight, then does the same slope repaint, invalidation
     * and notification as the raise tool.
     */
    public void smoothHeightBrush(float strength, float brushSize, Vector2 center, BrushFalloff falloff) {
        if (this.terrainData == null)
            return;

        final HeightData terrainHeightmap = this.getHeightmap();

        final Vector2 localCenter = new Vector2();
        localCenter.set(center.x - this.gameObject.transform.getPositionX(), center.y - this.gameObject.transform.getPositionZ());

        final Vector2 bottomLeft = localCenter.minusInto(brushSize / 2f, new Vector2());
        final Vector2 topRight = localCenter.plusInto(brushSize / 2f, new Vector2());

        int x1 = Mathf.max(0, (int) ((bottomLeft.x / this.width) * (this.resolution - 1)));
        int y1 = Mathf.max(0, (int) ((bottomLeft.y / this.width) * (this.resolution - 1)));

        int x2 = (int) ((topRight.x / this.width) * (this.resolution - 1));
        int y2 = (int) ((topRight.y / this.width) * (this.resolution - 1));

        LayerWeights grassMap = null, rockMap = null;
        for (int i = 0; i < layers.size(); i++) {
            final TerrainLayer layer = layers.get(i);
            if (layer.useAs == TerrainLayer.UseAs.Grass)
                grassMap = terrainData.getWeights(layer);
            if (layer.useAs == TerrainLayer.UseAs.Rock)
                rockMap = terrainData.getWeights(layer);
        }

        final boolean useAsLayers = rockMap != null && grassMap != null;
        final Vector3 v1 = new Vector3();
        final Vector3 v2 = new Vector3();
        final Vector3 v3 = new Vector3();
        final Vector3 nv = new Vector3();

        final HeightData heightmap = terrainHeightmap;

        // Turns a 0..1 position into a cell: 0.5 with resolution 256 reads cell 128.
        final HeightSampler noiseSampler = new HeightSampler() {
            @Override
            public float sampleHeight(final float nx, final float ny) {
                return heightmap.get((int) (nx * STerrain.this.resolution), (int) (ny * STerrain.this.resolution));
            }
        };

        strength /= this.maxHeight;

        for (int x = x1; x < x2; x++) {
            for (int y = y1; y < y2; y++) {
                if (x >= 0 && x < this.resolution && y >= 0 && y < this.resolution) {
                    float falloffWeight = falloff.evaluate(Mathf.clamp01((x - x1) / (x2 - 1f - x1)), Mathf.clamp01((y - y1) / (y2 - 1f - y1)));

                    if (falloffWeight > 0) {
                        float currentHeight = terrainHeightmap.get(x, y);
                        float unit = (float) this.resolution;
                        // The target comes from NoiseUtils.smoothSample at the cell's 0..1
                        // position with the brush size as a fraction of width (16 / 256 = 0.0625).
                        // Cells are written in place, so later cells in the sweep sample
                        // neighbours that were already smoothed.
                        float target = NoiseUtils.smoothSample(x / unit, y / unit, brushSize / this.width, noiseSampler);
                        terrainHeightmap.set(x, y, Mathf.lerp(currentHeight, target, falloffWeight * strength));
                    }
                }
                if (y > this.resolution)
                    break;
            }
            if (x > this.resolution)
                break;
        }

        if (useAsLayers)
            for (int x = x1; x < x2; x++) {
                for (int y = y1; y < y2; y++) {
                    if (x >= 0 && x < this.resolution && y >= 0 && y < this.resolution) {
                        Mathf.clamp01((x - x1) / (x2 - 1f - x1));
                        Mathf.clamp01((y - y1) / (y2 - 1f - y1));

                        Point currentPoint = new Point(x, y), toRight = new Point(x + 1, y), toBottom = new Point(x, y + 1);

                        if (toRight.x >= this.resolution)
                            toRight.x = x - 1;

                        if (toBottom.y >= this.resolution)
                            toBottom.y = y - 1;

                        float triangleNormalDot = Vector3.triangleNormalInto(v1.setValues(currentPoint.x, terrainHeightmap.get(currentPoint.x, currentPoint.y) * this.maxHeight, currentPoint.y), v2.setValues(toRight.x, terrainHeightmap.get(toRight.x, toRight.y) * this.maxHeight, toRight.y), v3.setValues(toBottom.x, terrainHeightmap.get(toBottom.x, toBottom.y) * this.maxHeight, toBottom.y), nv).dotProduct(Vector3.getUp());
                        float inverseDot = 1f - Mathf.abs(triangleNormalDot);
                        float rock = Mathf.clamp01(inverseDot * 1.5f);

                        this.paintLayerPixel(rockMap, grassMap, currentPoint.x, currentPoint.y, rock);
                        this.paintLayerPixel(rockMap, grassMap, toRight.x, toRight.y, rock);
                        this.paintLayerPixel(rockMap, grassMap, toBottom.x, toBottom.y, rock);
                    }
                    if (y > this.resolution)
                        break;
                }
                if (x > this.resolution)
                    break;
            }

        for (int i = 0; i < this.getChunkCount(); i++) {
            final TerrainPatch chunk = this.getChunk(i);
            float chunkWorldX = chunk.getOffsetX();
            float chunkWorldY = chunk.getOffsetY();
            if (chunkWorldX >= topRight.x || chunkWorldY >= topRight.y || chunkWorldX + chunk.getLastScale() <= bottomLeft.x || chunkWorldY + chunk.getLastScale() <= bottomLeft.y)
                continue;
            chunk.invalidateHeights(this);
        }

        if (useAsLayers) {

            final Vector2 bottomLeftB = localCenter.minusInto(brushSize, new Vector2());
            final Vector2 topRightB = localCenter.plusInto(brushSize, new Vector2());
            for (int i = 0; i < this.getChunkCount(); i++) {
                final TerrainPatch chunk = this.getChunk(i);
                float chunkWorldX = chunk.getOffsetX();
                float chunkWorldY = chunk.getOffsetY();
                if (chunkWorldX >= topRightB.x || chunkWorldY >= topRightB.y || chunkWorldX + chunk.getLastScale() <= bottomLeftB.x || chunkWorldY + chunk.getLastScale() <= bottomLeftB.y)
                    continue;
                chunk.invalidateTiles();
            }
        }

        this.updateHpopComponents();

        this.dirty = true;
    }

    /**
     * Paint tool: raises the chosen layer's weight at each weight cell in the brush square and
     * scales the other layers down so the cell sums to 1, then invalidates tiles of overlapping
     * patches and marks the data for saving. Cells are counted in layersResolution, and strength
     * is clamped to 0..1 first.
     */
    public void paintLayerBrush(float strength, float brushSize, Vector2 center, BrushFalloff falloff, int selectedLayer) {
        if (this.terrainData == null)
            return;

        strength = Mathf.clamp01(strength);

        Main.getContext();
        final LayerWeights currentLayer = this.terrainData.getWeightsAt(selectedLayer);

        // Weight maps of every layer except the painted one, compared by identity.
        List<LayerWeights> otherLayers = new ArrayList<>();
        otherLayers.clear();
        for (int i = 0; i < layers.size(); i++) {
            final LayerWeights lMap = terrainData.getWeightsAt(i);
            if (lMap == currentLayer)
                continue;
            otherLayers.add(lMap);
        }

        final Vector2 localCenter = new Vector2();
        localCenter.set(center.x - this.gameObject.transform.getPositionX(), center.y - this.gameObject.transform.getPositionZ());

        final Vector2 bottomLeft = localCenter.minusInto(brushSize / 2f, new Vector2());
        final Vector2 topRight = localCenter.plusInto(brushSize / 2f, new Vector2());

        int x1 = Mathf.max(0, (int) ((bottomLeft.x / this.width) * (this.layersResolution - 1)));
        int y1 = Mathf.max(0, (int) ((bottomLeft.y / this.width) * (this.layersResolution - 1)));

        int x2 = (int) ((topRight.x / this.width) * (this.layersResolution - 1));
        int y2 = (int) ((topRight.y / this.width) * (this.layersResolution - 1));

        for (int x = x1; x < x2; x++) {
            for (int y = y1; y < y2; y++) {
                if (x >= 0 && x < this.layersResolution && y >= 0 && y < this.layersResolution) {
                    float falloffWeight = falloff.evaluate(Mathf.clamp01((x - x1) / (x2 - 1f - x1)), Mathf.clamp01((y - y1) / (y2 - 1f - y1)));

                    // Cells with falloff of 0.1 or less are left alone. Example: painted 0.5, one
                    // other layer 0.5, falloff 1, strength 0.4: the painted value becomes 0.9 and
                    // the other 0.3, the sum is 1.2, so they end at 0.75 and 0.25.
                    if (falloffWeight > 0.1f) {
                        float layerValue = currentLayer.get(x, y);

                        float addValue = falloffWeight * strength;

                        float layerDiff = Mathf.clamp01(layerValue + addValue);
                        float sum = layerDiff;

                        for (int i = 0; i < otherLayers.size(); i++) {
                            final LayerWeights otherLayer = otherLayers.get(i);
                            final float otherValue = otherLayer.get(x, y);
                            sum += Mathf.clamp01(otherValue - addValue * otherValue);
                        }

                        for (int i = 0; i < otherLayers.size(); i++) {
                            final LayerWeights otherLayer = otherLayers.get(i);
                            final float otherValue = otherLayer.get(x, y);
                            otherLayer.set(x, y, Mathf.clamp01(otherValue - addValue * otherValue) / sum);
                        }

                        currentLayer.set(x, y, layerDiff / sum);

                    }
                }
                if (y > this.layersResolution)
                    break;
            }
            if (x > this.layersResolution)
                break;
        }

        // Only tiles are invalidated; heights are untouched.
        for (int i = 0; i < this.getChunkCount(); i++) {
            final TerrainPatch chunk = this.getChunk(i);
            float chunkWorldX = chunk.getOffsetX();
            float chunkWorldY = chunk.getOffsetY();
            if (chunkWorldX >= topRight.x || chunkWorldY >= topRight.y || chunkWorldX + chunk.getLastScale() <= bottomLeft.x || chunkWorldY + chunk.getLastScale() <= bottomLeft.y)
                continue;
            chunk.invalidateTiles();
        }

        this.dirty = true;

        otherLayers.clear();
    }

    public LayerWeights getLayerMap(TerrainLayer layer) {
        if (this.terrainData != null)
            return this.terrainData.getWeights(layer);
        else
            return null;
    }

    /**
     * Called from every start and drawTerrain. A null or empty dataFile clears terrainData; any
     * other path is opened through AssetLoader and parsed with TerrainData.load.
     */
    public final void loadHeightmap() {
        final OHString loaded = this.loadedDataFile;
        // Checked first so that a cleared dataFile never reaches dataFile.equals below.
        final boolean fileCleared = loaded != null && this.dataFile == null;
        // Reload only when the data file reference changed since the last load
        if (fileCleared || loaded == null || !this.dataFile.equals(loaded)) {
            final OHString file = this.dataFile;
            this.loadedDataFile = file;
            if (file != null && !file.isEmpty()) {
                final String path = this.dataFile.toString();
                // The path is the project's: the loader opens it in the project folder, or in the
                // packed assets of a compiled game.
                final InputStream stream = AssetLoader.open(path);
                // If the asset can't be opened, terrainData keeps its old value and the new
                // reference stays recorded, so the load is not retried until dataFile changes
                // again.
                if (stream != null) {
                    this.terrainData = TerrainData.load(stream);
                    this.notifyDataLoaded();
                }
            } else {
                this.terrainData = null;
            }
        }
    }

    /**
     * New data was read from the file: every patch rebuilds its heights and layer tiles, and the
     * colliders are rebuilt. Nothing is marked for saving.
     */
    private void notifyDataLoaded() {
        synchronized (this.chunks) {
            for (int i = 0; i < this.chunks.size(); i++) {
                this.chunks.get(i).invalidateHeights(this);
                this.chunks.get(i).invalidateTiles();
            }
        }
        this.markDirty();
    }

    /**
     * Normalized height at a cell; indices off the grid throw, and a terrain without data reads 0.
     */
    public float getHeight(int x, int y) {
        if (x >= this.resolution)
            throw new RuntimeException("x (" + x + ") can't be >= terrain resolution (" + this.resolution + ")");
        if (y >= this.resolution)
            throw new RuntimeException("y (" + y + ") can't be >= terrain resolution (" + this.resolution + ")");
        if (x < 0)
            throw new RuntimeException("x (" + x + ") can't be < 0");
        if (y < 0)
            throw new RuntimeException("y (" + y + ") can't be < 0");
        final HeightData heightmap = this.getHeightmap();
        if (heightmap != null)
            return heightmap.get(x, y);
        else
            return 0;
    }

    /**
     * Weight of one layer at one weight cell; indices are checked against layersResolution and the
     * layer count.
     */
    public float getLayerIntensity(int x, int y, int layerIndex) {
        if (x >= this.layersResolution)
            throw new RuntimeException("x (" + x + ") can't be >= terrain layers resolution (" + this.layersResolution + ")");
        if (y >= this.layersResolution)
            throw new RuntimeException("y (" + y + ") can't be >= terrain layers resolution (" + this.layersResolution + ")");
        if (x < 0)
            throw new RuntimeException("x (" + x + ") can't be < 0");
        if (y < 0)
            throw new RuntimeException("y (" + y + ") can't be < 0");
        if (layerIndex < 0 || layerIndex >= this.getLayerCount())
            throw new RuntimeException("Invalid layer index:" + layerIndex);
        return this.terrainData.getWeightsAt(layerIndex).get(x, y);
    }

    /**
     * Writes a normalized height and rebuilds the first patch found holding that cell; it does not
     * set dirty itself.
     */
    public void setHeight(int x, int y, float value) {
        if (x >= this.resolution)
            throw new RuntimeException("x (" + x + ") can't be >= terrain resolution (" + this.resolution + ")");
        if (y >= this.resolution)
            throw new RuntimeException("y (" + y + ") can't be >= terrain resolution (" + this.resolution + ")");
        if (x < 0)
            throw new RuntimeException("x (" + x + ") can't be < 0");
        if (y < 0)
            throw new RuntimeException("y (" + y + ") can't be < 0");
        final HeightData heightmap = this.getHeightmap();
        if (heightmap != null) {
            heightmap.write(x, y, value);

            final TerrainPatch chunk = this.findChunkAt(x, y);
            if (chunk != null)
                chunk.invalidateHeights(this);
        }
    }

    /**
     * Linear search for the first patch whose height cells hold (x, z); null if none does.
     */
    public TerrainPatch findChunkAt(int x, int z) {
        int count = this.getChunkCount();
        for (int i = 0; i < count; i++) {
            TerrainPatch chunk = this.getChunk(i);
            if (chunk.containsCell(x, z))
                return chunk;
        }
        return null;
    }

    /**
     * Like findChunkAt but asks each patch's overlaps with chunkParams; setLayerIntensity uses it
     * with weight-cell coordinates.
     */
    public TerrainPatch findVisibleChunkAt(int x, int z) {
        int count = this.getChunkCount();
        for (int i = 0; i < count; i++) {
            TerrainPatch chunk = this.getChunk(i);
            if (chunk.overlaps(x, z, this.chunkParams))
                return chunk;
        }
        return null;
    }

    /**
     * The value is clamped to 0..1 and the other layers are not rescaled, so the cell's weights
     * may no longer sum to 1.
     */
    public void setLayerIntensity(int x, int y, int layerIndex, float value) {
        if (x >= this.layersResolution)
            throw new RuntimeException("x (" + x + ") can't be >= terrain layers resolution (" + this.layersResolution + ")");
        if (y >= this.layersResolution)
            throw new RuntimeException("y (" + y + ") can't be >= terrain layers resolution (" + this.layersResolution + ")");
        if (x < 0)
            throw new RuntimeException("x (" + x + ") can't be < 0");
        if (y < 0)
            throw new RuntimeException("y (" + y + ") can't be < 0");
        if (layerIndex < 0 || layerIndex >= this.getLayerCount())
            throw new RuntimeException("Invalid layer index:" + layerIndex);
        this.terrainData.getWeightsAt(layerIndex).set(x, y, Mathf.clamp01(value));

        final TerrainPatch chunk = this.findVisibleChunkAt(x, y);
        if (chunk != null)
            chunk.invalidateTiles();
    }

    /**
     * Leaves the graphics engine when the component is discarded.
     */
    @Override
    public void turnGarbage(Engine engine, Context context) {
        super.turnGarbage(engine, context);
        this.unregisterTerrain();
    }

    public void unregisterTerrain() {
        if (this.registered) {
            Engine.graphicsEngine.removeTerrain(this);
            this.registered = false;
        }
    }

    public float getMaxHeight() {
        return this.maxHeight;
    }

    public void setMaxHeight(final float maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setMaxDistance(final float maxDistance) {
        this.maxDistance = maxDistance;
    }

    public void setMinDistance(final float minDistance) {
        this.minDistance = minDistance;
    }

    public void setRenderLevels(final int renderLevels) {
        this.renderLevels = renderLevels;
    }

    public int getMinChunkResolution() {
        return this.minChunkResolution;
    }

    public void setMinChunkResolution(final int minChunkResolution) {
        this.minChunkResolution = minChunkResolution;
    }

    /**
     * Same clamping as getSelectedLayer, applied to selectedPrefab.
     */
    public TerrainPrefab getSelectedPrefab() {
        if (this.selectedPrefab < 0)
            this.selectedPrefab = 0;
        if (this.selectedPrefab < this.prefabs.size())
            return this.prefabs.get(this.selectedPrefab);
        if (this.prefabs.size() > 0) {
            this.selectedPrefab = this.prefabs.size() - 1;
            return this.prefabs.get(this.selectedPrefab);
        }
        return null;
    }

    public void setSelectedPrefab(final int index) {
        this.selectedPrefab = index;
    }

    /**
     * Merges queued layer and prefab changes, each under its own queue's lock. A layer removal
     * renormalizes the remaining weights over the whole grid and asks every patch to queue pending
     * work.
     */
    public final void applyPendingEdits() {
        synchronized (pendingLayers) {
            layers.addAll(pendingLayers);
            pendingLayers.clear();
        }
        synchronized (layersToRemove) {
            layers.removeAll(layersToRemove);
            if (!layersToRemove.isEmpty()) {
                rebuildLayerWeights();
                synchronized (this.chunks) {
                    for (int i = 0; i < this.chunks.size(); i++)
                        this.chunks.get(i).queuePending();
                }
            }
            layersToRemove.clear();
        }
        synchronized (pendingPrefabs) {
            prefabs.addAll(pendingPrefabs);
            pendingPrefabs.clear();
        }
        synchronized (prefabsToRemove) {
            prefabs.removeAll(prefabsToRemove);
            prefabsToRemove.clear();
        }
    }

    /**
     * Only direct children are checked; each HPOPV2 component among them is notified.
     */
    public final void updateHpopComponents() {
        for (int i = 0; i < this.gameObject.getChildCount(); i++) {
            final GameObject child = this.gameObject.getChild(i);
            for (int c = 0; c < child.getComponentCount(); c++) {
                final Component comp = child.getComponent(c);
                if (comp.getComponentType() == Component.Type.HPOPV2)
                    ((HPOPV2) comp).notifyChanged();
            }
        }
    }

    /**
     * Renormalizes the layer weights at one cell so they sum to 1: negatives count as 0, weights
     * 0.2 and 0.6 become 0.25 and 0.75, and when all are 0 the first layer gets 1 and the rest 0.
     * Binding and weight objects are taken from and returned to the shared recycle bins.
     */
    public final void rebuildLayerWeightAt(final int x, final int y) {
        synchronized (layers) {
            final List<LayerBinding> bindings = bindingPool.get();
            bindings.clear();
            synchronized (bindingPoolList) {
                for (int i = 0; i < layers.size(); i++) {
                    final TerrainLayer layer = layers.get(i);
                    final LayerWeights map = this.getLayerMap(layer);
                    final LayerBinding binding;
                    if (!bindingPoolList.isEmpty()) {
                        binding = bindingPoolList.remove(0);
                        binding.layer = layer;
                        binding.layerMap = map;
                    } else
                        binding = new LayerBinding(layer, map);
                    bindings.add(binding);
                }
            }
            if (!bindings.isEmpty()) {
                final List<LayerWeight> pool = weightPool.get();
                pool.clear();
                {
                    float sum = 0;
                    synchronized (weightPoolList) {
                        for (int w = 0; w < bindings.size(); w++) {
                            final LayerWeights weightMap = bindings.get(w).layerMap;
                            float weightValue = weightMap.get(x, y);
                            if (weightValue < 0)
                                weightValue = 0;
                            final LayerWeight lw;
                            if (!weightPoolList.isEmpty()) {
                                lw = weightPoolList.remove(0);
                                lw.weight = weightValue;
                                lw.weightMap = weightMap;
                            } else
                                lw = new LayerWeight(weightValue, weightMap);
                            pool.add(lw);
                            sum += weightValue;
                        }
                        for (int w = 0; w < pool.size(); w++) {
                            final LayerWeight lw = pool.get(w);
                            lw.weight = sum == 0 ? 0 : lw.weight / sum;
                            if (w == 0 && sum == 0)
                                lw.weight = 1;
                            if (lw.weight < 0)
                                lw.weight = 0;
                            lw.weightMap.set(x, y, lw.weight);
                        }
                        weightPoolList.addAll(pool);
                    }
                    pool.clear();
                }
            }
            synchronized (bindingPoolList) {
                bindingPoolList.addAll(bindings);
            }
        }
    }

    /**
     * Renormalizes one cell over bindings the caller built, holding weightPoolList's lock for the
     * whole pass; values are clamped to 0..1 before summing and after dividing, and the first
     * binding gets 1 when the sum is 0.
     */
    public final void rebuildWeightsFromBindings(final int x, final int y, final List<LayerBinding> bindings) {
        synchronized (this.weightPoolList) {
            if (!bindings.isEmpty()) {
                final List<LayerWeight> pool = weightPool.get();
                pool.clear();
                {
                    float sum = 0;
                    for (int w = 0; w < bindings.size(); w++) {
                        final LayerWeights weightMap = bindings.get(w).layerMap;
                        float weightValue = Mathf.clamp01(weightMap.get(x, y));
                        final LayerWeight lw;
                        if (!this.weightPoolList.isEmpty()) {
                            lw = this.weightPoolList.remove(0);
                            lw.weight = weightValue;
                            lw.weightMap = weightMap;
                        } else
                            lw = new LayerWeight(weightValue, weightMap);
                        pool.add(lw);
                        sum += weightValue;
                    }
                    for (int w = 0; w < pool.size(); w++) {
                        final LayerWeight lw = pool.get(w);
                        lw.weight = Mathf.clamp01(lw.weight / sum);
                        if (w == 0 && sum == 0)
                            lw.weight = 1;
                        lw.weightMap.set(x, y, lw.weight);
                    }
                    this.weightPoolList.addAll(pool);
                    pool.clear();
                }
            }
        }
    }

    /**
     * Renormalizes every weight cell as rebuildLayerWeightAt does, then invalidates all patch
     * tiles. The cost is cells × layers: 256 × 256 cells with two layers is 131072 reads.
     * LayerWeight objects are reused through a local spare list instead of the shared bin.
     */
    public final void rebuildLayerWeights() {
        synchronized (layers) {
            final List<LayerBinding> bindings = bindingPool.get();
            bindings.clear();
            synchronized (bindingPoolList) {
                for (int i = 0; i < layers.size(); i++) {
                    final TerrainLayer layer = layers.get(i);
                    final LayerWeights map = this.getLayerMap(layer);
                    final LayerBinding binding;
                    if (!bindingPoolList.isEmpty()) {
                        binding = bindingPoolList.remove(0);
                        binding.layer = layer;
                        binding.layerMap = map;
                    } else
                        binding = new LayerBinding(layer, map);
                    bindings.add(binding);
                }
            }
            if (!bindings.isEmpty()) {
                final List<LayerWeight> pool = weightPool.get();
                pool.clear();
                final List<LayerWeight> spare = new ArrayList<>();

                for (int x = 0; x < this.layersResolution; x++)
                    for (int y = 0; y < this.layersResolution; y++) {
                        float sum = 0;

                        for (int w = 0; w < bindings.size(); w++) {
                            final LayerWeights weightMap = bindings.get(w).layerMap;
                            float weightValue = weightMap.get(x, y);
                            if (weightValue < 0)
                                weightValue = 0;
                            final LayerWeight lw;
                            if (!spare.isEmpty()) {
                                lw = spare.remove(0);
                                lw.weight = weightValue;
                                lw.weightMap = weightMap;
                            } else
                                lw = new LayerWeight(weightValue, weightMap);
                            pool.add(lw);
                            sum += weightValue;
                        }

                        for (int w = 0; w < pool.size(); w++) {
                            final LayerWeight lw = pool.get(w);
                            lw.weight = sum == 0 ? 0 : lw.weight / sum;
                            if (w == 0 && sum == 0)
                                lw.weight = 1;
                            if (lw.weight < 0)
                                lw.weight = 0;
                            lw.weightMap.set(x, y, lw.weight);
                        }

                        spare.addAll(pool);
                        pool.clear();
                    }
            }
            synchronized (bindingPoolList) {
                bindingPoolList.addAll(bindings);
            }
            this.markAllChunksChanged();
        }
    }

    /**
     * Bounded by 4 and 64; 20 acts like 16 because the grid side is floor(sqrt(maxChunks)).
     */
    public void setMaxChunks(final int maxChunks) {
        this.maxChunks = Mathf.clamp(4, maxChunks, 64);
    }

    /**
     * Compares the layer count against the shader's cap from getLayerCapacity.
     */
    public final boolean canAddLayer() {
        return this.layers.size() < this.getLayerCapacity();
    }

    /**
     * Returns the weight cells per patch side, which start and drawTerrain pass on to
     * rebuildChunks.
     */
    public final int updateChunkParams() {
        this.chunkParams.x = this.resolution;
        this.chunkParams.y = this.layersResolution;
        int chunkSize = this.getLayerChunkSize();
        this.chunkParams.z = chunkSize;
        return chunkSize;
    }

    /**
     * Height cells per patch side: 256 / floor(sqrt(16)) = 64; with maxChunks 10 it is 256 / 3 =
     * 85.
     */
    public final int getChunkSize() {
        int rootSize = (int) Mathf.floor(Mathf.sqrt(this.maxChunks));
        return this.resolution / rootSize;
    }

    /**
     * Throws for a shader with no cap listed here.
     */
    public int getLayerCapacity() {
        if (this.shader == TerrainShader.Simple)
            return SIMPLE_SHADER_LAYERS;
        else if (this.shader == TerrainShader.NormalMap)
            return NORMAL_MAP_LAYERS;
        else
            throw new RuntimeException("The type " + this.shader + " was not registered here!");
    }

    /**
     * Builds new planes only when none exist, renderLevels changed or resolution changed,
     * destroying the old ones first. Level i gets chunkSize − (int)(i / (levels − 1) × (chunkSize
     * − minChunkResolution)) vertices per side: 64 and 8 over 4 levels give 64, 46, 27 and 8.
     */
    public final void rebuildRenderLevels(final int chunkSize) {
        if (this.renderChunks == null || this.renderChunks.length != this.renderLevels || this.lastRenderResolution != this.resolution) {
            if (this.renderChunks != null)
                for (int i = 0; i < this.renderChunks.length; i++)
                    this.renderChunks[i].destroy();
            this.lastRenderResolution = this.resolution;
            final int levels = this.renderLevels;
            this.renderChunks = new TerrainPlane[levels];
            final int diff = chunkSize - this.minChunkResolution;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                IntStream.range(0, levels).parallel().forEach(i -> STerrain.this.createRenderLevel(diff, chunkSize, i));
            else
                for (int i = 0; i < this.renderLevels; i++) {
                    final TerrainPlane chunkBuffers = new TerrainPlane(chunkSize - (int) (((float) i / (float) (this.renderLevels - 1)) * diff));
                    synchronized (this.renderLock) {
                        this.renderChunks[i] = chunkBuffers;
                    }
                }
        }
    }

    /**
     * Builds a new patch grid when it is empty or resolution, patch size or minChunkResolution
     * changed, releasing the old patches first. There are resolution / size patches per side, so
     * 256 / 64 gives 4 by 4, while a size of 85 gives 3 by 3 covering cells 0..254.
     */
    public final void rebuildChunks(final int layerChunkSize, final int chunkSizeWidth) {
        if (this.chunks.isEmpty() || this.lastResolution != this.resolution || this.lastChunkSize != chunkSizeWidth || this.lastMinChunkResolution != this.minChunkResolution) {
            this.lastMinChunkResolution = this.minChunkResolution;
            this.lastChunkSize = chunkSizeWidth;
            this.lastResolution = this.resolution;
            for (int i = 0; i < this.chunks.size(); i++)
                this.chunks.get(i).release(this);
            this.chunks.clear();
            int count = this.resolution / chunkSizeWidth;

            for (int x = 0; x < count; x++)
                for (int y = 0; y < count; y++) {
                    // Arguments: height-cell offsets, height cells per side, then weight-cell
                    // offsets.
                    final TerrainPatch chunk = new TerrainPatch(x * chunkSizeWidth, y * chunkSizeWidth, chunkSizeWidth, x * layerChunkSize, y * layerChunkSize);
                    chunk.invalidateHeights(this);
                    this.chunks.add(chunk);
                }
        }
    }

    /**
     * One render level; several threads may run this for different indices, and the store happens
     * under renderLock.
     */
    public final void createRenderLevel(final int diff, final int chunkSize, final int i) {
        final TerrainPlane chunkBuffers = new TerrainPlane(chunkSize - (int) (((float) i / (float) (this.renderLevels - 1)) * diff));
        synchronized (this.renderLock) {
            this.renderChunks[i] = chunkBuffers;
        }
    }

    /**
     * Queues a tile whose collider the next update removes from the body.
     */
    public void queueChunkRemoval(final TerrainTileData tod) {
        synchronized (chunksToUnload) {
            chunksToUnload.add(tod);
        }
    }

    /**
     * A maxDistance of 0 or less means no limit; a hit farther than the limit gives null.
     */
    public RaycastHit raycast(Vector3 origin, Vector3 direction, float maxDistance, boolean backSide) {
        final RaycastHit hit = TerrainRaycast.cast(origin, direction, this, backSide, maxDistance);

        if (maxDistance > 0)
            if (hit.getDistance() > maxDistance)
                return null;

        return hit;
    }

    public RaycastHit raycastDefault(Vector3 origin, Vector3 direction, boolean backSide) {
        return this.raycast(origin, direction, 0, backSide);
    }

    /**
     * Weight cell at or below a world point, clamped into the grid: local (128, _, 64) with width
     * 256 and 256 weight cells gives (127, 63). Y is ignored.
     */
    public Point2 toLayerPoint(final Vector3 worldPosition) {

        final Vector3 localPosition = worldPosition.subtract(this.gameObject.transform.getPosition());

        localPosition.divideSelf(this.width);

        int x = (int) (localPosition.getX() * (this.layersResolution - 1));
        int y = (int) (localPosition.getZ() * (this.layersResolution - 1));

        x = Mathf.clamp(0, x, this.layersResolution - 1);
        y = Mathf.clamp(0, y, this.layersResolution - 1);

        return new Point2(x, y);
    }

    /**
     * Same as toLayerPoint on the height grid; points outside are clamped to the edge cells.
     */
    public Point2 toHeightPoint(final Vector3 worldPosition) {

        final Vector3 localPosition = worldPosition.subtract(this.gameObject.transform.getPosition());

        localPosition.divideSelf(this.width);

        int x = (int) (localPosition.getX() * (this.resolution - 1));
        int y = (int) (localPosition.getZ() * (this.resolution - 1));

        x = Mathf.clamp(0, x, this.resolution - 1);
        y = Mathf.clamp(0, y, this.resolution - 1);

        return new Point2(x, y);
    }

    public float getMinHeight() {
        return 0;
    }

    public float getBaseHeight() {
        return 0;
    }

    public float getQuarterWidth() {
        return this.width / 4;
    }

    public float getChunkBaseSize() {
        return this.width / 4;
    }

    /**
     * Copies the settings and clones each layer; dataFile is shared as the same reference. Terrain
     * data, patches, colliders, prefabs and registration are not copied, so the clone builds its
     * own on start.
     */
    @Override
    public Component clone() {
        final STerrain clone = new STerrain();
        clone.dataFile = this.dataFile;
        clone.resolution = resolution;
        clone.layersResolution = layersResolution;
        clone.width = width;
        clone.maxChunks = maxChunks;
        clone.minChunkResolution = minChunkResolution;
        clone.renderLevels = renderLevels;
        clone.minDistance = minDistance;
        clone.maxDistance = maxDistance;
        clone.maxHeight = maxHeight;
        clone.initialized = initialized;
        clone.importHeightMapHeight = importHeightMapHeight;
        for (int i = 0; i < layers.size(); i++)
            clone.layers.add(layers.get(i).clone());
        clone.shader = shader;
        clone.layersEditorScroll = layersEditorScroll;
        clone.tab = tab;
        return clone;
    }

    /**
     * Weight cells per world unit.
     */
    public float getLayerScale() {
        return (float) this.layersResolution / this.width;
    }

    /**
     * Told when a layer was picked in the selector of getTerrainLayerSelector.
     */
    public interface LayersSelectorListener {
        void onSelected();
    }

    /**
     * Adds a dropdown of the layers (by texture name) that shows the selected layer; picking one
     * makes it the selected layer and tells the listener.
     */
    public void getTerrainLayerSelector(List<InsEntry> entries, final LayersSelectorListener listener) {
        // Names follow layer order, so the dropdown index is the layer index.
        final List<String> names = new LinkedList<>();
        String selected = null;
        synchronized (layers) {
            for (int i = 0; i < layers.size(); i++) {
                names.add(layers.get(i).textureName);
                if (i == selectedLayer) selected = layers.get(i).textureName;
            }
        }
        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable newValue) {
                // Missing or out-of-range picks are ignored.
                if (newValue == null || newValue.int_value < 0 || newValue.int_value >= getLayerCount()) return;
                selectedLayer = newValue.int_value;
                if (listener != null) listener.onSelected();
            }

            @Override
            public Variable get() {
                // The current choice is shown through the selected name passed below, not through
                // get.
                return null;
            }
        }, selected, names, InsEntry.Type.SLDropdown, "Layer"));
    }

    /**
     * The data file, the Data box (resolution, width, height and the heightmap import) and the
     * Chunks box (patches and render levels). A change rebuilds the terrain on the engine thread.
     */
    @Override
    public List<InsEntry> getInspectorEntries(final Context context) {
        final List<InsEntry> entries = new LinkedList<>();
        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if (value == null) return;
                // An empty path clears the data file; the rebuilt start then sets terrainData to
                // null.
                dataFile = value.str_value == null || value.str_value.isEmpty() ? null : new OHString(value.str_value);
                rebuild();
            }

            @Override
            public Variable get() {
                return new Variable("", dataFile == null ? "" : dataFile.toString());
            }
        }, "Terrain data", InsEntry.Type.InputFile, FormatDictionaries.STERRAINDATA));

        final InsEntry data = new InsEntry(new InsComponent("Data", true, dataEditor));
        data.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                // Each setter rebuilds only when the value actually changed.
                if (value != null && value.int_value != resolution) {
                    resolution = value.int_value;
                    rebuild();
                }
            }

            @Override
            public Variable get() {
                return new Variable("", "" + resolution);
            }
        }, "Resolution", InsEntry.Type.SLInt));
        data.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if (value != null && value.float_value != width) {
                    width = value.float_value;
                    rebuild();
                }
            }

            @Override
            public Variable get() {
                return new Variable("", "" + width);
            }
        }, "Width", InsEntry.Type.SLFloat));
        data.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if (value != null && value.float_value != maxHeight) {
                    maxHeight = value.float_value;
                    rebuild();
                }
            }

            @Override
            public Variable get() {
                return new Variable("", "" + maxHeight);
            }
        }, "Max height", InsEntry.Type.SLFloat));
        data.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                // Stored without a rebuild.
                if (value != null) importHeightMapHeight = value.float_value;
            }

            @Override
            public Variable get() {
                return new Variable("", "" + importHeightMapHeight);
            }
        }, "Import height", InsEntry.Type.SLFloat));
        // Opens a texture picker and passes the chosen file to importHeightmap.
        data.insComponent.entries.add(EntryUtils.createButton("Import HeightMap", () ->
                FileSelector.show(FormatDictionaries.TEXTURE, context, file -> importHeightmap(file.getPath(), context))));
        entries.add(data);

        final InsEntry chunksBox = new InsEntry(new InsComponent("Chunks", true, chunksEditor));
        chunksBox.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if (value != null && value.int_value != maxChunks) {
                    // Goes through setMaxChunks, so the stored value is bounded by 4 and 64.
                    setMaxChunks(value.int_value);
                    rebuild();
                }
            }

            @Override
            public Variable get() {
                return new Variable("", "" + maxChunks);
            }
        }, "Max chunks", InsEntry.Type.SLInt));
        chunksBox.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if (value != null && value.int_value != renderLevels) {
                    renderLevels = value.int_value;
                    rebuild();
                }
            }

            @Override
            public Variable get() {
                return new Variable("", "" + renderLevels);
            }
        }, "Render levels", InsEntry.Type.SLInt));
        entries.add(chunksBox);
        return entries;
    }

    /**
     * Builds the terrain again from its settings and data file (start) on the engine thread.
     */
    private void rebuild() {
        // Queued to the engine thread; start runs with running false and only while the component
        // is on an object.
        Engine.runOnEngine((JAVARuntime.Runnable) () -> {
            if (gameObject != null) start(gameObject, false);
        });
    }

    /**
     * The 3D view's terrain tools for this terrain: raise, smooth, paint and level.
     */
    @Override
    public void propagateEditorViewModes(List<ViewMode> modes) {
        modes.add(new TerrainRaiseViewMode(this));
        modes.add(new TerrainSmoothViewMode(this));
        modes.add(new TerrainPaintViewMode(this));
        modes.add(new TerrainLevelViewMode(this));
    }

    /**
     * A brush view mode is active, so the brush axis traces touches onto the terrain.
     */
    public boolean renderBrushes() {
        return viewMode != null;
    }

    /**
     * The loaded brush whose id is selectedBrushID, or null when none is loaded with that id.
     */
    public Brush getSelectedBrush() {
        // Locks the loader's list while searching it by id.
        synchronized (Engine.brushLoader.brushes) {
            for (Brush brush : Engine.brushLoader.brushes) {
                if (brush.id == selectedBrushID) return brush;
            }
        }
        return null;
    }

    /**
     * One frame of the active view mode's tool at brushLocation, shaped by the selected brush:
     * raise (or lower) by raiseLowerIntensity, smooth, level toward levelHeight, or paint the
     * selected layer with paintIntensity over textureBrushSize. Nothing happens without a loaded
     * brush.
     */
    public void applyBrushPress() {
        final Brush brush = getSelectedBrush();
        if (viewMode == null || brush == null) return;
        // The brush's getIntensity becomes the falloff, taking the 0..1 position inside the brush
        // square on each axis.
        final BrushFalloff falloff = brush::getIntensity;
        switch (viewMode) {
            case Raise:
                // lower flips the sign, turning raise into lower.
                addHeightBrush(lower ? -raiseLowerIntensity : raiseLowerIntensity, brushSize, brushLocation, falloff);
                break;
            case Smooth:
                smoothHeightBrush(raiseLowerIntensity, brushSize, brushLocation, falloff);
                break;
            case Level:
                raiseHeightBrush(raiseLowerIntensity, levelHeight, brushSize, brushLocation, falloff);
                break;
            case Paint:
                paintLayerBrush(paintIntensity, textureBrushSize, brushLocation, falloff, selectedLayer);
                break;
        }
    }

    /**
     * Slider bounds of the editor's brush tools. A height brush spans one height cell up to the
     * whole terrain; its intensity, in world units, reaches maxHeight, where one press moves a
     * cell all the way; levelling targets 0 to maxHeight. A paint brush spans one layer cell up
     * to the whole terrain with an intensity from 0 to 1.
     */
    public float getBrushSizeMinSliderValue() {
        // With width 256 and resolution 256 the smallest brush is 1 unit; Math.max keeps a
        // resolution of 0 from dividing by zero.
        return width / Math.max(1, resolution);
    }

    public float getBrushSizeMaxSliderValue() {
        return width;
    }

    public float getBrushIntensityMinSliderValue() {
        return 0f;
    }

    public float getBrushIntensityMaxSliderValue() {
        return maxHeight;
    }

    public float getLevelHeightMinSliderValue() {
        return 0f;
    }

    public float getLevelHeightMaxSliderValue() {
        return maxHeight;
    }

    public float getPaintBrushSizeMinSliderValue() {
        return width / Math.max(1, layersResolution);
    }

    public float getPaintBrushSizeMaxSliderValue() {
        return width;
    }

    public float getPaintBrushIntensityMinSliderValue() {
        return 0f;
    }

    public float getPaintBrushIntensityMaxSliderValue() {
        return 1f;
    }
}
