/*
 * Holds one draw entry for the render pass: its material, its geometry source, its model matrix,
 * its shader and its polygon fill mode.
 */
package com.valrerix.engine.Engines.Engine.Renders.RenderPass;

import com.valrerix.engine.Engines.Engine.Renders.ShaderV2.ShaderV2;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.ComponentsV2.SkinnedModelRenderer.SkinnedModelRenderer;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Graphics.GraphicsEngine;

/**
 * Draw entry. Exactly one of vertex or modifiedModelRenderer is set, depending on the constructor,
 * and the other stays null; a skinned renderer's entry sets skinnedModelRenderer instead.
 */
class DIFObject {
    public ModelRenderer modifiedModelRenderer;
    /**
     * Neither constructor assigns this field, so it is null unless set after construction.
     */
    public SkinnedModelRenderer skinnedModelRenderer;
    public Material material;
    public Vertex vertex;

    public ShaderV2 shaderV2;
    /**
     * Kept by reference, so later writes to the caller's array change this entry's transform.
     */
    public float[] matrix;
    public GraphicsEngine.PolygonFillMode polygonFillMode;

    /**
     * Raw-vertex entry: modifiedModelRenderer and skinnedModelRenderer stay null.
     */
    public DIFObject(Material material, Vertex vertex, float[] matrix, ShaderV2 shaderV2, GraphicsEngine.PolygonFillMode polygonFillMode) {
        this.material = material;
        this.vertex = vertex;
        this.matrix = matrix;
        this.shaderV2 = shaderV2;
        this.polygonFillMode = polygonFillMode;
    }

    /**
     * Renderer entry: vertex and skinnedModelRenderer stay null.
     */
    public DIFObject(Material material, ModelRenderer modifiedModelRenderer, float[] matrix, ShaderV2 shaderV2, GraphicsEngine.PolygonFillMode polygonFillMode) {
        this.material = material;
        this.modifiedModelRenderer = modifiedModelRenderer;
        this.matrix = matrix;
        this.shaderV2 = shaderV2;
        this.polygonFillMode = polygonFillMode;
    }
}
