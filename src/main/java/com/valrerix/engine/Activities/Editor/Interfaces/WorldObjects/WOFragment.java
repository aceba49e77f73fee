/*
 * Shows the loaded world's objects as one flat list in a RecyclerView and keeps it in step with
 * editor events. init registers a panel-open listener and installs a SceneViewIntarface on
 * Application. Each event from it is deferred when the left panel is closed or the fragment is
 * hidden, is dropped when garbage is set or the game view is maximized, and otherwise runs on the
 * UI thread. Deferred work is kept in pendingSet, pendingFocus with pendingFocusObject, and
 * pendingUpdates, and is replayed when the left panel opens or the fragment becomes visible.
 * generateNonParental rebuilds nonParentObjects and setList hands it to the adapter, while
 * opening, closing and inserting rows edit the list in place and send matching range notices.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.WorldObjects;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.engine.Activities.Editor.Interfaces.SceneOLDWO.SceneViewIntarface;
import com.valrerix.engine.Activities.Editor.Panels.Editor;
import com.valrerix.engine.Activities.Editor.Panels.OnPanelOpenListener;
import com.valrerix.engine.Activities.Main.Core.MainCore;
import com.valrerix.engine.Core.Components.Application.Application;
import com.valrerix.engine.Core.Components.Editor.WorldViewConfig;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.HPOP.HPOP;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.engine.Engines.Engine.World.World;
import com.valrerix.engine.Engines.Utils.Interator;
import com.valrerix.engine.Engines.Utils.ListInterator;
import com.valrerix.engine.R;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * World hierarchy shown as one flat list. nonParentObjects holds the rows in display order: each
 * open object is followed by its shown descendants, depth-first.
 */
public class WOFragment extends Fragment {
    /**
     * Built by setList and released by init. The notify helpers dereference it, so they may run
     * only after setList has created it, which needs recyclerView.
     */
    private Adapter adapter;
    /**
     * Created on demand by getNonParentObjects; code that uses the field directly does so after a
     * getNonParentObjects call has made sure it exists.
     */
    private List<GameObject> nonParentObjects;
    private RecyclerView recyclerView;
    private Context context;
    private Activity activity;
    /**
     * The previously selected object. Its row is rebound when the selection moves, so both the old
     * row and the new row redraw.
     */
    private GameObject lastSelected;

    /**
     * Mirrors setUserVisibleHint. While it is false, events only set pendingUpdates.
     */
    private boolean visible;
    /**
     * Set by any event that arrives while the fragment is hidden. setUserVisibleHint answers it
     * with a single full rebuild and then clears it.
     */
    private boolean pendingUpdates;

    /**
     * When true, every scene event handler returns without doing anything.
     */
    private boolean garbage = false;

    /**
     * These flags are written by event handlers and read in the panel listener and in the
     * UI-thread work it posts. pendingSet asks for a full rebuild the next time the left panel
     * opens.
     */
    private AtomicBoolean pendingSet = new AtomicBoolean();
    /**
     * A focus request made while the left panel is closed. When the panel opens, it wins over
     * pendingSet.
     */
    private AtomicBoolean pendingFocus = new AtomicBoolean();
    private volatile GameObject pendingFocusObject = null;
    /**
     * The first visible row, saved by setList before the list is swapped and scrolled back to
     * afterwards.
     */
    int lastScroll = 0;
    /**
     * Kept so that init and onDestroy can unregister it from the static listener list; if it were
     * not removed, each init would add another live listener.
     */
    private OnPanelOpenListener panelOpenListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // activity and context are captured before init, because its handlers post work through
        // activity. On this first init recyclerView is still null, so setScene only fills
        // nonParentObjects.
        super.onCreate(savedInstanceState);
        activity = getActivity();
        context = getContext();

        init();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Removes the panel listener so that the static Editor list stops calling into this
        // destroyed fragment.
        super.onDestroy();
        if (panelOpenListener != null) {
            Editor.onPanelOpenListeners.remove(panelOpenListener);
            panelOpenListener = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_world_objects_v2, container, false);

        // Must be set before init runs, so that setList can attach a layout manager and build the
        // adapter.
        recyclerView = v.findViewById(R.id.recycler);

        init();

