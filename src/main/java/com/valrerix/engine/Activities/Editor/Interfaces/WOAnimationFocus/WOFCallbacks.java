/*
 * Receives the row actions WOFAdapter forwards: expand or collapse, enable toggle, selection.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.WOAnimationFocus;

public interface WOFCallbacks {
    void openClose(WOFSingle value);


    void enableDisableObject(WOFSingle value, boolean active);

    void destroy(int position);

    void select(WOFSingle value);
}
