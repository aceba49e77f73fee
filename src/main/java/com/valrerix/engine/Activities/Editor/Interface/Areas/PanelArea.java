/*
 * Keeps an ordered list of panel tabs and the index of the shown one, and builds Android views for
 * them only on demand. Panels can be added and selected before inflate; the index is updated then,
 * and inflate later builds the tabs and attaches the selected panel. inflate makes a root with a
 * bar (tab titles, panel options, add button) above a content frame, and each change of selection
 * detaches the old panel's view and attaches the new one into that frame. Removing the last panel
 * makes the area ask its controller listener to remove it. Engine and UI updates reach every
 * panel, with the full update only for the shown one while views exist.
 */
package com.valrerix.engine.Activities.Editor.Interface.Areas;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valrerix.engine.Activities.Editor.Interface.Editor3DScreen;
import com.valrerix.engine.Activities.Editor.Interface.InflatePanelListener;
import com.valrerix.engine.Activities.Editor.Interface.Objects.EditorPanel;
import com.valrerix.engine.Activities.Editor.Interface.Objects.EngineUpdateData;
import com.valrerix.engine.Activities.Editor.Interface.Panel.Panel;
import com.valrerix.engine.Activities.Editor.Interface.Panel.PanelToPanelArea;
import com.valrerix.engine.Activities.Editor.Interface.PanelsControllerListener;
import com.valrerix.engine.Activities.Editor.Interface.Popups.PopupUtils;
import com.valrerix.engine.Activities.Editor.Panels.Utils.PopupMenu.FloatingPopupMenu;
import com.valrerix.engine.R;

import java.util.ArrayList;
import java.util.List;

/**
 * An area of the editor screen holding panels as tabs: a title bar with one entry per panel and the
 * selected panel's view below it. Only the selected panel is attached and updated; the others get
 * minimizedEngineUpdate.
 */
public class PanelArea extends Area {
    /**
     * Tab order; selected is an index into this list.
     */
    protected final List<Panel> panels = new ArrayList<>();
    /**
     * -1 means nothing shown; removePanel shifts it so it keeps pointing at the same panel or is
     * reset.
     */
    protected int selected = -1;
    protected PanelsControllerListener panelsControllerListener;
    protected Activity activity;
    /**
     * Null before inflate and after deflate; view work is skipped while it is null, so the area
     * still works without views.
     */
    protected LinearLayout root;
    protected LinearLayout tittleBar;
    protected LinearLayout topOptionsContainer;
    protected FrameLayout content;
    protected Editor3DScreen editor3DScreen;
    /**
     * Remembered so that a later inflate builds the bar already hidden.
     */
    private boolean tittleBarHidden = false;

    public PanelArea() {
    }

    public PanelArea(EditorPanel editorPanel) {
        addPanel(editorPanel);
    }

    public PanelsControllerListener getPanelsControllerListener() {
        return panelsControllerListener;
    }

    public void setPanelsControllerListener(PanelsControllerListener panelsControllerListener) {
        this.panelsControllerListener = panelsControllerListener;
    }

    /**
     * The new panel always becomes the shown one; with views present its tab is built first so
     * selecting it can show it.
     */
    public void addPanel(EditorPanel editorPanel) {
        Panel panel = new Panel(editorPanel);
        panels.add(panel);
        if (root != null) addTab(panel);
        setSelectedPanel(panel);
        if (panelsControllerListener != null) panelsControllerListener.onPanelAdded();
    }

