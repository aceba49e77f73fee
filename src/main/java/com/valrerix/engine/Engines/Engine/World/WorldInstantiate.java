/*
 * Queues world edits from any thread (reparenting moves, new objects and deletions) and applies
 * them in one pass when makeInstantiates runs. Each queue is a static list locked on itself, so
 * callers only enqueue. The pass drains moves first, then instantiations, then deletions, each in
 * the order they were added. Moves, direct instantiations and deletions each record a deferred
 * objects-panel update, which is replayed or replaced by a full refresh at the end of the pass.
 * turnGarbage empties all queues without applying them.
 */
package com.valrerix.engine.Engines.Engine.World;

import com.google.gson.JsonSyntaxException;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Components.Cursor3D;
import com.valrerix.engine.Activities.Editor.Panels.Objects.Objects;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.engine.Engines.Engine.Vector.Matrix4;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.World.Instantiates.InstantiateDic;
import com.valrerix.engine.Engines.Engine.World.Instantiates.InstantiateObj;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class WorldInstantiate {

    /**
     * Per-thread scratch matrices let the move step reparent objects without allocating. This one
     * holds the new parent's inverted global matrix, and the second holds the moved object's
     * global matrix and then the product.
     */
    private static final ThreadLocal<Matrix4> moveTmpMatrix4TL = new ThreadLocal<Matrix4>() {
        @Override
        protected Matrix4 initialValue() {
            return new Matrix4();
        }
    };
    private static final ThreadLocal<Matrix4> moveTmpMatrix4TL2 = new ThreadLocal<Matrix4>() {
        @Override
        protected Matrix4 initialValue() {
            return new Matrix4();
        }
    };

    /**
     * Entries are taken front-first with remove(0), so work is applied in the order it was queued.
     */
    private static final List<InstantiateDic> toInstantiate = new ArrayList<>(100);
    private static final List<Moves> moves = new ArrayList<>(100);
    private static final List<GameObject> toDeleteObject = new ArrayList<>(100);

    /**
     * ui updates collected during a pass and applied at its end
     */
    private static final List<ObjectsPanelUpdate> uiUpdates = new LinkedList<>();

    //____Tasks___________________

    public static void instantiate(GameObject gameObject) {
        // A null parent places the object at the world root when the queue is drained.
        instantiate(new InstantiateDic(gameObject, null));
    }

    public static void instantiate(GameObject gameObject, GameObject parent) {
        instantiate(new InstantiateDic(gameObject, parent));
    }

    /**
     * Only enqueues, so the object is not in the loaded world until makeInstantiates next runs.
     */
    public static void instantiate(InstantiateDic dic) {
        synchronized (toInstantiate) {
            toInstantiate.add(dic);
        }
    }

    /**
     * Moves run first in the next pass, ahead of instantiations and deletions queued at the same
     * time.
     */
    public static void makeMove(Moves move) {
        synchronized (moves) {
            moves.add(move);
        }
    }

    public static void makeMove(GameObject from, GameObject to) {
        synchronized (moves) {
            moves.add(new Moves(from, to));
        }
    }

    /**
     * Deletion is deferred, so the object stays attached until the deletion step of the next pass.
     */
    public static void delete(GameObject obj) {
        synchronized (toDeleteObject) {
            toDeleteObject.add(obj);
        }
    }

    //_______________________

    /**
     * tasks
     */
    public static void makeInstantiates() {

        /**
         * Runs the queued moves, then instantiates, then deletes.
         *
         * This method also allocate objects on editor after instantiate
         */

        //moves task
        synchronized (moves) {
            // The lock is held for the whole drain, so other threads calling makeMove wait until
            // the queue is empty.
            while (!moves.isEmpty()) {
                Moves m = moves.remove(0);
                if (m.o != null) {
                    GameObject obj = m.o;
                    // The current parent is read before anything changes; null means the object
                    // sits in the world's root list.
                    GameObject from = m.o.parent;
                    GameObject to = m.newParent;

                    //removing
                    if (from != null) {
                        from.getChildren().remove(obj);
                    } else {
                        WorldController.loadedWorld.getObjects().remove(obj);
                    }

                    if (to != null) {
                        if(to.transform != null && obj.transform != null){
                            // keep the global placement by expressing it relative to the new parent
                            Matrix4 toMatrix4 = moveTmpMatrix4TL.get();
                            // The new local matrix is inverse(parentGlobal) times objGlobal, which
                            // keeps the object where it was globally. Example: a parent translated
                            // to x=5 with the object globally at x=8 gives a local x of 3.
                            toMatrix4.setCollumMajorQuick(to.transform.getTmpGlobalMatrix());
                            toMatrix4.invertLocal();

                            Matrix4 objMatrix = moveTmpMatrix4TL2.get();
                            objMatrix.setCollumMajorQuick(obj.transform.getTmpGlobalMatrix());

                            // The product is read back from objMatrix and split into translation,
                            // rotation and scale for the local transform.
                            toMatrix4.multQuick(objMatrix, objMatrix);
                            obj.transform.getPosition().set(objMatrix.m.toTranslationVector());
                            obj.transform.getRotation().set(objMatrix.m.toRotationQuat());
                            obj.transform.getScale().set(objMatrix.m.toScaleVector());
                        }

                        // The object joins the new parent's children only after its local values
                        // were derived from global matrices that still reflect the old hierarchy.
                        to.getChildren().add(obj);
                    } else {
                        WorldController.loadedWorld.getObjects().add(obj);

                        // sem pai: o transform local passa a ser o global
                        obj.transform.setPosition(obj.transform.getGlobalPosition());
                        obj.transform.setRotation(obj.transform.getGlobalRotation());
                        obj.transform.setScale(obj.transform.getGlobalScale());

                        obj.transform.forceInvalidateGlobalState();
                    }
                    // In both branches the parent link is set last, then the global cache is
                    // dropped so later queries use the new hierarchy.
                    obj.parent = to;
                    obj.transform.forceInvalidateGlobalState();

                    // Captures obj, from and to so the panel can move the entry from its old place
                    // to its new one when updates are flushed.
                    uiUpdates.add(new ObjectsPanelUpdate() {
                        @Override
                        public void execute() {
                            Objects.swapObject(obj, from, to);
                        }
                    });
                }
            }
        }

        //instantiate task
        synchronized (toInstantiate) {
            while (!toInstantiate.isEmpty()) {
                InstantiateDic dic = toInstantiate.remove(0);
                if (dic.gameObject != null) {
                    if (dic.parent == null) { // parent como nulo adiciona o objeto na raiz do mundo
                        WorldController.loadedWorld.getObjects().add(dic.gameObject);

                        // A root object is its own masterParent, and a child copies its parent's,
                        // so masterParent points at the root-level ancestor.
                        dic.gameObject.masterParent = dic.gameObject;
                    } else {
                        if (dic.useIndex) {
                            // useIndex picks the overload of addToChild that takes an explicit
                            // position.
                            ObjectUtils.addToChild(dic.parent, dic.gameObject, dic.index, 0);
                        } else {
                            ObjectUtils.addToChild(dic.parent, dic.gameObject, 0);
                        }
                        dic.gameObject.masterParent = dic.parent.masterParent;
                    }

                    dic.gameObject.upgrade(); //garantee that upgrades will run
                    // The parent is assigned after insertion and stays null for root objects.
                    dic.gameObject.parent = dic.parent;
                    dic.gameObject.transform.setGameObject(dic.gameObject);
                    dic.gameObject.transform.forceInvalidateGlobalState();

                    uiUpdates.add(new ObjectsPanelUpdate() {
                        @Override
                        public void execute() {
                            Objects.addObject(dic.gameObject);
                        }
                    });
                } else if (dic.instantiateObj != null) {
                    // This branch builds the object from a project asset. A ready gameObject on
                    // the request takes priority over it.
                    GameObject gameObject = null;
                    try {
                        if (dic.instantiateObj.type == InstantiateObj.Type.OBJ) {
                            String material = dic.instantiateObj.material;

                            if (material == null) {
                                // When the request carries no material, a default one is created
                                // through WorldUtils.
                                material = WorldUtils.createDefaultMaterial();
                            }

                            // Models start at local position (0, 3, 0), which is replaced by the
                            // 3D cursor position further down when that succeeds.
                            gameObject = new GameObject(
                                    dic.instantiateObj.onSceneName,
                                    new Transform(new Vector3(0, 3, 0)),
                                    new ModelRenderer(dic.instantiateObj.inProjectDirectory, material)
                            );
                        } else if (dic.instantiateObj.type == InstantiateObj.Type.PREFAB) {
                            // A prefab is loaded from its project JSON file. Malformed JSON raises
                            // JsonSyntaxException, which is caught below so the rest of the queue
                            // still drains.
                            gameObject = GameObject.deserialize(
                                    Core.classExporter.loadJson(dic.instantiateObj.inProjectDirectory),
                                    false
                            );
                        }

                        if (gameObject != null) {
                            // Only objects without a parent are added to the world root list.
                            if (gameObject.parent == null) WorldController.loadedWorld.getObjects().add(gameObject);

                            gameObject.upgrade(); //garantee that upgrades will run
                            gameObject.transform.setGameObject(gameObject);
                            gameObject.transform.forceInvalidateGlobalState();

                            try {
                                // Any exception while reading the cursor is swallowed, leaving the
                                // object at the position it was created with.
                                Vector3 pos = Cursor3D.position.clone();
                                gameObject.transform.setPosition(pos);
                            } catch (Exception ignored) {
                            }

                            // This panel update runs right away instead of through uiUpdates, so
                            // it does not count toward the refresh threshold below.
                            Objects.addObject(gameObject);
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        //turning garbage
        synchronized (toDeleteObject) {
            while (!toDeleteObject.isEmpty()) {
                GameObject obj = toDeleteObject.remove(0);

                // A parent that is not garbage owns the object in its children list. Otherwise the
                // object is treated as a root object: it is removed from the world list and passed
                // to Engine.removeGhost.
                if (ObjectUtils.notGarbage(obj.parent)) {
                    obj.parent.getChildren().remove(obj);
                } else {
                    WorldController.loadedWorld.getObjects().remove(obj);
                    Engine.removeGhost(obj);
                }

                uiUpdates.add(new ObjectsPanelUpdate() {
                    @Override
                    public void execute() {
                        Objects.removeObject(obj);
                    }
                });

                // turnGarbage runs after detaching the object and after queuing its panel removal,
                // whose closure still refers to it.
                obj.turnGarbage();
            }
        }

        // More than four pending panel updates are replaced by one full refresh. Five deletions
        // trigger refreshAll, while four are applied one by one in queue order.
        if (uiUpdates.size() > 4) {
            Objects.refreshAll();
        } else {
            for (int i = 0; i < uiUpdates.size(); i++) {
                uiUpdates.get(i).execute();
            }
        }

        // Cleared every pass so no update is replayed in a later pass.
        uiUpdates.clear();
    }

    /**
     * Returns the live queue itself, so callers touching it should lock on the list as the other
     * methods do.
     */
    public static List<InstantiateDic> getToInstantiate() {
        return toInstantiate;
    }

    /**
     * Replaces the contents in place, so the list reference used as the lock stays the same.
     */
    public static void setToInstantiate(List<InstantiateDic> toInstantiate) {
        synchronized (WorldInstantiate.toInstantiate) {
            WorldInstantiate.toInstantiate.clear();
            WorldInstantiate.toInstantiate.addAll(toInstantiate);
        }
    }

    /**
     * Discards all pending work: queued instantiation requests are told to turn garbage, and
     * queued moves and deletions are dropped unapplied.
     */
    public static void turnGarbage() {
        synchronized (toInstantiate) {
            for (int i = 0; i < toInstantiate.size(); i++) {
                toInstantiate.get(i).turnGarbage();
            }

            toInstantiate.clear();
        }

        synchronized (moves) {
            moves.clear();
        }

        synchronized (toDeleteObject) {
            toDeleteObject.clear();
        }
    }

    /**
     * A deferred objects-panel action, created during a pass and run at its end unless a full
     * refresh replaces it.
     */
    private interface ObjectsPanelUpdate {
        void execute();
    }
}
