/*
 * Helpers that work on the flattened list of visible tree rows, walking each element's adapterData
 * children.
 */
package com.valrerix.engine.Activities.Editor.Utils.TreeList;

import java.util.List;

public class HierarchySolver {
    public static void removeHierarchy(TreeElement element, List<TreeElement> elements) {
        if (element.adapterData.children != null && !element.adapterData.children.isEmpty()) {
            // Removes all descendants depth first; the element itself stays in the list.
            elements.removeAll(element.adapterData.children);

            for (TreeElement child : element.adapterData.children) {
                removeHierarchy(child, elements);
            }
        }
    }

    /**
     * Follows the last child at each level down to a leaf and returns that leaf's index, or -1 if
     * it is not in the list. A childless element returns its own index.
     */
    public static int determineLastVisible(TreeElement element, List<TreeElement> elements) {
        if (element.adapterData.children != null && !element.adapterData.children.isEmpty()) {
            return determineLastVisible(element.adapterData.children.get(element.adapterData.children.size() - 1), elements);
        } else {
            return elements.indexOf(element);
        }
    }
}