    /**
     * Returns false when the panel is not in this area. An area left without panels asks the
     * controller to remove it.
     */
    public boolean removePanel(EditorPanel editorPanel) {
        Panel panel = findPanel(editorPanel);
        if (panel == null) return false;
        // Example: panels [A, B, C] with C shown (2); removing A (index 0) moves selected to 1,
        // which is still C.
        int index = panels.indexOf(panel);
        boolean wasSelected = index == selected;
        if (wasSelected) {
            // The shown panel is dimmed and detached here, because once it leaves the list
            // setSelectedPanel can no longer find it as the old one.
            if (root != null) panel.unselected(topOptionsContainer, activity, activity, LayoutInflater.from(activity), editor3DScreen);
            if (content != null) content.removeAllViews();
            editorPanel.detach();
        }
        // topView is null when the tab was never built (no views yet), so the bar entry is removed
        // only if it exists.
        if (tittleBar != null && panel.topView != null) tittleBar.removeView(panel.topView);
        panels.remove(index);
        if (selected >= index) selected--;
        if (panels.isEmpty()) {
            selected = -1;
            if (panelsControllerListener != null) panelsControllerListener.removePanel(this);
        } else if (wasSelected) {
            // Reset first: otherwise the decremented index could equal the new index and
            // setSelectedPanel would return without showing anything, or treat a surviving panel
            // as the old one.
            selected = -1;
            // Shows the tab just before the removed one, or the first tab when index 0 was
            // removed; e.g. removing B (1) from [A, B, C] shows A.
            setSelectedPanel(panels.get(Math.max(0, index - 1)));
        }
        if (panelsControllerListener != null) panelsControllerListener.onPanelRemoved();
        return true;
    }

    /**
     * Matches by identity and returns the first match, or null.
     */
    public Panel findPanel(EditorPanel editorPanel) {
        for (Panel p : panels) if (p.editorPanel == editorPanel) return p;
        return null;
    }

    public boolean hasPanels() {
        return !panels.isEmpty();
    }

    public List<Panel> getPanels() {
        // The live list, so later changes to the area show through it.
        return panels;
    }

    public EditorPanel getSelectedPanel() {
        return selected >= 0 && selected < panels.size() ? panels.get(selected).editorPanel : null;
    }

    /**
     * False for a panel not in this area; selecting the shown panel again is a no-op that returns
     * true. Without views only the index changes, and inflate shows it later.
     */
    public boolean setSelectedPanel(Panel panel) {
        int index = panels.indexOf(panel);
        if (index < 0) return false;
        if (index == selected) return true;
        // Read before selected is overwritten, so the previous panel can be unselected and
        // detached.
        Panel old = selected >= 0 && selected < panels.size() ? panels.get(selected) : null;
        selected = index;
        if (root != null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            if (old != null) {
                old.unselected(topOptionsContainer, activity, activity, inflater, editor3DScreen);
                // content is non-null whenever root is, as inflate sets both.
                content.removeAllViews();
                old.editorPanel.detach();
            }
            showSelected();
        }
        return true;
    }

    public boolean setSelectedPanel(EditorPanel editorPanel) {
        Panel panel = findPanel(editorPanel);
        return panel != null && setSelectedPanel(panel);
    }

