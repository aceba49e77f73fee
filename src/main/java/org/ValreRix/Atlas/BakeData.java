/*
 * Pairs a model renderer with a 16-float matrix and with the renderer's vertex captured at
 * construction. It also holds an AtlasVertex that stays null until setAtlasVertex is called, and
 * AtlasBatching needs it set before merging.
 */
package org.ValreRix.Atlas;

import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Utils.Mathematicals.MatrixUtils;

public class BakeData {
    /**
     * This array is never reassigned. setMatrix writes into it, so the caller's array is not kept,
     * and getMatrix exposes it for in-place edits.
     */
    final float[] matrix = new float[4 * 4];
    ModelRenderer modelRenderer;
    Vertex oldVertex;
    AtlasVertex atlasVertex;

    public BakeData(ModelRenderer modelRenderer, float[] matrix) {
        this.modelRenderer = modelRenderer;
        // Captured once, so later changes to the renderer's vertex are not seen here.
        this.oldVertex = modelRenderer.getVertex();
        this.setMatrix(matrix);
    }

    public ModelRenderer getModelRenderer() {
        return modelRenderer;
    }

    public void setModelRenderer(ModelRenderer modelRenderer) {
        this.modelRenderer = modelRenderer;
    }

    public float[] getMatrix() {
        return matrix;
    }

    public void setMatrix(float[] matrix) {
        MatrixUtils.copy(matrix, this.matrix);
    }

    public AtlasVertex getAtlasVertex() {
        return atlasVertex;
    }

    public void setAtlasVertex(AtlasVertex atlasVertex) {
        this.atlasVertex = atlasVertex;
    }

    public Vertex getOldVertex() {
        return oldVertex;
    }

    public void setOldVertex(Vertex oldVertex) {
        this.oldVertex = oldVertex;
    }
}
