/*
 * Receives TreeAdapter's row taps, open/close toggles and long presses, the last with the pressed
 * view.
 */
package com.valrerix.engine.Activities.Editor.Utils.TreeList;

import android.view.View;

public interface TreeAdapterCallbacks {
    void onClick(TreeElement element);
    void openCloseElement(TreeElement element);
    void onLongClick(TreeElement element, View fromView);
}