    /**
     * Needs a valid selected index and built views; both callers check this.
     */
    private void showSelected() {
        Panel panel = panels.get(selected);
        View v = panel.editorPanel.attach(this, activity);
        if (v != null) {
            // The view may still sit in an earlier parent, and Android refuses to add a view that
            // already has one, so it is taken out first.
            if (v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
            content.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        panel.selected(topOptionsContainer, activity, activity, LayoutInflater.from(activity), editor3DScreen);
        if (panelsControllerListener != null) panelsControllerListener.setSelected(panel);
    }

    private void addTab(final Panel panel) {
        // Gives the tab the area's on-screen position and size and sends its close, click and long
        // click back to this area.
        panel.attachTopbar(tittleBar, activity, activity, LayoutInflater.from(activity), editor3DScreen, new PanelToPanelArea() {
            @Override
            public float getX() {
                return root.getX();
            }

            @Override
            public float getY() {
                return root.getY();
            }

            @Override
            public float getH() {
                return root.getHeight();
            }

            @Override
            public float getW() {
                return root.getWidth();
            }

            @Override
            public void close() {
                removePanel(panel.editorPanel);
            }

            @Override
            public void onClick() {
                setSelectedPanel(panel);
            }

            @Override
            public boolean onLongClick() {
                // A drag starts only with a controller to handle it; returning false leaves the
                // long click unconsumed.
                if (panelsControllerListener != null) {
                    panelsControllerListener.startDragging(panel);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Builds the area's views inside the parent and shows the selected panel.
     */
    public View inflate(ViewGroup parent, Activity activity, Editor3DScreen editor3DScreen) {
        this.activity = activity;
        this.editor3DScreen = editor3DScreen;
        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(activity);
        tittleBar = new LinearLayout(activity);
        topOptionsContainer = new LinearLayout(activity);
        // The tab titles take the remaining width (weight 1); options and add button keep their
        // own width.
        bar.addView(tittleBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(topOptionsContainer);
        bar.addView(createAddPanelButton(activity));
        root.addView(bar);
        // The bar is child 0 of root, which hideTittleBar relies on.
        if (tittleBarHidden) bar.setVisibility(View.GONE);
        content = new FrameLayout(activity);
        // Height 0 with weight 1 makes the content fill everything below the bar.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // Builds tabs for panels added before inflate, in list order.
        for (Panel p : panels) addTab(p);
        if (selected >= 0) showSelected();
        parent.addView(root);
        return root;
    }

    /**
     * The title bar's add button: lists the controller's panels (listPanelsMenu) in a popup menu and
     * adds the picked one to this area as its shown tab.
     */
    private View createAddPanelButton(Activity activity) {
        ImageView add = new ImageView(activity);
        add.setId(R.id.panel_area_add);
        add.setImageResource(R.drawable.new_object_v2);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to show without a controller, since the menu entries come from it.
                if (panelsControllerListener == null) return;
                FloatingPopupMenu.show(v, PopupUtils.AnchorSide.Below, panelsControllerListener.listPanelsMenu(new InflatePanelListener() {
                    @Override
                    public void inflatePanel(Panel panel) {
                        addPanel(panel.editorPanel);
                    }
                }), v.getContext());
            }
        });
        return add;
    }

    /**
     * Removes the views and detaches the shown panel; the panels stay in the area.
     */
    public void deflate() {
        if (root != null) {
            // Only the shown panel is attached, so it is the only one to detach.
            if (selected >= 0 && selected < panels.size()) panels.get(selected).editorPanel.detach();
            if (root.getParent() instanceof ViewGroup) ((ViewGroup) root.getParent()).removeView(root);
            content.removeAllViews();
        }
        // With root null, later calls skip view work until inflate builds fresh views.
        root = null;
    }

    public View getView() {
        return root;
    }

    public void hideTittleBar() {
        tittleBarHidden = true;
        // Child 0 is the bar built in inflate.
        if (root != null) root.getChildAt(0).setVisibility(View.GONE);
    }

    public void engineUpdate(EngineUpdateData updateData) {
        for (int i = 0; i < panels.size(); i++) {
            EditorPanel p = panels.get(i).editorPanel;
            // E.g. three panels with 1 shown: panel 1 gets engineUpdate, 0 and 2 get
            // minimizedEngineUpdate; after deflate all three get the minimized one.
            if (i == selected && root != null) p.engineUpdate(updateData);
            else p.minimizedEngineUpdate(updateData);
        }
    }

    public void updateUI() {
        for (int i = 0; i < panels.size(); i++) {
            EditorPanel p = panels.get(i).editorPanel;
            p.updateUI();
            // Every panel runs updateUI (its once-per-second check); only the shown, visible one
            // also gets updateUIVisible.
            if (i == selected && root != null && p.isVisible()) p.updateUIVisible();
        }
    }

    public void onProjectSwap() {
        // Iterates a copy so a panel that removes itself during the swap does not break the loop.
        for (Panel p : new ArrayList<>(panels)) p.editorPanel.onProjectSwap();
    }

    /**
     * Removes every panel, which makes the area ask the controller to remove it.
     */
    public void requestDetach() {
        // A copy, since removePanel changes the list; the last removal makes the area ask the
        // controller to remove it.
        for (Panel p : new ArrayList<>(panels)) removePanel(p.editorPanel);
    }

    public void close() {
        requestDetach();
    }

    /**
     * 0 when no views are built.
     */
    public float getWidth() {
        return root != null ? root.getWidth() : 0;
    }

    public float getHeight() {
        return root != null ? root.getHeight() : 0;
    }
}
