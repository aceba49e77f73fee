/*
 * Builds the render group tree from the loaded world's game objects. For each object it takes the
 * first controller whose layout is pending. Then, while a controller is known, it chains each
 * dirty mask component as a group nested under the current node and clears its dirty flag.
 * Mask-holder elements go into the deepest group when visible, otherwise into the root. Children
 * are visited recursively with that deepest group as their node, and they inherit the controller
 * unless one of their own is pending.
 */
package render.ui;

import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUICircularMask;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIMask;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIController;
import com.valrerix.engine.Engines.Engine.World.World;
import com.valrerix.engine.Engines.Engine.World.WorldController;

import ui.mask.MaskHolder;
import ui.group.RenderGroup;
import ui.widget.UIWidget;

import java.util.List;

public class MaskTraversal {

    public static void collectMasks(GameObject gameObject, RenderGroup node, RenderGroup root, SUIController controller) {

        // take the first controller with a pending layout
        for (int j = 0; j < gameObject.getComponentCount(); j++) {
            Component Component = gameObject.getComponent(j);
            if (Component instanceof SUIController) {
                SUIController controllerTemp = (SUIController) Component;
                if (controllerTemp.isLayoutPending()) {
                    controllerTemp.clearLayoutPending();
                    controller = controllerTemp;
                    node.controller = controllerTemp;
                    break;
                }
            }
        }

        // chain the dirty masks as nested render groups
        boolean hasMaskHolder = false;

        RenderGroup cell = null;

        // Without a controller, masks stay dirty and mask holders are not scanned, so no mask
        // groups form here. For example, dirty masks A then B give node, then A, then B, and B
        // becomes the group for this object's widgets and children.
        if (controller != null) {
            for (int j = 0; j < gameObject.getComponentCount(); j++) {
                Component Component = gameObject.getComponent(j);
                if (Component instanceof SUIMask) {
                    SUIMask temp = (SUIMask) Component;
                    if (temp.dirty) {
                        // Each mask owns its group, which is cleared before being linked, so
                        // elements from an earlier pass are dropped.
                        RenderGroup maskCell = temp.getMaskRenderer();
                        maskCell.clear();

                        if (cell == null)
                            maskCell.setParent(node);
                        else maskCell.setParent(cell);

                        if (cell == null)
                            node.children.add(maskCell);
                        else cell.children.add(maskCell);

                        temp.dirty = false;
                        cell = maskCell;
                    }
                } else if (Component instanceof SUICircularMask) {
                    SUICircularMask temp = (SUICircularMask) Component;
                    if (temp.dirty) {
                        RenderGroup maskCell = temp.getMaskRenderer();
                        maskCell.clear();

                        if (cell == null)
                            maskCell.setParent(node);
                        else maskCell.setParent(cell);

                        if (cell == null)
                            node.children.add(maskCell);
                        else cell.children.add(maskCell);

                        temp.dirty = false;
                        cell = maskCell;
                    }
                } else if (Component instanceof MaskHolder) {
                    hasMaskHolder = true;
                }
            }
        }

        RenderGroup maskNode = cell != null ? cell : node;

        // Each holder is reset after being read, whether active or not, so its elements are added
        // once per traversal.
        if (hasMaskHolder) {
            for (int j = 0; j < gameObject.getComponentCount(); j++) {
                Component Component = gameObject.getComponent(j);
                if (Component instanceof MaskHolder) {
                    MaskHolder MaskHolder = (MaskHolder) Component;
                    if (MaskHolder.isActive()) {
                        for (int k = 0; k < MaskHolder.getElementCount(); k++) {
                            UIWidget element = MaskHolder.getElement(k);

                            // Hidden elements go to the root instead of the mask group, so they
                            // are drawn without this object's masks.
                            if (element.visible) maskNode.elements.add(element);
                            else root.elements.add(element);
                        }
                    }
                    MaskHolder.reset();
                }
            }
        }

        if (maskNode != null)
            node = maskNode;

        for (int i = 0; i < gameObject.getChildCount(); i++) {
            GameObject child = gameObject.getChild(i);
            collectMasks(child, node, root, controller);
        }
    }

    /**
     * Clears the root and detaches it from any parent before rebuilding, so groups from the
     * previous pass are dropped; with no loaded world the root stays empty.
     */
    public static void collectMasksFromWorld(RenderGroup root) {

        // reset the tree
        root.clear();
        root.setParent(null);

        // collect masks and widgets
        World t = WorldController.loadedWorld;

        if (t != null) {
            List<GameObject> objects = t.getObjects();

            for (int i = 0; i < objects.size(); i++) {
                GameObject GameObject = objects.get(i);
                collectMasks(GameObject, root, root, null);
            }
        }
    }
}
