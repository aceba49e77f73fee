/*
 * Coordinates the editor's panel areas: docked and floating areas registered here get this
 * controller as their listener. Engine, UI and project-swap calls fan out to the docked areas
 * first and the floating ones after, each over a copy of its list so an area can remove itself
 * mid-update. Floating areas sit inside screenArea, whose current size is written into the shared
 * Editor3DScreen each time it is handed out. It also keeps the fullscreen requests, the maximized
 * area, the dragged tab, the selected panel and the panels the add menu offers.
 */
package com.valrerix.engine.Activities.Editor.Interface;

import android.app.Activity;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.valrerix.engine.Activities.Editor.Interface.Areas.PanelArea;
import com.valrerix.engine.Activities.Editor.Interface.FloatingPanel.FloatingPanelArea;
import com.valrerix.engine.Activities.Editor.Interface.Objects.EditorPanel;
import com.valrerix.engine.Activities.Editor.Interface.Intents.PanelIntent;
import com.valrerix.engine.Activities.Editor.Interface.Objects.EngineUpdateData;
import com.valrerix.engine.Activities.Editor.Interface.Panel.Panel;
import com.valrerix.engine.Engines.Input.VOS.Touch;
import com.valrerix.engine.Utils.PopupMenu.MenuItem;
import com.valrerix.engine.Utils.PopupMenu.OnSelectedListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds the docked panel areas and the floating ones laid over the screen area, forwards engine
 * and UI updates to them and routes the panels' requests (remove, select, maximize, drag).
 */
public class PanelsController implements PanelsControllerListener {
    private final Activity activity;
    private final FrameLayout screenArea;
    /**
     * One shared instance; getEditor3DScreen refreshes its size on every call.
     */
    private final Editor3DScreen editor3DScreen = new Editor3DScreen();
    private final List<PanelArea> areas = new ArrayList<>();
    private final List<FloatingPanelArea> floatings = new ArrayList<>();
    /**
     * Senders without duplicates; fullscreen is requested while any sender remains.
     */
    private final List<Object> fullscreenRequests = new LinkedList<>();
    private final List<EditorPanel> availablePanels = new ArrayList<>();
    private PanelArea maximized;
    private Panel draggingPanel;
    private EditorPanel selectedPanel;
    private final Point dragPosition = new Point();

    public PanelsController(Activity activity, FrameLayout screenArea) {
        this.activity = activity;
        this.screenArea = screenArea;
    }

    public FrameLayout getScreenArea() {
        return screenArea;
    }

    public Editor3DScreen getEditor3DScreen() {
        // Both are 0 before screenArea is laid out; FloatingPanelArea clamps them to 1.
        editor3DScreen.width = screenArea.getWidth();
        editor3DScreen.height = screenArea.getHeight();
        return editor3DScreen;
    }

    /**
     * Docks an area into the given container.
     */
    public void addArea(PanelArea area, FrameLayout container) {
        // Set before inflate, because attaching the selected panel reads the area's listener.
        area.setPanelsControllerListener(this);
        areas.add(area);
        area.inflate(container, activity, getEditor3DScreen());
    }

    /**
     * Panels offered by listPanelsMenu; each is copied when picked.
     */
    public void addAvailablePanel(EditorPanel panel) {
        // Templates: picking one from the menu adds a copy, so a template is never shown itself.
        availablePanels.add(panel);
    }

    public List<PanelArea> getAreas() {
        return areas;
    }

    public List<FloatingPanelArea> getFloatings() {
        return floatings;
    }

    public void engineUpdate(EngineUpdateData data) {
        data.editor3DScreen = getEditor3DScreen();
        // Copies, because an area can be removed while it is updated.
        for (PanelArea a : new ArrayList<>(areas)) a.engineUpdate(data);
        for (FloatingPanelArea f : new ArrayList<>(floatings)) f.engineUpdate(data);
    }

    public void updateUI() {
        Editor3DScreen screen = getEditor3DScreen();
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (PanelArea a : new ArrayList<>(areas)) a.updateUI();
        for (FloatingPanelArea f : new ArrayList<>(floatings)) f.updateFloatingUI(screenArea, activity, activity, inflater, screen, this);
    }

    public void onProjectSwap() {
        for (PanelArea a : new ArrayList<>(areas)) a.onProjectSwap();
        for (FloatingPanelArea f : new ArrayList<>(floatings)) f.onProjectSwap();
    }

