/*
 * Renders one quad whose mesh comes from a FlowVertex, owned by a GameObject that start creates
 * and spawns with a ModelRenderer tied to the editor camera. parallelUpdate, run every frame,
 * moves the object only when its rectangle changed. It culls the quad against the camera when rect
 * testing is on, and updates the mesh size and flow value only while the quad is enabled. destroy
 * hands the object back to the listener and drops the references.
 */
package org.ValreRix.ThermalFlow.BlockView.SquareBlock;

import com.valrerix.engine.Activities.Editor.Panels.ThermalFlowEditor.ThermalFlowCamera;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.Primitives.Model;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform;

import org.ValreRix.ThermalFlow.Block.FlowVertex;
import org.ValreRix.ThermalFlow.EditorListener;
import org.ValreRix.ThermalFlow.Rect.BlockRect;

public class TFSquareRender {

    private GameObject gameObject;
    private Model model;
    private ModelRenderer modelRenderer;
    private final FlowVertex flowVertex = new FlowVertex();
    private boolean visible = true;
    /**
     * Last rectangle applied to the transform, used to detect changes; only x, y, w, h and layer
     * are stored in it.
     */
    private final BlockRect blockRect = new BlockRect();
    private boolean doRectTesting = true;

    public void start(EditorListener listener, Material material) {
        gameObject = new GameObject();

        modelRenderer = new ModelRenderer();
        model = new Model();

        gameObject.addComponent(modelRenderer);

        gameObject.transform.setState(Transform.State.STATIC);
        listener.spawn(gameObject);

        // The model is given flowVertex's vertex data; parallelUpdate then keeps updating that
        // FlowVertex, not the model.
        model.setVertex(flowVertex.getVertex());
        modelRenderer.setDisableGraphicsFovTesting(true);
        modelRenderer.setModel(model);
        modelRenderer.setMaterial(material);
        modelRenderer.setRenderHasGizmo(true);
        modelRenderer.setBatchingChannel(ModelRenderer.BatchingChannel.Dynamic);
        modelRenderer.setCameraAttachment(listener.getCamera());
    }

    public void parallelUpdate(float x, float y, int layer, int w, int h, final int flowValue, EditorListener listener) {
        if (ObjectUtils.notGarbage(gameObject)) {

            // The visible flag is applied first; when it is false, this stays the final state,
            // because the rect test below runs only while visible.
            gameObject.setEnabledImmediate(visible);

            // The layer becomes the z coordinate, so it orders the quad in depth.
            final float posZ = layer;

            // Repositions only when an input differs from the cached rect. w and h are part of the
            // check, so a resize also refreshes the cache even though the transform takes only the
            // position.
            if (blockRect.x != x || blockRect.y != y || blockRect.layer != layer || blockRect.w != w || blockRect.h != h) {
                if (!gameObject.transform.comparePosition(x, y, posZ)) {
                    gameObject.transform.setPosition(x, y, posZ);
                    gameObject.transform.forceInvalidateLocalState();
                }
                blockRect.setX(x);
                blockRect.setY(y);

                blockRect.setW(w);
                blockRect.setH(h);

                blockRect.setLayer(layer);
            }

            if (visible) {
                if(doRectTesting){
                    final ThermalFlowCamera camera = listener.getCamera();
                    // Overrides the state set above: a quad outside the camera's view is disabled
                    // while visible stays true.
                    gameObject.setEnabledImmediate(blockRect.isOnRectUpY(camera));
                }

                // The mesh is updated on every enabled frame, not only on change, so a new
                // flowValue shows even while the rectangle is still.
                if(gameObject.isEnabled()){
                    flowVertex.update(w, h, flowValue);
                }
            }
        }
    }

    /**
     * The null guard means a call before start, or a second call, does not reach listener.destroy.
     */
    public void destroy(EditorListener listener) {
        if (gameObject != null) {
            listener.destroy(gameObject);
        }
        gameObject = null;
        modelRenderer = null;
    }

    public boolean isDoRectTesting() {
        return doRectTesting;
    }

    public void setDoRectTesting(boolean doRectTesting) {
        this.doRectTesting = doRectTesting;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Requires start to have run, since modelRenderer is assigned there and cleared by destroy.
     * The reference compare avoids setting the same material again.
     */
    public void setMaterial(Material material) {
        if (modelRenderer.material != material) modelRenderer.setMaterial(material);
    }

    public Material getMaterial() {
        return modelRenderer.material;
    }
}
