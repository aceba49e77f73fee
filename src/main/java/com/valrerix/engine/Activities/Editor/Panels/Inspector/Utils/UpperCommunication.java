package com.valrerix.engine.Activities.Editor.Panels.Inspector.Utils;

/**
 * Lets a nested component box ask the panel that drew it to redraw everything, after an edit that
 * changes which entries exist.
 */
public interface UpperCommunication {
    void refresh(int parentId);
}
