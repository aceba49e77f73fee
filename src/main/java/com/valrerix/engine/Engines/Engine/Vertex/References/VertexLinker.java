/*
 * Tracks which model renderers, skinned renderers, gizmos and materials are linked to this object,
 * holding each through a weak link so that linking never keeps them alive. Each kind has its own
 * list, and that list is also its lock. addLink and removeLink touch one list, while deepDestroy
 * and hasLink lock all four in a fixed order. validateLinks prunes entries whose referent has
 * gone, using the four public filters with ListRemover. Adding the same object twice keeps one
 * entry, since addLink first scans for an identical live referent.
 */
package com.valrerix.engine.Engines.Engine.Vertex.References;

import JAVARuntime.GizmoElement;

import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelLinkReference;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.ComponentsV2.SkinnedModelRenderer.SkinnedModelRenderer;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.Material.MaterialReference;
import com.valrerix.engine.Engines.Utils.GUIDHashObject;
import com.valrerix.engine.Engines.Utils.ListUtils.ListRemover;
import com.valrerix.engine.Engines.Utils.ListUtils.RemoveFilter;

import java.util.ArrayList;
import java.util.List;

public class VertexLinker extends GUIDHashObject {
    /**
     * Links as weak reference
     */
    private final List<ModelLinkReference> modelRendersLink = new ArrayList<>();
    private final List<SkinnedLinkReference> skinnedModelRendersLink = new ArrayList<>();
    private final List<GizmoObjectLinkReference> gizmoObjectLink = new ArrayList<>();
    private final List<MaterialReference> materialLinks = new ArrayList<>();

    /**
     * Selects non-null links whose validate() reports false; the null check comes first, so null
     * entries are kept by this filter, and the other three filters work the same way.
     */
    public final RemoveFilter<ModelLinkReference> modelRendererFilter = new RemoveFilter<ModelLinkReference>() {
        @Override
        public boolean remove(ModelLinkReference obj) {
            return obj != null && !obj.validate();
        }
    };

    public final RemoveFilter<SkinnedLinkReference> skinnedModelRendererFilter = new RemoveFilter<SkinnedLinkReference>() {
        @Override
        public boolean remove(SkinnedLinkReference obj) {
            return obj != null && !obj.validate();
        }
    };

    public final RemoveFilter<GizmoObjectLinkReference> gizmosFilter = new RemoveFilter<GizmoObjectLinkReference>() {
        @Override
        public boolean remove(GizmoObjectLinkReference obj) {
            return obj != null && !obj.validate();
        }
    };

    public final RemoveFilter<MaterialReference> materialFilter = new RemoveFilter<MaterialReference>() {
        @Override
        public boolean remove(MaterialReference obj) {
            return obj != null && !obj.validate();
        }
    };

    // Drops links whose referent has been collected
    public void validateLinks() {
        // Each list is locked and pruned on its own, so only one lock is held at a time; the
        // isEmpty check skips the ListRemover call for empty lists.
        synchronized (modelRendersLink) {
            if (!modelRendersLink.isEmpty()) {
                ListRemover.removeFiltered(modelRendersLink, modelRendererFilter);
            }
        }
        synchronized (skinnedModelRendersLink) {
            if (!skinnedModelRendersLink.isEmpty()) {
                ListRemover.removeFiltered(skinnedModelRendersLink, skinnedModelRendererFilter);
            }
        }
        synchronized (gizmoObjectLink) {
            if (!gizmoObjectLink.isEmpty()) {
                ListRemover.removeFiltered(gizmoObjectLink, gizmosFilter);
            }
        }
        synchronized (materialLinks) {
            if (!materialLinks.isEmpty()) {
                ListRemover.removeFiltered(materialLinks, materialFilter);
            }
        }
    }

    public void deepDestroy() {
        // Locks are taken in the same order as in hasLink: model, skinned, gizmo, material. Any
        // code that holds several of these locks should follow this order, so that two threads
        // never each wait on a lock the other holds.
        synchronized (modelRendersLink) {
            synchronized (skinnedModelRendersLink) {
                synchronized (gizmoObjectLink) {
                    synchronized (materialLinks) {
                        modelRendersLink.clear();
                        skinnedModelRendersLink.clear();
                        gizmoObjectLink.clear();
                        materialLinks.clear();
                    }
                }
            }
        }
    }

    public boolean hasLink() {
        synchronized (modelRendersLink) {
            synchronized (skinnedModelRendersLink) {
                synchronized (gizmoObjectLink) {
                    synchronized (materialLinks) {
                        // Holding all four locks gives one consistent snapshot; entries whose
                        // referent was collected but not yet pruned still count as links, so
                        // calling validateLinks first gives a stricter answer.
                        if (modelRendersLink.isEmpty() && skinnedModelRendersLink.isEmpty() && gizmoObjectLink.isEmpty() && materialLinks.isEmpty()) {
                            return false;
                        } else {
                            return true;
                        }
                    }
                }
            }
        }
    }

