package com.valrerix.engine.Activities.Editor.Utils.TreeList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.valrerix.engine.Activities.Editor.Utils.TreeList.Extras.ExtraEntry;
import com.valrerix.engine.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a tree list. TreeListView fills adapterData (open state and shown children) and the
 * depth; the adapter hands the element its holder and itself on each bind.
 */
public class TreeElement {
    public String path;
    public TreeIconDrawer iconDrawer;
    public DrawInterface drawInterface;
    public final TreeAdapterData adapterData = new TreeAdapterData();
    public AdapterToTreeElement adapterToTreeElement;
    public TreeViewHolder treeViewHolder;
    private int depth = 0;
    private boolean haveChildren = true;
    private final List<ExtraEntry> extrasList = new ArrayList<>();
    private final List<ExtraEntry> leftExtrasList = new ArrayList<>();

    public TreeElement(String path, TreeIconDrawer iconDrawer) {
        this.path = path;
        this.iconDrawer = iconDrawer;
    }

    public String getDisplayName() {
        return path;
    }

    /**
     * Rows of one type share a holder layout; see newLeftHolder.
     */
    public int getType() {
        return 0;
    }

    public TreeViewHolder newLeftHolder(Context context, ViewGroup group, LayoutInflater inflater) {
        return new TreeViewHolder(inflater.inflate(R.layout.tree_list_view_default_item, group, false));
    }

    public void onBindOnLeftPanel(Context context, TreeViewHolder holder) {
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    /**
     * Whether the row offers the open/close arrow. TreeListView turns it off when listing the
     * element's children gives none.
     */
    public boolean isHaveChildren() {
        return haveChildren;
    }

    public void setHaveChildren(boolean haveChildren) {
        this.haveChildren = haveChildren;
    }

    public boolean isSelected() {
        return adapterToTreeElement != null && adapterToTreeElement.getSelectedElement() == this;
    }

    public void addExtra(ExtraEntry extraEntry) {
        extrasList.add(extraEntry);
    }

    public void addLeftExtra(ExtraEntry extraEntry) {
        leftExtrasList.add(extraEntry);
    }

    public List<ExtraEntry> getExtrasList() {
        return extrasList;
    }

    public List<ExtraEntry> getLeftExtrasList() {
        return leftExtrasList;
    }
}
