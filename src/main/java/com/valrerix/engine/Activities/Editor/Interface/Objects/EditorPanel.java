package com.valrerix.engine.Activities.Editor.Interface.Objects;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.valrerix.engine.Activities.Editor.Interface.Areas.PanelArea;
import com.valrerix.engine.Activities.Editor.Interface.FloatingPanel.FloatingPanelArea;
import com.valrerix.engine.Activities.Editor.Interface.Intents.PanelIntent;
import com.valrerix.engine.Activities.Editor.Interface.PanelsController;
import com.valrerix.engine.Activities.Editor.Interface.PanelsControllerListener;
import com.valrerix.engine.Engines.Input.VOS.Touch;

/**
 * Content of one editor panel. The area that shows it calls attach (which calls onAttach for the
 * view), then updateUI/updateUIVisible on the UI thread and engineUpdate (or minimizedEngineUpdate)
 * from the engine loop, and detach (onDetach) when it goes away. copy builds a fresh panel of the
 * same kind, used when a panel is moved to another area.
 */
public class EditorPanel {
    public Activity activity;
    public Context context;
    public LayoutInflater layoutInflater;
    public View view;
    public PanelsControllerListener panelsControllerListener;

    private String icon;
    private String tittle;
    private boolean visible;
    private PanelArea panelArea;
    private OnDetachListener onDetachListener;
    private long lastSecondUpdate;
    private boolean drawBackground = true;

    public EditorPanel() {
    }

    public EditorPanel(String icon, String tittle) {
        this.icon = icon;
        this.tittle = tittle;
    }

    public String getTittle() {
        return tittle;
    }

    public void setTittle(String tittle) {
        this.tittle = tittle;
    }

    public String getIcon() {
        return icon;
    }

    //region lifecycle

    /**
     * Binds the panel to its area and builds its view.
     */
    public View attach(PanelArea panelArea, Activity activity) {
        this.panelArea = panelArea;
        this.panelsControllerListener = panelArea.getPanelsControllerListener();
        this.activity = activity;
        this.context = activity;
        this.layoutInflater = LayoutInflater.from(activity);
        this.view = onAttach();
        onBindView();
        // A panel without a background leaves what is drawn behind it (the engine view) visible.
        if (!drawBackground && view != null) view.setBackground(null);
        this.visible = true;
        return view;
    }

    public void detach() {
        visible = false;
        onUnbindView();
        onDetach();
        if (onDetachListener != null) onDetachListener.onDetach();
        panelArea = null;
        view = null;
    }

    public View onAttach() {
        return null;
    }

    public void onDetach() {
    }

    /**
     * Right after onAttach, with the panel bound: fills the view built there.
     */
    public void onBindView() {
    }

    /**
     * Right before onDetach.
     */
    public void onUnbindView() {
    }

    /**
     * A panel that can't be rebuilt (a plain title panel) returns null.
     */
    public EditorPanel copy() {
        return null;
    }

    /**
     * In the engine's frame (the engine thread).
     */
    public void engineUpdate(EngineUpdateData updateData) {
    }

    public void minimizedEngineUpdate(EngineUpdateData updateData) {
    }

    public void visibleOncePerSecond() {
    }

    /**
     * On the UI thread.
     */
    public void updateUI() {
        if (visible) {
            long now = System.currentTimeMillis();
            if (now - lastSecondUpdate >= 1000) {
                lastSecondUpdate = now;
                visibleOncePerSecond();
            }
        }
    }

    public void updateUIVisible() {
    }

    public void onProjectSwap() {
    }

    //endregion

    public boolean allowFloating() {
        return true;
    }

    /**
     * A request sent to every open panel; true when this panel handled it.
     */
    public boolean receivePanelIntent(PanelIntent panelIntent) {
        return false;
    }

    /**
     * Offers the intent to every other open panel until one handles it; false when none did.
     */
    public boolean sendPIntent(PanelIntent panelIntent) {
        if (panelsControllerListener instanceof PanelsController) {
            return ((PanelsController) panelsControllerListener).sendPanelIntent(this, panelIntent);
        }
        return false;
    }

    public Context getContext() {
        return context;
    }

    public Activity getActivity() {
        return activity;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public PanelArea getPanelArea() {
        return panelArea;
    }

    public boolean isFloatingPanel() {
        return panelArea instanceof FloatingPanelArea;
    }

    /**
     * Asks the area holding this panel to drop it; a floating area with nothing left closes.
     */
    public void requestDetach() {
        if (panelArea != null) {
            panelArea.removePanel(this);
        }
    }

    public void setOnDetachListener(OnDetachListener onDetachListener) {
        this.onDetachListener = onDetachListener;
    }

    public void setDrawBackground(boolean drawBackground) {
        this.drawBackground = drawBackground;
    }

    public boolean isDrawBackground() {
        return drawBackground;
    }

    /**
     * Where the panel's view sits on the screen, as fractions of the activity's root view (x and
     * y from the top left). A panel without a laid-out view gets an empty rect.
     */
    public PercentageRect getGlobalRect() {
        PercentageRect rect = new PercentageRect();
        View root = view != null ? view.getRootView() : null;
        if (root == null || root.getWidth() <= 0 || root.getHeight() <= 0) {
            rect.setW(0);
            rect.setH(0);
            return rect;
        }
        int[] at = new int[2];
        int[] rootAt = new int[2];
        view.getLocationOnScreen(at);
        root.getLocationOnScreen(rootAt);
        rect.setX((at[0] - rootAt[0]) / (float) root.getWidth());
        rect.setY((at[1] - rootAt[1]) / (float) root.getHeight());
        rect.setW(view.getWidth() / (float) root.getWidth());
        rect.setH(view.getHeight() / (float) root.getHeight());
        return rect;
    }

    public int getWPixels() {
        return view != null ? view.getWidth() : 0;
    }

    public int getHPixels() {
        return view != null ? view.getHeight() : 0;
    }

    /**
     * Lets a panel's current mode claim touches that fall on its own controls.
     */
    public interface ViewModeListener {
        boolean isTouchOnElement(Touch touch);
    }
}
