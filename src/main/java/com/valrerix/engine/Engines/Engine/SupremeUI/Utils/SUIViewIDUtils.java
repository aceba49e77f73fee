/*
 * Picks the view ID for a game object by scanning its components in two passes, first for an
 * active ElementLayout, then for an active SUIRect, and returns the ID of the first match.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Utils;

import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIRect;
import com.valrerix.engine.Engines.Engine.SupremeUI.Implementations.ElementLayout;

public class SUIViewIDUtils {

    /**
     * Determina o ViewID baseado na hierarquia de componentes
     * Prioridade: ElementLayout > SUIRect
     *
     * @param go GameObject
     * @return ViewID (0 = padrão)
     */
    public static int determineViewID(final GameObject go) {
        for (int i = 0; i < go.componentCount(); i++) {
            final Component comp = go.componentAt(i);
            if (comp instanceof ElementLayout) {
                final ElementLayout visualizer = (ElementLayout) comp;
                // Components whose hierarchy is inactive are skipped and never count as a match.
                if (comp.isHierarchyActive()) {
                    return visualizer.getViewID();
                }
            }
        }



        // Runs only when no active ElementLayout was found, so an active ElementLayout later in
        // the list still beats an SUIRect that comes earlier.
        for (int i = 0; i < go.componentCount(); i++) {
            final Component comp = go.componentAt(i);
            if (comp instanceof SUIRect) {
                final SUIRect rect = (SUIRect) comp;
                if (comp.isHierarchyActive()) {
                    return rect.getViewId();
                }
            }
        }


        return 0;
    }
}
