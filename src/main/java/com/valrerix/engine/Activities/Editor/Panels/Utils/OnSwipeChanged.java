/*
 * Callback fired when swiping is enabled or its state changes.
 */
package com.valrerix.engine.Activities.Editor.Panels.Utils;

public interface OnSwipeChanged {

    public void onSwipeEnabledOrChanged();

}
