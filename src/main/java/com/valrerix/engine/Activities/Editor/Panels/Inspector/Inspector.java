/*
 * Shows the properties panel, which displays one Drawer for the current selection: a game object,
 * a texture file, a material or the game settings. Static methods such as select, refresh and
 * reload broadcast to every attached Inspector through a shared listener list. Each instance's
 * listener moves the work onto the UI thread, then swaps or updates its drawer. A panel caches its
 * views, joins the list and shows the selected game object in onAttach, and leaves the list in
 * onDetach. Switching to another kind of drawer clears the old one first.
 */
package com.valrerix.engine.Activities.Editor.Panels.Inspector;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.engine.Activities.Editor.Interface.Intents.OpenFileIntent;
import com.valrerix.engine.Activities.Editor.Interface.Intents.PanelIntent;
import com.valrerix.engine.Activities.Editor.Interface.Objects.EditorPanel;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Drawers.Drawer;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Drawers.GameSettingsDrawer;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Drawers.MaterialDrawer;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Drawers.ObjectDrawer;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Drawers.TextureDrawer;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Utils.StringFunctions.StringUtils;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.FormatDictionaries;
import com.valrerix.engine.Utils.ProjectFile.PFile;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class Inspector extends EditorPanel {
    /**
     * Shared by all Inspector instances, so one static call reaches every attached panel. The
     * synchronized wrapper makes single calls such as toArray, get and remove atomic.
     */
    private static final List<InspectorListener> listeners = Collections.synchronizedList(new LinkedList<>());
    /**
     * Drawer currently shown. It is null before the first selection and after onDetach.
     */
    private Drawer drawer;
    /**
     * These views are cached in onAttach and handed to every drawer this panel builds, so they are
     * null until onAttach runs.
     */
    private RecyclerView listView;
    private LinearLayout topContent;
    private View scrollView;
    private LinearLayout scrollContent;


    /**
     * Dispatch walks a snapshot array, so a listener that registers or unregisters during its
     * callback cannot disturb the loop. Null entries are skipped and only noted here, then purged
     * below.
     */
    public static void select(final GameObject gameObject) {
        boolean vacuum = false;
        for (final InspectorListener listener : listeners.toArray(new InspectorListener[0])) {
            if (listener != null) {
                listener.select(gameObject);
            } else {
                vacuum = true;
            }
        }
        // Each removal shifts the later indices, so the scan stops and restarts from zero until a
        // full pass finds no null. For [A, null, B, null], pass one removes index 1 and leaves [A,
        // B, null]. Pass two removes index 2, and pass three finds nothing and ends.
        if (vacuum) {
            boolean changed;
            do {
                changed = false;
                for (int i = 0; i < listeners.size(); i++) {
                    final InspectorListener listener = listeners.get(i);
                    if (listener == null) {
                        listeners.remove(i);
                        changed = true;
                        break;
                    }
                }
            } while (changed);
        }
    }

    /**
     * Uses the same snapshot, skip-null and purge steps as select(GameObject), forwarding a
     * project file.
     */
    public static void select(final PFile file) {
        boolean vacuum = false;
        for (final InspectorListener listener : listeners.toArray(new InspectorListener[0])) {
            if (listener != null) {
                listener.select(file);
            } else {
                vacuum = true;
            }
        }
        if (vacuum) {
            boolean changed;
            do {
                changed = false;
                for (int i = 0; i < listeners.size(); i++) {
                    final InspectorListener listener = listeners.get(i);
                    if (listener == null) {
                        listeners.remove(i);
                        changed = true;
                        break;
                    }
                }
            } while (changed);
        }
    }

    /**
     * Same steps, forwarding a material; each listener opens a material drawer.
     */
    public static void select(final Material material) {
        boolean vacuum = false;
        for (final InspectorListener listener : listeners.toArray(new InspectorListener[0])) {
            if (listener != null) {
                listener.select(material);
            } else {
                vacuum = true;
            }
        }
        if (vacuum) {
            boolean changed;
            do {
                changed = false;
                for (int i = 0; i < listeners.size(); i++) {
                    final InspectorListener listener = listeners.get(i);
                    if (listener == null) {
                        listeners.remove(i);
                        changed = true;
                        break;
                    }
                }
            } while (changed);
        }
    }

    /**
     * Same steps; each listener shows a freshly built game settings drawer.
     */
    public static void openGameSettings() {
        boolean vacuum = false;
        for (final InspectorListener listener : listeners.toArray(new InspectorListener[0])) {
            if (listener != null) {
                listener.openGameSettings();
            } else {
                vacuum = true;
            }
        }
        if (vacuum) {
            boolean changed;
            do {
                changed = false;
                for (int i = 0; i < listeners.size(); i++) {
                    final InspectorListener listener = listeners.get(i);
                    if (listener == null) {
                        listeners.remove(i);
                        changed = true;
                        break;
                    }
                }
            } while (changed);
        }
    }

    /**
     * Same steps; each Inspector clears its drawer with the flag true, the only path here that
     * passes true.
     */
    public static void unselect() {
        boolean vacuum = false;
        for (final InspectorListener listener : listeners.toArray(new InspectorListener[0])) {
            if (listener != null) {
                listener.unselect();
            } else {
                vacuum = true;
            }
        }
        if (vacuum) {
            boolean changed;
            do {
                changed = false;
                for (int i = 0; i < listeners.size(); i++) {
                    final InspectorListener listener = listeners.get(i);
                    if (listener == null) {
                        listeners.remove(i);
                        changed = true;
                        break;
                    }
                }
            } while (changed);
        }
    }

    /**
     * Same steps; a negative layer makes each Inspector reselect the stored game object, and any
     * other value goes to its drawer's refresh.
     */
    public static void refresh(final int layer) {
        boolean vacuum = false;
        for (final InspectorListener listener : listeners.toArray(new InspectorListener[0])) {
            if (listener != null) {
                listener.refresh(layer);
            } else {
                vacuum = true;
            }
        }
        if (vacuum) {
            boolean changed;
            do {
                changed = false;
                for (int i = 0; i < listeners.size(); i++) {
                    final InspectorListener listener = listeners.get(i);
                    if (listener == null) {
                        listeners.remove(i);
                        changed = true;
                        break;
                    }
                }
            } while (changed);
        }
    }

    /**
     * Same as refresh, but a non-negative layer calls the drawer's reload instead.
     */
    public static void reload(final int layer) {
        boolean vacuum = false;
        for (final InspectorListener listener : listeners.toArray(new InspectorListener[0])) {
            if (listener != null) {
                listener.reload(layer);
            } else {
                vacuum = true;
            }
        }
        if (vacuum) {
            boolean changed;
            do {
                changed = false;
                for (int i = 0; i < listeners.size(); i++) {
                    final InspectorListener listener = listeners.get(i);
                    if (listener == null) {
                        listeners.remove(i);
                        changed = true;
                        break;
                    }
                }
            } while (changed);
        }
    }

    /**
     * Same steps; only Inspectors whose current drawer is an ObjectDrawer act on the component.
     */
    public static void reload(final Component component) {
        boolean vacuum = false;
        for (final InspectorListener listener : listeners.toArray(new InspectorListener[0])) {
            if (listener != null) {
                listener.reload(component);
            } else {
                vacuum = true;
            }
        }
        if (vacuum) {
            boolean changed;
            do {
                changed = false;
                for (int i = 0; i < listeners.size(); i++) {
                    final InspectorListener listener = listeners.get(i);
                    if (listener == null) {
                        listeners.remove(i);
                        changed = true;
                        break;
                    }
                }
            } while (changed);
        }
    }

    public static void refreshAll() {
        boolean vacuum = false;
        for (final InspectorListener listener : listeners.toArray(new InspectorListener[0])) {
            if (listener != null) {
                listener.refreshAll();
            } else {
                vacuum = true;
            }
        }
        if (vacuum) {
            boolean changed;
            do {
                changed = false;
                for (int i = 0; i < listeners.size(); i++) {
                    final InspectorListener listener = listeners.get(i);
                    if (listener == null) {
                        listeners.remove(i);
                        changed = true;
                        break;
                    }
                }
            } while (changed);
        }
    }

    /**
     * Same steps; each Inspector reselects the stored game object.
     */
    public static void reloadAll() {
        boolean vacuum = false;
        for (final InspectorListener listener : listeners.toArray(new InspectorListener[0])) {
            if (listener != null) {
                listener.reloadAll();
            } else {
                vacuum = true;
            }
        }
        if (vacuum) {
            boolean changed;
            do {
                changed = false;
                for (int i = 0; i < listeners.size(); i++) {
                    final InspectorListener listener = listeners.get(i);
                    if (listener == null) {
                        listeners.remove(i);
                        changed = true;
                        break;
                    }
                }
            } while (changed);
        }
    }

    /**
     * Connects the static broadcasts to this panel instance. Every method posts its work with
     * runOnUiThread, so the static methods may be called off the UI thread, but getActivity must
     * not be null when they are.
     */
    private final InspectorListener inspectorListener = new InspectorListener() {
        @Override
        public void select(final GameObject gameObject) {
            getActivity().runOnUiThread(() -> selectGameObject(gameObject));
        }

        @Override
        public void select(final PFile file) {
            getActivity().runOnUiThread(() -> selectPFile(file));
        }

        @Override
        public void select(final Material material) {
            getActivity().runOnUiThread(() -> openMaterialPanel(material));
        }

        @Override
        public void openGameSettings() {
            getActivity().runOnUiThread(Inspector.this::openGameSettingsPanel);
        }

        @Override
        public void unselect() {
            getActivity().runOnUiThread(() -> Inspector.this.clear(true));
        }

        @Override
        public void refresh(final int layer) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // For example, refresh(-1) rebuilds from the editor's selected game object.
                    // refresh(2) calls drawer.refresh(2), and does nothing when no drawer exists.
                    if (layer < 0)
                        selectGameObject(Core.editor.inspectorConfig.selectedGameObject);
                    else if (drawer != null)
                        drawer.refresh(layer);
                }
            });
        }

        @Override
        public void reload(final int layer) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (layer < 0)
                        selectGameObject(Core.editor.inspectorConfig.selectedGameObject);
                    else if (drawer != null)
                        drawer.reload(layer);
                }
            });
        }

        @Override
        public void reload(final Component component) {
            // The null check runs before posting, so a null component never schedules a UI task.
            if (component != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (drawer != null) {
                            // Other drawer types ignore component reloads.
                            if (drawer instanceof ObjectDrawer) {
                                ((ObjectDrawer) drawer).reload(component);
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void refreshAll() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (drawer != null)
                        drawer.refreshAll();
                }
            });
        }

        @Override
        public void reloadAll() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // This goes through selectGameObject, so when an ObjectDrawer is already shown
                    // it only calls setObject and does not rebuild.
                    selectGameObject(Core.editor.inspectorConfig.selectedGameObject);
                }
            });
        }
    };

    /**
     * Builds the drawer from the views cached in onAttach, so it must run after onAttach and on
     * the UI thread.
     */
    public void selectGameObject(GameObject gameObject) {
        //Reaproveita o ObjectDrawer atual, economiza recursos
        if (drawer != null && drawer instanceof ObjectDrawer) {
            ((ObjectDrawer) drawer).setObject(gameObject);
            // The reuse path returns before clear, so the existing drawer keeps its views and only
            // its object changes.
            return;
        }
        // Any other drawer type is cleared with false before it is replaced.
        clear(false);
        drawer = new ObjectDrawer(gameObject, scrollView, scrollContent, topContent, listView, activity, layoutInflater);
        drawer.show();
    }

    /**
     * Clears the current drawer before checking the file, so a null file, or one whose extension
     * is not a texture format, leaves the panel cleared with no new drawer shown.
     */
    public void selectPFile(final PFile file) {
        clear(false);
        if (file != null) {
            // Matches on the extension alone, taken from file.path.
            if (FormatDictionaries.formatMatch(StringUtils.getExtensionName(file.path), FormatDictionaries.TEXTURE)) {
                drawer = new TextureDrawer(file, scrollView, scrollContent, topContent, listView, activity, layoutInflater);
                drawer.show();
            }
        }
    }

    public void openGameSettingsPanel() {
        clear(false);
        drawer = new GameSettingsDrawer(scrollView, scrollContent, topContent, listView, activity, layoutInflater);
        drawer.show();
    }

    /**
     * Builds a new MaterialDrawer every time, even when one is already shown.
     */
    public void openMaterialPanel(Material material) {
        clear(false);
        drawer = new MaterialDrawer(material, scrollView, scrollContent, topContent, listView, activity, layoutInflater);
        drawer.show();
    }

    /**
     * Passes the flag to the drawer unchanged; internal switches pass false and unselect passes
     * true. Does nothing when there is no drawer, and leaves the drawer field set.
     */
    public void clear(boolean clear) {
        if (drawer != null)
            drawer.clear(clear);
    }

    public Inspector() {
        super(null, "Properties");
    }

    @Override
    public View onAttach() {
        // The views are cached before the listener is registered and before the first drawer is
        // built, because both paths hand these views to drawers.
        View view = layoutInflater.inflate(R.layout.inspector_panel, null);
        listView = view.findViewById(R.id.listView);
        topContent = view.findViewById(R.id.topContent);
        scrollView = view.findViewById(R.id.scrollView);
        scrollContent = view.findViewById(R.id.scrollContent);

        // Registering here means broadcasts reach only attached panels.
        listeners.add(inspectorListener);

        // Starts the new panel in step with the game object the editor already has selected.
        selectGameObject(Core.editor.inspectorConfig.selectedGameObject);

        return view;
    }

    @Override
    public void onDetach() {
        if (drawer != null) {
            drawer.clear(false);
        }
        // Dropping the drawer makes the next selectGameObject build a new ObjectDrawer against the
        // views from the next onAttach. Otherwise it would reuse one bound to the old views.
        drawer = null;

        // Unregistering stops static broadcasts from reaching a detached panel. The same listener
        // object is added again on the next onAttach.
        listeners.remove(inspectorListener);
    }

    @Override
    public EditorPanel copy() {
        // The copy shares no instance state with this panel and joins the shared listener list
        // only when attached.
        return new Inspector();
    }

    @Override
    public boolean receivePanelIntent(PanelIntent request) {
        if (request instanceof OpenFileIntent) {
            OpenFileIntent openFileIntent = (OpenFileIntent) request;
            // The format check gets the whole in-project path. selectPFile then checks the
            // extension again and shows a TextureDrawer only if that also matches.
            if (FormatDictionaries.formatMatch(openFileIntent.inProjectPath, FormatDictionaries.TEXTURE)) {
                selectPFile(new PFile(openFileIntent.inProjectPath));
                return true;
            }
        }
        // Any other intent, or a path that is not a texture, reports false: the panel did not
        // handle it.
        return false;
    }
}
