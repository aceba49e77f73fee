/*
 * Tree node for rendering. Each node links to its parent and holds child nodes and its own
 * elements in chunked lists. reset clears all three so the node can be reused.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Hierarchy;

import com.valrerix.engine.Engines.Engine.SupremeUI.Element.SUIElement;
import com.valrerix.engine.Engines.Utils.ListUtils.ChunkedArrayList;

import java.util.List;

public class SUIRenderHierarchy {
    public SUIRenderHierarchy parent = null;
    public final List<SUIRenderHierarchy> childHierarchies = new ChunkedArrayList<>();
    public final List<SUIElement> elements = new ChunkedArrayList<>();

    public void setParent(SUIRenderHierarchy parent) {
        this.parent = parent;
    }

    public void reset() {
        this.parent = null;
        this.childHierarchies.clear();
        this.elements.clear();
    }
}
