/*
 * Flattens a tree into the single list a RecyclerView shows, keeping elements in display order
 * with each open element's children right after it. Opening asks treeInterface for an element's
 * children and inserts them one level deeper, recursing into children that are already flagged
 * open; closing removes them again. Every change hands the whole list to the adapter and then
 * calls afterDraw. Clicks from the adapter come back through the callbacks, which update selection
 * or open state here before notifying treeInterface.
 */
package com.valrerix.engine.Activities.Editor.Utils.TreeList;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A tree shown as a flat RecyclerView list: the root elements, and below each open element its
 * children (listed by the tree interface when opened), indented by depth.
 */
public class TreeListView {
    private final Activity activity;
    private final RecyclerView recyclerView;
    private final TreeInterface treeInterface;
    /**
     * The one list the adapter is built over; every open and close mutates it in place.
     */
    private final List<TreeElement> elements = new ArrayList<>();
    private final TreeAdapter adapter;

    public TreeListView(Activity activity, RecyclerView recyclerView, TreeInterface treeInterface) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.treeInterface = treeInterface;
        this.adapter = new TreeAdapter(elements, activity, new TreeAdapterCallbacks() {
            @Override
            public void onClick(TreeElement element) {
                // Selection is updated in the adapter before treeInterface hears of the click.
                adapter.setSelected(element);
                TreeListView.this.treeInterface.onSelected(element);
            }

            @Override
            public void openCloseElement(TreeElement element) {
                if (element.adapterData.open) requestClose(element);
                else requestOpen(element);
                // The flag passed is the state after the request; requestOpen ignores an element
                // not in the list, so the flag can be unchanged.
                TreeListView.this.treeInterface.onOpenCloseElement(element, element.adapterData.open);
            }

            @Override
            public void onLongClick(TreeElement element, View fromView) {
                TreeListView.this.treeInterface.onLongClick(element, fromView);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        reloadAll();
    }

    /**
     * Lists the roots again, reopening the elements that say they are open.
     */
    public void reloadAll() {
        // Rebuilds from nothing: each root goes in at depth 0 and then has its open subtree
        // reinserted below it.
        elements.clear();
        List<TreeElement> root = treeInterface.listRoot();
        if (root != null) {
            for (TreeElement e : root) {
                e.setDepth(0);
                elements.add(e);
                if (e.adapterData.open) {
                    // openAt sets the flag back to true after listing children afresh, so a root
                    // remembered as open is reopened with current data.
                    e.adapterData.open = false;
                    openAt(e);
                }
            }
        }
        adapter.setData(elements, true);
        treeInterface.afterDraw();
    }

    public void requestOpen(TreeElement element) {
        // Already open, or not shown in the list, means there is nothing to insert under.
        if (element.adapterData.open || !elements.contains(element)) return;
        openAt(element);
        adapter.setData(elements, true);
        treeInterface.afterDraw();
    }

    public void requestClose(TreeElement element) {
        if (!element.adapterData.open) return;
        // Called while open and children are still set, before both are cleared.
        HierarchySolver.removeHierarchy(element, elements);
        element.adapterData.open = false;
        element.adapterData.children = null;
        adapter.setData(elements, true);
        treeInterface.afterDraw();
    }

    private void openAt(TreeElement element) {
        List<TreeElement> children = treeInterface.listChildren(element);
        // An element with no children still ends up open, but loses its arrow through
        // haveChildren.
        element.adapterData.open = true;
        element.adapterData.children = children;
        if (children == null || children.isEmpty()) {
            element.setHaveChildren(false);
            return;
        }
        element.setHaveChildren(true);
        // Children go right after the parent, one per slot; for a parent at index 3 with children
        // a and b, a lands at 4 and b at 5.
        int index = elements.indexOf(element) + 1;
        for (TreeElement child : children) {
            child.setDepth(element.getDepth() + 1);
            elements.add(index++, child);
            if (child.adapterData.open) {
                child.adapterData.open = false;
                openAt(child);
                // Recursion may have inserted rows under this child, so the next sibling's slot
                // comes from determineLastVisible plus one, not from a plain increment.
                index = HierarchySolver.determineLastVisible(child, elements) + 1;
            }
        }
    }

    public void setSelected(TreeElement element) {
        adapter.setSelected(element);
    }

    public List<TreeElement> getElements() {
        return elements;
    }

    public TreeAdapter getAdapter() {
        return adapter;
    }
}
