/*
 * Keeps one tree view of the loaded world in sync across every open hierarchy panel. The static
 * calls copy the shared registry of open panels and forward each world event to each panel's
 * listener, and that listener answers every event by rebuilding the whole tree on the UI thread.
 * During a rebuild the tree callbacks make fresh ObjectElements from the world's root objects or
 * an object's children, and openObjects restores which ones are expanded. onAttach must run before
 * a panel receives events, and onDetach unregisters it and clears treeListView so that late events
 * are ignored.
 */
package com.valrerix.engine.Activities.Editor.Panels.Objects;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.engine.Activities.Editor.Interface.Objects.EditorPanel;
import com.valrerix.engine.Activities.Editor.Interface.Popups.PopupUtils;
import com.valrerix.engine.Activities.Editor.Panels.Utils.PopupMenu.FloatingPopupMenu;
import com.valrerix.engine.Activities.Editor.Utils.TreeList.AbsTreeInterface;
import com.valrerix.engine.Activities.Editor.Utils.TreeList.TreeElement;
import com.valrerix.engine.Activities.Editor.Utils.TreeList.TreeListView;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.engine.Engines.Engine.World.WorldController;
import com.valrerix.engine.Utils.PopupMenu.MenuItem;
import com.valrerix.engine.Utils.PopupMenu.OnSelectedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The hierarchy panel: the loaded world's objects as a tree. Tapping an object selects it; a long
 * press offers new child, set parent (to the selected object), remove parent, move up and delete.
 * World changes made elsewhere reach every open panel through the static calls.
 */
public class Objects extends EditorPanel {
    /**
     * Shared by all panel instances and guarded by synchronizing on the list itself, since it is
     * changed on attach and detach and read by the static calls.
     */
    private static final List<ObjectsListener> openPanels = new LinkedList<>();
    /**
     * Null before onAttach and after onDetach, and the listener checks for this before it touches
     * the tree.
     */
    private TreeListView treeListView;
    /**
     * Objects whose children are shown, kept across reloads (elements are rebuilt on each).
     */
    private final Set<GameObject> openObjects = Collections.newSetFromMap(new WeakHashMap<GameObject, Boolean>());

    public Objects() {
        super(null, "Objects");
    }

    //region static calls

    public static void addObject(GameObject object) {
        for (ObjectsListener l : listeners()) l.addObject(object);
    }

    public static void removeObject(GameObject object) {
        for (ObjectsListener l : listeners()) l.removeObject(object);
    }

    public static void refreshObject(GameObject object) {
        for (ObjectsListener l : listeners()) l.refreshObject(object);
    }

    /**
     * The parent arguments are forwarded, but this panel's listener ignores them and reloads the
     * whole tree.
     */
    public static void swapObject(GameObject object, GameObject parent, GameObject newParent) {
        for (ObjectsListener l : listeners()) l.swapObject(object, parent, newParent);
    }

    public static void reloadAll() {
        for (ObjectsListener l : listeners()) l.reloadAll();
    }

    public static void refreshAll() {
        reloadAll();
    }

    /**
     * The static calls loop over this copy, so a panel that attaches or detaches during a dispatch
     * cannot disturb the loop over the LinkedList.
     */
    private static List<ObjectsListener> listeners() {
        synchronized (openPanels) {
            return new ArrayList<>(openPanels);
        }
    }

    //endregion

    @Override
    public View onAttach() {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        treeListView = new TreeListView(activity, recyclerView, new AbsTreeInterface() {
            @Override
            public List<TreeElement> listRoot() {
                // With no loaded world this passes null, which elements turns into an empty root
                // list.
                return elements(WorldController.loadedWorld != null ? WorldController.loadedWorld.getObjects() : null);
            }

            @Override
            public List<TreeElement> listChildren(TreeElement element) {
                // The cast holds because elements is the only source of tree elements, and it
                // creates nothing but ObjectElements.
                GameObject obj = ((ObjectElement) element).getGameObject();
                return elements(obj != null ? obj.getChildren() : null);
            }

            @Override
            public void onOpenCloseElement(TreeElement element, boolean nowIsOpen) {
                GameObject obj = ((ObjectElement) element).getGameObject();
                if (obj == null) return;
                // Because the set is backed by a WeakHashMap, remembering an object here does not
                // keep it alive after it leaves the world.
                if (nowIsOpen) openObjects.add(obj);
                else openObjects.remove(obj);
            }

            @Override
            public void onSelected(TreeElement element) {
                GameObject obj = ((ObjectElement) element).getGameObject();
                if (obj != null) Core.eventListeners.selectGameObject(obj);
            }

            @Override
            public void onLongClick(TreeElement element, View view) {
                GameObject obj = ((ObjectElement) element).getGameObject();
                if (obj != null) showMenu(obj, view);
            }
        });
        // Registration comes after treeListView is assigned, so an event that arrives straight
        // away finds a tree to reload.
        synchronized (openPanels) {
            openPanels.add(listener);
        }
        return recyclerView;
    }

