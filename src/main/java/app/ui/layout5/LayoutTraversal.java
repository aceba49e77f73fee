/*
 * Walks every world root and its descendants depth first, updating UI rect transforms so each
 * child receives its parent's matrix, visibility and rect.
 */
package app.ui.layout5;

import app.engine.EngineHub;

import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIRect;

import java.util.List;

public class LayoutTraversal {

    /**
     * Roots start with no parent matrix, no parent rect and visibility false.
     */
    public void renderRoots() {
        List<GameObject> roots = EngineHub.worldManager.instance.getObjects();
        for (int i = 0; i < roots.size(); i++) {
            visitHierarchy(roots.get(i), null, false, null);
        }
    }

    /**
     * Recursive: an object with no active rect passes its parent's matrix and visibility down
     * unchanged, while current holds the last rect found, or null if there is none.
     */
    public final void visitHierarchy(GameObject gameObject, float[] parentMatrix, boolean parentVisible, SUIRect parentRect) {
        SUIRect current = null;
        float[] matrix = parentMatrix;
        boolean visible = parentVisible;

        // The first active rect decides the transform handed down; inactive rects are skipped
        for (int i = 0; i < gameObject.getComponentCount(); i++) {
            Component component = gameObject.getComponentAt(i);
            if (component instanceof SUIRect) {
                SUIRect rect = (SUIRect) component;
                current = rect;
                if (rect.isHierarchyActive()) {
                    visible = rect.updateTransform(parentMatrix, parentVisible, parentRect);
                    matrix = rect.getTransformMatrix();
                    break;
                }
            }
        }

        for (int i = 0; i < gameObject.getChildren().size(); i++) {
            visitHierarchy((GameObject) gameObject.getChildren().get(i), matrix, visible, current);
        }
    }
}
