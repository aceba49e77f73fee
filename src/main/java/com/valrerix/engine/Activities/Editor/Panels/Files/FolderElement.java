/*
 * Explorer entry for a directory in the project tree; it adds nothing to EFolder except its views.
 * The tree row inflates tree_list_view_default_item and the content cell inflates
 * editor3d_panel_files_content_view_item, the same layouts FileElement uses, both with
 * attachToRoot set to false so the list attaches them.
 */
package com.valrerix.engine.Activities.Editor.Panels.Files;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.valrerix.engine.Activities.Editor.Utils.TreeList.TreeViewHolder;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.FileExplorer.Data.EFolder;
import com.valrerix.engine.Utils.FileExplorer.Holders.ViewContentHolder;

public class FolderElement extends EFolder {
    public FolderElement(String name, String path) {
        super(name, path);
    }

    @Override
    public TreeViewHolder newLeftHolder(Context context, ViewGroup parent, LayoutInflater inflater) {
        return new TreeViewHolder(inflater.inflate(R.layout.tree_list_view_default_item, parent, false));
    }

    @Override
    public ViewContentHolder newViewContentHolder(Context context, ViewGroup parent, LayoutInflater inflater) {
        return new ViewContentHolder(inflater.inflate(R.layout.editor3d_panel_files_content_view_item, parent, false));
    }
}
