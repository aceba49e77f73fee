/*
 * Calls a split area makes on its parent split area: toggle it, swipe a given Area, signal a panel
 * change, and read its split direction, close direction and closed state.
 */
package com.valrerix.engine.Activities.Editor.Interface.Areas.Interfaces;

import com.valrerix.engine.Activities.Editor.Interface.Areas.Area;
import com.valrerix.engine.Activities.Editor.Interface.Areas.Enums.CloseDirection;
import com.valrerix.engine.Activities.Editor.Interface.Areas.Enums.SplitDirection;

public interface SplitAreaToParentSplitArea {
    void toggle();

    void swipe(Area area);

    void onPanelChange();

    SplitDirection getSplitDirection();

    CloseDirection getCloseDirection();

    boolean isClosed();
}
