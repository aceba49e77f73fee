/*
 * Connects a Material to a PhysicsBasedBatcher: an anonymous listener hands the material's
 * per-frame ModelRenderer data to the batcher, and each public method forwards to the batcher
 * unchanged. The vertex and triangle limits and the minimum model counts come from the constants
 * below.
 */
package com.valrerix.engine.Engines.Engine.Batching.Native;

import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;

import java.util.Objects;

public class MaterialBatcherController
{
    /**
     * In the constructor call the order is dynamic vertices, dynamic triangles, static vertices,
     * static triangles, then the minimum model counts for dynamic and static batching.
     */
    private static final int MAX_DYNAMIC_BATCHER_TRIANGLES = 8000;
    private static final int MAX_DYNAMIC_BATCHER_VERTICES = 8000;
    private static final int MAX_STATIC_BATCHER_TRIANGLES = 100000;
    private static final int MAX_STATIC_BATCHER_VERTICES = 100000;
    private static final int MIN_DYNAMIC_BATCH_MODELS = 20;
    private static final int MIN_STATIC_BATCH_MODELS = 3;

    private final Material material;
    /**
     * The listener reads material on each call. Field initialisers run before the constructor body
     * assigns it, so material is still null while this batcher is being constructed.
     */
    private final PhysicsBasedBatcher batcher = new PhysicsBasedBatcher(new PhysicsBasedBatcher.Listener()
    {
        @Override
        public int frameMRCount()
        {
            return material.frameMRCount();
        }

        @Override
        public void removeFrameMR(ModelRenderer modelRenderer)
        {
            material.removeFrameMR(modelRenderer);
        }

        @Override
        public boolean isMRPresentInFrameData(ModelRenderer modelRenderer)
        {
            return material.isMRPresentInFrameData(modelRenderer);
        }

        @Override
        public ModelRenderer frameMRAt(int i)
        {
            // A null renderer from the material becomes a NullPointerException with this message
            // instead of reaching the batcher.
            return Objects.requireNonNull(material.frameMRAt(i), "ModelRenderer can't be null");
        }
    }, MAX_DYNAMIC_BATCHER_VERTICES, MAX_DYNAMIC_BATCHER_TRIANGLES, MAX_STATIC_BATCHER_VERTICES, MAX_STATIC_BATCHER_TRIANGLES, MIN_DYNAMIC_BATCH_MODELS, MIN_STATIC_BATCH_MODELS);

    public MaterialBatcherController(Material material)
    {
        this.material = material;
    }

    public void update()
    {
        batcher.update();
    }

    public void disabledUpdate()
    {
        batcher.disabledUpdate();
    }

    public boolean hasRenderableBake()
    {
        return batcher.hasRenderableBake();
    }

    public int bakeVertexCount()
    {
        return batcher.bakeVertexCount();
    }

    public Vertex getRenderableBake(int i)
    {
        return batcher.getRenderableBake(i);
    }

    public float[] getRenderableBakeMatrix(int i)
    {
        return batcher.getRenderableBakeMatrix(i);
    }
}
