/*
 * Shows the loaded world's settings as inspector sections in a RecyclerView and rebuilds them
 * whenever the world changes. onCreateView registers a PublicCallbacks listener with
 * Core.worldController that posts setList to the UI thread, and onDestroyView removes it again.
 * setList builds the light, skybox, fog and physics sections and puts in a new InspectorAdapter
 * each time.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.SceneSettings;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.InspectorAdapter;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.InspectorContainer;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsComponent;
import com.valrerix.engine.Core.Components.WorldController.PublicCallbacks;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.R;

import java.util.LinkedList;
import java.util.List;

public class SceneSettingsFragment extends Fragment {

    private Context context;
    public InspectorAdapter Adapter;
    public View v;
    public RecyclerView listView;
    public LayoutInflater inflater;
    /**
     * The listener registered with Core.worldController, kept so it can be removed.
     */
    private PublicCallbacks worldCallbacks;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_world_settings, container, false);
        this.v = v;
        this.inflater = inflater;

        listView = v.findViewById(R.id.listView);

        context = getContext();

        // The fragment instance may still hold an adapter from an earlier view, which is destroyed
        // before a new one is built.
        if (Adapter != null) {
            Adapter.destroy();
            Adapter = null;
        }

        // Any earlier listener is removed before a new one is added, so one fragment registers at
        // most one.
        if (worldCallbacks != null) {
            Core.worldController.callbacksList.remove(worldCallbacks);
        }
        worldCallbacks = new PublicCallbacks() {
            @Override
            public void onWorldChange() {
                // A detached fragment skips the refresh.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> setList());
                }
            }
        };
        Core.worldController.callbacksList.add(worldCallbacks);

        // Builds the list once now; the listener handles later world changes.
        setList();

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (worldCallbacks != null) {
            Core.worldController.callbacksList.remove(worldCallbacks);
            worldCallbacks = null;
        }
    }

    /**
     * The sections come in a fixed order: light, skybox, fog, physics. Without a loaded scene, fog
     * is left out and the other three show only their headers, since no entries are set. A null
     * context or resources returns before the adapter is touched.
     */
    public void setList() {
        List<InspectorContainer> list = new LinkedList<InspectorContainer>();

        if (context == null) {
            return;
        }

        Resources r = context.getResources();

        if (r == null) {
            return;
        }

        InsComponent worldLight = new InsComponent(r.getString(R.string.activity_editor_worldsettings_lightsettings), true);

        worldLight.topbarColor = R.color.inspector_light;

        if (Core.worldController.loadedScene != null) {
            worldLight.entries = Core.worldController.loadedScene.getLigthSettings().getInspectorEntries(context);
        }

        list.add(new InspectorContainer(InspectorContainer.Type.Component, worldLight));

        InsComponent skyboxEditor = new InsComponent("Skybox", true);

        skyboxEditor.topbarColor = R.color.inspector_meshrenderer;

        if (Core.worldController.loadedScene != null) {
            skyboxEditor.entries = Core.worldController.loadedScene.getLigthSettings().getSkyboxSettings(context);
        }

        list.add(new InspectorContainer(InspectorContainer.Type.Component, skyboxEditor));

        //Adds Fog if is loaded
        if (Core.worldController.loadedScene != null) {
            // Unlike the other sections, fog comes back from the light settings as a whole
            // component, header included.
            InsComponent fogSettings = Core.worldController.loadedScene.getLigthSettings().getFogSettings(context);
            list.add(new InspectorContainer(InspectorContainer.Type.Component, fogSettings));
        }

        InsComponent worldPhysics = new InsComponent(r.getString(R.string.activity_editor_worldsettings_physicssettings), true);

        worldPhysics.topbarColor = R.color.inspector_physics;

        if (Core.worldController.loadedScene != null) {
            worldPhysics.entries = Core.worldController.loadedScene.getPhysicsSettings().getInspectorEntries(context);
        }

        list.add(new InspectorContainer(InspectorContainer.Type.Component, worldPhysics));


        // The old adapter is destroyed before being replaced.
        if (Adapter != null) {
            Adapter.destroy();
        }
        Adapter = new InspectorAdapter(list, context);
        // A new layout manager is set on each rebuild, with predictive item animations turned off.
        listView.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        });
        listView.setAdapter(Adapter);
    }
}
