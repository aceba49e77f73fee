/*
 * An editor panel that lists inspector rows for a given class and object instance, generated by
 * ClassInspector into a LinearLayout. onAttach must run first, because it inflates the layout that
 * createViews and showEntries fill. An edit to a field is reported to the callbacks. A refresh
 * request, from the inspector listener or from a component row, rebuilds every row from cls and
 * instance and then reports a change. copy yields a new panel over the same instance and
 * callbacks.
 */
package com.valrerix.engine.Activities.Editor.Panels.ClassPanel;

import android.view.View;
import android.widget.LinearLayout;

import com.valrerix.engine.Activities.Editor.Interface.Objects.EditorPanel;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InspectorController;
import com.valrerix.engine.Activities.Editor.Panels.Inspector.Utils.UpperCommunication;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.JavaComponent.ClassInspector;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.JavaComponent.Listener;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.InspectorEditor;
import com.valrerix.engine.R;

import java.lang.reflect.Field;
import java.util.List;

public class ClassPanel extends EditorPanel {

    private LinearLayout parent;
    private InspectorEditor editor = new InspectorEditor(true);

    private Class cls;
    private Object instance;
    private ClassPanelCallbacks classPanelCallbacks;

    public ClassPanel(String title, Class cls, Object instance, ClassPanelCallbacks classPanelCallbacks) {
        super(null, title);
        this.cls = cls;
        this.instance = instance;
        this.classPanelCallbacks = classPanelCallbacks;
    }

    private void createViews() {
        // Entries are regenerated from cls and instance on each call, so the rows reflect the
        // instance's current field values.
        List<InsEntry> entries = ClassInspector.getInspector(cls, instance, context, new Listener() {
            @Override
            public void onValueChanged(Field field, Object instance, Class cls) {
                if (classPanelCallbacks != null) classPanelCallbacks.onValueChange(ClassPanel.this);
            }

            @Override
            public void refreshInspector() {
                // Rebuilds all rows first, then reports the refresh to the callbacks as a value
                // change.
                createViews();
                if (classPanelCallbacks != null) classPanelCallbacks.onValueChange(ClassPanel.this);
            }
        });

        showEntries(entries, parent);
    }

    private void showEntries(List<InsEntry> entries, LinearLayout parent) {
        // Clearing first makes each rebuild replace the rows instead of appending a second set.
        parent.removeAllViews();

        for (InsEntry ins : entries) {
            // Vector and Component entries have their own inflaters; every other type goes through
            // inflateEntry.
            if (ins.type == InsEntry.Type.Vector) {
                InspectorController.inflateVectorEntry(parent, layoutInflater, ins, 0, context);
            } else if (ins.type == InsEntry.Type.Component) {
                // A component row's refresh rebuilds the whole panel, whatever parentId it passes.
                InspectorController.inflateComponentEntry(parent, layoutInflater, ins, 0, context, new UpperCommunication() {
                    @Override
                    public void refresh(int parentId) {
                        createViews();
                        if (classPanelCallbacks != null)
                            classPanelCallbacks.onValueChange(ClassPanel.this);
                    }
                });
            } else {
                InspectorController.inflateEntry(parent, layoutInflater, ins, 0, true, context);
            }
        }
    }

    public ClassPanelCallbacks getClassPanelCallbacks() {
        return classPanelCallbacks;
    }

    public void setClassPanelCallbacks(ClassPanelCallbacks classPanelCallbacks) {
        this.classPanelCallbacks = classPanelCallbacks;
    }

    @Override
    public View onAttach() {
        View view = layoutInflater.inflate(R.layout.class_inspector_layout_panel, null);
        // parent must be assigned before createViews, which removes and adds views on it.
        parent = view.findViewById(R.id.layout);

        createViews();

        return view;
    }

    @Override
    public void onDetach() {
        // The panel does no teardown of its own; detaching is left entirely to the callbacks.
        if (classPanelCallbacks != null) classPanelCallbacks.onDetach(this);
    }

    @Override
    public EditorPanel copy() {
        // The copy inspects the same instance object and reports to the same callbacks as this
        // panel.
        return new ClassPanel(getTittle(), cls, instance, classPanelCallbacks);
    }
}
