/*
 * Static helpers that work on trees of GameObject nodes. They convert deprecated components into
 * current components or physics controllers, add children with bounded retries, and check whether
 * objects are garbage or enabled. They also run depth-first searches by GUID kind, merge identical
 * materials, and move or bulk-edit components across all descendants. Recursion walks children
 * either through childrenCount/childAt, skipping null entries, or through ListInterator with an
 * empty onNull. mergeIdenticalMaterials groups materials in UniqueMaterial holders and then
 * rewrites the materialFile strings of ModelRenderer components.
 */
package com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject;

import android.content.Context;

import com.valrerix.engine.Engines.Engine.VOS.ComponentsV1.Component;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.engine.Engines.Native.OHString.OHString;
import com.valrerix.engine.Engines.Utils.Interator;
import com.valrerix.engine.Engines.Utils.ListInterator;

import java.util.ConcurrentModificationException;
import java.util.LinkedList;
import java.util.List;

public class ObjectUtils {

    /**
     * Shared retry bound for the append overload of addToChild and for destroy. Because callers
     * start at attempt 0 and retry while attempt < 5, each makes at most six calls, attempts 0
     * through 5.
     */
    private static final int MAX_TRIES = 5;

    /**
     * Converts only this object; children are left alone.
     */
    public static void upgradeObject(GameObject object) {
        upgradeObject(object, false);
    }