    /**
     * Closes the newest floating area that closes on back; false when none did.
     */
    public boolean onBackPressed() {
        // Newest floating area first; the first one still open is closed, and closed ones are
        // skipped.
        for (int i = floatings.size() - 1; i >= 0; i--) {
            FloatingPanelArea f = floatings.get(i);
            if (!f.isOpen()) continue;
            f.closeWhenPressBack();
            return true;
        }
        return false;
    }

    /**
     * Offers the intent to the panels of every area, except the sender, until one handles it.
     */
    public boolean sendPanelIntent(EditorPanel sender, PanelIntent intent) {
        // Docked areas in add order, then floating ones; the sender is skipped and the first panel
        // that handles the intent ends the search.
        List<PanelArea> all = new ArrayList<>(areas);
        all.addAll(floatings);
        for (PanelArea a : all) {
            for (Panel p : new ArrayList<>(a.getPanels())) {
                if (p.editorPanel != sender && p.editorPanel.receivePanelIntent(intent)) return true;
            }
        }
        return false;
    }

    @Override
    public List<MenuItem> listPanelsMenu(final InflatePanelListener inflatePanelListener) {
        List<MenuItem> list = new ArrayList<>();
        for (final EditorPanel p : availablePanels) {
            list.add(new MenuItem(p.getTittle(), new OnSelectedListener() {
                @Override
                public void onSelected() {
                    // Copied on each pick, so picking the same entry twice gives two separate
                    // panels.
                    inflatePanelListener.inflatePanel(new Panel(p.copy()));
                }
            }));
        }
        return list;
    }

    @Override
    public void addFullscreenRequest(Object sender) {
        if (!fullscreenRequests.contains(sender)) fullscreenRequests.add(sender);
    }

    @Override
    public void removeFullScreenRequest(Object sender) {
        fullscreenRequests.remove(sender);
    }

    public boolean hasFullscreenRequest() {
        return !fullscreenRequests.isEmpty();
    }

    @Override
    public void removePanel(PanelArea panelArea) {
        // A floating area is always deflated; a docked one only when it was registered here. The
        // maximized mark is cleared in both cases.
        if (panelArea instanceof FloatingPanelArea) {
            floatings.remove(panelArea);
            panelArea.deflate();
        } else if (areas.remove(panelArea)) {
            panelArea.deflate();
        }
        if (maximized == panelArea) maximized = null;
    }

    @Override
    public void addFloating(FloatingPanelArea floatingPanelArea) {
        floatingPanelArea.setPanelsControllerListener(this);
        floatings.add(floatingPanelArea);
        floatingPanelArea.inflate(screenArea, activity, activity, LayoutInflater.from(activity), getEditor3DScreen());
    }

    @Override
    public void onPanelAdded() {
    }

    @Override
    public void onPanelRemoved() {
    }

    @Override
    public void minimize() {
        maximized = null;
    }

    @Override
    public void maximize(PanelArea panelArea) {
        maximized = panelArea;
    }

    @Override
    public void startDragging(Panel panel) {
        draggingPanel = panel;
    }

    public void stopDragging() {
        draggingPanel = null;
    }

    @Override
    public boolean hasMaximizedPanel() {
        return maximized != null;
    }

    @Override
    public boolean compareMaximizedPanel(PanelArea panelArea) {
        return maximized == panelArea;
    }

    @Override
    public Point getDragPosition() {
        return dragPosition;
    }

    @Override
    public Panel getDraggingPanel() {
        return draggingPanel;
    }

    @Override
    public void setSelected(Panel panelItem) {
        selectedPanel = panelItem != null ? panelItem.editorPanel : null;
    }

    @Override
    public void setSelected(EditorPanel editorPanel) {
        selectedPanel = editorPanel;
    }

    public EditorPanel getSelected() {
        return selectedPanel;
    }

    @Override
    public void reOrderViews() {
        // In list order, so the newest floating area ends on top.
        for (FloatingPanelArea f : floatings) {
            if (f.getFloatingView() != null) f.getFloatingView().bringToFront();
        }
    }

    @Override
    public boolean isTouchInsideAnyFloatingPanel(Touch touch) {
        Editor3DScreen screen = getEditor3DScreen();
        int[] loc = new int[2];
        // Subtracting screenArea's position on screen makes the touch position relative to
        // screenArea, as isTouchInside expects.
        screenArea.getLocationOnScreen(loc);
        for (FloatingPanelArea f : floatings) {
            if (f.isTouchInside(touch.getPosition().x - loc[0], touch.getPosition().y - loc[1], screen)) return true;
        }
        return false;
    }
}
