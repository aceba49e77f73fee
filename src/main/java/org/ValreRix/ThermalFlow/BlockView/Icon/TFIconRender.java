/*
 * Draws an icon quad for a flow block. A GameObject carries a model renderer whose model uses
 * FlowVertex vertices and a material given by the caller, and the renderer is attached to the
 * editor camera. start must run first to spawn the object. parallelUpdate then moves it when the
 * rect changes and resizes the quad by the padding. blockRect caches the last rect given.
 */
package org.ValreRix.ThermalFlow.BlockView.Icon;

import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.Primitives.Model;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform;

import org.ValreRix.ThermalFlow.Block.FlowVertex;
import org.ValreRix.ThermalFlow.EditorListener;
import org.ValreRix.ThermalFlow.Rect.BlockRect;

public class TFIconRender {
    private final FlowVertex flowVertex = new FlowVertex();
    private final GameObject gameObject = new GameObject();
    /**
     * Both update paths always pass forced as false to the base renderer, whatever the caller
     * asked.
     */
    private final ModelRenderer modelRenderer = new ModelRenderer() {
        public void update(GameObject gameObject, boolean forced) {
            super.update(gameObject, false);
        }

        public void parallelUpdate(GameObject gameObject, boolean forced) {
            super.parallelUpdate(gameObject, false);
        }
    };
    private final Model model = new Model();
    private final BlockRect blockRect = new BlockRect();

    public void start(EditorListener editorListener, Material material) {
        gameObject.addComponent(modelRenderer);
        gameObject.transform.setState(Transform.State.STATIC);
        editorListener.spawn(gameObject);

        //se define um modelo para o model renderer
        model.setVertex(flowVertex.getVertex());

        modelRenderer.setModel(this.model);
        modelRenderer.setMaterial(material);
        modelRenderer.setRenderHasGizmo(true);
        modelRenderer.setBatchingChannel(ModelRenderer.BatchingChannel.Dynamic);

        modelRenderer.setCameraAttachment(editorListener.getCamera());
    }

    public void parallelUpdate(float x, float y, int layer, int w, int h, int padding) {
        // Movement work is skipped when x, y, layer, w and h all match the cached rect.
        if (blockRect.x != x
                || blockRect.y != y
                || blockRect.layer != layer
                || blockRect.w != w
                || blockRect.h != h) {
            // The object sits padding units in from the rect's corner, and setPosition runs only
            // if that position differs from the current one.
            if (!gameObject.transform.comparePosition(x + padding, y + padding, layer)) {
                gameObject.transform.setPosition(x + padding, y + padding, layer);
                // The local state of this STATIC transform is invalidated right after each move.
                gameObject.transform.forceInvalidateLocalState();
            }

            //atualiza o quadrado flow
            blockRect.setX(x);
            blockRect.setY(y);
            blockRect.setW(w);
            blockRect.setH(h);
            blockRect.setLayer(layer);
        }
        // Runs on every call, even when nothing moved: the quad is w and h less the padding on
        // each side, e.g. w 20, h 20 and padding 2 give a 16 by 16 quad at (x+2, y+2); padding
        // over half of w or h gives a negative size.
        flowVertex.updateWithoutBorder(
                w - padding - padding,
                h - padding - padding);
    }

    public void destroy(EditorListener editorListener) {
        editorListener.destroy(gameObject);
    }

    public void setVisibility(boolean v) {
        gameObject.setEnabledImmediate(v);
    }

    public void show() {
        gameObject.setEnabledImmediate(true);
    }

    public void hide() {
        gameObject.setEnabledImmediate(false);
    }

    public void setMaterial(Material material) {
        // Compares by reference, so setting the same material again does nothing.
        if (modelRenderer.material != material) modelRenderer.setMaterial(material);
    }

    public Material getMaterial() {
        return modelRenderer.material;
    }

    public BlockRect getBlockRect() {
        // Returns the cached rect itself, so changes made through it alter what the next
        // parallelUpdate compares against.
        return blockRect;
    }

}
