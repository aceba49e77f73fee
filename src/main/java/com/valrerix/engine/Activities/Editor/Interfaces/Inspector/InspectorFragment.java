/*
 * Hosts the editor's inspector panel and swaps in the drawer that fits what the engine selects:
 * the object page, a texture file, the game settings or a material. onCreateView finds the three
 * content areas and shows the object page at once. In landscape only, it also registers callbacks
 * on the engine's shared listener fields, and each callback posts the matching open method to the
 * UI thread. Every open method clears the current drawer before making a new one, so one drawer's
 * views fill the areas at a time. onDestroyView removes the callbacks again.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.Inspector;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Drawers.Drawer;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Drawers.GameSettingsDrawer;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Drawers.MaterialDrawer;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Drawers.ObjectDrawer;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Drawers.TextureDrawer;
import com.valrerix.engine.Core.Components.EventListeners.Core2inspector;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.Screen;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.FormatDictionaries;
import com.valrerix.engine.Utils.ProjectFile.PFile;
import com.valrerix.engine.Utils.StringFunctions.StringUtils;

public class InspectorFragment extends Fragment {
    private Activity activity; // Atividade andnroid
    private LinearLayout topContent, midContent, bottomContent;
    private Context context; // Contexto

    /**
     * The drawer now on screen, kept so the next selection can clear its views and entries first.
     */
    private Drawer drawer;
    /**
     * The listener instances this fragment registered, kept so onDestroyView can tell whether the
     * shared fields still hold them.
     */
    private Core2inspector core2inspector;
    private InspectorToCore inspectorToCore;

    //Instancias android
    public View v;
    public RecyclerView listView;
    public LayoutInflater inflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_inspector, container, false);
        this.inflater = inflater;
        listView = v.findViewById(R.id.listView);
        activity = getActivity();
        context = getContext();


        //Configuranção layout do ObjectInspectorPanel
        topContent = v.findViewById(R.id.topContent);
        midContent = v.findViewById(R.id.midContent);
        bottomContent = v.findViewById(R.id.bottomContent);

        //Definindo tipo de panel respondente ao core
        SelectGameObject();

        //Somente se estiver em landscape define o OC, para caso esteja em portrait não executar o inspetor
        if (Screen.orientation == Screen.Orientation.Landscape) {
            Core.eventListeners.core2inspector = core2inspector = new Core2inspector() {
                @Override
                public void selectGameObject(GameObject gameObject) {
                    // getActivity is read at call time: after the fragment is detached it returns
                    // null and the event is dropped, and otherwise runOnUiThread makes the rebuild
                    // run on the UI thread whatever thread called.
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(
                                () -> SelectGameObject());
                    }
                }

                @Override
                public void select(PFile f) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(
                                () -> Select(f));
                    }
                }

                @Override
                public void openGameSettings() {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(
                                () -> OpenGameSettings());
                    }
                }

                @Override
                public void selectMaterial(Material material) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(
                                () -> OpenMaterial(material));
                    }
                }

                @Override
                public void unselected() {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(
                                () -> clear());
                    }
                }
            };

            Core.editor.inspectorToCore = inspectorToCore = new InspectorToCore() {
                @Override
                public void refreshObject(int index) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(() -> SelectGameObject());
                    }
                }
            };
        }

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resets the shared fields only while they still hold this fragment's listeners, so a
        // newer inspector that registered its own stays connected.
        if (Core.eventListeners.core2inspector == core2inspector)
            Core.eventListeners.core2inspector = null;
        if (Core.editor.inspectorToCore == inspectorToCore)
            Core.editor.inspectorToCore = null;
        core2inspector = null;
        inspectorToCore = null;
    }


    public void SelectGameObject() {
        // Each drawer adds views to the same three areas, so the old one must be cleared first.
        clear();
        drawer = new ObjectDrawer(topContent, midContent, bottomContent, listView, activity, inflater);
        drawer.show();
    }


    public void Select(PFile file) {
        clear();

        // A null file leaves the panel empty. Only extensions in the texture format list get a
        // drawer; for example, a texture opens TextureDrawer while any other file just empties the
        // panel.
        if (file == null)
            return;


        if (FormatDictionaries.formatMatch(StringUtils.getExtensionName(file.path), FormatDictionaries.TEXTURE)) {
            drawer = new TextureDrawer(file, topContent, midContent, bottomContent, listView, activity, inflater);
            drawer.show();
            // A failure while opening the panel is only printed, and the texture page built above
            // stays.
            try {
                Core.eventListeners.core2editor.openCloseInspector(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void OpenGameSettings() {
        clear();

        // The panel is opened before the settings page is built; if that call throws, the page is
        // still built.
        try {
            Core.eventListeners.core2editor.openCloseInspector(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        drawer = new GameSettingsDrawer(topContent, midContent, bottomContent, listView, activity, inflater);
        drawer.show();
    }

    public void OpenMaterial(Material material) {
        clear();

        try {
            Core.eventListeners.core2editor.openCloseInspector(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Same order as OpenGameSettings, with the material handed to its drawer.
        drawer = new MaterialDrawer(material, topContent, midContent, bottomContent, listView, activity, inflater);
        drawer.show();
    }

    public void clear() {
        // Nothing is cleared before the first drawer exists.
        if (drawer != null)
            drawer.clear();
    }
}
