/*
 * Indexed read access to what a material shader draws from: model renderers, skinned model
 * renderers, vertices, lights, bakes and one bake matrix. Each kind pairs a count with an at(i)
 * getter, so callers loop from 0 to count minus one.
 */
package com.valrerix.engine.Engines.Graphics.RuntimeShading;

import com.valrerix.engine.Engines.Engine.ComponentsV2.Light.Light;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.ComponentsV2.SkinnedModelRenderer.SkinnedModelRenderer;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;

public interface MaterialShaderDataListener {
    int modelRendersCount();
    ModelRenderer modelRendererAt(int i);

    int skinnedModelRendersCount();
    SkinnedModelRenderer skinnedModelRendererAt(int i);

    int vertexCount();
    Vertex vertexAt(int i);

    int lightCount();
    Light lightAt(int i);

    int bakesCount();
    Vertex bakeAt(int i);

    float[] bakeMatrix();
}
