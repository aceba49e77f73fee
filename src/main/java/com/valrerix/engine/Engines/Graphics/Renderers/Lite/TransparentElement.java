/*
 * Plain holder for one transparent draw: material, vertex data, a matrix array, a float z and a
 * dual-face flag. Each constructor fills exactly one of modelRenderer or skinnedModelRenderer and
 * leaves the other null.
 */
package com.valrerix.engine.Engines.Graphics.Renderers.Lite;

import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.ComponentsV2.SkinnedModelRenderer.SkinnedModelRenderer;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;

public class TransparentElement {
    public Material material;
    public Vertex vertex;
    /**
     * The caller's array is stored as is, not copied, so later writes to that array show here.
     */
    public float[] matrix;
    public float z;
    public boolean dualFace;
    /**
     * Null when the skinned constructor was used; skinnedModelRenderer is null in the opposite
     * case.
     */
    public ModelRenderer modelRenderer;
    public SkinnedModelRenderer skinnedModelRenderer;

    public TransparentElement(ModelRenderer modelRenderer, Material material, Vertex vertex, float[] matrix, float z, boolean dualFace) {
        this.material = material;
        this.vertex = vertex;
        this.matrix = matrix;
        this.z = z;
        this.dualFace = dualFace;
        this.modelRenderer = modelRenderer;
    }

    public TransparentElement(SkinnedModelRenderer skinnedModelRenderer, Material material, Vertex vertex, float[] matrix, float z, boolean dualFace) {
        this.skinnedModelRenderer = skinnedModelRenderer;
        this.material = material;
        this.vertex = vertex;
        this.matrix = matrix;
        this.z = z;
        this.dualFace = dualFace;
    }
}
