/*
 * Calls a panel area makes on the split area above it: toggle it, read its own and its parent's
 * split and close directions, ask whether it is closed, and report that a panel changed.
 */
package com.valrerix.engine.Activities.Editor.Interface.Areas.Interfaces;

import com.valrerix.engine.Activities.Editor.Interface.Areas.Enums.CloseDirection;
import com.valrerix.engine.Activities.Editor.Interface.Areas.Enums.SplitDirection;

public interface PanelAreaToSplitArea {
    void toggle();

    SplitDirection getSplitDirection();

    SplitDirection getParentSplitDirection();

    CloseDirection getCloseDirection();

    CloseDirection getParentCloseDirection();

    boolean isClosed();

    void panelChange();
}
