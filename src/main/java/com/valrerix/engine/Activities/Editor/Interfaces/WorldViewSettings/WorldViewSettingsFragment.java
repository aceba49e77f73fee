/*
 * Builds the world view settings list: onCreateView inflates the layout, registers a world-change
 * listener on Core.worldController and fills the RecyclerView through setList. setList builds
 * three inspector sections (Space, View, World) from Core.editor.worldViewConfig, destroys any
 * earlier InspectorAdapter and attaches a new adapter with a fresh vertical layout manager. The
 * listener re-runs setList on each world change, and onDestroyView unregisters it so the
 * controller stops calling into a fragment whose views are gone.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.WorldViewSettings;

import android.content.Context;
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

public class WorldViewSettingsFragment extends Fragment {

    public View v;
    public RecyclerView listView;
    public InspectorAdapter Adapter;
    /**
     * Kept so other code can inflate views with the same inflater the fragment was created with.
     */
    public LayoutInflater inflater;


    private Context context;

    private PublicCallbacks worldCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.fragment_world_view_settings, container, false);

        this.inflater = inflater;


        listView = v.findViewById(R.id.listView);

        this.context = getContext();



        // The Adapter field outlives the view, so an adapter left from an earlier view is
        // destroyed before the list is rebuilt.
        if(Adapter != null) {
            Adapter.destroy();
            Adapter = null;
        }

        // Each onCreateView registers a callback on the world controller, removed in
        // onDestroyView. The list is rebuilt whenever the world changes.
        worldCallback = new PublicCallbacks() {
            @Override
            public void onWorldChange() {
                // Posts only when getActivity returns an activity. setList touches views,
                // so it runs on the UI thread.
                if(getActivity() != null){
                    getActivity().runOnUiThread(() -> setList());
                }

            }
        };
        Core.worldController.callbacksList.add(worldCallback);

        // Fills the list once for the current world; later rebuilds come only from the callback.
        setList();

        return v;
    }

    @Override
    public void onDestroyView() {
        if (worldCallback != null) {
            // Removes the same instance added in onCreateView, and clearing the field makes a
            // second onDestroyView do nothing.
            Core.worldController.callbacksList.remove(worldCallback);
            worldCallback = null;
        }
        super.onDestroyView();
    }

    /**
     * context is assigned in onCreateView, so setList needs onCreateView to have run first.
     */
    public void setList() {

        List<InspectorContainer> c = new LinkedList<>();

        if (context.getResources() != null) {

            InsComponent insComponentSpace = new InsComponent("Space", true);
            insComponentSpace.topbarColor = R.color.inspector_camera;
            insComponentSpace.entries = Core.editor.worldViewConfig.getCameraSettings(getContext());
            // Sections appear in the order they are added: Space, View, then World.
            c.add(new InspectorContainer(InspectorContainer.Type.Component, insComponentSpace));

            InsComponent insComponentView = new InsComponent("View", true);
            insComponentView.topbarColor = R.color.inspector_uicontroller;
            insComponentView.entries = Core.editor.worldViewConfig.getViewSettings(getContext());
            c.add(new InspectorContainer(InspectorContainer.Type.Component, insComponentView));

            InsComponent insComponentWorld = new InsComponent("World", true);
            insComponentWorld.topbarColor = R.color.inspector_material;
            // The World section is built from getActivity rather than from the context.
            insComponentWorld.entries = Core.editor.worldViewConfig.getWorldSettings(getActivity());
            c.add(new InspectorContainer(InspectorContainer.Type.Component, insComponentWorld));


            // Each rebuild destroys the previous adapter before replacing it, so repeated world
            // changes don't leave old adapters alive.
            if (Adapter != null) {
                Adapter.destroy();
            }
            Adapter = new InspectorAdapter(c, getContext());

            // A new layout manager is set with each new adapter; predictive item animations are
            // turned off for this list.
            LinearLayoutManager det = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) {
                @Override
                public boolean supportsPredictiveItemAnimations() {
                    return false;
                }
            };
            listView.setLayoutManager(det);
            listView.setAdapter(Adapter);
        }

    }


}
