/*
 * Base RecyclerView holder that keeps the inflated item view so subclasses can override getRoot to
 * expose another view.
 */
package com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.BaseHolders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ViewHolder extends RecyclerView.ViewHolder {

    private View root;

    public ViewHolder(View itemView) {
        super(itemView);

        this.root = itemView;
    }

    public View getRoot() {
        return root;
    }
}
