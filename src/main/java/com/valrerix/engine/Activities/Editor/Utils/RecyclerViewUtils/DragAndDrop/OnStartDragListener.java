package com.valrerix.engine.Activities.Editor.Utils.RecyclerViewUtils.DragAndDrop;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Callback through which a RecyclerView item asks its owner to start a drag.
 */
public interface OnStartDragListener {

    /**
     * Called when a view is requesting a start of a drag.
     *
     * @param viewHolder The holder of the view to drag.
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
