/*
 * Edits the fog fields of a LigthSettings object through an inspector-style panel. The constructor
 * passes no entries to EntriesClassPanel, and the entries are built only when the panel attaches
 * or reloadInspector is called. Each entry holds a callback that reads and writes the shared
 * LigthSettings instance directly, so changes take effect on that object immediately. copy makes a
 * new panel bound to the same instance.
 */
package com.valrerix.engine.Activities.Editor.Panels.ExtraPanels;

import android.content.Context;
import android.view.View;

import com.valrerix.engine.Activities.Editor.Interface.Objects.EditorPanel;
import com.valrerix.engine.Activities.Editor.Panels.ClassPanel.EntriesClassPanel;
import com.valrerix.engine.Activities.Editor.Panels.ClassPanel.EntriesClassPanelCallbacks;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Engines.Engine.VOS.World.Settings.LigthSettings;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;

import java.util.ArrayList;
import java.util.List;

public class FogSettingsPanel extends EntriesClassPanel {

    /**
     * Shared settings object that every entry callback mutates in place; it is not copied.
     */
    private LigthSettings ligthSettings;

    public FogSettingsPanel(LigthSettings ligthSettings) {
        super("Fog Settings", null, new EntriesClassPanelCallbacks() {
            @Override
            public void onDetach(EntriesClassPanel entriesClassPanel) {

            }

            @Override
            public void onValueChange(EntriesClassPanel entriesClassPanel) {

            }
        });
        this.ligthSettings = ligthSettings;
    }

    /**
     * Rebuilds the full entry list from the current settings and replaces the panel's entries.
     */
    private void setInspector() {
        Context c = Main.getContext();

        List<InsEntry> list = new ArrayList<>();

        list.addAll(getFogEntries(c));

        setEntries(list);
    }

    public List<InsEntry> getFogEntries(Context context) {
        List<InsEntry> list = new ArrayList<>();

        //Enable Fog
        {
            InsEntryCallBack callBack = new InsEntryCallBack() {
                @Override
                public void set(Variable variable) {
                    if (variable != null) {
                        // Writes straight into the settings, so the enable flag changes as soon as
                        // the entry is set.
                        ligthSettings.enableFog = variable.booolean_value;
                    }
                }

                @Override
                public Variable get() {
                    return new Variable("", ligthSettings.enableFog + "");
                }
            };

            InsEntry insEntry = new InsEntry(callBack, "enable", InsEntry.Type.SLBoolean);
            list.add(insEntry);
        }

        //Fog Color
        {
            InsEntryCallBack callBack = new InsEntryCallBack() {
                @Override
                public void set(Variable variable) {
                    if (variable != null) {
                        // Copies only the int colour into the existing fogColor object instead of
                        // replacing it, so other holders of that fogColor see the change.
                        ligthSettings.fogColor.intColor = variable.color_value.intColor;
                    }
                }

                @Override
                public Variable get() {
                    // Wraps the live fogColor object rather than a snapshot.
                    return new Variable("temp", ligthSettings.fogColor);
                }
            };

            InsEntry insEntry = new InsEntry(callBack, "Fog color", InsEntry.Type.Color, context);
            list.add(insEntry);
        }

        //fogStart
        {
            InsEntryCallBack callBack = new InsEntryCallBack() {
                @Override
                public void set(Variable variable) {
                    if (variable != null) {
                        // Fog start and end are set independently, with no check that start stays
                        // below end.
                        ligthSettings.fogStart = variable.float_value;
                    }
                }

                @Override
                public Variable get() {
                    return new Variable("", ligthSettings.fogStart + "");
                }
            };

            InsEntry insEntry = new InsEntry(callBack, "Fog start", InsEntry.Type.SLFloat);
            list.add(insEntry);
        }

        //fogEnd
        {
            InsEntryCallBack callBack = new InsEntryCallBack() {
                @Override
                public void set(Variable variable) {
                    if (variable != null) {
                        ligthSettings.fogEnd = variable.float_value;
                    }
                }

                @Override
                public Variable get() {
                    return new Variable("", ligthSettings.fogEnd + "");
                }
            };

            InsEntry insEntry = new InsEntry(callBack, "Fog end", InsEntry.Type.SLFloat);
            list.add(insEntry);
        }

        // Fog mode
        {
            InsEntryCallBack callBack = new InsEntryCallBack() {
                @Override
                public void set(Variable variable) {
                    if (variable != null) {
                        // A true value selects LinearSqrt and false selects LinearSimple.
                        if (variable.booolean_value) {
                            ligthSettings.fogType = LigthSettings.FogType.LinearSqrt;
                        } else {
                            ligthSettings.fogType = LigthSettings.FogType.LinearSimple;
                        }
                    }
                }

                @Override
                public Variable get() {
                    // Reports "true" for LinearSqrt and "false" for LinearSimple; any other fog
                    // type also falls through to "true".
                    if (ligthSettings.getFogType() == LigthSettings.FogType.LinearSqrt) {
                        return new Variable("", "true");
                    } else if (ligthSettings.getFogType() == LigthSettings.FogType.LinearSimple) {
                        return new Variable("", "false");
                    }

                    return new Variable("", "true");
                }
            };

            InsEntry i = new InsEntry(callBack, "Fog type", InsEntry.Type.CompostBoolean, new String[]{"Fast", "Sqrt"});

            list.add(i);
        }

        return list;
    }

    /**
     * Call this after the settings change outside the panel so the entries are rebuilt from the
     * current values.
     */
    public void reloadInspector() {
        setInspector();
    }

    @Override
    public View onAttach() {
        // Entries are created only after the base view exists, because the constructor supplies
        // none.
        View v = super.onAttach();
        setInspector();

        return v;
    }

    @Override
    public EditorPanel copy() {
        // The copy shares the same LigthSettings, so edits in either panel affect the same
        // settings.
        return new FogSettingsPanel(ligthSettings);
    }
}
