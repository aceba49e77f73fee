/*
 * Lets a bound element refresh its row and read context and selection.
 */
package com.valrerix.engine.Activities.Editor.Utils.TreeList;

import android.content.Context;

public interface AdapterToTreeElement {
    void refresh(int pos);
    Context getContext();

    TreeElement getSelectedElement();
}
