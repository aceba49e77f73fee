/*
 * Pairs a model renderer with a render matrix in two public fields; the constructor stores both
 * references as given.
 */
package com.valrerix.engine.Engines.Engine.Batching;

import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;

public class ModelRendererEntity {

    public ModelRenderer modelRenderer;
    public float[] renderMatrix;

    public ModelRendererEntity(ModelRenderer modelRenderer, float[] renderMatrix) {
        this.modelRenderer = modelRenderer;
        this.renderMatrix = renderMatrix;
    }

}
