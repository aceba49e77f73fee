/*
 * Holds one renderer's input to a bake: its mesh, its transform and the BakeOffset that
 * VertexBatching fills in with where this mesh lands in the merged buffers. The fields are
 * package-private, so VertexBatching reads and writes them directly.
 */
package com.valrerix.engine.Engines.Engine.Batching.Abstract;

import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Utils.Mathematicals.MatrixUtils;

public class BakeData {

    ModelRenderer modelRenderer;
    final float[] matrix = new float[16];
    final BakeOffset bakeOffset = new BakeOffset();
    Vertex vertex;

    BakeData(ModelRenderer modelRenderer, float[] matrix){
        this.modelRenderer = modelRenderer;
        // Writes the values into the final 16-float array through MatrixUtils.copy instead of
        // keeping the caller's array reference.
        this.setMatrix(matrix);
        this.setVertex(modelRenderer.getVertex());
    }

    void setMatrix(float[] matrix){
        MatrixUtils.copy(matrix, this.matrix);
    }

    void setVertex(Vertex vertex){
        this.vertex = vertex;
    }

    public ModelRenderer getModelRenderer(){
        return this.modelRenderer;
    }

    public float[] getMatrix(){
        return this.matrix;
    }

    public Vertex getVertex(){
        return this.vertex;
    }

    public BakeOffset getBakeOffset(){
        return this.bakeOffset;
    }

}
