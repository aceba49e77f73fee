/*
 * Callback pair for pushing and reading back a selected integer index.
 */
package com.valrerix.engine.Activities.Editor.Panels.Inspector.Utils.EntryUtils;

public interface BrushListener {
    void onSelected(int i);
    int getSelected();
}