    @Override
    public void onDetach() {
        synchronized (openPanels) {
            openPanels.remove(listener);
        }
        // Any reload already queued on the UI thread becomes a no-op once this is null.
        treeListView = null;
    }

    private List<TreeElement> elements(List<GameObject> objects) {
        List<TreeElement> list = new ArrayList<>();
        if (objects != null) {
            // Iterates over a copy so the world's list is not read while it may change. Objects
            // that ObjectUtils.notGarbage rejects are left out of the tree.
            for (GameObject o : new ArrayList<>(objects)) {
                if (!ObjectUtils.notGarbage(o)) continue;
                ObjectElement e = new ObjectElement(o);
                // Element objects are new on every reload, so the expanded state has to be copied
                // back from openObjects each time.
                e.adapterData.open = openObjects.contains(o);
                list.add(e);
            }
        }
        return list;
    }

    private void showMenu(final GameObject obj, View anchor) {
        List<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem("New child", new OnSelectedListener() {
            @Override
            public void onSelected() {
                obj.Instantiate(new GameObject("New Child"), obj);
            }
        }));
        // The parent offered is whatever the inspector has selected. If the long-pressed object is
        // itself the selection, the entry is not offered.
        final GameObject selected = Core.editor.inspectorConfig.selectedGameObject;
        if (selected != null && selected != obj) {
            items.add(new MenuItem("Set parent: " + selected.getName(), new OnSelectedListener() {
                @Override
                public void onSelected() {
                    obj.setParent(selected);
                }
            }));
        }
        if (obj.parent != null) {
            items.add(new MenuItem("Remove parent", new OnSelectedListener() {
                @Override
                public void onSelected() {
                    obj.setParent(null);
                }
            }));
            items.add(new MenuItem("Move up", new OnSelectedListener() {
                @Override
                public void onSelected() {
                    // Moves the object one level up to its grandparent. For a child of a root
                    // object, obj.parent.parent is null, so this acts like Remove parent.
                    obj.setParent(obj.parent.parent);
                }
            }));
        }
        items.add(new MenuItem("Delete", new OnSelectedListener() {
            @Override
            public void onSelected() {
                // The selection is cleared before destroying, so the inspector does not keep
                // showing a destroyed object.
                if (Core.editor.inspectorConfig.selectedGameObject == obj) Core.eventListeners.selectGameObject(null);
                ObjectUtils.destroy(obj);
            }
        }));
        FloatingPopupMenu.show(anchor, PopupUtils.AnchorSide.Right, items, context);
    }

    /**
     * Any change in the world reloads the tree; the open state of each object is kept.
     */
    private final ObjectsListener listener = new ObjectsListener() {
        @Override
        public void addObject(GameObject object) {
            reloadAll();
        }

        @Override
        public void refreshObject(GameObject object) {
            reloadAll();
        }

        @Override
        public void removeObject(GameObject object) {
            reloadAll();
        }

        @Override
        public void reloadAll() {
            // May be called from any thread, so the reload is posted to the UI thread.
            // treeListView is checked again inside the runnable because onDetach can run before it
            // does.
            if (treeListView == null || activity == null) return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (treeListView != null) treeListView.reloadAll();
                }
            });
        }

        @Override
        public void swapObject(GameObject obj, GameObject parent, GameObject newParent) {
            reloadAll();
        }
    };

    @Override
    public EditorPanel copy() {
        // A copy is a fresh panel, so nothing is expanded until the user opens objects again.
        return new Objects();
    }
}