        return v;
    }

    private void init() {
        // Drops the old adapter so that setList builds a new one for the current RecyclerView. The
        // old listener is removed before a new one is added.
        if (adapter != null) {
            adapter.destroy();
            adapter = null;
        }

        if (panelOpenListener != null) {
            Editor.onPanelOpenListeners.remove(panelOpenListener);
        }

        panelOpenListener = new OnPanelOpenListener() {
            @Override
            public void onRightPanelOpen(int last) {

            }

            @Override
            public void onLeftPanelOpen(int last) {
                // Pending work is replayed only when last is 0. Each flag is cleared before
                // posting, so a later opening does not replay it again.
                if (last == 0) {
                    if (pendingFocus.get()) {
                        pendingFocus.set(false);
                        // The target is read now, because pendingFocusObject can change before the
                        // posted work runs.
                        GameObject target = pendingFocusObject;

                        if (activity != null) {
                            activity.runOnUiThread(() -> {
                                setFocus(target);
                                // Cleared on the UI thread after use unless a later focusObject
                                // call made while the panel is closed has overwritten the target.
                                if (pendingFocusObject == target) {
                                    pendingFocusObject = null;
                                }
                            });
                        }
                    } else if (pendingSet.get()) {
                        pendingSet.set(false);

                        if (activity != null) {
                            activity.runOnUiThread(() -> {
                                setScene(Core.worldController.loadedScene);
                            });
                        }
                    }
                }
            }

            @Override
            public void onBottomPanelOpen(int last) {

            }
        };
        Editor.onPanelOpenListeners.add(panelOpenListener);

        // Replaces whatever handler Application held before. Every handler except notifyChanged
        // checks in the same order: a closed left panel stores the request for later, garbage or a
        // maximized game view drops it, a hidden fragment sets pendingUpdates, and otherwise the
        // work is posted to the UI thread.
        Application.sceneViewIntarfaceApp = new SceneViewIntarface() {
            @Override
            public void setScene(World scene) {
                // With the left panel closed, the particular change is not kept; it becomes a full
                // rebuild when the panel next opens.
                if (!(MainCore.pageToMainListener.isLeftOpen())) {
                    pendingSet.set(true);
                    return;
                }

                if (garbage) {
                    return;
                }

                if (Core.gameController.maximized) {
                    return;
                }


                if (visible) {

                    if (activity != null) {
                        activity.runOnUiThread(() -> {
                            WOFragment.this.setScene(scene);
                        });
                    }
                } else {
                    pendingUpdates = true;
                }

            }

            @Override
            public void notifyChanged(List<GameObject> notChangedCached) {
                if (garbage) {

                    return;
                }
            }

            @Override
            public void addObj(GameObject object) {
                if (!(MainCore.pageToMainListener.isLeftOpen())) {
                    pendingSet.set(true);
                    return;
                }

                if (garbage) {
                    return;
                }

                if (Core.gameController.maximized) {
                    return;
                }

                if (visible) {

                    if (activity != null) {
                        activity.runOnUiThread(() -> {
                            // An object without a parent is added as a new last row.
                            WOFragment.this.createObj(object);
                        });
                    }
                } else {
                    pendingUpdates = true;
                }
            }

            @Override
            public void addObj(GameObject object, GameObject parent) {
                if (!(MainCore.pageToMainListener.isLeftOpen())) {
                    pendingSet.set(true);
                    return;
                }

                if (garbage) {
                    return;
                }

                if (Core.gameController.maximized) {
                    return;
                }

                if (visible) {

                    if (activity != null) {
                        activity.runOnUiThread(() -> {
                            // The object is placed among its parent's rows, or only the parent row
                            // is redrawn if the parent is closed.
                            WOFragment.this.createObj(object, parent);
                        });
                    }
                } else {
                    pendingUpdates = true;
                }
            }

            @Override
            public void removeObj(GameObject object) {
                if (!(MainCore.pageToMainListener.isLeftOpen())) {
                    pendingSet.set(true);
                    return;
                }

                if (garbage) {
                    return;
                }

                if (Core.gameController.maximized) {
                    return;
                }


                if (visible) {

                    if (activity != null) {
                        activity.runOnUiThread(() -> {
                        });
                    }
                } else {
                    pendingUpdates = true;
                }
            }

            @Override
            public void refresh(World scene) {
                if (!(MainCore.pageToMainListener.isLeftOpen())) {
                    pendingSet.set(true);
                    return;
                }

                if (garbage) {
                    return;
                }

                if (Core.gameController.maximized) {
                    return;
                }

                if (visible) {
                    if (activity != null) {
                        activity.runOnUiThread(() -> {
                            WOFragment.this.setScene(scene);
                        });
                    }
                } else {
                    pendingUpdates = true;
                }
            }

            @Override
            public void refreshObject(GameObject obj) {
                if (!(MainCore.pageToMainListener.isLeftOpen())) {
                    pendingSet.set(true);
                    return;
                }

                if (garbage) {
                    return;
                }

                if (Core.gameController.maximized) {
                    return;
                }

                if (visible) {

                    if (activity != null) {
                        activity.runOnUiThread(() -> {
                            // A null object falls back to redrawing the last selected row.
                            if (obj != null) {
                                WOFragment.this.refreshObject(obj);
                            } else if (lastSelected != null) {
                                WOFragment.this.refreshObject(lastSelected);
                            }
                        });
                    }
                } else {
                    pendingUpdates = true;
                }
            }

            @Override
            public void focusObject(GameObject object) {
                if (!(MainCore.pageToMainListener.isLeftOpen())) {
                    // Only the most recent focus target is kept. It is held apart from pendingSet
                    // so that it is replayed as a focus and not as a full scene.
                    pendingFocusObject = object;
                    pendingFocus.set(true);
                    return;
                }

                if (garbage) {
                    return;
                }

                if (Core.gameController.maximized) {
                    return;
                }

                if (visible) {

                    if (activity != null) {
                        activity.runOnUiThread(() -> {
                            setFocus(object);
                        });
                    }
                } else {
                    pendingUpdates = true;
                }
            }

            @Override
            public void selectObject(GameObject object) {
                if (!(MainCore.pageToMainListener.isLeftOpen())) {
                    pendingSet.set(true);
                    return;
                }

                if (garbage) {
                    return;
                }

                if (Core.gameController.maximized) {
                    return;
                }

                // The old and new selected rows are both rebound, then lastSelected advances so
                // that the next selection rebinds this row. A null lastSelected is ignored by
                // refreshObject.
                try {

                    if (visible) {

                        if (activity != null) {
                            activity.runOnUiThread(() -> {
                                WOFragment.this.refreshObject(lastSelected);

                                if (object != null) {
                                    WOFragment.this.refreshObject(object);
                                }


                                lastSelected = object;
                            });
                        }
                    } else {
                        pendingUpdates = true;
                    }
                } catch (Exception e) {

                }
            }
        };

        setScene(Core.worldController.loadedScene);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        this.visible = isVisibleToUser;

        // The individual events were not recorded, so becoming visible with pending updates
        // triggers one full rebuild from the loaded scene.
        if (isVisibleToUser && pendingUpdates) {
            if (activity != null) {
                activity.runOnUiThread(() -> {
                    setScene(Core.worldController.loadedScene);
                });
            }
            pendingUpdates = false;
        }
    }

    /**
     * A null scene leaves the list and the adapter untouched.
     */
    private void setScene(World scene) {
        if (scene != null) {
            generateNonParental(scene.getChildren());
            setList();
        }
    }

    /**
     * Narrows the list to one object and its subtree. Null and garbage objects leave the current
     * list as it is.
     */
    private void setFocus(GameObject object) {
        if (object == null) {
            return;
        }

        if (object.isGarbage()) {
            return;
        }

        generateNonParental(object);
        setList();
    }

    /**
     * The root and its direct children are listed without passing the mode filters, and the
     * children are listed even when the root is closed. Only deeper rows from getChilds are
     * filtered. For example, root R with children A (open, with child a1) and B gives R, A, a1, B.
     */
    private void generateNonParental(GameObject object) {
        GameObject obj = object;

        getNonParentObjects().clear();

        if (obj == null) {
            return;
        }

        getNonParentObjects().add(obj);
        for (GameObject o : obj.getChildren()) {
            nonParentObjects.add(o);

            if (o.getEditor().open)
                getChilds(o);
        }

    }

    /**
     * A null list is treated as empty, and the onNull branch adds nothing. Top-level objects must
     * pass the master filter, and an open object is followed by its shown descendants.
     */
    private void generateNonParental(List<GameObject> objs) {
        getNonParentObjects().clear();

        if (objs == null) {
            objs = new LinkedList<>();
        }

        new ListInterator().interate(objs, new Interator() {
            @Override
            public void onNull(int index) {

            }

            @Override
            public void onObject(Object object, int index) {
                // Assumes that the scene's children are all GameObjects.
                GameObject gobj = (GameObject) object;

                if (!(applyMasterFilter(gobj))) {
                    return;
                }

                nonParentObjects.add(gobj);

                if (gobj.getEditor().open)
                    getChilds(gobj);
            }
        });
    }

    /**
     * Works depth-first: each passing child is followed at once by its own shown descendants, so
     * the row order matches the tree. A child that fails the hierarchy filter is skipped together
     * with its whole subtree.
     */
    private void getChilds(GameObject object) {
        for (GameObject o : object.getChildren()) {

            if (!(applyHierarchyFilter(o))) {
                continue;
            }

            nonParentObjects.add(o);

            if (o.getEditor().open)
                getChilds(o);
        }
    }

    /**
     * The free 3D and 2D modes accept every top-level object. The UI, HPOP and terrain editor
     * modes accept only objects that carry the matching component. Any other mode accepts nothing.
     */
    private boolean applyMasterFilter(GameObject gobj) {
        if (Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.Free3D || Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.Free2D) {
            return true;
        } else if (Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.UIEditor) {
            if (ObjectUtils.hasComponentFromType(gobj, Component.Type.UIController)) {
                return true;
            }
        } else if (Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.HPOPEditor) {
            // An HPOP of either version (an HPOPV2 is one).
            if (gobj.findComponent(HPOP.class) != null) {
                return true;
            }
        } else if (Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.TerrainEditor) {
            if (ObjectUtils.hasComponentFromType(gobj, Component.Type.Terrain)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Below the top level, only the HPOP and terrain modes keep the component requirement;
     * UIEditor and the free modes accept every child.
     */
    private boolean applyHierarchyFilter(GameObject gobj) {
        if (Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.HPOPEditor) {
            return gobj.findComponent(HPOP.class) != null;
        } else if (Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.TerrainEditor) {
            return ObjectUtils.hasComponentFromType(gobj, Component.Type.Terrain);
        }

        return true;
    }

    private void removeObj(GameObject object) {
        if (getNonParentObjects().contains(object)) {

            List<GameObject> list = new LinkedList<>();
            if (object.getEditor().open) {
                list.add(object);
                list.addAll(addOpenChilds(object));
            }

            destroy(list);
        }
    }

    /**
     * Collects open descendants depth-first. A closed child is left out together with its subtree.
     */
    private List<GameObject> addOpenChilds(GameObject object) {
        List<GameObject> list = new LinkedList<>();

        for (GameObject o : object.getChildren()) {

            if (o.getEditor().open) {
                list.add(o);
                list.addAll(addOpenChilds(o));
            }

        }

        return list;
    }

    /**
     * Appends the object as the last row and notifies one insertion at that index. For example, a
     * list of 4 rows inserts at 4.
     */
    private void createObj(GameObject object) {
        if (object == null) {
            return;
        }

        getNonParentObjects().add(object);
        setObjectsToAdapter(nonParentObjects);
        adapter.notifyItemInserted(nonParentObjects.size() - 1);
    }

    private void createObj(GameObject object, GameObject parent) {
        // A null parent means the object is top-level.
        if (parent == null) {
            createObj(object);
            return;
        }

        // If the parent is not listed, nothing changes. If the parent is closed, no row is added
        // and only the parent row is redrawn.
        if (getNonParentObjects().contains(parent)) {
            int index = nonParentObjects.indexOf(parent);
            if (parent.getEditor().open) {
                // The row is placed after the rows of the children before it, each with its shown
                // descendants. For example, a parent at 4 whose earlier children fill 2 rows gives 7.
                int nIndex = index + 1;
                // If the object is not among the parent's children, nIndex passes every sibling's
                // rows and the object lands after the last one.
                for (GameObject o : parent.getChildren()) {
                    if (o == object) {
                        break;
                    }
                    nIndex += 1 + addOpenChildQuantity(o);
                }

                try {
                    nonParentObjects.add(nIndex, object);
                    setObjectsToAdapter(nonParentObjects);
                    adapter.notifyItemInserted(nIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The parent row is rebound whether or not a child row was inserted.
            notifyChanged(index);
        }
    }

    /**
     * The first visible row is read before the list is swapped and scrolled back to afterwards. The adapter is
     * built once per view; later calls just hand it the new list.
     */
    private void setList() {
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            lastScroll = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        }

        if (recyclerView == null) {
            return;
        }

        if (adapter == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context) {
                @Override
                public boolean supportsPredictiveItemAnimations() {
                    return false;
                }
            };
            recyclerView.setLayoutManager(linearLayoutManager);
            // The adapter receives the nonParentObjects list itself, and these callbacks route row
            // actions back into this fragment.
            adapter = new Adapter(context, MainCore.pageToMainListener.getFragmentManager(), nonParentObjects, new Callbacks() {
                @Override
                public void openClose(GameObject object) {

                    if (object == null) {
                        return;
                    }

                    // Closing removes the descendant rows and opening inserts them, and the flag
                    // flips only afterwards. Because of this order, openAllChilds inserts the
                    // direct children whatever the object's own flag says.
                    if (object.getEditor().open)
                        removeAllChilds(object, 0);
                    else
                        openAllChilds(object, 0);

                    object.getEditor().open = !object.getEditor().open;
                }

                @Override
                public void enableDisableObject(GameObject object, boolean on) {
                    if (object == null) {
                        return;
                    }

                    // Only the enabled flag is set; no row is notified here.
                    object.enabled = on;
                }

                @Override
                public void destroy(int pos) {
                    WOFragment.this.destroy(pos);
                }

                @Override
                public void select(GameObject object) {
                    Core.eventListeners.selectGameObject(object);
                }

                @Override
                public void refreshObject(GameObject obj) {
                    if (obj != null) {
                        WOFragment.this.refreshObject(obj);
                    }
                }
            });
            recyclerView.setAdapter(adapter);
            recyclerView.setNestedScrollingEnabled(false);
        } else {
            // Later calls keep the same adapter and layout manager, and only swap the list and
            // restore the scroll position.
            adapter.setObjects(nonParentObjects);
            recyclerView.scrollToPosition(lastScroll);
        }
    }

    /**
     * For an open object, the range starts at its row and spans its shown descendants. For
     * example, at index 2 with children B (closed) and C (open, one child), size is 3, so rows 2
     * to 5 are rebound.
     */
    private void refreshObject(GameObject object) {
        if (object == null) {
            return;
        }

        if (getNonParentObjects().contains(object)) {
            int index = nonParentObjects.indexOf(object);

            if (object.getEditor().open) {
                int size = 0;
                for (GameObject o : object.getChildren()) {
                    size++;
                    size += addOpenChildQuantity(o);
                }
                notifyChangedRange(index, size + 1);
            } else {
                notifyChanged(index);
            }
        }
    }

    /**
     * Counts the rows that an object's subtree takes up beneath it: 0 for a closed or null object,
     * otherwise each child plus that child's own count. For example, an open object with X
     * (closed) and Y (open, two closed children) gives 1 + 1 + 2 = 4.
     */
    private int addOpenChildQuantity(GameObject object) {
        int quantity = 0;
        if (object != null && object.getEditor().open) {
            for (GameObject o : object.getChildren()) {
                quantity++;
                quantity += addOpenChildQuantity(o);
            }
        }
        return quantity;
    }

    /**
     * Indexes shift after each removal, so the rows are removed without individual notices and a
     * single full refresh follows.
     */
    private void destroy(List<GameObject> objects) {
        for (GameObject object : objects) {
            if (this.getNonParentObjects().contains(object)) {
                destroy(object, false);
            }
        }

        notifyAllAdapter();
    }

    /**
     * The object must be listed, because indexOf gives -1 otherwise and LinkedList.remove(-1)
     * throws. The caller checks contains first.
     */
    private void destroy(GameObject object, boolean setAdapter) {
        int id = this.getNonParentObjects().indexOf(object);

        nonParentObjects.remove(id);
        setObjectsToAdapter(nonParentObjects);
        if (setAdapter)
            notifyRemoved(id);
    }

    /**
     * Called from the adapter's destroy callback. The row is removed and one removal is notified
     * only when pos is below the list size.
     */
    private void destroy(int pos) {
        if (this.getNonParentObjects().size() > pos) {
            nonParentObjects.remove(pos);

            notifyRemoved(nonParentObjects, pos);
        }
    }

    /**
     * Removes each listed child along with its listed descendants, closes every child, and returns
     * how many rows went. Only the outermost call notifies. For example, with the object at 3, A
     * at 4 (descendants at 5 and 6) and B at 7, the notice is (4, 4).
     */
    private int removeAllChilds(GameObject object, int itera) {
        int id = 0;
        int removed = 0;

        for (int i = 0; i < object.getChildren().size(); i++) {
            GameObject o = object.getChildren().get(i);
            if (o != null && getNonParentObjects().contains(o)) {
                int f = nonParentObjects.indexOf(o);
                nonParentObjects.remove(o);
                if (removed == 0) {
                    // The removed range is assumed to start at the first listed child's former row.
                    id = f;
                }
                removed++;
                removed += removeAllChilds(o, itera + 1);
            }
            // The whole subtree is left closed, so reopening the object shows only its direct
            // children.
            o.getEditor().open = false;
        }
        if (itera == 0) {
            notifyRemoved(nonParentObjects, id, removed);

            if (getNonParentObjects().contains(object)) {

                int index = nonParentObjects.indexOf(object);

                notifyChanged(index);

            }
        }
        return removed;
    }


    /**
     * Each child goes right after the rows added before it, and open children recurse. Only the outermost call
     * notifies, with the range starting right after the parent. For example, a parent at 5 with
     * three unlisted children inserts rows 6 to 8 as (6, 3).
     */
    private int openAllChilds(GameObject object, int itera) {
        int id = 0;
        // If the object is not listed, id stays 0 and the children are inserted from the top row.
        if (getNonParentObjects().contains(object)) {
            int index = nonParentObjects.indexOf(object) + 1;
            id = index;
        }

        int addQuantity = 0;
        for (int i = 0; i < object.getChildren().size(); i++) {
            GameObject o = object.getChildren().get(i);

            if (o != null) {
                // Children that are already listed are not inserted a second time.
                if (!(nonParentObjects.contains(o))) {
                    nonParentObjects.add(id + addQuantity, o);
                    addQuantity++;
                }
                if (o.getEditor().open) {
                    // The nested call finds its own start just below the child's new row, and its
                    // returned count pushes the next sibling past that subtree.
                    addQuantity += openAllChilds(o, itera + 1);
                }
            }
        }
        if (itera == 0) {
            notifyInserted(nonParentObjects, id, addQuantity);

            if (nonParentObjects.contains(object)) {

                int index = nonParentObjects.indexOf(object);

                notifyChanged(index);
            }
        }
        return addQuantity;
    }

    /**
     * The helpers that take a list pass it to the adapter first, so the adapter's item count
     * already matches when the range notice arrives.
     */
    private void notifyInserted(List<GameObject> l, int id, int q) {
        setObjectsToAdapter(l);
        adapter.notifyItemRangeInserted(id, q);
    }

    private void notifyRemoved(List<GameObject> l, int id, int removed) {
        setObjectsToAdapter(l);
        adapter.notifyItemRangeRemoved(id, removed);
    }

    private void notifyRemoved(List<GameObject> l, int id) {
        setObjectsToAdapter(l);
        adapter.notifyItemRemoved(id);
    }

    private void notifyRemoved(int id) {
        adapter.notifyItemRemoved(id);
    }

    private void notifyChanged(int index) {
        adapter.notifyItemChanged(index);
    }

    private void notifyChangedRange(int index, int size) {
        adapter.notifyItemRangeChanged(index, size);
    }

    /**
     * The false flag pairs with the precise notice that each caller sends next.
     */
    private void setObjectsToAdapter(List<GameObject> l) {
        adapter.setObjects(l, false);
    }

    private void notifyAllAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Creates the list on first use, so callers never get null back.
     */
    public List<GameObject> getNonParentObjects() {
        if (nonParentObjects == null) {
            nonParentObjects = new LinkedList<>();
        }
        return nonParentObjects;
    }
}
