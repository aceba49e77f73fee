/*
 * Turns each drag step of a row onto another row into one call to the adapter's swapItens, passing
 * both rows' current adapter positions; the adapter given at construction receives every move.
 */
package com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Utls;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Adapter;

/**
 * Drag callbacks of CustomTouchHelper: a row dragged onto another swaps places with it in the
 * adapter. Swiping is not handled.
 */
public class RecyclerViewTouchHelperCallbacks extends ItemTouchHelper.SimpleCallback {
    private final Adapter adapter;

    public RecyclerViewTouchHelperCallbacks(int dragDirs, int swipeDirs, Adapter adapter) {
        super(dragDirs, swipeDirs);
        this.adapter = adapter;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        adapter.swapItens(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper that the move was applied, so it keeps tracking the
        // dragged row at its new place.
        return true;
    }

    /**
     * Left empty, so if swipeDirs is not zero a swipe reaches here and changes nothing in the
     * adapter.
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
