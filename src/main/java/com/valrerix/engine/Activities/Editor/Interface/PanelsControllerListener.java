/*
 * Callbacks that panel areas and divider views use to reach their controller. They cover building
 * the panel menu from an inflate callback, fullscreen requests keyed by sender, and removing or
 * floating areas. They also cover maximizing, minimizing, dragging, selection and view reordering.
 * isTouchInsideAnyFloatingPanel is what DivisionArea checks before letting a press grab its
 * divider.
 */
package com.valrerix.engine.Activities.Editor.Interface;

import android.graphics.Point;

import com.valrerix.engine.Activities.Editor.Interface.Areas.PanelArea;
import com.valrerix.engine.Activities.Editor.Interface.FloatingPanel.FloatingPanelArea;
import com.valrerix.engine.Activities.Editor.Interface.Objects.EditorPanel;
import com.valrerix.engine.Activities.Editor.Interface.Panel.Panel;
import com.valrerix.engine.Engines.Input.VOS.Touch;
import com.valrerix.engine.Utils.PopupMenu.MenuItem;

import java.util.List;

public interface PanelsControllerListener {
    List<MenuItem> listPanelsMenu(InflatePanelListener inflatePanelListener);

    /**
     * Requests are keyed by the sender object, which is what removeFullScreenRequest also takes.
     */
    void addFullscreenRequest(Object sender);

    void removeFullScreenRequest(Object sender);

    void removePanel(PanelArea panelArea);

    void addFloating(FloatingPanelArea floatingPanelArea);

    void onPanelAdded();

    void onPanelRemoved();

    void minimize();

    void maximize(PanelArea panelArea);

    void startDragging(Panel panel);

    boolean hasMaximizedPanel();

    boolean compareMaximizedPanel(PanelArea panelArea);

    Point getDragPosition();

    Panel getDraggingPanel();

    void setSelected(Panel panelItem);

    void setSelected(EditorPanel editorPanel);

    void reOrderViews();

    boolean isTouchInsideAnyFloatingPanel(Touch touchFrontEnd);
}
