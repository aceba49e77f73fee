/*
 * Keys a batch by one Vertex and keeps plain and skinned renderers in separate UniqueArrayLists,
 * each exposed through its getList.
 */
package render.batch;

import app.parallel.UniqueArrayList;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.ComponentsV2.SkinnedModelRenderer.SkinnedModelRenderer;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;

import java.util.List;

/*Cada batch agrupa renderers que usam exatamente o mesmo Vertex*/
public class VertexBatch {

    public final Vertex vertex;

    public final UniqueArrayList<Vertex> vertices = new UniqueArrayList<>();
    public final UniqueArrayList<ModelRenderer> renderers = new UniqueArrayList<>();
    public final UniqueArrayList<SkinnedModelRenderer> skinnedRenderers = new UniqueArrayList<>();

    public VertexBatch(Vertex vertex) {
        this.vertex = vertex;
    }

    public List<Vertex> getVertices() {
        return vertices.getList();
    }

    public List<ModelRenderer> getRenderers() {
        return renderers.getList();
    }

    public List<SkinnedModelRenderer> getSkinnedRenderers() {
        return skinnedRenderers.getList();
    }

    /**
     * True only when both renderer lists are empty; RenderBatcher drops the batch at that point,
     * so a batch holding just skinned renderers survives.
     */
    public boolean isUnused() {
        return renderers.isEmpty() && skinnedRenderers.isEmpty();
    }
}
