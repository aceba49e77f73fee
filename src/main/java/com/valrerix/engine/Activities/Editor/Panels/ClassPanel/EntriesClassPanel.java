/*
 * An editor panel that draws a caller-supplied list of InsEntry rows into a LinearLayout, instead
 * of generating them from a class. Until onAttach inflates the layout, parent is null and
 * showEntries returns at once. Because of that, setEntries and refresh only store or keep the list
 * before attach. A component row's refresh redraws the list and then notifies the callbacks. copy
 * shares the same list object.
 */
package com.valrerix.engine.Activities.Editor.Panels.ClassPanel;

import android.view.View;
import android.widget.LinearLayout;

import com.valrerix.engine.Activities.Editor.Interface.Objects.EditorPanel;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InspectorController;
import com.valrerix.engine.Activities.Editor.Panels.Inspector.Utils.UpperCommunication;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.InspectorEditor;
import com.valrerix.engine.R;

import java.util.List;

public class EntriesClassPanel extends EditorPanel {
    private LinearLayout parent;
    private InspectorEditor editor = new InspectorEditor(true);

    private List<InsEntry> entries;
    private EntriesClassPanelCallbacks callbacks;

    public EntriesClassPanel(String title, List<InsEntry> entries, EntriesClassPanelCallbacks callbacks) {
        super(null, title);
        this.entries = entries;
        this.callbacks = callbacks;
    }

    private void createViews() {
        showEntries(entries, parent);
    }

    private void showEntries(List<InsEntry> entries, LinearLayout parent) {
        // Before onAttach there is no layout, so this early return keeps setEntries and refresh
        // usable without throwing.
        if (parent == null) return;
        parent.removeAllViews();

        // A null list leaves the layout empty, since it was already cleared.
        if (entries == null) return;

        for (int i = 0; i < entries.size(); i++) {
            final InsEntry ins = entries.get(i);

            if (ins.type == InsEntry.Type.Vector) {
                InspectorController.inflateVectorEntry(parent, layoutInflater, ins, 0, context);
            } else if (ins.type == InsEntry.Type.Component) {
                InspectorController.inflateComponentEntry(parent, layoutInflater, ins, 0, context, new UpperCommunication() {
                    @Override
                    public void refresh(int parentId) {
                        // Redraws from the list and layout this call received, then reports the
                        // change.
                        showEntries(entries, parent);
                        if (callbacks != null) callbacks.onValueChange(EntriesClassPanel.this);
                    }
                });
            } else {
                InspectorController.inflateEntry(parent, layoutInflater, ins, 0, true, context);
            }
        }
    }

    public void refresh() {
        showEntries(entries, parent);
    }

    public void setEntries(List<InsEntry> entries) {
        // The list is stored first, so a redraw skipped before attach still shows this list once
        // onAttach runs createViews.
        this.entries = entries;
        showEntries(entries, parent);
    }

    public EntriesClassPanelCallbacks getCallbacks() {
        return callbacks;
    }

    public void setCallbacks(EntriesClassPanelCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public View onAttach() {
        View view = layoutInflater.inflate(R.layout.class_inspector_layout_panel, null);
        parent = view.findViewById(R.id.layout);

        createViews();

        return view;
    }

    @Override
    public void onDetach() {
        if (callbacks != null) callbacks.onDetach(this);
    }

    @Override
    public EditorPanel copy() {
        // The copy holds the same list instance, so changes to its entries show in both panels.
        return new EntriesClassPanel(getTittle(), entries, callbacks);
    }
}
