/*
 * Groups ModelRenderer and SkinnedModelRenderer objects into one VertexBatch per Vertex, creating
 * a batch on first use and discarding it when its last renderer leaves. batchByVertex finds the
 * batch for a vertex, the two reverse maps find a renderer's batch on removal, and the
 * UniqueArrayLists give index access. The remove methods only detach, while replace detaches and
 * adds again so a renderer whose vertex changed moves to the matching batch.
 */
package render.batch;

import app.parallel.UniqueArrayList;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.ComponentsV2.SkinnedModelRenderer.SkinnedModelRenderer;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

@SuppressWarnings("Unchecked")
public class RenderBatcher {

    public final UniqueArrayList<VertexBatch> vertexBatches = new UniqueArrayList<>();
    public final Map<Vertex, VertexBatch> batchByVertex = new HashMap<>();
    public final Map<ModelRenderer, VertexBatch> batchByRenderer = new HashMap<>();
    public final Map<SkinnedModelRenderer, VertexBatch> batchBySkinnedRenderer = new HashMap<>();

    public final UniqueArrayList<ModelRenderer> renderers = new UniqueArrayList<>();
    public final UniqueArrayList<SkinnedModelRenderer> skinnedRenderers = new UniqueArrayList<>();

    public final void addRenderer(ModelRenderer modelRenderer) {
        Objects.requireNonNull(modelRenderer);

        Vertex vertex = modelRenderer.getVertex();

        // A renderer without a vertex is ignored entirely: it joins no batch and is not added to
        // the renderers list either.
        if (vertex == null) {
            return;
        }

        VertexBatch batch = batchByVertex.get(vertex);
        // First renderer for this vertex: the batch is created and registered in both
        // batchByVertex and vertexBatches, which must stay in step.
        if (batch == null) {
            batch = new VertexBatch(vertex);
            batchByVertex.put(vertex, batch);
            vertexBatches.add(batch);
        }

        batch.renderers.add(modelRenderer);
        // Adding a renderer again without detaching only overwrites this map entry and leaves it
        // in its old batch as well; replaceRenderer detaches first.
        batchByRenderer.put(modelRenderer, batch);
        renderers.add(modelRenderer);
    }

    public final void addSkinnedRenderer(SkinnedModelRenderer skinnedModelRenderer) {
        Objects.requireNonNull(skinnedModelRenderer);

        Vertex vertex = skinnedModelRenderer.getVertex();

        if (vertex == null) {
            return;
        }

        VertexBatch batch = batchByVertex.get(vertex);
        if (batch == null) {
            batch = new VertexBatch(vertex);
            batchByVertex.put(vertex, batch);
            vertexBatches.add(batch);
        }

        batch.skinnedRenderers.add(skinnedModelRenderer);
        batchBySkinnedRenderer.put(skinnedModelRenderer, batch);
        skinnedRenderers.add(skinnedModelRenderer);
    }

    public ModelRenderer getRenderer(int index) {
        return renderers.get(index);
    }

    public int getRendererCount() {
        return renderers.size();
    }

    /**
     * Indices shift when a batch is removed, so an index read before a detach may point at a
     * different batch afterwards.
     */
    public VertexBatch getBatch(int index) {
        return vertexBatches.get(index);
    }

    public int getBatchCount() {
        return vertexBatches.size();
    }

    public SkinnedModelRenderer getSkinnedRenderer(int index) {
        return skinnedRenderers.get(index);
    }

    public int getSkinnedRendererCount() {
        return skinnedRenderers.size();
    }

    /**
     * Reads the same list as getBatch and returns just that batch's key vertex.
     */
    public Vertex getVertex(int index) {
        return vertexBatches.get(index).vertex;
    }

    public int getVertexBatchCount() {
        return vertexBatches.size();
    }

    public void removeRenderer(ModelRenderer modelRenderer) {
        detachRenderer(modelRenderer);
    }

    public void removeSkinnedRenderer(SkinnedModelRenderer skinnedModelRenderer) {
        detachSkinnedRenderer(skinnedModelRenderer);
    }

    public void replaceRenderer(ModelRenderer modelRenderer) {
        detachRenderer(modelRenderer);
        addRenderer(modelRenderer);
    }

    public void replaceSkinnedRenderer(SkinnedModelRenderer skinnedModelRenderer) {
        detachSkinnedRenderer(skinnedModelRenderer);
        addSkinnedRenderer(skinnedModelRenderer);
    }

    public final void detachRenderer(ModelRenderer modelRenderer) {
        Objects.requireNonNull(modelRenderer);

        // A renderer never added, or skipped for a null vertex, has no entry here, so only the
        // removal from renderers below runs.
        VertexBatch batch = batchByRenderer.remove(modelRenderer);
        if (batch != null) {
            batch.renderers.remove(modelRenderer);
            // Example: a batch for vertex V holding one plain and one skinned renderer survives
            // this detach; detaching the skinned one later removes it from vertexBatches and
            // batchByVertex.
            if (batch.isUnused()) {
                vertexBatches.remove(batch);
                batchByVertex.remove(batch.vertex);
            }
        }

        renderers.remove(modelRenderer);
    }

    public final void detachSkinnedRenderer(SkinnedModelRenderer skinnedModelRenderer) {
        Objects.requireNonNull(skinnedModelRenderer);

        VertexBatch batch = batchBySkinnedRenderer.remove(skinnedModelRenderer);
        if (batch != null) {
            batch.skinnedRenderers.remove(skinnedModelRenderer);
            if (batch.isUnused()) {
                vertexBatches.remove(batch);
                batchByVertex.remove(batch.vertex);
            }
        }

        skinnedRenderers.remove(skinnedModelRenderer);
    }
}
