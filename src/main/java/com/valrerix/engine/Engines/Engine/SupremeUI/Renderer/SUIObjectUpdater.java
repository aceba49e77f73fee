/*
 * Rebuilds the UI render hierarchy by walking every loaded world object and its children
 * depth-first. An object inherits its parent's controller unless it has its own controller that
 * allows capture. Only under a controller are mask components chained into nested mask hierarchies
 * and renderable elements collected. Maskable elements go into their object's innermost mask
 * hierarchy, other elements go into the unmasked hierarchy passed down from the root, and children
 * attach beneath that innermost mask.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Renderer;

import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUICircularMask;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIController;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIMask;
import com.valrerix.engine.Engines.Engine.SupremeUI.Element.SUIElement;
import com.valrerix.engine.Engines.Engine.SupremeUI.Hierarchy.SUIMaskHierarchy;
import com.valrerix.engine.Engines.Engine.SupremeUI.Hierarchy.SUIRenderHierarchy;
import com.valrerix.engine.Engines.Engine.SupremeUI.Implementations.RenderableSUI;
import com.valrerix.engine.Engines.Engine.World.WorldController;

import java.util.List;

public class SUIObjectUpdater {
    public static void updateWorld(SUIRenderHierarchy hierarchyPoint) {
        // The root is cleared and detached before it is repopulated, so with no world controller
        // or no loaded world the hierarchy stays empty.
        hierarchyPoint.reset();
        hierarchyPoint.setParent(null);

        if (Core.worldController == null || WorldController.loadedWorld == null) {
            return;
        }

        List<GameObject> o = WorldController.loadedWorld.getObjects();
        for (int a = 0; a < o.size(); a++) {
            // Each top-level object starts with the root as both its mask target and its unmasked
            // target, and with no controller.
            updateObject(o.get(a), hierarchyPoint, hierarchyPoint, null);
        }
    }

    public static void updateObject(GameObject object, SUIRenderHierarchy hierarchyPoint, SUIRenderHierarchy unmaskedElementsHierarchyPoint, SUIController currentController) {
        SUIController controller = currentController;
        // Only the first controller that allows capture is taken and marked captured; any later
        // controllers on the same object are ignored.
        for (int a = 0; a < object.componentCount(); a++) {
            Component component = object.componentAt(a);
            if (component instanceof SUIController) {
                SUIController c = (SUIController) component;
                if (c.allowRenderCapture()) {
                    c.setRenderCaptured();
                    controller = c;
                    break;
                }
            }
        }

        // masked becomes true when any renderable component is seen, which can only happen under a
        // controller.
        boolean masked = false;
        SUIRenderHierarchy maskHierarchy = null;
        if (controller != null) {
            for (int a = 0; a < object.componentCount(); a++) {
                Component component = object.componentAt(a);
                if (component instanceof SUIMask) {
                    SUIMask mask = (SUIMask) component;
                    // Masks not flagged ready are skipped. Each accepted mask is reset and becomes
                    // the parent of the next one, so two masks on one object nest in component
                    // order: mask A then mask B gives root, then A, then B.
                    if (!mask.ready) {
                        continue;
                    }
                    SUIMaskHierarchy h = mask.getMaskRenderer();
                    h.reset();
                    if (maskHierarchy == null) {
                        h.setParent(hierarchyPoint);
                        hierarchyPoint.childHierarchies.add(h);
                    } else {
                        h.setParent(maskHierarchy);
                        maskHierarchy.childHierarchies.add(h);
                    }
                    maskHierarchy = h;
                    // Clearing the flag keeps this mask out of later rebuilds until it is flagged
                    // ready again.
                    mask.ready = false;
                } else if (component instanceof SUICircularMask) {
                    SUICircularMask mask = (SUICircularMask) component;
                    if (!mask.initialized) {
                        continue;
                    }
                    SUIMaskHierarchy h = mask.getShapeHandle();
                    h.reset();
                    if (maskHierarchy == null) {
                        h.setParent(hierarchyPoint);
                        hierarchyPoint.childHierarchies.add(h);
                    } else {
                        h.setParent(maskHierarchy);
                        maskHierarchy.childHierarchies.add(h);
                    }
                    maskHierarchy = h;
                    // Circular masks follow the same nesting, but use their initialized flag in
                    // place of ready.
                    mask.initialized = false;
                } else if (component instanceof RenderableSUI) {
                    masked = true;
                }
            }
        }

        // An object with no usable mask routes its maskable elements to the hierarchy it was
        // given.
        if (maskHierarchy == null) {
            maskHierarchy = hierarchyPoint;
        }

        if (masked) {
            for (int a = 0; a < object.componentCount(); a++) {
                Component component = object.componentAt(a);
                if (component instanceof RenderableSUI) {
                    RenderableSUI renderable = (RenderableSUI) component;
                    // Elements are gathered only when capture is allowed, but every renderable is
                    // marked captured either way.
                    if (renderable.allowCapture()) {
                        for (int d = 0; d < renderable.elementCount(); d++) {
                            SUIElement element = renderable.getElement(d);
                            // Non-maskable elements skip every mask level and land in the unmasked
                            // hierarchy carried down from the top.
                            if (element.maskable) {
                                maskHierarchy.elements.add(element);
                            } else {
                                unmaskedElementsHierarchyPoint.elements.add(element);
                            }
                        }
                    }
                    renderable.setCaptured();
                }
            }
        }

        if (maskHierarchy != null) {
            hierarchyPoint = maskHierarchy;
        }

        // Children descend from this object's innermost mask and keep the same unmasked target and
        // the effective controller.
        for (int a = 0; a < object.childrenCount(); a++) {
            updateObject(object.childAt(a), hierarchyPoint, unmaskedElementsHierarchyPoint, controller);
        }
    }
}
