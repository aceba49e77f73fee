/*
 * Keeps one square tile of a terrain in sync with the shared height table. It samples its slice of
 * the table into a float texture, packs the terrain's layers into LayerMap channels, and builds a
 * Bullet triangle-mesh collider from the terrain's first plane. parallelUpdate does the background
 * work, update does the engine-thread work, and loadAsync runs both in turn on one thread. A
 * finished collider build only parks itself in pendingCollider and sets requestSwapCollider; the
 * next parallelUpdateHeightMap call swaps it into the terrain. renderMatrix is written by
 * updateMatrix and copied by buildCollider, each under the array's own lock.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.STerrain.Chunk;

import android.opengl.Matrix;

import com.bulletphysics.collision.shapes.BvhTriangleMeshShape;
import com.valrerix.engine.Core.Components.GameController.GameController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Collider.ColliderBraneVan;
import com.valrerix.engine.Engines.Engine.ComponentsV2.STerrain.Layer.TerrainLayer;
import com.valrerix.engine.Engines.Engine.ComponentsV2.STerrain.Layer.TerrainLayerData;
import com.valrerix.engine.Engines.Engine.ComponentsV2.STerrain.STerrain;
import com.valrerix.engine.Engines.Engine.ComponentsV2.STerrain.Utils.Table;
import com.valrerix.engine.Engines.Engine.ComponentsV2.STerrain.Utils.TerrainPlane;
import com.valrerix.engine.Engines.Engine.ComponentsV2.STerrain.Utils.TerrainR32FTexture;
import com.valrerix.engine.Engines.Engine.ComponentsV2.STerrain.Utils.TerrainResolutions;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.Texture.TextureInstance;
import com.valrerix.engine.Engines.Engine.Texture.Utils.TextureConfig;
import com.valrerix.engine.Engines.Engine.Vector.Matrix4;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Physics.Objects.NativeIndexedMesh;
import com.valrerix.engine.Engines.Physics.Objects.NativeTriangleIndexVertexArray;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.Engines.Utils.Mathematicals.MatrixUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class TerrainChunk {
    /**
     * Per-thread scratch objects reused by buildCollider, so builds on collider threads and on the
     * update thread neither share nor allocate a matrix or vector per vertex.
     */
    private static final ThreadLocal<Matrix4> matrix4TL = new ThreadLocal<Matrix4>(){
        @Override
        protected Matrix4 initialValue() {
            return new Matrix4();
        }
    };
    private static final ThreadLocal<Vector3> vector3TL = new ThreadLocal<Vector3>(){
        @Override
        protected Vector3 initialValue() {
            return new Vector3();
        }
    };

    private final float totalSteps = 3f;
    private final float step = 1f / totalSteps;

    /**
     * Each list is also its own lock. invalidateLayerMapList is filled by invalidateLayers and
     * drained in parallelUpdateLayers; removeLayerMapList is filled and emptied within one
     * parallelUpdateLayers pass.
     */
    private final List<LayerMap> layerMapList = new ArrayList<>();
    private final List<LayerMap> removeLayerMapList = new ArrayList<>();
    private final List<LayerMap> invalidateLayerMapList = new ArrayList<>();

    /**
     * requestSwapCollider is set once pendingCollider holds a finished build. asyncGenerating is
     * true from the moment a collider runnable is queued until it finishes or is interrupted. Both
     * also serve as lock objects.
     */
    private final AtomicBoolean requestSwapCollider = new AtomicBoolean();
    private final AtomicBoolean asyncGenerating = new AtomicBoolean();
    /**
     * Start offsets are in height-table cells, and heightMapResolution is the chunk's sample count
     * per side.
     */
    private final int heightMapStartX, heightMapStartY, heightMapResolution;
    private final int textureMapStartX, textureMapStartY;
    private Runnable asyncRunnable;
    private ChunkCollider activeCollider;
    private ChunkCollider pendingCollider;
    private boolean pendingUpdateCollider;
    private ColliderBraneVan braneVan;
    /**
     * getVertex returns the active collider's mesh, falls back to the pending one, and returns
     * null when neither exists. The identity matrix fits because buildCollider already moved the
     * vertices by the chunk's translation and scale.
     */
    public final ColliderBraneVan.Listener colliderBraneVanListener = new ColliderBraneVan.Listener() {
        @Override
        public Vertex getVertex() {
            if (activeCollider != null){
                Vertex vertex = new Vertex();
                vertex.setVertices(activeCollider.getVertices());
                vertex.setTriangles(activeCollider.getTriangles());
                return vertex;
            }else if(pendingCollider != null){
                Vertex vertex = new Vertex();
                vertex.setVertices(pendingCollider.getVertices());
                vertex.setTriangles(pendingCollider.getTriangles());
                return vertex;
            }

            return null;
        }

        @Override
        public float[] getMatrix() {
            return Matrix4.getIdentityMatrix();
        }

        @Override
        public boolean isActive() {
            return true;
        }

        @Override
        public String getError() {
            return null;
        }
    };

    private TerrainR32FTexture heightMap;
    /**
     * chunkWidth starts at -1, so the first updateMatrix call sees a changed width and builds the
     * matrix.
     */
    private float positionX, positionY, chunkWidth = -1;

    /**
     * Column-major 4x4 in the android.opengl.Matrix layout. It moves the unit plane to the chunk
     * origin and scales x and z by the chunk width.
     */
    private final float renderMatrix[] = new float[16];

    /**
     * Stores offsets only; the texture, layer maps and collider are created by the first update
     * calls.
     */
    public TerrainChunk(int heightMapStartX, int heightMapStartY, int heightMapResolution, int textureMapStartX, int textureMapStartY) {
        this.heightMapStartX = heightMapStartX;
        this.heightMapStartY = heightMapStartY;
        this.heightMapResolution = heightMapResolution;
        this.textureMapStartX = textureMapStartX;
        this.textureMapStartY = textureMapStartY;
    }

    //Chamado em background
    public void parallelUpdate(STerrain terrain, TerrainResolutions resolutions, float terrainSize, float chunkWidth) {
        final Table table = terrain.getTable();

        // The matrix is refreshed first because a collider build started below copies
        // renderMatrix.
        updateMatrix(resolutions, terrainSize, chunkWidth);
        parallelUpdateHeightMap(table, terrain);
        parallelUpdateLayers(terrain, resolutions);

        // braneVan only exists after a collider has been attached, because onAttach creates it.
        if (braneVan != null){
            // The path-finding van gets a full update only when the terrain enables and activates
            // its path-finder collider; otherwise it gets the disabled update.
            if (terrain.pathFinderCollider && terrain.activePathFinder){
                braneVan.update(terrain.gameObject, colliderBraneVanListener);
            }else{
                braneVan.disabledUpdate(terrain.gameObject, colliderBraneVanListener);
            }
        }
    }

    //Chamado na engine-thread
    //Lidar com os recursos da engine
    public void update(STerrain terrain, TerrainResolutions resolutions, float terrainSize, float chunkWidth) {
        // Engine-thread half: pushes the layer and height data that parallelUpdate prepared.
        updateLayers(terrain, resolutions);
        if (heightMap != null) heightMap.update();
    }

    //Faz o update em background e o da engine de uma vez
    public void loadAsync(STerrain terrain, TerrainResolutions resolutions, float terrainSize, float chunkWidth) {
        // Runs the background half and then the engine half on the calling thread. Unlike
        // parallelUpdate, it does not touch braneVan.
        final Table table = terrain.getTable();

        updateMatrix(resolutions, terrainSize, chunkWidth);
        parallelUpdateHeightMap(table, terrain);

        parallelUpdateLayers(terrain, resolutions);
        updateLayers(terrain, resolutions);

        if (heightMap != null) heightMap.update();
    }

    private void parallelUpdateHeightMap(Table table, STerrain terrain) {
        try {
            // Created lazily on the first call. Its listener reads heights straight from the
            // table, which the texture samples at its own resolution.
            if (heightMap == null) {
                heightMap = new TerrainR32FTexture(heightMapResolution, new TerrainR32FTexture.AbsBlackPaintListener() {
                    @Override
                    public int getTableResolution() {
                        return table.getResolution();
                    }

                    @Override
                    public float getPixelR(int x, int y) {
                        return table.getHeightQuick(x, y);
                    }
                }, TerrainR32FTexture.PaintMode.BillinearBorders, TextureConfig.Filter.Nearest);
            }

            heightMap.parallelUpdate(heightMapResolution, heightMapStartX, heightMapStartY);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        // While the game runs, an in-flight background build is interrupted and a rebuild is
        // flagged.
        if (GameController.isRunning()) {
            synchronized (asyncGenerating) {
                //Com o jogo rodando, um collider que ainda esta sendo gerado em background é reagendado
                if (asyncGenerating.get()) {
                    //A geração em background é interrompida antes de ser reagendada
                    if (asyncRunnable != null) {
                        terrain.interruptCollider(asyncRunnable);
                        asyncRunnable = null;
                    }

                    synchronized (asyncGenerating) {
                        asyncGenerating.set(false);
                        // With the flag cleared and a rebuild requested, the check below can start
                        // a fresh build within this same call.
                        pendingUpdateCollider = true;
                    }
                }
            }
        }

        // A build starts only when one was requested, the terrain allows chunk collider updates,
        // and plane 0 has vertices. Otherwise pendingUpdateCollider stays true and the build is
        // retried on the next call.
        if (pendingUpdateCollider && terrain.planeCount() > 0 && terrain.canUpdateChunkColliders && terrain.planeAt(0) != null && terrain.planeAt(0).getVertices() != null) {
            boolean bl;
            synchronized (asyncGenerating) {
                bl = !asyncGenerating.get();
            }

            boolean forceAsync = false;

            // When the game is stopped, a chunk that already has a collider skips the rebuild and
            // the request stays pending. A chunk without one is forced into async mode.
            if (bl) {
                if (Core.gameController.isStopped()) {
                    if (activeCollider != null) {
                        bl = false;
                    } else {
                        forceAsync = true;
                    }
                }
            }

            if (bl) {
                //Determina se o modo é async
                boolean asyncMode = forceAsync || (activeCollider == null ? terrain.chunkFirstCollider == STerrain.LoadType.Async : terrain.chunkNextCollider == STerrain.LoadType.Async);

                // For example, with no active collider, the game running and chunkFirstCollider
                // not Async, the collider is built right here on the calling thread. Later
                // rebuilds follow chunkNextCollider.
                if (!asyncMode) {
                    buildCollider(table, terrain);
                } else {
                    synchronized (asyncGenerating) {
                        asyncGenerating.set(true);
                    }

                    // The runnable is stored before it is queued. When it finishes, it clears the
                    // shared state only if it is still the current runnable, so an older build
                    // finishing late cannot clear its replacement's flag.
                    terrain.addColliderThread(asyncRunnable = new Runnable() {
                        @Override
                        public void run() {
                            buildCollider(table, terrain);
                            synchronized (asyncGenerating) {
                                if (asyncRunnable == this) {
                                    asyncGenerating.set(false);
                                    asyncRunnable = null;
                                }
                            }
                        }
                    });
                }

                // Cleared only once a build has run or been queued, never when it was skipped.
                pendingUpdateCollider = false;
            }
        }

        // The swap runs under the same lock buildCollider uses to publish, so pendingCollider
        // cannot change mid-swap. The old collider is removed before the new one is added.
        synchronized (requestSwapCollider) {
            if (requestSwapCollider.get()) {
                if (activeCollider != null) {
                    terrain.removeCollider(activeCollider);
                    activeCollider = null;
                }

                terrain.addCollider(pendingCollider);
                activeCollider = pendingCollider;
                pendingCollider = null;

                requestSwapCollider.set(false);
            }
        }
    }

    /**
     * Copies each vertex of plane 0, transforms it by the chunk's renderMatrix, and replaces its Y
     * with the table height under it. It returns without publishing anything when there is no
     * plane or no vertex data.
     */
    private void buildCollider(Table table, STerrain terrain) {
        if (terrain.planeCount() <= 0) return;
        if (terrain.planeAt(0) == null || terrain.planeAt(0).getVertices() == null) return;

        TerrainPlane plane = terrain.planeAt(0);

        NativeTriangleIndexVertexArray indexVertexArray = new NativeTriangleIndexVertexArray();

        NativeIndexedMesh indexedMesh = new NativeIndexedMesh();

        // Sized to the plane's vertex buffer, which the loop fills with three floats per vertex.
        NativeFloatBuffer vertices = new NativeFloatBuffer(plane.getVertices().capacity());
        vertices.position(0);

        Matrix4 matrix = matrix4TL.get();

        //Lock do objeto antes de fazer essa copia, para evitar copiar uma informação que esta sendo reescrita
        synchronized (renderMatrix) {
            //Copiar a matriz antes de começar a fazer as operações, usando threadlocals para não ter muito garbage collector
            matrix.setCollumMajorQuick(renderMatrix);
            //Agora o nosso renderMatrix e o matrix tem as mesmas propriedades
        }

        Vector3 vector = vector3TL.get();

        final float maxHeight = terrain.maxHeight;
        // Using resolution minus one maps a local coordinate of 1 onto the last sample. For
        // example, with resolution 33, cx = 0.5 gives 0.5 * 32 = 16 cells past heightStartX.
        final float macrosRes = heightMapResolution - 1;
        final int heightStartX = heightMapStartX;
        final int heightStartY = heightMapStartY;
        final float colliderHeight = terrain.colliderHeight;
        final Table table1 = table;

        for (int vertexACount = 0; vertexACount < plane.getVerticesCount(); vertexACount++) {
            plane.getVerticeAt(vertexACount, vector);

            float oldX = vector.getX();
            float oldZ = vector.getZ();

            //clampar os valores para não sair do heightmap
            float cx = Mathf.clamp01(oldX);
            // Clamping uses the local coordinates read before the transform, so world-space
            // scaling never pushes the lookup outside the chunk's table window.
            float cz = Mathf.clamp01(oldZ);

            //Multiplicação no próprio vetor, sem allocações para não gerar GC
            matrix.multQuick(vector, vector);

            // Height factor is snapped to 0 or 1. For example, a factor of 0.3 gives 0, and that
            // vertex stays at y = 0 whatever the table holds.
            float factor = plane.getHeightFactor().get(vertexACount) < 0.5f ? 0f : 1f;

            // For example, table height 0.5, maxHeight 100, factor 1 and colliderHeight 1 give y =
            // 50.
            vector.setY(table1.getHeight(heightStartX + (int) (cx * macrosRes), heightStartY + (int) (cz * macrosRes)) * maxHeight * factor * colliderHeight);
            vertices.put(vector);
        }

        // Strides of 3 mean three floats per vertex and three indices per triangle. The triangle
        // indices are the plane's own buffer.
        indexedMesh.vertexBase = vertices;
        indexedMesh.vertexStride = 3;
        indexedMesh.numVertices = plane.getVerticesCount();
        indexedMesh.triangleIndexBase = plane.getTriangles();
        indexedMesh.triangleIndexStride = 3;
        indexedMesh.numTriangles = plane.getTrianglesCount();

        indexVertexArray.addIndexedMesh(indexedMesh);

        // The two true flags are the Bullet options for quantized AABB compression and building
        // the BVH at construction.
        BvhTriangleMeshShape shape = new BvhTriangleMeshShape(indexVertexArray, true, true);

        synchronized (requestSwapCollider) {
            //O collider novo só é trocado pelo ativo no próximo parallelUpdateHeightMap
            requestSwapCollider.set(true);
            // This overwrites any earlier pending collider that has not yet been swapped in.
            pendingCollider = new ChunkCollider(shape, vertices, plane.getTriangles(), new ChunkCollider.Listener() {
                @Override
                public void onAttach() {
                    // The replaced van gets one last disabled update on the engine thread, while
                    // the new van is assigned at once on the attaching thread.
                    if (braneVan != null){
                        ColliderBraneVan oldBraneVan = braneVan;
                        Engine.runOnEngine(new JAVARuntime.Runnable() {
                            @Override
                            public void run() {
                                if (oldBraneVan != null) oldBraneVan.disabledUpdate(terrain.gameObject, colliderBraneVanListener);
                            }
                        });
                    }

                    braneVan = new ColliderBraneVan();
                }

                @Override
                public void onDetach() {
                    // Detach is deferred to the engine thread, where the van gets a disabled
                    // update and is then cleared.
                    Engine.runOnEngine(new JAVARuntime.Runnable() {
                        @Override
                        public void run() {
                            if (braneVan != null) {
                                braneVan.disabledUpdate(terrain.gameObject, colliderBraneVanListener);
                                braneVan = null;
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Engine-thread pass over every map, under the list lock.
     */
    private void updateLayers(STerrain terrain, TerrainResolutions resolutions) {
        synchronized (layerMapList) {
            for (int i = 0; i < layerMapList.size(); i++) {
                layerMapList.get(i).update(resolutions);
            }
        }
    }

    /**
     * Registers terrain layers that no map holds yet, applies queued invalidations, removes maps
     * that hold none of the terrain's layers, and then runs each remaining map's background
     * update.
     */
    private void parallelUpdateLayers(STerrain terrain, TerrainResolutions resolutions) {
        for (int i = 0; i < terrain.getLayerCount(); i++) {
            //Procurar nas layers para ver se existe uma layer como essa
            //Pegar o layer registrado
            TerrainLayer layer = terrain.getLayerAt(i);
            TerrainLayerData layerData = terrain.layerDataFor(layer);

            LayerMap contains = findLayerContains(layer);
            if (contains == null) {
                //Adicionar ele no canal free
                addNewLayer(layer, layerData);
            }
        }

        // The lock order is layerMapList first, then the inner list; invalidateLayers takes the
        // same order.
        synchronized (layerMapList) {
            synchronized (invalidateLayerMapList) {
                //Invalidar as layers agendadas
                for (int i = 0; i < invalidateLayerMapList.size(); i++) {
                    invalidateLayerMapList.get(i).invalidateLayers();
                }

                invalidateLayerMapList.clear();
            }

            synchronized (removeLayerMapList) {
                for (int i = 0; i < layerMapList.size(); i++) {
                    LayerMap layerMap = layerMapList.get(i);

                    //Nós estamos passando por cada mapa e verificando se ele contem alguma layer do terreno
                    boolean contains = false;

                    for (int a = 0; a < terrain.getLayerCount(); a++) {
                        if (layerMap.contains(terrain.getLayerAt(a))) {
                            contains = true;
                            break;
                        }
                    }

                    //Se esse mapa não contem nenhuma layer, então vamos adicionar numa lista de remoção
                    if (!contains) removeLayerMapList.add(layerMap);
                }

                //Limpando essa tabelas
                removeScheduledLayers();
            }

            for (int i = 0; i < layerMapList.size(); i++) {
                LayerMap layerMap = layerMapList.get(i);
                layerMap.parallelUpdate(resolutions);
            }
        }
    }

    /**
     * Callers must hold both layerMapList and removeLayerMapList. Each map is destroyed before it
     * leaves the list.
     */
    private void removeScheduledLayers() {
        for (int a = 0; a < removeLayerMapList.size(); a++) {
            removeLayerMapList.get(a).destroy();
        }

        layerMapList.removeAll(removeLayerMapList);
        removeLayerMapList.clear();
    }

    //Procurar o mapa que contem essa layer e retornar ele
    private LayerMap findLayerContains(TerrainLayer layer) {
        synchronized (layerMapList) {
            for (int i = 0; i < layerMapList.size(); i++) {
                LayerMap layerMap = layerMapList.get(i);

                if (layerMap.determineChannelFor(layer) != LayerMap.Channel.None) {
                    return layerMap;
                }
            }
        }

        return null;
    }

    /**
     * First fit: the layer goes into the first map with a free channel. A new map at the chunk's
     * texture offset is created only when every existing map is full.
     */
    private void addNewLayer(TerrainLayer terrainLayer, TerrainLayerData layerData) {
        synchronized (layerMapList) {
            //Percorre os mapas para ver algum com o canal free
            for (int i = 0; i < layerMapList.size(); i++) {
                LayerMap layerMap = layerMapList.get(i);

                if (layerMap.hasFreeChannel()) {
                    layerMap.insertToFree(terrainLayer, layerData);
                    return;
                }
            }

            //Se não existe nenhum ainda, entao vamos ter que criar um
            LayerMap newLayerTerrain = new LayerMap(textureMapStartX, textureMapStartY);
            newLayerTerrain.insertToFree(terrainLayer, layerData);

            layerMapList.add(newLayerTerrain);
        }
    }

    /**
     * Rebuilds only when the width changes. Position is the start cell's fraction of the
     * height-map resolution times terrainSize; for example, start 64, resolution 256 and size 100
     * give 25.
     */
    private void updateMatrix(TerrainResolutions resolutions, float terrainSize, float chunkWidth) {
        if (this.chunkWidth != chunkWidth){
            this.chunkWidth = chunkWidth;

            float positionX = ((float) heightMapStartX / resolutions.heightMap * terrainSize);
            float positionY = ((float) heightMapStartY / resolutions.heightMap * terrainSize);

            this.positionX = positionX;
            this.positionY = positionY;

            // Written under the array lock so buildCollider never copies a half-written matrix.
            synchronized (renderMatrix) {
                Matrix.setIdentityM(renderMatrix, 0);
                Matrix.translateM(renderMatrix, 0, this.positionX, 0, this.positionY);
                MatrixUtils.scale(renderMatrix, chunkWidth, 1, chunkWidth);
            }
        }
    }

    /**
     * Applies the texture's bitmap, then requests a collider rebuild for the next background
     * update.
     */
    public void applyHeightmap(STerrain terrain) {
        if (heightMap != null) heightMap.applyBitmap();
        applyCollider(terrain);
    }

    /**
     * Interrupts any queued or running build so stale heights are not published, then requests a
     * new build. The build itself happens in the next parallelUpdateHeightMap.
     */
    public void applyCollider(STerrain terrain) {
        //Interromper qualquer thread que esteja gerando esse collider
        if (asyncRunnable != null) {
            terrain.interruptCollider(asyncRunnable);
            asyncRunnable = null;
            synchronized (asyncGenerating) {
                asyncGenerating.set(false);
            }
        }

        pendingUpdateCollider = true;
    }

    /**
     * Marks every map for repainting.
     */
    public void applyAllLayers() {
        synchronized (layerMapList) {
            for (int i = 0; i < layerMapList.size(); i++) {
                layerMapList.get(i).setNeedsPaint();
            }
        }
    }

    public void applyLayers() {
        synchronized (layerMapList) {
            for (int i = 0; i < layerMapList.size(); i++) {
                layerMapList.get(i).setNeedsPaint();
            }
        }
    }

    /**
     * Marks only the map holding this layer; nothing happens when no map holds it.
     */
    public void applyLayer(TerrainLayer terrainLayer) {
        LayerMap findLayer = findLayerContains(terrainLayer);

        if (findLayer != null) {
            findLayer.setNeedsPaint();
        }
    }

    /**
     * Invalidation is deferred to the next parallelUpdateLayers, and a map already queued is not
     * added twice.
     */
    public void invalidateLayers() {
        synchronized (layerMapList) {
            //Agendar a invalidação de todos os mapas
            synchronized (invalidateLayerMapList) {
                for (int i = 0; i < layerMapList.size(); i++) {
                    LayerMap layerMap = layerMapList.get(i);

                    if (!invalidateLayerMapList.contains(layerMap)) {
                        //Adicionar esse item para ser invalidado no próximo parallelUpdate
                        invalidateLayerMapList.add(layerMap);
                    }
                }
            }
        }
    }

    public float getPositionX() {
        return positionX;
    }

    public float getPositionY() {
        return positionY;
    }

    public float getChunkWidth() {
        return chunkWidth;
    }

    /**
     * Returns the live array itself, so callers see later updates in place without taking its
     * lock.
     */
    public float[] getRenderMatrix() {
        return renderMatrix;
    }

    public TextureInstance getHeightMapTexture(){
        return heightMap != null ? heightMap.getTexture() : null;
    }

    /**
     * Read without the list lock, so a concurrent parallelUpdateLayers can change the size between
     * calls.
     */
    public int mapCount(){
        return layerMapList.size();
    }

    public LayerMap mapAt(int i){
        return layerMapList.get(i);
    }

    public boolean hasColliderActive(){
        return activeCollider != null;
    }

    /**
     * Releases the height texture, destroys and clears every layer map, and removes the active
     * collider from the terrain.
     */
    public void destroy(STerrain terrain) {
        if (heightMap != null) {
            heightMap.destroy();
            heightMap = null;
        }

        synchronized (layerMapList) {
            for (int i = 0; i < layerMapList.size(); i++) {
                layerMapList.get(i).destroy();
            }

            layerMapList.clear();
        }

        if (activeCollider != null){
            terrain.removeCollider(activeCollider);
            activeCollider = null;
        }
    }
}
