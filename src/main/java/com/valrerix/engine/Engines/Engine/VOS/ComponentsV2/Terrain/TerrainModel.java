/*
 * Draws a terrain Vertex through a ModelRenderer that it creates on the first render call. Each
 * render registers the vertex with the engine's vertex controller once, keeps a renderer copy made
 * by toEngineVertex, points the renderer at the game object's global matrix and, outside the
 * terrain editor, applies scheduled changes and draws its gizmo. A vertex placed in toDeleteVertex
 * is removed from the controller and destroyed at the end of the next render.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Terrain;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Core.Components.Editor.WorldViewConfig;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.Primitives.Model;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Vertex;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Utils.StringFunctions.StringUtils;

import java.io.Serializable;

public class TerrainModel implements Serializable {

    @Expose
    public Vertex vertex;
    @Expose
    public VerticesMap verticesMap;
    @Expose
    public boolean castShadows = false;

    public transient Vertex toDeleteVertex;
    public transient Material material;
    /**
     * Set after the first registration and never cleared here, so the vertex is registered once
     * for each reset of this flag.
     */
    public transient boolean vertexOnController;
    public transient ModelRenderer modelRenderer;
    /**
     * The vertex as the renderer takes it, copied from vertex; made again when vertex is replaced
     * or invalidateRenderVertex was called.
     */
    public transient com.valrerix.engine.Engines.Engine.Vertex.Vertex renderVertex;
    /**
     * Compared by reference with vertex on each render to decide whether renderVertex is stale.
     */
    private transient Vertex renderVertexSource;

    public TerrainModel() {
    }

    /**
     * The vertex arrays were edited: the renderer gets a new copy on the next render.
     */
    public void invalidateRenderVertex() {
        renderVertex = null;
    }

    public void render(Engine engine, GameObject gameObject, String basedOnShader, Context context) {
        if (modelRenderer == null) {
            // Only the first call's basedOnShader is used; later calls reuse this renderer.
            modelRenderer = new ModelRenderer("", false, basedOnShader);
            modelRenderer.makeScheduledChanges(engine, context);

            material = modelRenderer.material;
            modelRenderer.setModel(new Model());
            modelRenderer.disableStaticBatching = true;
        }

        // Read on every call so that material follows the renderer's current material.
        material = modelRenderer.material;

        if (vertex != null) {

            vertex.debugName = "Terrain";
            if (!vertexOnController) {
                // The vertex returned by the controller replaces the field, stored under a new
                // random id.
                vertex = engine.vertexController.addVertex(StringUtils.randomUUID(), vertex);
                vertexOnController = true;
            }


            if (renderVertex == null || renderVertexSource != vertex) {
                renderVertex = vertex.toEngineVertex();
                renderVertexSource = vertex;
            }
            modelRenderer.getModel().setVertex(renderVertex);

            modelRenderer.gameObject = gameObject;

            modelRenderer.allowRender = true;
            modelRenderer.castShadow = castShadows;
            modelRenderer.renderMatrix = gameObject.transform.getMatrixPack().getGlobalMatrix();

            // Scheduled renderer changes and gizmo drawing are skipped while the editor is in
            // TerrainEditor mode.
            if (Core.editor.worldViewConfig.mode != WorldViewConfig.Mode.TerrainEditor) {
                modelRenderer.makeScheduledChanges(engine, context);
                modelRenderer.drawGizmo(engine, context);
            }
        }

        // Runs even when vertex is null.
        if (toDeleteVertex != null) {
            engine.vertexController.remove(toDeleteVertex);
            toDeleteVertex.destroy();
            toDeleteVertex = null;
        }
    }
}
