/*
 * Shows the inspector rows for a class and object instance as one InsComponent card, the only item
 * of a RecyclerView. onAttach takes the inflated root as the RecyclerView and then calls
 * createViews. createViews builds the adapter and layout manager once, and on later calls only
 * hands the adapter a new one-item list. There are two update paths: refresh only redraws item 0,
 * while reload builds a new container from ClassInspector and puts it in slot 0 before redrawing.
 * Field edits are reported to the callbacks; an inspector refresh request rebuilds through
 * createViews and also reports.
 */
package com.valrerix.engine.Activities.Editor.Panels.ClassPanel;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.engine.Activities.Editor.Interface.Objects.EditorPanel;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsComponent;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.InspectorAdapter;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.InspectorContainer;
import com.valrerix.engine.Activities.Editor.Panels.Inspector.Utils.InspectorInterface;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.JavaComponent.ClassInspector;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.JavaComponent.Listener;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.InspectorEditor;
import com.valrerix.engine.R;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;

public class RecyclerClassPanel extends EditorPanel {
    private RecyclerView listView;
    /**
     * Passed to each InsComponent that createContainer builds.
     */
    private InspectorEditor editor = new InspectorEditor(true);

    private Class cls;
    private Object instance;
    private RecyclerClassPanelCallbacks callbacks;
    private InspectorAdapter adapter;

    public RecyclerClassPanel(String title, Class cls, Object instance, RecyclerClassPanelCallbacks callbacks) {
        super(null, title);
        this.cls = cls;
        this.instance = instance;
        this.callbacks = callbacks;
    }

    private void createViews() {
        // The list always holds exactly one container, at index 0, which refresh and reload rely
        // on.
        List<InspectorContainer> entries = new LinkedList<>();
        entries.add(createContainer());

        // The first call sets up the adapter and layout manager; later calls keep both and only
        // replace the items.
        if (adapter == null) {
            adapter = new InspectorAdapter(entries, context, new InspectorInterface() {
                @Override
                public void refresh(int parentId) {
                    RecyclerClassPanel.this.refresh();
                }

                @Override
                public void reload(int parentId) {
                    RecyclerClassPanel.this.reload();
                }
            });

            listView.setLayoutManager(
                    new LinearLayoutManager(context) {
                        @Override
                        public boolean supportsPredictiveItemAnimations() {
                            return false;
                        }
                    }
            );
            listView.setAdapter(adapter);
        } else {
            adapter.setItems(entries);
        }
    }

    private InspectorContainer createContainer() {
        // The panel title becomes the component's heading.
        InsComponent component = new InsComponent(getTittle(), true, editor);

        // Entries are queried from the instance's current values each time a container is built.
        component.entries.addAll(ClassInspector.getInspector(cls, instance, context, new Listener() {
            @Override
            public void onValueChanged(Field field, Object instance, Class cls) {
                if (callbacks != null) callbacks.onValueChange(RecyclerClassPanel.this);
            }

            @Override
            public void refreshInspector() {
                // This path rebuilds through setItems, not through reload.
                createViews();
                if (callbacks != null) callbacks.onValueChange(RecyclerClassPanel.this);
            }
        }));

        component.iconResource = R.drawable.cube_v2;

        return new InspectorContainer(null, InspectorContainer.Type.Component, component, null);
    }

    //Just refresh the component content
    private void refresh() {
        // Before onAttach the adapter is null, so refresh and reload do nothing.
        if (adapter != null) {
            try {
                // Failures are printed and swallowed, so a failing redraw does not propagate back
                // into the inspector callback.
                adapter.notifyItemChanged(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //Reload all content
    private void reload() {
        if (adapter != null) {
            // The new container is built before the adapter's list is touched.
            InspectorContainer container = createContainer();

            try {
                // Replaces index 0 of the list from getItems; if that list were empty, set would
                // throw and the exception would be printed.
                adapter.getItems().set(0, container);
                adapter.notifyItemChanged(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public RecyclerClassPanelCallbacks getCallbacks() {
        return callbacks;
    }

    public void setCallbacks(RecyclerClassPanelCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public View onAttach() {
        View view = layoutInflater.inflate(R.layout.class_inspector_panel, null);
        // The layout's root view itself is the RecyclerView, so the cast fails if that root
        // changes type.
        listView = (RecyclerView) view;

        createViews();

        return view;
    }

    @Override
    public void onDetach() {
        if (callbacks != null) callbacks.onDetach(this);
    }

    @Override
    public EditorPanel copy() {
        // The copy starts with no adapter and builds its own on attach, but it shares the same
        // instance and callbacks.
        return new RecyclerClassPanel(getTittle(), cls, instance, callbacks);
    }
}
