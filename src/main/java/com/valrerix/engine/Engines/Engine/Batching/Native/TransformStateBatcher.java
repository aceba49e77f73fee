/*
 * Splits the renderers reported by a Listener each frame into a static group and a dynamic group,
 * and runs one ModelRendererBatcher per group, each with its own vertex, triangle and
 * minimum-model limits. Each inner batcher sees only its own group through an adapter listener
 * that reads that group's list and set and forwards matrix queries and removals to the outer
 * listener. update() prunes renderers that have left the frame, reclassifies every frame renderer,
 * updates or disables each batcher, then gathers both batchers' bakes into one list read through
 * hasRenderableBake, bakeVertexCount and getRenderableBake. disabledUpdate() drops all of this
 * state.
 */
package com.valrerix.engine.Engines.Engine.Batching.Native;

import androidx.annotation.NonNull;

import com.valrerix.engine.Activities.Editor.Panels.Profiler.Profile;
import com.valrerix.engine.Activities.Editor.Panels.Profiler.ProfilerV2;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class TransformStateBatcher {
    /**
     * Each group is kept twice: the list gives the index order used by the inner batcher's
     * frameMRAt, and the set gives fast membership tests. Every add and remove in this class
     * touches both, so they always hold the same renderers.
     */
    private final List<ModelRenderer> dynamicModelRenderers = new ArrayList<>();
    private final Set<ModelRenderer> dynamicModelRenderersSet = new HashSet<>();

    private final List<ModelRenderer> staticModelRenderers = new ArrayList<>();
    private final Set<ModelRenderer> staticModelRenderersSet = new HashSet<>();

    /**
     * Scratch list shared by both pruning passes in update(); it is cleared after each pass, so it
     * is empty between calls.
     */
    private final List<ModelRenderer> removeModelRenderers = new ArrayList<>();
    /**
     * Combined output of the last update(), with dynamic bakes first and then static ones; emptied
     * at the start of that gather step and by disabledUpdate().
     */
    private final List<Vertex> bakeList = new ArrayList<>();

    private final Listener listener;

    /**
     * The max values cap one inner batcher, and divided by the matching min-model count they also
     * cap a single mesh in checkRendererForStatic and checkRendererForDynamic.
     */
    private final int maxDynamicBatcherVertices;
    private final int maxDynamicBatcherTriangles;
    private final int maxStaticBatcherVertices;
    private final int maxStaticBatcherTriangles;
    private final int minDynamicBatchModels;
    private final int minStaticBatchModels;

    private final ModelRendererBatcher dynamicBatcher;
    private final ModelRendererBatcher staticBatcher;

    /**
     * Both inner batchers are built here with adapters that close over this instance's group
     * collections and the listener parameter, so each batcher reads live group contents rather
     * than a copy.
     */
    public TransformStateBatcher(Listener listener,
                                 int maxDynamicBatcherVertices,
                                 int maxDynamicBatcherTriangles,
                                 int maxStaticBatcherVertices,
                                 int maxStaticBatcherTriangles,
                                 int minDynamicBatchModels,
                                 int minStaticBatchModels) {
        this.listener = listener;
        this.maxDynamicBatcherVertices = maxDynamicBatcherVertices;
        this.maxDynamicBatcherTriangles = maxDynamicBatcherTriangles;
        this.maxStaticBatcherVertices = maxStaticBatcherVertices;
        this.maxStaticBatcherTriangles = maxStaticBatcherTriangles;
        this.minDynamicBatchModels = minDynamicBatchModels;
        this.minStaticBatchModels = minStaticBatchModels;

        // The adapter exposes only the dynamic group: frameMRCount and frameMRAt index
        // dynamicModelRenderers, not the outer frame list.
        dynamicBatcher = new ModelRendererBatcher(
                maxDynamicBatcherVertices,
                maxDynamicBatcherTriangles,
                false,
                minDynamicBatchModels,
                new ModelRendererBatcher.Listener() {
                    @Override
                    public int frameMRCount() {
                        return dynamicModelRenderers.size();
                    }

                    @Override
                    public void removeFrameMR(ModelRenderer modelRenderer) {
                        listener.removeFrameMR(modelRenderer);
                        dynamicModelRenderers.remove(modelRenderer);
                        dynamicModelRenderersSet.remove(modelRenderer);
                    }

                    @Override
                    public boolean isMRPresentInFrameData(ModelRenderer modelRenderer) {
                        return dynamicModelRenderersSet.contains(modelRenderer);
                    }

                    @NonNull
                    @Override
                    public ModelRenderer frameMRAt(int index) {
                        // A null entry fails here with that message instead of further inside the
                        // batcher.
                        return Objects.requireNonNull(dynamicModelRenderers.get(index), "ModelRenderer can't be null");
                    }

                    @Override
                    public float[] getMatrixFor(@NonNull ModelRenderer modelRenderer, float[] cache) {
                        return listener.getMatrixFor(modelRenderer, cache);
                    }

                    @Override
                    public int getMatrixID(@NonNull ModelRenderer modelRenderer) {
                        return listener.getMatrixID(modelRenderer);
                    }

                    @Override
                    public boolean useCustomMatrix(@NonNull ModelRenderer modelRenderer) {
                        return listener.useCustomMatrix(modelRenderer);
                    }
                });
        // Same adapter as the dynamic one, but bound to the static list and set and built with the
        // static limits.
        staticBatcher = new ModelRendererBatcher(
                maxStaticBatcherVertices,
                maxStaticBatcherTriangles,
                false,
                minStaticBatchModels,
                new ModelRendererBatcher.Listener() {
                    @Override
                    public int frameMRCount() {
                        return staticModelRenderers.size();
                    }

                    @Override
                    public void removeFrameMR(ModelRenderer modelRenderer) {
                        listener.removeFrameMR(modelRenderer);
                        staticModelRenderers.remove(modelRenderer);
                        staticModelRenderersSet.remove(modelRenderer);
                    }

                    @Override
                    public boolean isMRPresentInFrameData(ModelRenderer modelRenderer) {
                        return staticModelRenderersSet.contains(modelRenderer);
                    }

                    @NonNull
                    @Override
                    public ModelRenderer frameMRAt(int index) {
                        return Objects.requireNonNull(staticModelRenderers.get(index), "ModelRenderer can't be null");
                    }

                    @Override
                    public float[] getMatrixFor(@NonNull ModelRenderer modelRenderer, float[] cache) {
                        return listener.getMatrixFor(modelRenderer, cache);
                    }

                    @Override
                    public int getMatrixID(@NonNull ModelRenderer modelRenderer) {
                        return listener.getMatrixID(modelRenderer);
                    }

                    @Override
                    public boolean useCustomMatrix(@NonNull ModelRenderer modelRenderer) {
                        return listener.useCustomMatrix(modelRenderer);
                    }
                });
    }

    public void update() {
        // With fewer frame renderers than Mathf.min of the two minimum model counts, the whole
        // pass is skipped and all state is reset. Example: minimums 2 and 4 with 1 frame renderer
        // gives 1 < 2, so disabledUpdate() runs; with 3 renderers the pass continues even though
        // the static group cannot reach 4.
        if (listener.frameMRCount() < Mathf.min(minDynamicBatchModels, minStaticBatchModels)) {
            disabledUpdate();
            return;
        }

        Profile mainProfile;
        // A profile is pushed only while ProfilerV2 is active; otherwise null is carried along and
        // still handed to ProfilerV2.pop.
        mainProfile = ProfilerV2.isActive() ? ProfilerV2.pushProfile("Schedules") : null;

        // Renderers the outer listener no longer reports are first collected and then removed, so
        // the list is not changed while it is walked by index.
        for (int i = 0; i < dynamicModelRenderers.size(); i++) {
            ModelRenderer modelRenderer = dynamicModelRenderers.get(i);
            if (!listener.isMRPresentInFrameData(modelRenderer)) {
                removeModelRenderers.add(modelRenderer);
            }
        }

        if (!removeModelRenderers.isEmpty()) {
            for (int i = 0; i < removeModelRenderers.size(); i++) {
                ModelRenderer modelRenderer = removeModelRenderers.get(i);
                if (dynamicModelRenderersSet.contains(modelRenderer)) {
                    dynamicModelRenderers.remove(modelRenderer);
                    dynamicModelRenderersSet.remove(modelRenderer);
                }
            }
            removeModelRenderers.clear();
        }

        // Same pruning for the static group, reusing the scratch list emptied above.
        for (int i = 0; i < staticModelRenderers.size(); i++) {
            ModelRenderer modelRenderer = staticModelRenderers.get(i);
            if (!listener.isMRPresentInFrameData(modelRenderer)) {
                removeModelRenderers.add(modelRenderer);
            }
        }

        if (!removeModelRenderers.isEmpty()) {
            for (int i = 0; i < removeModelRenderers.size(); i++) {
                ModelRenderer modelRenderer = removeModelRenderers.get(i);
                if (staticModelRenderersSet.contains(modelRenderer)) {
                    staticModelRenderers.remove(modelRenderer);
                    staticModelRenderersSet.remove(modelRenderer);
                }
            }
            removeModelRenderers.clear();
        }


        // Every frame renderer is classified on each update. The static check runs first, so a
        // renderer that passes both checks joins the static group, and joining one group removes
        // it from the other, so no renderer is ever in both. A renderer that passes neither check
        // is not added, and it is not removed from a group it already belongs to.
        for (int i = 0; i < listener.frameMRCount(); i++) {
            ModelRenderer frameMR = listener.frameMRAt(i);

            if (checkRendererForStatic(frameMR)) {
                if (!staticModelRenderersSet.contains(frameMR)) {
                    staticModelRenderersSet.add(frameMR);
                    staticModelRenderers.add(frameMR);
                }
                if (dynamicModelRenderersSet.contains(frameMR)) {
                    dynamicModelRenderersSet.remove(frameMR);
                    dynamicModelRenderers.remove(frameMR);
                }
            } else if (checkRendererForDynamic(frameMR)) {
                if (!dynamicModelRenderersSet.contains(frameMR)) {
                    dynamicModelRenderersSet.add(frameMR);
                    dynamicModelRenderers.add(frameMR);
                }
                if (staticModelRenderersSet.contains(frameMR)) {
                    staticModelRenderersSet.remove(frameMR);
                    staticModelRenderers.remove(frameMR);
                }
            }
        }

        ProfilerV2.pop(mainProfile);
        mainProfile = ProfilerV2.isActive() ? ProfilerV2.pushProfile("Dynamic") : null;

        // An empty group switches its batcher to disabledUpdate() instead of update().
        if (!dynamicModelRenderers.isEmpty()) {
            dynamicBatcher.update();
        } else {
            dynamicBatcher.disabledUpdate();
        }

        ProfilerV2.pop(mainProfile);
        mainProfile = ProfilerV2.isActive() ? ProfilerV2.pushProfile("Static") : null;

        if (!staticModelRenderers.isEmpty()) {
            staticBatcher.update();
        } else {
            staticBatcher.disabledUpdate();
        }

        ProfilerV2.pop(mainProfile);
        // The bake list is rebuilt on every pass. Because dynamic bakes come first, static bake
        // indices are offset by the dynamic batcher's bakeVertexCount(). Example: 2 dynamic and 3
        // static bakes give indices 0–1 for dynamic and 2–4 for static.
        bakeList.clear();

        if (dynamicBatcher.hasRenderableBake()) {
            for (int i = 0; i < dynamicBatcher.bakeVertexCount(); i++) {
                Vertex bake = dynamicBatcher.getRenderableBake(i);
                bakeList.add(bake);
            }
        }
        if (staticBatcher.hasRenderableBake()) {
            for (int i = 0; i < staticBatcher.bakeVertexCount(); i++) {
                Vertex bake = staticBatcher.getRenderableBake(i);
                bakeList.add(bake);
            }
        }
    }

    /**
     * Disables both inner batchers and forgets every group membership, so the next full update()
     * re-adds each frame renderer from empty lists, and the bake list stays empty until then.
     */
    public void disabledUpdate() {
        dynamicBatcher.disabledUpdate();
        staticBatcher.disabledUpdate();

        dynamicModelRenderers.clear();
        dynamicModelRenderersSet.clear();

        staticModelRenderers.clear();
        staticModelRenderersSet.clear();

        removeModelRenderers.clear();
        bakeList.clear();
    }

    /**
     * Automatic defers to the transform's isStaticOrForced(), the Static channel always qualifies,
     * and any other channel never does. A candidate also needs a non-null mesh with more than 3
     * vertices and triangles and fewer than the static maxima divided by minBatchData, so that
     * minBatchData such meshes together stay under the batcher's limits. Example:
     * maxStaticBatcherVertices 65536 and minBatchData 4 give 65536 / 4 = 16384, so meshes with 4
     * to 16383 vertices pass.
     */
    private boolean checkRendererForStatic(@NonNull ModelRenderer mr) {
        boolean staticImpl;
        switch (mr.getBatchingChannel()) {
            case Automatic:
                staticImpl = mr.gameObject.transform.isStaticOrForced();
                break;
            case Static:
                staticImpl = true;
                break;
            default:
                staticImpl = false;
                break;
        }

        if (staticImpl) {
            Vertex vertex = mr.getVertex();
            if (vertex != null) {
                int minBatchData = Mathf.clampMin(1, minStaticBatchModels);
                return vertex.getVerticesCount() > 3 && vertex.getVerticesCount() < maxStaticBatcherVertices / minBatchData
                        && vertex.getTrianglesCount() > 3 && vertex.getTrianglesCount() < maxStaticBatcherTriangles / minBatchData;
            }
        }
        return false;
    }

    /**
     * Mirror of the static check, using the Dynamic channel, isDynamicOrForced() and the dynamic
     * limits; update() calls it only after the static check has failed.
     */
    private boolean checkRendererForDynamic(@NonNull ModelRenderer mr) {
        boolean dynamicImpl;

        switch (mr.getBatchingChannel()) {
            case Automatic:
                dynamicImpl = mr.gameObject.transform.isDynamicOrForced();
                break;
            case Dynamic:
                dynamicImpl = true;
                break;
            default:
                dynamicImpl = false;
                break;
        }

        if (dynamicImpl) {
            Vertex vertex = mr.getVertex();
            if (vertex != null) {
                int minBatchData = Mathf.clampMin(1, minDynamicBatchModels);
                return vertex.getVerticesCount() > 3 && vertex.getVerticesCount() < maxDynamicBatcherVertices / minBatchData
                        && vertex.getTrianglesCount() > 3 && vertex.getTrianglesCount() < maxDynamicBatcherTriangles / minBatchData;
            }
        }
        return false;
    }

    /**
     * True once the last update() has gathered at least one bake from either batcher.
     */
    public boolean hasRenderableBake() {
        return !bakeList.isEmpty();
    }

    public int bakeVertexCount() {
        return bakeList.size();
    }

    /**
     * index runs from 0 to bakeVertexCount() - 1; ArrayList.get throws outside that range.
     */
    @NonNull
    public Vertex getRenderableBake(int index) {
        return bakeList.get(index);
    }

    /**
     * Outer source of frame data: the renderer list read by index, membership tests used when
     * pruning, removal notices forwarded from the inner batchers, and per-renderer matrix data
     * passed through to them.
     */
    public interface Listener {
        int frameMRCount();

        void removeFrameMR(@NonNull ModelRenderer mr);

        boolean isMRPresentInFrameData(@NonNull ModelRenderer mr);

        @NonNull
        ModelRenderer frameMRAt(int index);

        float[] getMatrixFor(@NonNull ModelRenderer modelRenderer, float[] fallBack);

        int getMatrixID(@NonNull ModelRenderer modelRenderer);

        boolean useCustomMatrix(@NonNull ModelRenderer modelRenderer);
    }

    /**
     * Base for partial listeners: the four frame methods and the two matrix methods throw a
     * RuntimeException if they are reached without an override, while useCustomMatrix returns
     * false.
     */
    public static class DefaultListener implements Listener {
        @Override
        public int frameMRCount() {
            throw new RuntimeException("Override!");
        }

        @Override
        public void removeFrameMR(@NonNull ModelRenderer mr) {
            throw new RuntimeException("Override!");
        }

        @Override
        public boolean isMRPresentInFrameData(@NonNull ModelRenderer mr) {
            throw new RuntimeException("Override!");
        }

        @NonNull
        @Override
        public ModelRenderer frameMRAt(int index) {
            throw new RuntimeException("Override!");
        }

        @Override
        public float[] getMatrixFor(@NonNull ModelRenderer modelRenderer, float[] fallBack) {
            throw new RuntimeException("Should not be call!");
        }

        @Override
        public int getMatrixID(@NonNull ModelRenderer modelRenderer) {
            throw new RuntimeException("Should not be call!");
        }

        @Override
        public boolean useCustomMatrix(@NonNull ModelRenderer modelRenderer) {
            return false;
        }
    }
}
