package com.valrerix.engine.Engines.Engine.Batching;

import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One bake of a MaterialBatchingController entry: its renderers' meshes, each at its render matrix,
 * merged into one vertex by Abstract.VertexBatching, either now (update) or as a job on the
 * BatchingQueue (updateAsync, one job at a time). The finished vertex replaces the previous bake.
 */
public class VertexBatching {

    private final com.valrerix.engine.Engines.Engine.Batching.Abstract.VertexBatching generator =
            new com.valrerix.engine.Engines.Engine.Batching.Abstract.VertexBatching();
    private final AtomicBoolean queued = new AtomicBoolean();
    private volatile Vertex bakeVertex;

    public void update(List<ModelRenderer> renderers) {
        final List<ModelRendererEntity> entities = entities(renderers);
        synchronized (generator) {
            bakeVertex = generator.generate(entities);
        }
    }

    /**
     * The render matrices are copied now, so the job bakes the renderers where they were when it
     * was queued. While a job is waiting or running, further calls are dropped.
     */
    public void updateAsync(List<ModelRenderer> renderers) {
        if (!queued.compareAndSet(false, true)) return;
        final List<ModelRendererEntity> entities = entities(renderers);
        BatchingQueue.add(() -> {
            try {
                synchronized (generator) {
                    bakeVertex = generator.generate(entities);
                }
            } finally {
                queued.set(false);
            }
        });
    }

    public boolean hasRenderableBake() {
        return bakeVertex != null;
    }

    public Vertex getBakeVertex() {
        return bakeVertex;
    }

    private static List<ModelRendererEntity> entities(List<ModelRenderer> renderers) {
        final List<ModelRendererEntity> entities = new ArrayList<>(renderers.size());
        for (int i = 0; i < renderers.size(); i++) {
            final ModelRenderer renderer = renderers.get(i);
            if (renderer == null || renderer.renderMatrix == null) continue;
            entities.add(new ModelRendererEntity(renderer, renderer.renderMatrix.clone()));
        }
        return entities;
    }
}
