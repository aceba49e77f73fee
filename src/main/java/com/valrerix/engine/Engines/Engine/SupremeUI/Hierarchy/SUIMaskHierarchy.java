/*
 * Render hierarchy node tied to one mask element, with the same parent, children and element
 * lists.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Hierarchy;

import com.valrerix.engine.Engines.Engine.SupremeUI.Element.SUIMaskElement;

public class SUIMaskHierarchy extends SUIRenderHierarchy {
    public SUIMaskElement SUIMaskElement;

    public SUIMaskHierarchy(SUIMaskElement SUIMaskElement) {
        this.SUIMaskElement = SUIMaskElement;
    }
}