    public void addLink(ModelRenderer modelRenderer) {
        synchronized (modelRendersLink) {
            // Compares by identity (==) and only among live entries, since a collected entry never
            // matches. With entries [live A, cleared], adding A returns early, while adding B
            // appends a third entry.
            for (int i = 0; i < modelRendersLink.size(); i++) {
                ModelLinkReference obj = modelRendersLink.get(i);
                if (obj != null && obj.weakTest()) {
                    if (obj.get() == modelRenderer) {
                        //object exists
                        return;
                    }
                }
            }
            modelRendersLink.add(new ModelLinkReference(modelRenderer));
        }
    }

    public void removeLink(ModelRenderer modelRenderer) {
        synchronized (modelRendersLink) {
            // Only the first live entry with the same identity is removed; the loop stops there
            // because List.remove shifts later elements left.
            for (int i = 0; i < modelRendersLink.size(); i++) {
                ModelLinkReference obj = modelRendersLink.get(i);
                if (obj != null && obj.weakTest()) {
                    if (obj.get() == modelRenderer) {
                        //object exists
                        modelRendersLink.remove(obj);
                        break;
                    }
                }
            }
        }
    }

    //skinnedModelRenderer
    public void addLink(SkinnedModelRenderer modelRenderer) {
        // Same identity-based de-duplication as the ModelRenderer overload, applied to the skinned
        // list under its own lock.
        synchronized (skinnedModelRendersLink) {
            for (int i = 0; i < skinnedModelRendersLink.size(); i++) {
                SkinnedLinkReference obj = skinnedModelRendersLink.get(i);
                if (obj != null && obj.weakTest()) {
                    if (obj.get() == modelRenderer) {
                        //object exists
                        return;
                    }
                }
            }
            skinnedModelRendersLink.add(new SkinnedLinkReference(modelRenderer));
        }
    }

    public void removeLink(SkinnedModelRenderer modelRenderer) {
        synchronized (skinnedModelRendersLink) {
            for (int i = 0; i < skinnedModelRendersLink.size(); i++) {
                SkinnedLinkReference obj = skinnedModelRendersLink.get(i);
                if (obj != null && obj.weakTest()) {
                    if (obj.get() == modelRenderer) {
                        //object exists
                        skinnedModelRendersLink.remove(obj);
                        break;
                    }
                }
            }
        }
    }

    public void addLink(GizmoElement gizmo) {
        synchronized (gizmoObjectLink) {
            for (int i = 0; i < gizmoObjectLink.size(); i++) {
                GizmoObjectLinkReference obj = gizmoObjectLink.get(i);
                if (obj != null && obj.weakTest()) {
                    // Reads the weakMR field directly rather than calling get(); both return the
                    // same referent.
                    if (obj.weakMR.get() == gizmo) {
                        //object exists
                        return;
                    }
                }
            }
            // A null gizmo still gets an entry, but its referent reads null, so it fails weakTest
            // and the next validateLinks drops it.
            gizmoObjectLink.add(new GizmoObjectLinkReference(gizmo));
        }
    }

    /**
     * Passing null removes nothing, because entries whose referent reads null fail weakTest before
     * the comparison.
     */
    public void removeLink(GizmoElement gizmo) {
        synchronized (gizmoObjectLink) {
            for (int i = 0; i < gizmoObjectLink.size(); i++) {
                GizmoObjectLinkReference obj = gizmoObjectLink.get(i);
                if (obj != null && obj.weakTest()) {
                    if (obj.weakMR.get() == gizmo) {
                        //object exists
                        gizmoObjectLink.remove(obj);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Materials follow the same pattern, guarded by the materialLinks lock.
     */
    public void addLink(Material material) {
        synchronized (materialLinks) {
            for (int i = 0; i < materialLinks.size(); i++) {
                MaterialReference obj = materialLinks.get(i);
                if (obj != null && obj.weakTest()) {
                    if (obj.get() == material) {
                        //object exists
                        return;
                    }
                }
            }
            materialLinks.add(new MaterialReference(material));
        }
    }

    public void removeLink(Material material) {
        synchronized (materialLinks) {
            for (int i = 0; i < materialLinks.size(); i++) {
                MaterialReference obj = materialLinks.get(i);
                if (obj != null && obj.weakTest()) {
                    if (obj.get() == material) {
                        //object exists
                        materialLinks.remove(obj);
                        break;
                    }
                }
            }
        }
    }

}
