/*
 * Base entry of the file explorer: a tree element that builds its row view for the left tree and
 * for the content pane. It also exposes a pre-bind hook and text colour resources that subclasses
 * may override.
 */
package com.valrerix.engine.Utils.FileExplorer.Data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.valrerix.engine.Activities.Editor.Utils.TreeList.TreeElement;
import com.valrerix.engine.Activities.Editor.Utils.TreeList.TreeIconDrawer;
import com.valrerix.engine.Activities.Editor.Utils.TreeList.TreeViewHolder;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.FileExplorer.Holders.ViewContentHolder;

public class EElement extends TreeElement {

    public EElement(String path, TreeIconDrawer iconDrawer) {
        super(path, iconDrawer);
    }

    @Override
    public TreeViewHolder newLeftHolder(Context context, ViewGroup group, LayoutInflater inflater) {
        return new TreeViewHolder(inflater.inflate(R.layout.tree_list_view_default_item, group, false));
    }

    public ViewContentHolder newViewContentHolder(Context context, ViewGroup group, LayoutInflater inflater){
        return new ViewContentHolder(inflater.inflate(R.layout.file_explorer_content_view_item, group, false));
    }

    /**
     * Hook run before a content row is bound; it does nothing by default, while ADElement
     * overrides it to load an ad into the row.
     */
    public void preBindOnViewContent(Context context, ViewContentHolder holder){

    }

    public int getSelectedTextColor() {
        return R.color.mp_back;
    }

    public int getTextColor() {
        return R.color.editor3d_v2_high_text_color;
    }

    /**
     * Type 0 marks an ordinary row; ADElement returns 1, so code reading getType can tell ad rows
     * apart and give them their own holder layout.
     */
    @Override
    public int getType() {
        return 0;
    }
}
