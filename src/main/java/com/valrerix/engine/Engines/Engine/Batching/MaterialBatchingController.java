/*
 * Sorts the model renderers linked to one material into static and dynamic batch entries and keeps
 * those entries alive from one update to the next. Each entry holds a running vertex total and has
 * a callback registered with the shared GraphicsEngine.parallelBatchingUpdater. That callback
 * rebuilds the entry's combined mesh and publishes it to renderableBakes. Each call to update
 * rebuilds the pending renderer list and lets the existing entries keep or claim renderers first.
 * Renderers still left over go into the newest entry of the right kind, or into a new one. Entries
 * left empty are then dropped, and their callbacks are unregistered.
 */
package com.valrerix.engine.Engines.Engine.Batching;

import android.opengl.Matrix;

import com.valrerix.engine.Activities.Editor.Panels.Profiler.Profile;
import com.valrerix.engine.Activities.Editor.Panels.Profiler.ProfilerV2;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelLinkReference;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Graphics.GraphicsEngine;
import com.valrerix.engine.Engines.Utils.Mathematicals.MatrixUtils;
import com.valrerix.engine.Utils.StringFunctions.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class MaterialBatchingController {

    /**
     * Two kinds of cap: the BAKE values cap the vertex total of one entry, and the VERTEX values
     * reject any single mesh whose vertex count is at or above them.
     */
    public static final int MAX_STATIC_BAKE_VERTICES = 500000;
    public static final int MAX_DYNAMIC_BAKE_VERTICES = 80 * 100;
    public static final int MAX_STATIC_VERTEX_VERTICES_COUNT = 50000;
    public static final int MAX_DYNAMIC_VERTEX_VERTICES_COUNT = 25 * 100;
    /**
     * The limit is checked before a renderer is added, so an entry can pass the cap by at most one
     * mesh: a dynamic entry at 7990 still accepts a 2000-vertex mesh and ends at 9990.
     */
    public static final LimitComparator dynamicLimiter = new LimitComparator() {
        @Override
        public boolean allowAdd(BakeEntry bakeEntry) {
            return bakeEntry.getTotalVertices() < MAX_DYNAMIC_BAKE_VERTICES;
        }
    };
    public static final LimitComparator staticLimiter = new LimitComparator() {
        @Override
        public boolean allowAdd(BakeEntry bakeEntry) {
            return bakeEntry.getTotalVertices() < MAX_STATIC_BAKE_VERTICES;
        }
    };
    /**
     * Accepts renderers eligible for dynamic batching only if some camera sees them. A renderer no
     * camera sees gets allowRender set to false, so checkRenderer rejects it afterwards.
     */
    private final UpdateCompare dynamicCompare = new UpdateCompare() {
        @Override
        public boolean compare(ModelRenderer renderer, GraphicsEngine graphicsEngine) {
            if (checkRendererForDynamic(renderer)) {
                if (!isDynamicRendererVisible(renderer, graphicsEngine)) {
                    renderer.allowRender = false;
                    return false;
                }
                return true;
            }
            return false;
        }
    };
    /**
     * Static renderers have no visibility test; only channel and mesh size decide.
     */
    private final UpdateCompare staticCompare = new UpdateCompare() {
        @Override
        public boolean compare(ModelRenderer renderer, GraphicsEngine graphicsEngine) {
            if (checkRendererForStatic(renderer)) return true;
            return false;
        }
    };
    /**
     * Entries are filled in order, and only the last one in each list takes new renderers through
     * getStatic/getDynamic.
     */
    private final List<BakeEntry> staticVertexBatchingList = new ArrayList<>(5); //bakes of static models
    private final List<BakeEntry> dynamicVertexBatchingList = new ArrayList<>(5); //bakes of dynamic models
    /**
     * Scratch list reused by both passes of generateBakes and cleared after each one.
     */
    private final List<BakeEntry> deleteVertexBatchingList = new ArrayList<>();
    /**
     * The list and set hold the same pending renderers that are not yet placed in an entry: the
     * list keeps order for index loops, and the set gives fast membership tests.
     */
    private final List<ModelRenderer> renderers = new ArrayList<>(); //ACCESS METHODS: INSERT, MOVE_ENTRY_TO, DELETE
    private final Set<ModelRenderer> rendererSet = new HashSet<>(); // ACCESS METHODS: FETCH, INSERT, DELETE
    /**
     * Renderers claimed by an entry during the feed loop; they are removed from renderers only
     * after the loop, so the indices do not shift mid-iteration.
     */
    private final List<ModelRenderer> deleteRenderers = new ArrayList<>();
    /**
     * Filled by the entries' parallel callbacks under a lock on this list.
     */
    private final List<Vertex> renderableBakes = new ArrayList<>();
    //UNIVERSAL RENDER MATRIX
    private final float[] renderMatrix = new float[16];
    /**
     * Atomic because the parallel callbacks set it from other threads.
     */
    private final AtomicBoolean hasRenderableBake = new AtomicBoolean();
    /**
     * Read when the callbacks run, not when they are created, so profile labels follow the latest
     * material passed to update.
     */
    private Material materialPointer;

    /**
     * The matrix ends up with zero translation, identity rotation and unit scale.
     */
    public MaterialBatchingController() {
        Matrix.setIdentityM(renderMatrix, 0);
        MatrixUtils.translate(renderMatrix, 0);
        MatrixUtils.rotate(renderMatrix, Quaternion.identity());
        MatrixUtils.scale(renderMatrix, 1f);
    }

    /**
     * The order matters: existing entries claim renderers first, so a renderer that is still
     * eligible stays in the entry it already has, and only leftovers create or fill the newest
     * entry.
     */
    public void update(Material material, List<ModelLinkReference> modelLinkReferences, GraphicsEngine graphicsEngine) {
        synchronized (renderers) {
            this.materialPointer = material;
            // Cleared here and set true again by any parallel callback whose entry produced a
            // bake.
            hasRenderableBake.set(false);
            deleteRenderers.clear();

            renderers.clear();
            rendererSet.clear();
            for (int i = 0; i < modelLinkReferences.size(); ++i) {
                ModelLinkReference pt = modelLinkReferences.get(i);
                // Null links and links that fail validate are skipped. A renderer linked twice
                // is listed once.
                if (pt != null && pt.validate()) {
                    if (rendererSet.add(pt.get())) //todo: bulldozer
                        renderers.add(pt.get()); //todo: bulldozer
                }
            }

            // Dynamic entries get first pick of the pending renderers, and anything they claim is
            // no longer offered to the static entries.
            updateBakeRenderers(dynamicVertexBatchingList, dynamicCompare, dynamicLimiter, graphicsEngine);
            updateBakeRenderers(staticVertexBatchingList, staticCompare, staticLimiter, graphicsEngine);

            //Organize in buckets
            for (int i = 0; i < renderers.size(); ++i) { //todo: bulldozer
                final ModelRenderer current = renderers.get(i);

                if (checkRenderer(current)) {
                    if (checkRendererForStatic(current)) {
                        getStatic(graphicsEngine).addRenderer(current);
                    } else if (checkRendererForDynamic(current)) {
                        if (!isDynamicRendererVisible(current, graphicsEngine)) {
                            current.allowRender = false;
                        } else {
                            getDynamic(graphicsEngine).addRenderer(current);
                        }
                    }
                }
            }
            //generate bakes
            generateBakes(graphicsEngine);
        }
    }

    /**
     * For each entry, keeps the renderers that are still pending and still pass the checks,
     * removing them from the pending list, and drops all others. It then tops the entry up from
     * the pending list until the limiter refuses.
     */
    private void updateBakeRenderers(
            List<BakeEntry> bakeEntryList, UpdateCompare updateCompare, LimitComparator limitComparator, GraphicsEngine graphicsEngine) {

        for (int i = 0; i < bakeEntryList.size(); ++i) {
            final BakeEntry cache = bakeEntryList.get(i);
            // An empty set means no pending renderer is left, because none were linked or earlier
            // entries claimed them all, so this entry is emptied and generateBakes will drop it.
            if (!rendererSet.isEmpty()) {
                //Remove unused Entities
                for (int k = 0; k < cache.renderers.size(); ++k) {
                    final ModelRenderer current = cache.renderers.get(k);
                    //SKIP ALREADY INSERTED // remove from the fast index and keep in renderer index
                    boolean accept = false;
                    // A renderer stays only if it is still pending, which also stops one renderer
                    // from being kept by two entries.
                    if (rendererSet.contains(current)) {
                        if (checkRenderer(current) && updateCompare.compare(current, graphicsEngine)) {
                            // Removing it from both pending collections stops later entries and
                            // the bucket loop from adding it a second time.
                            rendererSet.remove(current);//TODO: bulldozer function
                            renderers.remove(current); //todo: bulldozer function
                            accept = true;
                        }
                    }

                    if (!accept)
                        cache.toDeleteRenderers.add(current);
                }
                // The total must be recomputed after removals so the limiter sees the entry's real
                // size.
                if (!cache.toDeleteRenderers.isEmpty()) {
                    cache.renderers.removeAll(cache.toDeleteRenderers); //todo: borem, é um trator, poderia ser mais delicado
                    cache.toDeleteRenderers.clear();
                    cache.recalculateTotal();
                }

                //Feed Entities
                if (limitComparator.allowAdd(cache)) {
                    for (int k = 0; k < renderers.size(); ++k) { //todo: bulldozer
                        final ModelRenderer current = renderers.get(k);
                        // The renderers list still holds those just fed in earlier iterations, but
                        // rendererSet no longer does; since the compare does not check membership,
                        // they are not filtered here.
                        if (checkRenderer(current) && updateCompare.compare(current, graphicsEngine)) {
                            deleteRenderers.add(current);
                            rendererSet.remove(current);
                            cache.addRenderer(current);
                            // Stops once the entry reaches its cap, so each entry passes it by at
                            // most the last mesh added.
                            if (!limitComparator.allowAdd(cache)) {
                                break;
                            }
                        }
                    }
                }

                //Remove the fed renderers from the pending list
                for (int j = 0; j < deleteRenderers.size(); ++j) {
                    final ModelRenderer current = deleteRenderers.get(j);
                    renderers.remove(current); //todo: bulldozer function
                }
                deleteRenderers.clear();
            } else {
                cache.renderers.clear();
                cache.toDeleteRenderers.clear();
            }
        }
    }

    /**
     * Unregisters every entry's callback and forgets all entries and bakes; the updater applies
     * the removals at its next update.
     */
    public void updateEmpty() {
        for (int i = 0; i < dynamicVertexBatchingList.size(); ++i) {
            final BakeEntry cache = dynamicVertexBatchingList.get(i);
            if(cache.parallelBatchUpdate != null) {
                GraphicsEngine.parallelBatchingUpdater.remove(cache.parallelBatchUpdate);
                cache.parallelBatchUpdate = null;
            }
        }

        for (int i = 0; i < staticVertexBatchingList.size(); ++i) {
            final BakeEntry cache = staticVertexBatchingList.get(i);
            if(cache.parallelBatchUpdate != null) {
                GraphicsEngine.parallelBatchingUpdater.remove(cache.parallelBatchUpdate);
                cache.parallelBatchUpdate = null;
            }
        }

        staticVertexBatchingList.clear();
        dynamicVertexBatchingList.clear();
        deleteVertexBatchingList.clear();
        renderableBakes.clear();
        hasRenderableBake.set(false);
    }

    /**
     * Clears the published bakes, which the surviving entries' callbacks add back. It removes
     * entries that no longer have renderers and unregisters their callbacks so they stop running.
     */
    private void generateBakes(GraphicsEngine graphicsEngine) {
        renderableBakes.clear();

        //Dynamic
        for (int i = 0; i < dynamicVertexBatchingList.size(); ++i) {
            final BakeEntry bakeEntry = dynamicVertexBatchingList.get(i);
            if (!bakeEntry.isActive()) {
                deleteVertexBatchingList.add(bakeEntry);
            }
        }

        // Each pass leaves the shared delete list empty, so the static pass does not see dynamic
        // entries.
        if (!deleteVertexBatchingList.isEmpty()) {
            for (int i = 0; i < deleteVertexBatchingList.size(); ++i) {
                final BakeEntry bakeEntry = deleteVertexBatchingList.get(i);
                if(bakeEntry.parallelBatchUpdate != null) {
                    GraphicsEngine.parallelBatchingUpdater.remove(bakeEntry.parallelBatchUpdate);
                    bakeEntry.parallelBatchUpdate = null;
                }
            }

            dynamicVertexBatchingList.removeAll(deleteVertexBatchingList);
            deleteVertexBatchingList.clear();
        }

        //STATIC
        for (int i = 0; i < staticVertexBatchingList.size(); ++i) {
            final BakeEntry bakeEntry = staticVertexBatchingList.get(i);
            if (!bakeEntry.isActive()) {
                deleteVertexBatchingList.add(bakeEntry);
            }
        }

        if (!deleteVertexBatchingList.isEmpty()) {
            for (int i = 0; i < deleteVertexBatchingList.size(); ++i) {
                final BakeEntry bakeEntry = deleteVertexBatchingList.get(i);
                if (bakeEntry.parallelBatchUpdate != null) {
                    GraphicsEngine.parallelBatchingUpdater.remove(bakeEntry.parallelBatchUpdate);
                    bakeEntry.parallelBatchUpdate = null;
                }
            }

            staticVertexBatchingList.removeAll(deleteVertexBatchingList);
            deleteVertexBatchingList.clear();
        }
    }

    public boolean hasRenderableBake() {
        return hasRenderableBake.get();
    }

    /**
     * Counts bake meshes, not vertices; valid indices for getRenderableBake run from 0 to this
     * value minus 1.
     */
    public int bakeVertexCount() {
        return renderableBakes.size();
    }

    public Vertex getRenderableBake(int index) {
        return renderableBakes.get(index);
    }

    /**
     * Returns true if FOV testing is disabled for this renderer, or if at least one camera that
     * can render and is not garbage sees the mesh under the renderer's own matrix. With no such
     * camera it returns false.
     */
    private boolean isDynamicRendererVisible(ModelRenderer modelRenderer, GraphicsEngine graphicsEngine) {
        if (modelRenderer.disableGraphicsFovTesting)
            return true;

        final Vertex mesh = modelRenderer.getVertex();
        for (int c = 0; c < graphicsEngine.cameraCountUnsafe(); ++c) {
            final Camera current = graphicsEngine.cameraAtUnsafe(c);
            if (current != null && current.allowRender && ObjectUtils.notGarbage(current.gameObject) &&
                    current.isVisible(mesh, modelRenderer.getRenderMatrix())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only the last entry is checked, so an earlier entry with space left is not refilled here.
     */
    private BakeEntry getStatic(GraphicsEngine graphicsEngine) {
        if (staticVertexBatchingList.isEmpty()) {
            return newStatic(graphicsEngine);
        }

        final BakeEntry cache = staticVertexBatchingList.get(staticVertexBatchingList.size() - 1);
        if (staticLimiter.allowAdd(cache)) {
            return cache;
        }

        return newStatic(graphicsEngine);
    }

    /**
     * The new entry is added to the list at once, but its callback is only queued; it first runs
     * after the updater applies its schedules. The static callback rebuilds through updateAsync.
     */
    private BakeEntry newStatic(GraphicsEngine graphicsEngine) {
        final VertexBatching vertexBatching = new VertexBatching();
        final BakeEntry cache = new BakeEntry(vertexBatching);

        //asynchronous update
        cache.parallelBatchUpdate = new ParallelBatchingUpdater.ParallelBatchUpdate() {
            @Override
            public void parallelUpdate() {
                Profile profile = null;

                if(ProfilerV2.isActive()) {
                    profile = ProfilerV2.pushProfile("Material: " + StringUtils.getFileName(materialPointer.file) + " - static batching");
                }

                cache.updateAsync();
                // Only entries with a ready bake publish it, so renderableBakes can hold fewer
                // items than there are entries.
                if (cache.hasRenderableBake()) {
                    hasRenderableBake.set(true);

                    //INSERT BAKE VERT INTO ARRAY //TODO: BULLDOZER
                    synchronized (renderableBakes) {
                        renderableBakes.add(cache.getRenderableBake());
                    }
                }

                ProfilerV2.pop(profile);
            }
        };

        GraphicsEngine.parallelBatchingUpdater.add(cache.parallelBatchUpdate);

        staticVertexBatchingList.add(cache);
        return cache;
    }

    /**
     * Mirrors getStatic with the dynamic list and limit.
     */
    private BakeEntry getDynamic(GraphicsEngine graphicsEngine) {
        if (dynamicVertexBatchingList.isEmpty()) {
            return newDynamic(graphicsEngine);
        }

        final BakeEntry cache = dynamicVertexBatchingList.get(dynamicVertexBatchingList.size() - 1);
        if (dynamicLimiter.allowAdd(cache)) {
            return cache;
        }

        return newDynamic(graphicsEngine);
    }

    /**
     * Same as newStatic, except that the callback rebuilds through update.
     */
    private BakeEntry newDynamic(GraphicsEngine graphicsEngine) {
        final VertexBatching vertexBatching = new VertexBatching();
        final BakeEntry cache = new BakeEntry(vertexBatching);

        //asynchronous update
        cache.parallelBatchUpdate = new ParallelBatchingUpdater.ParallelBatchUpdate() {
            @Override
            public void parallelUpdate() {
                Profile profile = null;

                if(ProfilerV2.isActive()) {
                    profile = ProfilerV2.pushProfile("Material: " + StringUtils.getFileName(materialPointer.file) + " - dynamic batching");
                }

                cache.update();
                if (cache.hasRenderableBake()) {
                    hasRenderableBake.set(true);
                    //INSERT BAKE VERT INTO ARRAY //TODO: BULLDOZER

                    synchronized (renderableBakes) {
                        renderableBakes.add(cache.getRenderableBake());
                    }
                }

                ProfilerV2.pop(profile);
            }
        };
        GraphicsEngine.parallelBatchingUpdater.add(cache.parallelBatchUpdate);

        dynamicVertexBatchingList.add(cache);
        return cache;
    }

    /**
     * Common gate for both kinds. The checks short-circuit, so getVertex is known to be non-null
     * before its triangle count is read. The disableStaticBatching flag rejects the renderer for
     * dynamic batching too.
     */
    private boolean checkRenderer(ModelRenderer modelRenderer) {
        return modelRenderer != null
                && modelRenderer.allowRender
                && ObjectUtils.notGarbage(modelRenderer.gameObject)
                && !modelRenderer.disableStaticBatching
                && modelRenderer.getBatchingChannel() != ModelRenderer.BatchingChannel.Disabled
                && modelRenderer.hasModel()
                && modelRenderer.getVertex() != null
                && modelRenderer.getVertex().getTrianglesCount() > 0
                && modelRenderer.gameObject.isVisible();
    }

    /**
     * Static channel always qualifies, Automatic qualifies when the transform reports static or
     * forced, and any other channel does not. The mesh must then have 4 to 49999 vertices, so a
     * 3-vertex mesh is rejected.
     */
    private boolean checkRendererForStatic(ModelRenderer modelRenderer) {
        boolean performAutomatic = false;
        switch (modelRenderer.getBatchingChannel()) {
            case Automatic:
                performAutomatic = modelRenderer.gameObject.transform.isStaticOrForced();
                break;
            case Static:
                performAutomatic = true;
                break;
        }

        if (!performAutomatic) {
            return false;
        }

        final Vertex mesh = modelRenderer.getVertex();
        if (mesh == null || mesh.getVerticesCount() <= 3 || mesh.getVerticesCount() >= MAX_STATIC_VERTEX_VERTICES_COUNT) {
            return false;
        }

        return true;
    }

    /**
     * Same rule for dynamic: the Dynamic channel, or Automatic with a dynamic transform, and 4 to
     * 2499 vertices.
     */
    private boolean checkRendererForDynamic(ModelRenderer modelRenderer) {
        boolean performAutomatic = false;
        switch (modelRenderer.getBatchingChannel()) {
            case Automatic:
                performAutomatic = modelRenderer.gameObject.transform.isDynamicOrForced();
                break;
            case Dynamic:
                performAutomatic = true;
                break;
        }

        if (!performAutomatic) {
            return false;
        }

        final Vertex mesh = modelRenderer.getVertex();
        if (mesh == null || mesh.getVerticesCount() <= 3 || mesh.getVerticesCount() >= MAX_DYNAMIC_VERTEX_VERTICES_COUNT) {
            return false;
        }

        return true;
    }

    /**
     * Returns the internal array itself, so a write to it changes the matrix for every caller.
     */
    public float[] getRenderMatrix() {
        return renderMatrix;
    }

    interface LimitComparator {
        boolean allowAdd(BakeEntry bakeEntry);
    }

    interface UpdateCompare {
        boolean compare(ModelRenderer renderer, GraphicsEngine graphicsEngine);
    }

    /**
     * One batch: its renderers, their running vertex total, and the VertexBatching that builds the
     * combined mesh from them.
     */
    static class BakeEntry {
        private final VertexBatching vertexBatching;
        //BAKING SYSTEM
        private final List<ModelRenderer> renderers = new ArrayList<>(); //list of models (all populated models)
        private final Set<ModelRenderer> toDeleteRenderers = new HashSet<>();
        /**
         * The registration handle with the updater; set to null once it is unregistered, so it is
         * never removed twice.
         */
        ParallelBatchingUpdater.ParallelBatchUpdate parallelBatchUpdate;
        /**
         * Kept in step by addRenderer and recalculateTotal; removing renderers from the list
         * directly leaves it stale until recalculateTotal runs.
         */
        private int totalVertices = 0;

        BakeEntry(VertexBatching vertexBatching) {
            this.vertexBatching = vertexBatching;
        }

        /**
         * An entry with no renderers counts as inactive and is dropped by generateBakes.
         */
        boolean isActive() {
            return !renderers.isEmpty();
        }

        int renderersCount() {
            return renderers.size();
        }

        int getTotalVertices() {
            return totalVertices;
        }

        void addRenderer(ModelRenderer modelRenderer) {
            renderers.add(modelRenderer);
            totalVertices += modelRenderer.getVertex().getVerticesCount();
        }

        void clearRenderers() {
            renderers.clear();
            totalVertices = 0;
        }

        void update() {
            vertexBatching.update(renderers);
        }

        void updateAsync() {
            vertexBatching.updateAsync(renderers);
        }

        void recalculateTotal() {
            totalVertices = 0;
            for (int i = 0; i < renderers.size(); ++i) {
                final Vertex mesh = renderers.get(i).getVertex();
                totalVertices += mesh.getVerticesCount();
            }
        }

        boolean hasRenderableBake() {
            return vertexBatching.hasRenderableBake();
        }

        Vertex getRenderableBake() {
            return vertexBatching.getBakeVertex();
        }
    }
}
