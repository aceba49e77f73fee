/*
 * Creates an ItemTouchHelper whose callback gets all four directions as its first flags, 0 as its
 * second, and the adapter from NodeScriptV2Editor.staticController, which must therefore be set
 * before construction; startDrag just passes through to the base class.
 */
package com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Utls;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.NodeScriptV2Editor;

public class CustomTouchHelper extends ItemTouchHelper {

    public CustomTouchHelper() {
        super(new RecyclerViewTouchHelperCallbacks(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0, NodeScriptV2Editor.staticController.getAdapter()));
    }

    private RecyclerViewTouchHelperCallbacks callback;

    @Override
    public void startDrag(RecyclerView.ViewHolder viewHolder) {
        super.startDrag(viewHolder);
    }

}
