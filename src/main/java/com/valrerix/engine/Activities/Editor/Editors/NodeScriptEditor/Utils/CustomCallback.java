/*
 * ItemTouchHelper callback that enables no gesture: zero movement flags give no drag or swipe
 * direction for any item, onMove reports no move, onSwiped does nothing, and long-press drag is
 * off.
 */
package com.valrerix.engine.Activities.Editor.Editors.NodeScriptEditor.Utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class CustomCallback extends ItemTouchHelper.Callback {

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        return 0;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }
}
