/*
 * Static helpers over a tree of GameObject nodes. They convert deprecated V1 components into the
 * current component, physics and script slots, and add children with bounded retries. They search
 * the tree by unique or duplicable GUID, by component title or type, and by script function name.
 * They also flatten a subtree by moving colliders or other components from descendants onto a
 * target object, and merge renderers onto identical materials with the help of UniqueMaterial.
 * Most walks are depth-first recursion over getChildren(). The collapse and setAllStatic methods
 * use ListInterator with an anonymous Interator, and in the collapse methods that Interator
 * re-enters itself for nested children. Many operations catch exceptions and either retry a
 * limited number of times or print the stack trace and go on.
 */
package com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.GameObject;

import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;

import android.content.Context;

import com.bulletphysics.linearmath.Transform;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Function;
import com.valrerix.engine.Engines.Engine.NodeScript.NodeScript;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Collider.Collider;
import com.valrerix.engine.Engines.Engine.ComponentsV2.JavaComponent.JavaComponent;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Utils.Interator;
import com.valrerix.engine.Engines.Utils.ListInterator;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.vecmath.Quat4f;

public class ObjectUtils {

    /**
     * Retry limit for the appending addToChild overload and for destroy; the positional addToChild
     * uses its own limit of 3 instead.
     */
    private static final int MAX_TRIES = 5;

