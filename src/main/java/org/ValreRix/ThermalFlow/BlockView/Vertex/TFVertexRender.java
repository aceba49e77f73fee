/*
 * Wraps one engine GameObject that draws a Vertex through a ModelRenderer. start attaches the
 * renderer and marks the transform static. It then spawns the object through the listener and
 * binds the model, material and camera. After that, parallelUpdate moves the object only when its
 * position has changed. It also rebuilds the Model when the stored vertex reference differs from
 * the one the model holds. setVertex only stores the reference, so a new vertex is picked up on
 * the next parallelUpdate.
 */
package org.ValreRix.ThermalFlow.BlockView.Vertex;

import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.Primitives.Model;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;

import org.ValreRix.ThermalFlow.EditorListener;

public class TFVertexRender {
    private final GameObject gameObject = new GameObject();
    /**
     * Both overrides forward to the base renderer with isPlaying forced to false, whatever value
     * the caller passes.
     */
    private final ModelRenderer modelRenderer = new ModelRenderer() {
        @Override
        public void update(GameObject gameObject, boolean isPlaying) {
            super.update(gameObject, false);
        }

        @Override
        public void parallelUpdate(GameObject gameObject, boolean isPlaying) {
            super.parallelUpdate(gameObject, false);
        }
    };
    private Model model = new Model();
    private Vertex vertex;

    public void start(EditorListener editorListener, Material material) {
        gameObject.addComponent(modelRenderer);
        gameObject.transform.setState(Transform.State.STATIC);

        editorListener.spawn(gameObject);

        // Uses whatever setVertex stored before start, which may still be null at this point.
        model.setVertex(getVertex());
        modelRenderer.setModel(model);
        modelRenderer.setMaterial(material);

        modelRenderer.setRenderHasGizmo(true);
        modelRenderer.setBatchingChannel(ModelRenderer.BatchingChannel.Dynamic);

        modelRenderer.setCameraAttachment(editorListener.getCamera());
    }

    public void parallelUpdate(float x, float y, int z) {
        // Position is written and local state invalidated only on an actual change, so frames
        // where the element has not moved skip that work.
        if (!gameObject.transform.comparePosition(x, y, z)) {
            gameObject.transform.setPosition(x, y, z);
            gameObject.transform.forceInvalidateLocalState();
        }

        // The check compares references. Handing setVertex a new Vertex object builds a fresh
        // Model, but edits made inside the same Vertex instance do not.
        if (model.getVertex() != getVertex()) {
            model = new Model(getVertex());
            modelRenderer.setModel(model);
        }
    }

    public Vertex getVertex() {
        return vertex;
    }

    public void setVertex(Vertex vertex) {
        this.vertex = vertex;
    }

    public void setMaterial(Material material) {
        // Skips the call when the identical Material instance is already set, which avoids
        // resetting it on every update.
        if (modelRenderer.material != material) {
            modelRenderer.setMaterial(material);
        }
    }

    public Material getMaterial() {
        return modelRenderer.material;
    }

    public ModelRenderer getModelRenderer() {
        return modelRenderer;
    }

    public void destroy(EditorListener editorListener) {
        editorListener.destroy(gameObject);
    }
}