    /**
     * Physics-type components (Rigidbody, AreaTrigger, ForceField, Staticbody) compete for the
     * single physics controller, and only the first one in list order is installed. Every other
     * handled type is upgraded and added as a component. A null object, or one whose deprecated
     * list is already null, is skipped entirely.
     */
    public static void upgradeObject(GameObject object, boolean forceChildUpdate) {
        if (object != null && object.getDeprecatedComponents() != null) {
            for (Component c : object.getDeprecatedComponents()) {
                try {
                    // Rigidbody and AreaTrigger are tested in separate ifs ahead of the else-if
                    // chain, so their result never stops a later branch from being checked.
                    if (c.type == Component.Type.Rigidbody && object.getObjectPhysics().getPhysicsController() == null) {
                        object.getObjectPhysics().setPhysicsController(c.rigidbody.upgrade());
                    }

                    if (c.type == Component.Type.AreaTrigger && object.getObjectPhysics().getPhysicsController() == null) {
                        object.getObjectPhysics().setPhysicsController(c.areaTrigger.upgrade());
                    }

                    if (c.type == Component.Type.ForceField) {
                        if (object.getObjectPhysics().getPhysicsController() == null) {
                            object.getObjectPhysics().setPhysicsController(c.forceField.upgrade());
                        }
                    } else if (c.type == Component.Type.Camera) {
                        object.addComponent(c.camera.upgrade());
                    } else if (c.type == Component.Type.MeshRenderer) {
                        object.addComponent(c.meshRenderer.upgrade());
                    } else if (c.type == Component.Type.Staticbody) {
                        if (object.getObjectPhysics().getPhysicsController() == null) {
                            object.getObjectPhysics().setPhysicsController(c.staticBody.upgrade());
                        }
                    } else if (c.type == Component.Type.Light) {
                        object.addComponent(c.light_value.upgrade());
                    } else if (c.type == Component.Type.AnimationPlayer) {
                        object.addComponent(c.animationPlayer.upgrade());
                    } else if (c.type == Component.Type.Collider) {
                        object.addComponent(c.collider.upgrade());
                    } else if (c.type == Component.Type.SoundListener) {
                        object.addComponent(c.soundListener.upgrade());
                    } else if (c.type == Component.Type.HPOP) {
                        object.addComponent(c.hpop.upgrade());
                    } else if (c.type == Component.Type.VehicleWheel) {
                        object.addComponent(c.vehicleWheel.upgrade());
                    } else if (c.type == Component.Type.VehiclePhysics) {
                        // Unlike the physics controller, vehicle physics is set without checking
                        // for an existing value, so the last VehiclePhysics component in the list
                        // wins.
                        object.getObjectPhysics().setVehiclePhysics(c.vehiclePhysics.upgrade());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            object.getDeprecatedComponents().clear();
            // Nulling the list makes the guard above skip any later call, so conversion happens
            // once per object.
            object.setDeprecatedComponents(null);

            // On recursion, a child whose deprecated list is already null skips this whole block,
            // so its own children are not visited.
            if (forceChildUpdate) {
                for (int i = 0; i < object.childrenCount(); i++) {
                    upgradeObject(object.childAt(i), true);
                }
            }
        }
    }

    /**
     * Inserts at index and retries only on ConcurrentModificationException while attempt < 3. Called
     * with attempt = 0, that is four attempts; after that son is not added and nothing is reported.
     * Other exceptions, such as an out-of-range index, propagate.
     */
    public static void addToChild(GameObject father, GameObject son, int index, int attempt) {
        try {
            father.getChildren().add(index, son);
        } catch (ConcurrentModificationException e) {
            if (attempt < 3) {
                addToChild(father, son, index, attempt + 1);
            }
        }
    }

    /**
     * The literal 0 is the attempt counter for the three-argument overload, not an index: son is
     * appended at the end.
     */
    public static void addToChild(GameObject father, GameObject son) {
        ObjectUtils.addToChild(father, son, 0);
    }

    /**
     * Appends, retrying on any exception until attempt reaches MAX_TRIES. After that son is silently not
     * added.
     */
    public static void addToChild(GameObject father, GameObject son, int attempt) {
        try {
            father.getChildren().add(son);
        } catch (Exception e) {
            if (attempt < MAX_TRIES) {
                addToChild(father, son, attempt + 1);
            }
        }
    }

    /**
     * Counts all descendants, not including the object itself. Example: a root with two children,
     * one of which has three children, gives 2 + (3 + 0) + 0 = 5.
     */
    public static int totalChildCount(GameObject object) {
        int s = object.getChildren().size();

        for (GameObject i : object.getChildren()) {
            s += totalChildCount(i);
        }

        return s;
    }

    /**
     * Returns false for a null or garbage object. Otherwise it reports whether any component's
     * title matches case-insensitively, stopping at the first match.
     */
    public static boolean hasComponentFromTittle(GameObject object, String title) {
        boolean b = notGarbage(object);

        if (b) {
            com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component ret = null;

            for (int i = 0; i < object.componentCount(); i++) {
                com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component c = object.componentAt(i);

                if (c.getTittle().equalsIgnoreCase(title)) {
                    ret = c;
                    break;
                }
            }

            b = ret != null;
        }

        return b;
    }

    public static boolean hasComponentFromType(GameObject object,
            com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type t) {
        // The garbage check short-circuits, so findComponent is never called on a null object.
        return notGarbage(object) && object.findComponent(t) != null;
    }

    /**
     * Only the single component returned by findComponent is checked for enabled.
     */
    public static boolean hasEnabledComponentFromType(GameObject object,
            com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type t) {
        boolean c = notGarbage(object);

        if (c) {
            com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component co = object.findComponent(t);
            c = co != null && co.enabled;
        }

        return c;
    }

    /**
     * Same as hasEnabledComponentFromType without the garbage check, so a null object throws
     * NullPointerException.
     */
    public static boolean hasEnabledComponentFromTypeQuick(GameObject object,
            com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type t) {
        com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component co = object.findComponent(t);
        return co != null && co.enabled;
    }

    /**
     * Matches by reference (==), not equals. It returns -1 when the object is null or garbage,
     * when nothing matches, or when iteration throws; the exception is printed first.
     */
    public static int getComponentIndex(GameObject object,
            com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component component) {
        if (notGarbage(object)) {
            try {
                for (int i = 0; i < object.componentCount(); i++) {
                    if (object.componentAt(i) == component) {
                        return i;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return -1;
    }

    public static boolean notGarbage(GameObject obj) {
        return obj != null && !obj.isGarbage();
    }

    public static boolean isGarbage(GameObject obj) {
        return obj == null || obj.isGarbage();
    }

    /**
     * Besides not being garbage, the object must also have a non-null transform before isEnabled
     * is consulted.
     */
    public static boolean isEnabled(GameObject obj) {
        return obj != null && !obj.isGarbage() && obj.transform != null && obj.isEnabled();
    }

    public static void destroy(GameObject game) {
        destroy(game, 0);
    }

    /**
     * attempt counts retries. The garbage check runs again on every attempt, so retrying stops once the
     * object is already marked garbage.
     */
    public static void destroy(GameObject game, int attempt) {
        if (!ObjectUtils.notGarbage(game))
            return;

        try {
            game.Destroy();
        } catch (Exception e) {
            // With MAX_TRIES this allows up to six Destroy calls in total.
            if (attempt < MAX_TRIES) {
                destroy(game, attempt + 1);
            }
        }
    }

    /**
     * Depth-first pre-order search by duplicable GUID: each child is tested, then its subtree,
     * before the next sibling. The starting object itself is never tested.
     */
    public static GameObject findDuplicableGUIDInChilds(GameObject object, OHString dguid) {
        for (int i = 0; i < object.childrenCount(); i++) {
            GameObject c = object.childAt(i);

            if (c != null) {
                if (c.getGuid().compareDuplicableGUID(dguid)) {
                    return c;
                } else {
                    GameObject s = findDuplicableGUIDInChilds(c, dguid);
                    if (s != null)
                        return s;
                }
            }
        }

        return null;
    }

    /**
     * Tests direct children only, without descending.
     */
    public static GameObject findDuplicableGUIDStrictInChilds(GameObject object, OHString dguid) {
        for (int i = 0; i < object.childrenCount(); i++) {
            GameObject c = object.childAt(i);

            if (c != null) {
                if (c.getGuid().compareDuplicableGUID(dguid)) {
                    return c;
                }
            }
        }

        return null;
    }

    /**
     * Tests the object itself first by instance GUID, then falls back to the recursive child
     * search.
     */
    public static GameObject findAnyInstanciableGUID(GameObject object, OHString guid) {
        if (object.getGuid().compareInstanceGUID(guid)) {
            return object;
        } else {
            return findInstanciableGUIDInChilds(object, guid);
        }
    }

    /**
     * Same pre-order descent as findDuplicableGUIDInChilds, but compares instance GUIDs.
     */
    public static GameObject findInstanciableGUIDInChilds(GameObject object, OHString dguid) {
        for (int i = 0; i < object.childrenCount(); i++) {
            GameObject c = object.childAt(i);

            if (c != null) {
                if (c.getGuid().compareInstanceGUID(dguid)) {
                    return c;
                } else {
                    GameObject s = findInstanciableGUIDInChilds(c, dguid);
                    if (s != null)
                        return s;
                }
            }
        }

        return null;
    }

    public static GameObject findInstanciableGUIDStrictInChilds(GameObject object, OHString dguid) {
        for (int i = 0; i < object.childrenCount(); i++) {
            GameObject c = object.childAt(i);

            if (c != null) {
                if (c.getGuid().compareInstanceGUID(dguid)) {
                    return c;
                }
            }
        }

        return null;
    }

    /**
     * Tests the object itself by unique GUID before searching its subtree.
     */
    public static GameObject findAnySGUID(GameObject object, OHString guid) {
        if (object.getGuid().compareUniqueGUID(guid)) {
            return object;
        } else {
            return findSGUIDInChilds(object, guid);
        }
    }

    public static GameObject findSGUIDInChilds(GameObject object, OHString dguid) {
        for (int i = 0; i < object.childrenCount(); i++) {
            GameObject c = object.childAt(i);

            if (c != null) {
                if (c.getGuid().compareUniqueGUID(dguid)) {
                    return c;
                } else {
                    GameObject s = findSGUIDInChilds(c, dguid);
                    if (s != null)
                        return s;
                }
            }
        }

        return null;
    }

    /**
     * Unlike the GameObject searches, this one checks the starting object's own components first.
     * It then recurses into each non-null child in order and returns the first component found.
     */
    public static com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component findUniqueComponentGUIDInChilds(
            GameObject object, OHString dguid) {
        com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component c = object.findComponentWithSGUID(dguid);
        if (c != null)
            return c;

        for (int i = 0; i < object.childrenCount(); i++) {
            GameObject o = object.childAt(i);
            if (o != null) {
                c = findUniqueComponentGUIDInChilds(o, dguid);
                if (c != null)
                    return c;
            }
        }

        return null;
    }

    /**
     * Tests the object itself by duplicable GUID, then searches its subtree.
     */
    public static GameObject findAnyDGUID(GameObject object, OHString guid) {
        if (object.getGuid().compareDuplicableGUID(guid)) {
            return object;
        } else {
            return findDGUIDInChilds(object, guid);
        }
    }

    /**
     * Has the same body as findDuplicableGUIDInChilds.
     */
    public static GameObject findDGUIDInChilds(GameObject object, OHString dguid) {
        for (int i = 0; i < object.childrenCount(); i++) {
            GameObject c = object.childAt(i);

            if (c != null) {
                if (c.getGuid().compareDuplicableGUID(dguid)) {
                    return c;
                } else {
                    GameObject s = findDGUIDInChilds(c, dguid);
                    if (s != null)
                        return s;
                }
            }
        }

        return null;
    }

    /**
     * Pre-order walk over the whole subtree. The null check also skips null children reached
     * through the recursion.
     */
    public static void generateSGUID(GameObject gameObject) {
        if (gameObject != null) {
            gameObject.getGuid().getUniqueGUID(); //Get to generate a SGUID

            for (int i = 0; i < gameObject.childrenCount(); i++) {
                GameObject o = gameObject.childAt(i);
                generateSGUID(o);
            }
        }
    }

    /**
     * Collects the ModelRenderer components of target and all its descendants, then builds a list
     * of distinct Material instances by reference. Those are grouped by Material.identical, and
     * each renderer whose material was grouped under another representative has its materialFile
     * pointed at the representative's file; the material field itself is left as is. Example: R1
     * uses A, R2 uses B, R3 uses A, and B is identical to A. Then list = [A, B], one group {A,
     * others [B]}, and only R2.materialFile becomes A.file.
     */
    public static void mergeIdenticalMaterials(GameObject target, Context context, boolean justTry) {
        List<com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component> modelRenderer = new LinkedList<>();

        modelRenderer.addAll(target.findComponents(
                com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type.ModelRenderer));
        modelRenderer.addAll(getChildComponents(
                com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type.ModelRenderer, target));

        List<Material> list = new LinkedList<>();

        for (com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component c : modelRenderer) {
            // The cast relies on the components returned for the ModelRenderer type being
            // ModelRenderer instances.
            ModelRenderer m = (ModelRenderer) c;
            try {
                if (m.material != null) {
                    boolean found = false;

                    for (Material g : list) {
                        if (g == m.material) {
                            found = true;
                        }
                    }

                    if (!found) {
                        list.add(m.material);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        List<UniqueMaterial> uniqueMaterials = new LinkedList<>();

        // A material joins the first existing group whose representative it is identical to.
        // Otherwise it starts a new group, so representatives are materials in order of first
        // appearance.
        for (Material i : list) {
            boolean found = false;

            for (UniqueMaterial g : uniqueMaterials) {
                if (i.identical(g.material, justTry)) {
                    found = true;
                    g.others.add(i);
                    System.out.println("Found a another material, adding to unique material others list");
                    break;
                }
            }

            if (!found) {
                System.out.println("Found a unique material, adding to list");
                uniqueMaterials.add(new UniqueMaterial(i));
            }
        }

        for (com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component c : modelRenderer) {
            ModelRenderer m = (ModelRenderer) c;
            try {
                if (m.material != null) {
                    // Every group is scanned even after a match; since each material sits in only
                    // one group, at most one rewrite happens per renderer.
                    for (UniqueMaterial g : uniqueMaterials) {
                        if (g.material == m.material) {
                            System.out.println("Modelrenderer already using unique material " + m.materialFile);
                        } else {
                            for (Material u : g.others) {
                                if (u == m.material) {
                                    System.out.println("Changing material from " + m.materialFile + " to " + g.material.file);
                                    m.materialFile = g.material.file;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns matching components from all descendants of target, excluding target itself. Each
     * child's own components come before those of its subtree.
     */
    public static List<com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component> getChildComponents(
            com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type type, GameObject target) {
        List<com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component> list = new LinkedList<>();

        for (GameObject o : target.getChildren()) {
            list.addAll(o.findComponents(type));
            list.addAll(getChildComponents(type, o));
        }

        return list;
    }

    public static void collapseComponents(GameObject target, Context context) {
        collapseComponents(target, target, context);
    }

    /**
     * Moves every component of every descendant of target onto `to` as a clone, removing the
     * original. The target's own components are not touched, and the descendants stay in the tree.
     */
    public static void collapseComponents(GameObject target, GameObject to, Context context) {
        new ListInterator().interate(target.getChildren(), new Interator() {
            @Override
            public void onObject(Object o, int i) {
                GameObject a = (GameObject) o;

                for (int f = 0; f < a.componentCount(); f++) {
                    com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component c = a.componentAt(f);

                    com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component c2 = c.clone();

                    to.addComponent(c2);

                    a.removeComponent(c);
                    // Removing shifts later components down one index, so f is stepped back to
                    // revisit the same index. Example: with components [a, b], a is moved at f =
                    // 0, b shifts to 0, f becomes -1 and then 0 again.
                    f--;
                }

                // Recurses after the child's components are moved, so grandchildren are collapsed
                // onto the same `to`.
                ObjectUtils.collapseComponents(a, to, context);
            }

            @Override
            public void onNull(int i) {

            }
        });
    }

    public static void collapseComponents(GameObject target, Context context,
            com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type type) {
        collapseComponents(target, target, context, type);
    }

    /**
     * Type-filtered form of collapseComponents. Only components whose getType equals type are
     * cloned onto `to` and removed; the others stay where they are.
     */
    public static void collapseComponents(GameObject target, GameObject to, Context context,
            com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type type) {
        new ListInterator().interate(target.getChildren(), new Interator() {
            @Override
            public void onObject(Object o, int i) {
                GameObject a = (GameObject) o;

                for (int f = 0; f < a.componentCount(); f++) {
                    com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component c = a.componentAt(f);

                    if (c != null) {
                        if (c.getType() == type) {
                            com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component c2 = c.clone();

                            to.addComponent(c2);

                            a.removeComponent(c);
                            // Stepped back only when a component was removed; a skipped component
                            // keeps its index and the loop moves past it.
                            f--;
                        }
                    }
                }

                ObjectUtils.collapseComponents(a, to, context, type);
            }

            @Override
            public void onNull(int i) {

            }
        });
    }

    /**
     * Sets the state on go's transform first, then on every descendant in pre-order. A node with a
     * null transform throws NullPointerException.
     */
    public static void setAllState(GameObject go, Transform.State state) {
        go.transform.setState(state);
        new ListInterator().interate(go.getChildren(), new Interator() {
            @Override
            public void onObject(Object o, int i) {
                ObjectUtils.setAllState((GameObject) o, state);
            }

            @Override
            public void onNull(int i) {

            }
        });
    }

    /**
     * Only the materialFile string of each ModelRenderer in go and its descendants is replaced;
     * the loaded material object is not changed here.
     */
    public static void changeAllMaterials(GameObject go, String fileName) {
        for (int f = 0; f < go.componentCount(); f++) {
            com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component c = go.componentAt(f);

            if (c != null) {
                if (c.getType() == com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type.ModelRenderer) {
                    ModelRenderer mr = (ModelRenderer) c;

                    mr.materialFile = fileName;
                }
            }
        }

        new ListInterator().interate(go.getChildren(), new Interator() {
            @Override
            public void onObject(Object o, int i) {
                ObjectUtils.changeAllMaterials((GameObject) o, fileName);
            }

            @Override
            public void onNull(int i) {

            }
        });
    }

    /**
     * Changes the shader name on the material objects themselves, skipping renderers with no
     * material. A material shared by several renderers is simply set again to the same name.
     */
    public static void changeAllShaders(GameObject go, String shaderName) {
        for (int f = 0; f < go.componentCount(); f++) {
            com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component c = go.componentAt(f);

            if (c != null) {
                if (c.getType() == com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type.ModelRenderer) {
                    ModelRenderer mr = (ModelRenderer) c;

                    if (mr.material != null)
                        mr.material.setShaderName(shaderName);
                }
            }
        }

        new ListInterator().interate(go.getChildren(), new Interator() {
            @Override
            public void onObject(Object o, int i) {
                ObjectUtils.changeAllShaders((GameObject) o, shaderName);
            }

            @Override
            public void onNull(int i) {

            }
        });
    }

    /**
     * For a Transform only a null check is done, since there is no garbage flag to test.
     */
    public static boolean notGarbage(Transform object) {
        return object != null;
    }
}
