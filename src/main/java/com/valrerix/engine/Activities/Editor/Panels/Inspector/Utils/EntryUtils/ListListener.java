/*
 * List source that inflates InsEntry items by index, reports its count and receives refresh, add
 * and delete notifications.
 */
package com.valrerix.engine.Activities.Editor.Panels.Inspector.Utils.EntryUtils;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;

public interface ListListener {
    InsEntry inflateIndex(int i);
    int itemCount();
    void refresh();

    void notifyItemDeleted(int index);
    void notifyItemAdded();
}