    /**
     * Converts each deprecated component by type. The four physics-body types (Rigidbody,
     * AreaTrigger, ForceField, Staticbody) only fill the physics controller when it is still
     * empty, so the first of them in the list wins and later ones are ignored. Every other listed
     * type is appended to the component list, or passed to the script or vehicle physics setters.
     * An exception from one component is printed and the loop moves on to the next one.
     */
    public static void upgradeObject(final GameObject object) {
        if (object == null) return;
        // No deprecated list means the object was never loaded with V1 data or was already
        // upgraded, because the end of this method nulls the list.
        if (object.getDeprecatedComponents() == null) return;

        for (com.valrerix.engine.Engines.Engine.VOS.ComponentsV1.Component component : object.getDeprecatedComponents()) {
            try {
                // This branch and the next two have no continue, so the later type checks still
                // run, but they cannot match because type is compared by identity against a single
                // value.
                if (component.type == com.valrerix.engine.Engines.Engine.VOS.ComponentsV1.Component.Type.Rigidbody) {
                    if (object.getObjectPhysics().getPhysicsController() == null)
                        object.getObjectPhysics().setPhysicsController(
                                component.rigidbody.upgrade()
                        );
                }

                if (component.type == com.valrerix.engine.Engines.Engine.VOS.ComponentsV1.Component.Type.AreaTrigger) {
                    if (object.getObjectPhysics().getPhysicsController() == null)
                        object.getObjectPhysics().setPhysicsController(
                                component.areaTrigger.upgrade()
                        );
                }

                if (component.type == com.valrerix.engine.Engines.Engine.VOS.ComponentsV1.Component.Type.ForceField) {
                    if (object.getObjectPhysics().getPhysicsController() == null)
                        object.getObjectPhysics().setPhysicsController(
                                component.forceField.upgrade()
                        );
                }

                if (component.type == com.valrerix.engine.Engines.Engine.VOS.ComponentsV1.Component.Type.NodeBehaviour) {
                    // Scripts are set rather than appended, and this happens once for each
                    // NodeBehaviour component found.
                    object.setObjectScripts(component.nodeBehaviour.upgrade());
                    continue;
                }

                if (component.type == com.valrerix.engine.Engines.Engine.VOS.ComponentsV1.Component.Type.Camera) {

                    object.getObjectComponents().getComponentsList().add(component.camera.upgrade());
                    continue;
                }

                if (component.type == com.valrerix.engine.Engines.Engine.VOS.ComponentsV1.Component.Type.MeshRenderer) {
                    object.getObjectComponents().getComponentsList().add(component.meshRenderer.upgrade());
                    continue;
                }

                if (component.type == com.valrerix.engine.Engines.Engine.VOS.ComponentsV1.Component.Type.Staticbody) {
                    if (object.getObjectPhysics().getPhysicsController() == null)
                        object.getObjectPhysics().setPhysicsController(
                                component.staticBody.upgrade()
                        );
                    continue;
                }

                if (component.type == com.valrerix.engine.Engines.Engine.VOS.ComponentsV1.Component.Type.Light) {
                    object.getObjectComponents().getComponentsList().add(component.light_value.upgrade());
                    continue;
                }

                if (component.type == com.valrerix.engine.Engines.Engine.VOS.ComponentsV1.Component.Type.AnimationPlayer) {
                    object.getObjectComponents().getComponentsList().add(component.animationPlayer.upgrade());
                    continue;
                }

                if (component.type == com.valrerix.engine.Engines.Engine.VOS.ComponentsV1.Component.Type.Collider) {
                    object.getObjectComponents().getComponentsList().add(component.collider.upgrade());
                    continue;
                }

                if (component.type == com.valrerix.engine.Engines.Engine.VOS.ComponentsV1.Component.Type.SkeletonBone) {
                    object.getObjectComponents().getComponentsList().add(component.skeletonBone.upgrade());
                    continue;
                }

                if (component.type == com.valrerix.engine.Engines.Engine.VOS.ComponentsV1.Component.Type.SoundListener) {
                    object.getObjectComponents().getComponentsList().add(component.soundListener.upgrade());
                    continue;
                }

                if (component.type == com.valrerix.engine.Engines.Engine.VOS.ComponentsV1.Component.Type.HPOP) {
                    object.getObjectComponents().getComponentsList().add(component.hpop.upgrade());
                    continue;
                }

                if (component.type == com.valrerix.engine.Engines.Engine.VOS.ComponentsV1.Component.Type.UIImage) {
                    object.getObjectComponents().getComponentsList().add(component.uiImage.upgrade());
                    continue;
                }

                if (component.type == com.valrerix.engine.Engines.Engine.VOS.ComponentsV1.Component.Type.UIProgressBar) {
                    object.getObjectComponents().getComponentsList().add(component.uiProgressBar.upgrade());
                    continue;
                }

                if (component.type == com.valrerix.engine.Engines.Engine.VOS.ComponentsV1.Component.Type.UIJoystick) {
                    object.getObjectComponents().getComponentsList().add(component.uiJoystick.upgrade());
                    continue;
                }

                if (component.type == com.valrerix.engine.Engines.Engine.VOS.ComponentsV1.Component.Type.UIText) {
                    object.getObjectComponents().getComponentsList().add(component.uiText.upgrade());
                    continue;
                }

                if (component.type == com.valrerix.engine.Engines.Engine.VOS.ComponentsV1.Component.Type.UIAspectRatio) {
                    object.getObjectComponents().getComponentsList().add(component.uiAspectRatio.upgrade());
                    continue;
                }

                if (component.type == com.valrerix.engine.Engines.Engine.VOS.ComponentsV1.Component.Type.UIController) {
                    object.getObjectComponents().getComponentsList().add(component.uiController.upgrade());
                    continue;
                }

                if (component.type == com.valrerix.engine.Engines.Engine.VOS.ComponentsV1.Component.Type.UIEventListener) {
                    object.getObjectComponents().getComponentsList().add(component.uiEventListener.upgrade());
                    continue;
                }

                if (component.type == com.valrerix.engine.Engines.Engine.VOS.ComponentsV1.Component.Type.UIRect) {
                    object.getObjectComponents().getComponentsList().add(component.uiRect.upgrade());
                    continue;
                }

                if (component.type == com.valrerix.engine.Engines.Engine.VOS.ComponentsV1.Component.Type.UIAnchor) {
                    object.getObjectComponents().getComponentsList().add(component.uiAnchor.upgrade());
                    continue;
                }

                if (component.type == com.valrerix.engine.Engines.Engine.VOS.ComponentsV1.Component.Type.VehicleWheel) {
                    object.getObjectComponents().getComponentsList().add(component.vehicleWheel.upgrade());
                    continue;
                }

                if (component.type == com.valrerix.engine.Engines.Engine.VOS.ComponentsV1.Component.Type.VehiclePhysics) {
                    // Vehicle physics is set unconditionally, unlike the controller slot above, so
                    // a later VehiclePhysics component replaces an earlier one.
                    object.getObjectPhysics().setVehiclePhysics(component.vehiclePhysics.upgrade());
                    continue;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The list is emptied and then dropped, so a second call stops at the null check on the
        // deprecated list.
        object.getDeprecatedComponents().clear();
        object.setDeprecatedComponents(null);
    }

    /**
     * Inserts at a given index and retries only on ConcurrentModificationException. Starting from
     * 0, try_count goes 0, 1, 2, 3, which gives at most four attempts before the child is silently
     * not added. Other exceptions, such as a bad index, propagate to the caller.
     */
    public static void addToChild(GameObject object, GameObject addObject, int position, int try_count) {
        try {
            object.getChildren().add(position, addObject);
        } catch (ConcurrentModificationException e) {
            if (try_count < 3) {
                ObjectUtils.addToChild(object, addObject, position, try_count + 1);
            }
        }
    }

    /**
     * The literal 0 resolves to the three-int overload taking a try count, not the positional one,
     * so the child is appended at the end of the list.
     */
    public static void addToChild(GameObject object, GameObject addObject) {
        addToChild(object, addObject, 0);
    }

    /**
     * Appends, and retries on any Exception while try_count is below MAX_TRIES. From 0 that is up
     * to six attempts, after which the failure is swallowed.
     */
    public static void addToChild(GameObject object, GameObject addObject, int try_count) {
        try {
            object.getChildren().add(addObject);
        } catch (Exception e) {
            if (try_count < MAX_TRIES) {
                ObjectUtils.addToChild(object, addObject, try_count + 1);
            }
        }
    }

    /**
     * Counts every descendant but not the object itself. For example, a root with two children,
     * one of which has three children of its own, gives 2 + 3 + 0 + 0 = 5.
     */
    public static int totalChildCount(GameObject object) {
        int count = object.getChildren().size();
        for (GameObject go : object.getChildren()) {
            count += totalChildCount(go);
        }
        return count;
    }

    /**
     * Returns false for a null or garbage object, or one without a transform, instead of touching
     * its components.
     */
    public static boolean hasComponentFromType(GameObject object, Component.Type type) {
        return notGarbage(object) ? object.getObjectComponents().findComponent(type) != null : false;
    }

    /**
     * Matches titles ignoring case. Reading each index is guarded, so an index that throws is
     * printed and skipped. Returns true on the first match and false when nothing matches or the
     * object fails notGarbage.
     */
    public static boolean hasComponentFromTittle(GameObject object, String tittle) {
        if (notGarbage(object)) {
            for (int i = 0; i < object.getObjectComponents().getComponentsList().size(); i++) {
                Component component = null;
                try {
                    component = object.getObjectComponents().getComponentsList().get(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (component != null) {
                    if (component.getTittle().equalsIgnoreCase(tittle)) {
                        return component != null;
                    }
                }
            }
        }
        return false;
    }

    public static boolean hasEnabledComponentFromType(GameObject object, Component.Type type) {
        if (notGarbage(object)) {
            Component component = object.getObjectComponents().findComponent(type);
            return component != null && component.enabled;
        }
        return false;
    }

    /**
     * Skips the notGarbage check, so callers must already hold a live object; a null object throws
     * here.
     */
    public static boolean hasEnabledComponentFromTypeQuick(GameObject object, Component.Type type) {
        Component component = object.getObjectComponents().findComponent(type);
        return component != null && component.enabled;
    }

    /**
     * Compares by reference, not equals. Returns -1 when the component is absent, when the object
     * fails notGarbage, or when an exception stops the scan part way.
     */
    public static int getComponentIndex(GameObject object, Component component) {
        if (notGarbage(object)) {
            try {
                for (int i = 0; i < object.getObjectComponents().getComponentsList().size(); i++) {
                    if (object.getObjectComponents().getComponentsList().get(i) == component) {
                        return i;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Shared liveness gate for most helpers here: a non-null, non-garbage object that still has a
     * transform.
     */
    public static boolean notGarbage(GameObject object) {
        if (object == null) return false;
        if (object.isGarbage()) return false;
        if (object.transform == null) return false;
        return true;
    }

    /**
     * Same checks as notGarbage, plus the object's own enabled flag.
     */
    public static boolean isEnabled(GameObject object) {
        if (object == null) return false;
        if (object.isGarbage()) return false;
        if (object.transform == null) return false;
        if (!object.enabled) return false;
        return true;
    }

    public static void destroy(GameObject object) {
        destroy(object, 0);
    }

    /**
     * Does nothing for objects that fail notGarbage. If Destroy throws, it retries up to MAX_TRIES
     * more times, and each retry checks notGarbage again first.
     */
    public static void destroy(GameObject object, int try_count) {
        if (!notGarbage(object)) return;
        try {
            object.Destroy();
        } catch (Exception e) {
            if (try_count < MAX_TRIES) {
                ObjectUtils.destroy(object, try_count + 1);
            }
        }
    }


    //UNIQUE GUID
    public static GameObject findAnySGUID(GameObject object, String GUID) {
        // Checks the object itself, then its descendants in pre-order, returning the first match.
        // The comparison is exact and case-sensitive. A null object throws.
        if (object.getGuid().getUniqueGUID().equals(GUID)) {
            return object;
        }
        return findSGUIDInChilds(object, GUID);
    }

    /**
     * Null children are skipped. Each child is tested before its own subtree and before its later
     * siblings, so with repeated GUIDs the earliest one in pre-order is returned.
     */
    public static GameObject findSGUIDInChilds(GameObject object, String GUID) {
        for (GameObject c : object.getChildren()) {
            if (c != null) {
                if (c.getGuid().getUniqueGUID().equals(GUID)) {
                    return c;
                }
                GameObject found = findSGUIDInChilds(c, GUID);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Checks the object's own components first, then recurses child by child. Unlike the object
     * searches, GUIDs are compared ignoring case.
     */
    public static Component findUniqueComponentGUIDInChilds(GameObject object, String GUID) {
        for (Component component : object.getObjectComponents().getComponentsList()) {
            if (component != null) {
                if (component.getType() == Component.Type.JavaComponent) {
                    try {
                        JavaComponent javaComponent = (JavaComponent) component;
                        // A JavaComponent without a runtime component runs searchClass before its
                        // GUID is read. Errors in that branch are printed and the scan continues
                        // with the next component.
                        if (javaComponent.runtimeComponent == null)
                            javaComponent.searchClass();

                        if (javaComponent.getGuid() != null) {
                            if (javaComponent.getGuid().getUniqueGUID().equalsIgnoreCase(GUID)) {
                                return javaComponent;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (component.getGuid() != null) {
                        if (component.getGuid().getUniqueGUID().equalsIgnoreCase(GUID)) {
                            return component;
                        }
                    }
                }
            }
        }

        // Child subtrees are searched only after every component on this object has been checked.
        for (GameObject go : object.getChildren()) {
            if (go != null) {
                Component component = findUniqueComponentGUIDInChilds(go, GUID);
                if (component != null) {
                    return component;
                }
            }
        }

        return null;
    }

    //DUPLICABLE GUID

    public static GameObject findAnyDGUID(GameObject object, String GUID) {
        // Same walk as findAnySGUID, but on the duplicable GUID. Several objects can share it, so
        // only the first match in pre-order is returned.
        if (object.getGuid().getDUPLICABLE_GUID().equals(GUID)) {
            return object;
        }
        return findDGUIDInChilds(object, GUID);
    }

    public static GameObject findDGUIDInChilds(GameObject object, String GUID) {
        for (GameObject c : object.getChildren()) {
            if (c != null) {
                if (c.getGuid().getDUPLICABLE_GUID().equals(GUID)) {
                    return c;
                }
                GameObject found = findDGUIDInChilds(c, GUID);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Calls getUniqueGUID on the object and every descendant in pre-order and discards each
     * result. A null root returns at once, but a null child is passed down and stops only that
     * branch.
     */
    public static void generateSGUID(GameObject object) {
        if (object != null) {
            object.getGuid().getUniqueGUID();
            for (GameObject go : object.getChildren()) {
                generateSGUID(go);
            }
        }
    }

    /**
     * Returns a fresh list, which is empty for a null object or a null or empty name. Every script
     * function whose name matches exactly, case-sensitive, adds its own FuncSearch entry, so one
     * script can contribute several.
     */
    public static List<FuncSearch> searchFunctions(final GameObject object, final String localName) {
        if (object == null || localName == null || localName.isEmpty()) {
            return new LinkedList<FuncSearch>();
        }
        final List<FuncSearch> list = new LinkedList<FuncSearch>();

        new ListInterator().interate(object.getObjectScripts().scripts, new Interator() {
            @Override
            public void onObject(Object o, int i) {
                NodeScript script = (NodeScript) o;
                for (Function function : script.functions) {
                    // Null function slots inside a script are skipped. The Interator's onNull
                    // below is empty, so null script entries are ignored.
                    if (function == null) continue;
                    if (function.name.equals(localName)) {
                        list.add(new FuncSearch(function, script, object));
                    }
                }
            }

            @Override
            public void onNull(int i) {

            }
        });

        return list;
    }


    /**
     * Collapses colliders from all descendants onto the root object itself.
     */
    public static void collapseColliders(GameObject object, Context context) {
        ObjectUtils.collapseColliders(object, object, context);
    }

    /**
     * For every descendant, at any depth and excluding the object itself, each Collider is
     * replaced on `on` by a clone, and the original is removed from the descendant. The clone's
     * scale is the descendant's global scale multiplied by the collider's scale. Its offset
     * position and rotation are taken from the descendant's hierarchy matrix.
     */
    public static void collapseColliders(GameObject object, final GameObject on, final Context context) {
        new ListInterator().interate(object.getChildren(), new Interator() {
            @Override
            public void onObject(Object object, int i) {
                GameObject go = (GameObject) object;

                Vector3 scale = go.transform.getGlobalScale();

                Vector3 position = new Vector3();
                Quaternion rotation = new Quaternion();

                Transform localCenter = new Transform();
                localCenter.setIdentity();
                // The transform is set to identity and then loaded from the hierarchy matrix, so
                // origin and rotation reflect that matrix rather than the local transform fields.
                localCenter.setFromOpenGLMatrix(go.transform.getMatrixPack().getHierarchyMatrix());

                position.set(localCenter.origin);
                Quat4f quaternion = new Quat4f();

                localCenter.getRotation(quaternion);

                // The rotation read from the physics transform is converted into the engine
                // Quaternion through setInvertLeftHanded.
                rotation.setInvertLeftHanded(quaternion);

                Iterator<Component> it = go.getObjectComponents().findComponents(Component.Type.Collider).iterator();
                while (it.hasNext()) {
                    Component componentToRemove = it.next();
                    Collider col = (Collider) componentToRemove;

                    Collider newCollider = (Collider) col.clone(Core.engine, context);
                    newCollider.scale = scale.multiply(col.scale);
                    // Position and rotation are cloned per collider, so colliders moved from the
                    // same descendant do not share offset objects.
                    newCollider.offsetPosition = position.clone();
                    newCollider.offsetRotation = rotation.clone();
                    on.getObjectComponents().appendComponent(newCollider);

                    go.getObjectComponents().removeComponent(componentToRemove);
                }
                // Captures the outer Interator so the nested one can re-enter its onObject for
                // each grandchild. Recursion depth therefore equals the tree depth.
                final Interator self = this;
                new ListInterator().interate(go.getChildren(), new Interator() {
                    @Override
                    public void onObject(Object object, int i) {
                        self.onObject(object, i);
                    }

                    @Override
                    public void onNull(int i) {

                    }
                });
            }

            @Override
            public void onNull(int i) {

            }
        });
    }

    /**
     * Works in three passes over the ModelRenderers on go and all its descendants. The first
     * collects each distinct material instance by reference. The second groups them: each material
     * joins the others list of the first representative it is identical to under the strict flag,
     * or becomes a new representative. The third points each renderer whose material is in an
     * others list at its representative's file. Only materialFile is rewritten; mr.material itself
     * is not changed here.
     */
    public static void mergeIdenticalMaterials(GameObject go, final Context context, final boolean strict) {

        final List<UniqueMaterial> uniques = new LinkedList<UniqueMaterial>();

        final List<Component> listPTR = new LinkedList<Component>();

        listPTR.addAll(go.getObjectComponents().findComponents(Component.Type.ModelRenderer));
        listPTR.addAll(ObjectUtils.getChildComponents(Component.Type.ModelRenderer, go));


        final List<Material> usedMaterials = new LinkedList<Material>();

        for (Component component : listPTR) {
            ModelRenderer mr = (ModelRenderer) component;
            try {
                // Renderers without a material take no part in grouping or rewriting.
                if (mr.material == null) continue;

                boolean wasAdd = false;
                // This is a linear reference check, so two equal but separate Material instances
                // both count as used.
                for (Material uniqueMaterial : usedMaterials) {
                    if (uniqueMaterial == mr.material) {
                        wasAdd = true;
                        break;
                    }
                }
                if (!wasAdd) {
                    usedMaterials.add(mr.material);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        for (Material eveyMaterial : usedMaterials) {
            boolean wasAdd = false;

            for (UniqueMaterial uniqueMaterial : uniques) {
                // Example: for used materials A, B and C, where B is identical to A and C is not,
                // the groups become A with others [B] and C with an empty list.
                if (eveyMaterial.identical(uniqueMaterial.material, strict)) {
                    uniqueMaterial.others.add(eveyMaterial);
                    wasAdd = true;
                    System.out.println("Found a another material, adding to unique material others list");
                    break;
                }
            }

            if (!wasAdd) {
                System.out.println("Found a unique material, adding to list");
                uniques.add(new UniqueMaterial(eveyMaterial));
            }
        }

        for (Component component : listPTR) {
            ModelRenderer mr = (ModelRenderer) component;
            try {
                if (mr.material == null) continue;

                for (UniqueMaterial uniqueMaterial : uniques) {
                    if (uniqueMaterial.material == mr.material) {
                        System.out.println("Modelrenderer already using unique material " + mr.materialFile);
                        // The continue only moves on to the next group, not to the next renderer.
                        continue;
                    }

                    for (Material similar : uniqueMaterial.others) {
                        if (similar == mr.material) {
                            System.out.println("Changing material from " + mr.materialFile + " to " + uniqueMaterial.material.file);
                            // Continuing the example, a renderer using B gets materialFile set to
                            // A's file.
                            mr.materialFile = uniqueMaterial.material.file;
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Collects matching components from descendants only, excluding the object itself. Each
     * child's components come before those of its subtree.
     */
    public static List<Component> getChildComponents(Component.Type type, GameObject object) {
        List<Component> list = new LinkedList<Component>();

        for (GameObject g : object.getChildren()) {
            list.addAll(g.getObjectComponents().findComponents(type));
            list.addAll(getChildComponents(type, g));
        }
        return list;
    }

    public static void collapseComponents(GameObject object, Context context) {
        ObjectUtils.collapseComponents(object, object, context);
    }

    /**
     * Moves every non-null component of every descendant onto `on` as a clone and removes the
     * original. The descendants themselves stay in the tree, left without components.
     */
    public static void collapseComponents(GameObject object, final GameObject on, final Context context) {
        new ListInterator().interate(object.getChildren(), new Interator() {
            @Override
            public void onObject(Object object, int i) {
                final GameObject go = (GameObject) object;

                // Iterates over a copy because the loop removes from the live component list.
                for (final Component c : new LinkedList<Component>(go.getObjectComponents().getComponentsList())) {
                    if (c == null) continue;

                    Component componentClone = c.clone(Core.engine, context);
                    on.getObjectComponents().appendComponent(componentClone);
                    go.getObjectComponents().removeComponent(c);
                }

                final Interator self = this;
                new ListInterator().interate(go.getChildren(), new Interator() {
                    @Override
                    public void onObject(Object object, int i) {
                        self.onObject(object, i);
                    }

                    @Override
                    public void onNull(int i) {

                    }
                });
            }

            @Override
            public void onNull(int i) {

            }
        });
    }

    public static void collapseComponents(GameObject object, Context context, Component.Type type) {
        ObjectUtils.collapseComponents(object, object, context, type);
    }

    /**
     * Same walk as the other collapseComponents, but only components of the given type move;
     * others stay on their descendant.
     */
    public static void collapseComponents(GameObject object, final GameObject on, final Context context, final Component.Type type) {
        new ListInterator().interate(object.getChildren(), new Interator() {
            @Override
            public void onObject(Object object, int i) {
                final GameObject go = (GameObject) object;

                for (final Component c : new LinkedList<Component>(go.getObjectComponents().getComponentsList())) {
                    if (c == null) continue;
                    // Uses reference comparison on the type value.
                    if (c.getType() != type) continue;
                    Component componentClone = c.clone(Core.engine, context);
                    on.getObjectComponents().appendComponent(componentClone);
                    go.getObjectComponents().removeComponent(c);
                }

                final Interator self = this;
                new ListInterator().interate(go.getChildren(), new Interator() {
                    @Override
                    public void onObject(Object object, int i) {
                        self.onObject(object, i);
                    }

                    @Override
                    public void onNull(int i) {

                    }
                });
            }

            @Override
            public void onNull(int i) {

            }
        });
    }

    /**
     * Applies whatever state is passed, not only a static one, to go and then recursively to every
     * descendant. A null go throws.
     */
    public static void setAllStatic(GameObject go, final com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform.State state) {
        go.transform.setState(state);
        new ListInterator().interate(go.getChildren(), new Interator() {
            @Override
            public void onObject(Object object, int i) {
                GameObject go = (GameObject) object;
                ObjectUtils.setAllStatic(go, state);
            }

            @Override
            public void onNull(int i) {

            }
        });
    }

}
