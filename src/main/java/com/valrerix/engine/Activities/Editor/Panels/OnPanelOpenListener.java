/*
 * Three callbacks, one per panel side, each taking an int position.
 */
package com.valrerix.engine.Activities.Editor.Panels;

public interface OnPanelOpenListener {
    void onLeftPanelOpen(int position);
    void onRightPanelOpen(int position);
    void onBottomPanelOpen(int position);
}
