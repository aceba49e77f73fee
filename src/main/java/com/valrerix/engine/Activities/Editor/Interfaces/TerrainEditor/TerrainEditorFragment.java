/*
 * Fragment that shows terrain brush settings as a single inspector card whose rows read and write
 * Core.editor.worldViewConfig. onCreateView registers a Core2TerrainEditor on Core.eventListeners
 * that rebuilds the list on the UI thread when a terrain is selected, then builds the list once.
 * setList destroys the previous containers and adds a Brush component only while a terrain is
 * selected. It then either creates the InspectorAdapter or hands the adapter the new list. Picking
 * a brush tab changes the edit type and schedules another rebuild, so the texture rows appear only
 * for texture painting.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.TerrainEditor;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.InspectorAdapter;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.InspectorContainer;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.TabCallbacks;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsComponent;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Core.Components.Editor.WorldViewConfig;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Terrain.Terrain;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.GameObject.Editor;
import com.valrerix.engine.R;

import java.util.LinkedList;
import java.util.List;

public class TerrainEditorFragment extends Fragment {

    /**
     * Static, so every instance of this fragment shares one list; after the first setList it is
     * cleared and refilled in place rather than replaced.
     */
    private static List<InspectorContainer> containers;
    /**
     * Upper bound of the texture size slider.
     */
    public static final float MAX_TEXTURE_SIZE = 32;
    /**
     * Upper bound of both the size and the intensity sliders.
     */
    public static final float MAX_INTENSITY = 32;
    private Context context;
    private Activity activity;
    public InspectorAdapter adapter;
    public View v;

    public RecyclerView listView;
    public LayoutInflater inflater;
    /**
     * Kept so onDestroyView can tell whether the global listener is still the one this view
     * installed.
     */
    private Core2TerrainEditor terrainListener;

    public TerrainEditorFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_terrain_editor, container, false);
        this.v = v;
        this.inflater = inflater;
        listView = v.findViewById(R.id.listView);
        context = getContext();
        activity = getActivity();
        // The terrain argument is ignored; setList reads the selection from worldViewConfig. The
        // rebuild goes through runOnUiThread because it touches views, and if the activity is null
        // the notification is dropped.
        Core.eventListeners.core2TerrainEditor = terrainListener = new Core2TerrainEditor() {
            @Override
            public void selectTerrain(Terrain terrain) {
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setList();
                        }
                    });
                }

            }
        };
        // Builds the list once immediately, so the card reflects any terrain that was already
        // selected before this view existed.
        setList();
        return v;
    }

    /**
     * Old containers are destroyed before the list is cleared; the first call only allocates the
     * list.
     */
    public void setList() {
        if (containers != null) {
            for (InspectorContainer container : containers)
                container.destroy();
            containers.clear();
        } else
            containers = new LinkedList<>();

        // Returning here happens after the clear, so without a context the list is left empty and
        // the adapter is not notified.
        if (context == null || context.getResources() == null) return;

        // With no selected terrain no component is added, so the inspector shows an empty list.
        if (Core.editor.worldViewConfig.selectedTerrain != null) {
            InsComponent insComponent = new InsComponent("Brush", true, new Editor(true));
            insComponent.topbarColor = R.color.inspector_hpop;

            insComponent.entries = getBrushEntries(context);
            containers.add(
                    new InspectorContainer(
                            InspectorContainer.Type.Component,
                            insComponent
                    )
            );
        }

        // The first call creates the adapter and layout manager. Later calls reuse the adapter and
        // refresh it with notifyDataSetChanged, because the whole list is rebuilt each time.
        if (adapter == null) {
            adapter = new InspectorAdapter(
                    containers,
                    context
            );
            listView.setLayoutManager(new LinearLayoutManager(context) {
                @Override
                public boolean supportsPredictiveItemAnimations() {
                    return false;
                }
            });
            listView.setAdapter(adapter);
        } else {
            adapter.setItems(containers);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rows come out in a fixed order: mode tabs, soft brush, size and intensity. Only in
     * TexturePaint mode are four more rows added: texture size, diffuse, normal map and ambient
     * occlusion.
     */
    public List<InsEntry> getBrushEntries(final Context context) {
        List<InsEntry> entries = new LinkedList<>();

        // Maps the current edit type to the initial tab: Elevation gives 0, Smooth 1 and
        // TexturePaint 2; any other type keeps 0.
        int tab = 0;
        if (Core.editor.worldViewConfig.terrainEditType == WorldViewConfig.TerrainEditType.Elevation) {
            tab = 0;
        } else if (Core.editor.worldViewConfig.terrainEditType == WorldViewConfig.TerrainEditType.Smooth) {
            tab = 1;
        } else if (Core.editor.worldViewConfig.terrainEditType == WorldViewConfig.TerrainEditType.TexturePaint) {
            tab = 2;
        }

        // Label order must match the switch below and the mapping above; for example, pressing
        // "Smooth" gives position 1, which sets Smooth.
        entries.add(new InsEntry(new String[]{"RaiseLower", "Smooth", "TexturePaint"}, tab, new TabCallbacks() {
            @Override
            public void onTabSelected(TabLayout.Tab tab, int position) {

                // A position outside 0 to 2 leaves the edit type unchanged but still schedules the
                // rebuild. The no-argument Handler posts to the calling thread's looper, and the
                // 50 ms delay lets the tab callback return before its own row is rebuilt.
                switch (position) {
                    case 0:
                        Core.editor.worldViewConfig.terrainEditType = WorldViewConfig.TerrainEditType.Elevation;
                        break;
                    case 1:
                        Core.editor.worldViewConfig.terrainEditType = WorldViewConfig.TerrainEditType.Smooth;
                        break;
                    case 2:
                        Core.editor.worldViewConfig.terrainEditType = WorldViewConfig.TerrainEditType.TexturePaint;
                        break;
                }

                // Rebuild the list shortly after, so the entries match the new edit type
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Logs at error level on every delayed rebuild.
                        Log.e("Handler repeat", TerrainEditorFragment.this.getClass().getName() + " l:" + 162);
                        setList();
                    }
                }, 50);

            }
        }));

        // get formats the current value as text, e.g. true becomes "true". set reads the typed
        // field booolean_value and ignores a null variable.
        entries.add(new InsEntry(
                new InsEntryCallBack() {
                    @Override
                    public void set(Variable variable) {
                        if (variable != null) {
                            Core.editor.worldViewConfig.smoothBrush = variable.booolean_value;
                        }
                    }

                    @Override
                    public Variable get() {
                        return new Variable("", Core.editor.worldViewConfig.smoothBrush + "");
                    }
                },
                "Soft brush ",
                InsEntry.Type.SingleLineBoolean)
        );

        // Size slider ranging from 1 to MAX_INTENSITY (32).
        entries.add(new InsEntry(
                new InsEntryCallBack() {
                    @Override
                    public void set(Variable variable) {
                        if (variable != null) {
                            Core.editor.worldViewConfig.terrainBrushSize = variable.float_value;
                        }
                    }

                    @Override
                    public Variable get() {
                        return new Variable("", Core.editor.worldViewConfig.terrainBrushSize + "");
                    }
                },
                "Size ", InsEntry.Type.FloatSlider, 1, MAX_INTENSITY, 1
        ));

        // Intensity slider with the same 1 to 32 range as size.
        entries.add(new InsEntry(
                new InsEntryCallBack() {
                    @Override
                    public void set(Variable variable) {
                        if (variable != null) {
                            Core.editor.worldViewConfig.terrainDeformIntensity = variable.float_value;
                        }
                    }

                    @Override
                    public Variable get() {
                        return new Variable("", Core.editor.worldViewConfig.terrainDeformIntensity + "");
                    }
                },
                "Intensity ", InsEntry.Type.FloatSlider, 1, MAX_INTENSITY, 0
        ));

        // The Elevation and Smooth branches add no rows of their own; only TexturePaint extends
        // the list.
        if (Core.editor.worldViewConfig.terrainEditType == WorldViewConfig.TerrainEditType.Elevation) {

        } else if (Core.editor.worldViewConfig.terrainEditType == WorldViewConfig.TerrainEditType.Smooth) {

        } else if (Core.editor.worldViewConfig.terrainEditType == WorldViewConfig.TerrainEditType.TexturePaint) {

            // Texture size slider ranging from 1 to MAX_TEXTURE_SIZE (32).
            entries.add(new InsEntry(
                    new InsEntryCallBack() {
                        @Override
                        public void set(Variable variable) {
                            if (variable != null) {
                                Core.editor.worldViewConfig.terrainTextureSize = variable.float_value;
                            }
                        }

                        @Override
                        public Variable get() {
                            return new Variable("", Core.editor.worldViewConfig.terrainTextureSize + "");
                        }
                    },
                    "Texture size ", InsEntry.Type.FloatSlider, 1, MAX_TEXTURE_SIZE, 0
            ));

            // Texture rows store and return a file reference as a string through str_value, and
            // take the context for picking it.
            entries.add(new InsEntry(
                    new InsEntryCallBack() {
                        @Override
                        public void set(Variable variable) {
                            if (variable != null) {
                                Core.editor.worldViewConfig.diffuseTextureFile = variable.str_value;
                            }
                        }

                        @Override
                        public Variable get() {
                            return new Variable("", Core.editor.worldViewConfig.diffuseTextureFile);
                        }
                    },
                    "Diffuse",
                    InsEntry.Type.Texture,
                    context
            ));

            // Same pattern as the diffuse row, bound to the normal map file.
            entries.add(new InsEntry(
                    new InsEntryCallBack() {
                        @Override
                        public void set(Variable variable) {
                            if (variable != null) {
                                Core.editor.worldViewConfig.normalMapTextureFile = variable.str_value;
                            }
                        }

                        @Override
                        public Variable get() {
                            return new Variable("", Core.editor.worldViewConfig.normalMapTextureFile);
                        }
                    },
                    "NormalMap",
                    InsEntry.Type.Texture,
                    context
            ));

            // Same pattern again, bound to the ambient occlusion file.
            entries.add(new InsEntry(
                    new InsEntryCallBack() {
                        @Override
                        public void set(Variable variable) {
                            if (variable != null) {
                                Core.editor.worldViewConfig.ambientOcclusionTextureFile = variable.str_value;
                            }
                        }

                        @Override
                        public Variable get() {
                            return new Variable("", Core.editor.worldViewConfig.ambientOcclusionTextureFile);
                        }
                    },
                    "AmbientOcclusion",
                    InsEntry.Type.Texture,
                    context
            ));
        }


        return entries;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener is cleared only while it is still this fragment's, so a newer instance that
        // has already registered its own is not unregistered.
        if (Core.eventListeners.core2TerrainEditor == terrainListener) {
            Core.eventListeners.core2TerrainEditor = null;
        }
        // Dropping the adapter makes the next setList build a fresh one for the new RecyclerView
        // instead of updating one bound to the destroyed view.
        adapter = null;
        // The shared list is emptied but not nulled, so the next setList reuses it.
        if (containers != null) {
            for (InspectorContainer container : containers)
                container.destroy();
            containers.clear();
        }

    }
}
