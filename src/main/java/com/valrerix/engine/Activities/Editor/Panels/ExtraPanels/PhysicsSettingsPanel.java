/*
 * Builds an editor panel that edits a PhysicsSettings object in place through inspector entries.
 * onAttach creates the base view and then calls setInspector, which takes the entries from
 * getInspectorEntries and passes them to setEntries; reloadInspector runs that same build again.
 * The list always holds a gravity entry and a low-FPS mode picker, plus at most one minimal-FPS
 * field, chosen by the mode that is set when the list is built. Picking a new mode stores it, and
 * the picker's refresh callback then rebuilds the list so the extra field matches the new mode.
 */
package com.valrerix.engine.Activities.Editor.Panels.ExtraPanels;

import android.content.Context;
import android.view.View;

import com.valrerix.engine.Activities.Editor.Interface.Objects.EditorPanel;
import com.valrerix.engine.Activities.Editor.Panels.ClassPanel.EntriesClassPanel;
import com.valrerix.engine.Activities.Editor.Panels.ClassPanel.EntriesClassPanelCallbacks;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.EntryUtils.EntryUtils;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.VOS.World.Settings.PhysicsSettings;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;

import java.util.ArrayList;
import java.util.List;

public class PhysicsSettingsPanel extends EntriesClassPanel {

    /**
     * Held by reference. Every entry callback reads and writes this same object, so edits go
     * straight into it.
     */
    private PhysicsSettings settings;


    public PhysicsSettingsPanel(PhysicsSettings settings) {
        // Both base-class callbacks are empty, so detach and value-change notices do nothing in
        // this panel.
        super("Physics Settings", null, new EntriesClassPanelCallbacks() {
            @Override
            public void onDetach(EntriesClassPanel entriesClassPanel) {

            }

            @Override
            public void onValueChange(EntriesClassPanel entriesClassPanel) {

            }
        });

        this.settings = settings;
    }

    /**
     * Builds a new list on each call and replaces the old entries. Which entries exist depends on
     * the settings at that moment.
     */
    private void setInspector() {
        Context context = Main.getContext();

        List<InsEntry> entries = new ArrayList<>();

        entries.addAll(getInspectorEntries(context));

        setEntries(entries);
    }

    public List<InsEntry> getInspectorEntries(Context context) {
        final List<InsEntry> entries = new ArrayList<>();

        // The vector (0, -9.81, 0) is 9.81 along negative Y.
        entries.add(EntryUtils.createVector3("Gravity", settings.getGravity(), new Vector3(0, -9.81f, 0)));


        // The current mode is read once here to set the picker's initial choice. Later changes
        // show only after a rebuild.
        entries.add(EntryUtils.createEnum("Low FPS Mode", PhysicsSettings.LowFPSMode.class, settings.getLowFPSMode(), new EntryUtils.EnumListener() {
            @Override
            public void set(Object value) {
                // The listener receives an Object, so this cast relies on the value being a
                // LowFPSMode constant.
                settings.setLowFPSMode((PhysicsSettings.LowFPSMode) value);
            }

            @Override
            public void refresh() {
                // The rebuild makes the mode-specific field below match the newly chosen mode.
                reloadInspector();
            }
        }));

        // Only ForceReSimulation and SlowDown add a field. Any other mode adds nothing here.
        switch (settings.getLowFPSMode()) {
            case ForceReSimulation:
                entries.add(new InsEntry(new InsEntryCallBack() {
                    @Override
                    public void set(Variable value) {
                        if (value != null) {
                            // The two "Minimal FPS" fields write to separate settings, so each
                            // mode keeps its own value when the user switches between them.
                            settings.setForceReSimulationMode_MinimalFPS(value.int_value);
                        }
                    }

                    @Override
                    public Variable get() {
                        // The int is passed as its string form, and a null value on set is
                        // ignored.
                        return new Variable("", settings.getForceReSimulationMode_MinimalFPS() + "");
                    }
                }, "Minimal FPS", InsEntry.Type.SLInt));
                break;

            case SlowDown:
                entries.add(new InsEntry(new InsEntryCallBack() {
                    @Override
                    public void set(Variable value) {
                        if (value != null) {
                            // Writes only the slow-down value. The force-resimulation value stays
                            // as it was.
                            settings.setSlowMode_MinimalFPS(value.int_value);
                        }
                    }

                    @Override
                    public Variable get() {
                        // Reads the same slow-down setting that the setter above writes, so the
                        // field shows the stored number.
                        return new Variable("", settings.getSlowMode_MinimalFPS() + "");
                    }
                }, "Minimal FPS", InsEntry.Type.SLInt));
                break;
        }


        return entries;
    }


    /**
     * Public entry point for a rebuild. The mode picker's refresh callback calls it after each
     * mode change.
     */
    public void reloadInspector() {
        setInspector();
    }

    @Override
    public View onAttach() {
        // The base view is created first, and the entries are rebuilt on every attach, so a
        // reattached panel shows the current settings.
        View view = super.onAttach();
        setInspector();
        return view;
    }

    @Override
    public EditorPanel copy() {
        // The copy shares this settings instance.
        return new PhysicsSettingsPanel(settings);
    }
}
