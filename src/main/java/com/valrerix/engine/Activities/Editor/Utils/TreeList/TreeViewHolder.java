/*
 * Looks up, once per inflated row, the views a tree row is bound to, so binding does not search
 * the view hierarchy again.
 */
package com.valrerix.engine.Activities.Editor.Utils.TreeList;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.engine.R;

/**
 * Views of one tree row (layout tree_list_view_default_item): indent, open/close arrow, icon,
 * name and the extra entries left and right of it.
 */
public class TreeViewHolder extends RecyclerView.ViewHolder {
    public View layout;
    public View leftSpace;
    public ImageView openClose;
    public ImageView icon;
    public TextView name;
    public LinearLayout extras;
    public LinearLayout leftExtras;

    public TreeViewHolder(View itemView) {
        super(itemView);
        // findViewById returns null when a layout lacks the id; only layout falls back, to the
        // whole row, and every other field may stay null for custom layouts.
        layout = itemView.findViewById(R.id.layout);
        if (layout == null) layout = itemView;
        leftSpace = itemView.findViewById(R.id.leftSpace);
        openClose = itemView.findViewById(R.id.openClose);
        icon = itemView.findViewById(R.id.icon);
        name = itemView.findViewById(R.id.name);
        extras = itemView.findViewById(R.id.extras);
        leftExtras = itemView.findViewById(R.id.leftExtras);
    }
}
