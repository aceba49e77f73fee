/*
 * Walks from a render hierarchy node up through its parent links, collecting the mask element of
 * each SUIMaskHierarchy it passes, nearest first. The start node counts too if it is a mask. The
 * recursion ends when it reaches a null parent.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Utils;

import com.valrerix.engine.Engines.Engine.SupremeUI.Element.SUIMaskElement;
import com.valrerix.engine.Engines.Engine.SupremeUI.Hierarchy.SUIMaskHierarchy;
import com.valrerix.engine.Engines.Engine.SupremeUI.Hierarchy.SUIRenderHierarchy;

import java.util.List;

public class SUIHierarchyUtils {

    public static void invertMasksSearch(SUIRenderHierarchy startFrom, List<SUIMaskElement> into) {

        if (startFrom != null) {

            if (startFrom instanceof SUIMaskHierarchy) {

                SUIMaskHierarchy maskHierarchy = (SUIMaskHierarchy) startFrom;
                // Appended before recursing, so masks nearer the start come before outer ones in
                // the list.
                into.add(maskHierarchy.SUIMaskElement);
                invertMasksSearch(maskHierarchy.parent,into);

            } else {

                // Without this check, a non-mask node that is its own parent would recurse until
                // the stack overflows.
                if (startFrom.parent == startFrom) {

                    throw new IllegalArgumentException("Parent pointer can't be == the same hierarchy object");

                }

                invertMasksSearch(startFrom.parent,into);

            }

        }

    }


}
