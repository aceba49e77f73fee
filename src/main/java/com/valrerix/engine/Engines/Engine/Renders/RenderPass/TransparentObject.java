/*
 * Holds what one deferred transparent draw needs: the thing to draw, its material, shader,
 * transform and fill mode, plus the distance the draw is sorted by.
 */
package com.valrerix.engine.Engines.Engine.Renders.RenderPass;

import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.ComponentsV2.SkinnedModelRenderer.SkinnedModelRenderer;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.Renders.ShaderV2.ShaderV2;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Graphics.GraphicsEngine;

/**
 * A transparent draw held back until the opaque pass is done, then drawn in ascending distance
 * order. Like DIFObject, exactly one of vertex, modifiedModelRenderer or skinnedModelRenderer is
 * set.
 */
class TransparentObject {
    public ModelRenderer modifiedModelRenderer;
    /**
     * Neither constructor sets this field; it can only be given by assigning the public field
     * after construction.
     */
    public SkinnedModelRenderer skinnedModelRenderer;
    public Material material;
    public Vertex vertex;

    public ShaderV2 shaderV2;
    /**
     * The array is kept as passed, not copied, so any change the caller makes to it before the
     * draw shows up in that draw.
     */
    public float[] matrix;
    public float distance;
    public GraphicsEngine.PolygonFillMode polygonFillMode;

    /**
     * Vertex form: both renderer fields stay null.
     */
    public TransparentObject(Material material, Vertex vertex, float[] matrix, ShaderV2 shaderV2, float distance, GraphicsEngine.PolygonFillMode polygonFillMode) {
        this.material = material;
        this.vertex = vertex;
        this.matrix = matrix;
        this.shaderV2 = shaderV2;
        this.distance = distance;
        this.polygonFillMode = polygonFillMode;
    }

    /**
     * Renderer form: vertex and skinnedModelRenderer stay null.
     */
    public TransparentObject(Material material, ModelRenderer modifiedModelRenderer, float[] matrix, ShaderV2 shaderV2, float distance, GraphicsEngine.PolygonFillMode polygonFillMode) {
        this.material = material;
        this.modifiedModelRenderer = modifiedModelRenderer;
        this.matrix = matrix;
        this.shaderV2 = shaderV2;
        this.distance = distance;
        this.polygonFillMode = polygonFillMode;
    }
}
