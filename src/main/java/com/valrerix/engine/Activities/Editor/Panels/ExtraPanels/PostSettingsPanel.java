/*
 * Exposes the SSAO and SSR fields of one LigthSettings object as editable inspector entries. When
 * the panel is attached, setInspector asks getSSAOSettings and getSSRSettings for one component
 * each and hands the combined list to setEntries. Every entry reads its field live through a get
 * callback and writes edits straight back through set, so the LigthSettings object is the only
 * shared state and the panel keeps no copy of the values. Toggling SSR sampling rebuilds the whole
 * list so that the two sampling fields appear or vanish.
 */
package com.valrerix.engine.Activities.Editor.Panels.ExtraPanels;

import android.content.Context;
import android.view.View;

import com.valrerix.engine.Activities.Editor.Interface.Objects.EditorPanel;
import com.valrerix.engine.Activities.Editor.Panels.ClassPanel.EntriesClassPanel;
import com.valrerix.engine.Activities.Editor.Panels.ClassPanel.EntriesClassPanelCallbacks;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsComponent;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.InspectorEditor;
import com.valrerix.engine.Engines.Engine.VOS.World.Settings.LigthSettings;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.R;

import java.util.ArrayList;
import java.util.List;

public class PostSettingsPanel extends EntriesClassPanel {

    /**
     * Every callback built below reads and writes this object directly; copy hands the same
     * instance to the new panel.
     */
    private LigthSettings ligthSettings;

    public PostSettingsPanel(LigthSettings ligthSettings) {

        // The panel callbacks are empty, so an edit has no effect beyond the direct field write
        // done by each entry's set callback.
        super("Pos Settings", null, new EntriesClassPanelCallbacks() {
            @Override
            public void onValueChange(EntriesClassPanel entriesClassPanel) {

            }

            @Override
            public void onDetach(EntriesClassPanel entriesClassPanel) {

            }
        });

        // The field is read only when entries are built in onAttach or reloadInspector, not during
        // construction.
        this.ligthSettings = ligthSettings;
    }

    /**
     * Builds the full entry list from scratch; SSAO comes before SSR, which fixes their display
     * order. It runs on every attach and on every reload.
     */
    private void setInspector() {

        Context context = Main.getContext();

        List<InsEntry> list = new ArrayList<>();

        list.addAll(getSSAOSettings(context));
        list.addAll(getSSRSettings(context));

        // The list handed over holds exactly two top-level entries, one component for SSAO and one
        // for SSR.
        setEntries(list);
    }

    @Override
    public View onAttach() {

        // The base view is created first, then the entries are built, so each attach reflects the
        // current flag values, including whether sampling is enabled.
        View view = super.onAttach();

        setInspector();

        return view;
    }

    /**
     * Returns a one-element list: a single SSAO component whose toggle is bound to enableSSAO,
     * with six float children nested inside it.
     */
    public List<InsEntry> getSSAOSettings(Context context) {

        List<InsEntry> list = new ArrayList<>();

        // The editor is created lazily and stored on the settings object, so each rebuild passes
        // the same InspectorEditor instance rather than a fresh one.
        if (ligthSettings.ssaoEditor == null) ligthSettings.ssaoEditor = new InspectorEditor();

        // The current enableSSAO value is given as the initial state, and the callback keeps the
        // toggle and the field in step afterwards.
        InsEntry entry = new InsEntry(new InsComponent("SSAO", ligthSettings.enableSSAO, new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                // A null value is ignored, so the field keeps its previous value.
                if (value == null) return;
                ligthSettings.enableSSAO = value.booolean_value;
            }

            @Override
            public Variable get() {
                return new Variable("", ligthSettings.enableSSAO);
            }

        }, ligthSettings.ssaoEditor));

        // Both components use the same top bar colour resource.
        entry.insComponent.topbarColor = R.color.interface_panel;

        // Float entries share one pattern: set copies float_value into the field, and get reports
        // the field as text by string concatenation, so 0.5f comes back as "0.5". If reading
        // fails, get reports "0" instead of throwing.
        entry.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if (value == null) return;
                try {
                    ligthSettings.ssaoStrength = value.float_value;
                } catch (Exception e) {
                    return;
                }
            }

            @Override
            public Variable get() {
                try {
                    return new Variable("", ligthSettings.ssaoStrength + "");
                } catch (Exception e) {
                    return new Variable("", "0");
                }
            }

        }, "Strength", InsEntry.Type.SLFloat));


        // Same float pattern, bound to ssaoArea.
        entry.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if (value == null) return;
                try {
                    ligthSettings.ssaoArea = value.float_value;
                } catch (Exception e) {
                    return;
                }
            }

            @Override
            public Variable get() {
                try {
                    return new Variable("", ligthSettings.ssaoArea + "");
                } catch (Exception e) {
                    return new Variable("", "0");
                }
            }

        }, "Area", InsEntry.Type.SLFloat));


        // Same float pattern, bound to ssaoBase.
        entry.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if (value == null) return;
                try {
                    ligthSettings.ssaoBase = value.float_value;
                } catch (Exception e) {
                    return;
                }
            }

            @Override
            public Variable get() {
                try {
                    return new Variable("", ligthSettings.ssaoBase + "");
                } catch (Exception e) {
                    return new Variable("", "0");
                }
            }

        }, "Base", InsEntry.Type.SLFloat));


        // Same float pattern, bound to ssaoFalloff.
        entry.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if (value == null) return;
                try {
                    ligthSettings.ssaoFalloff = value.float_value;
                } catch (Exception e) {
                    return;
                }
            }

            @Override
            public Variable get() {
                try {
                    return new Variable("", ligthSettings.ssaoFalloff + "");
                } catch (Exception e) {
                    return new Variable("", "0");
                }
            }

        }, "Falloff", InsEntry.Type.SLFloat));

        // Same float pattern, bound to ssaoRadius.
        entry.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if (value == null) return;
                try {
                    ligthSettings.ssaoRadius = value.float_value;
                } catch (Exception e) {
                    return;
                }
            }

            @Override
            public Variable get() {
                try {
                    return new Variable("", ligthSettings.ssaoRadius + "");
                } catch (Exception e) {
                    return new Variable("", "0");
                }
            }

        }, "Radius", InsEntry.Type.SLFloat));


        // Same float pattern, bound to ssaoBlur; this is the last SSAO child.
        entry.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if (value == null) return;
                try {
                    ligthSettings.ssaoBlur = value.float_value;
                } catch (Exception e) {
                    return;
                }
            }

            @Override
            public Variable get() {
                try {
                    return new Variable("", ligthSettings.ssaoBlur + "");
                } catch (Exception e) {
                    return new Variable("", "0");
                }
            }

        }, "Blur", InsEntry.Type.SLFloat));

        // Only the component is added here; its six children live in insComponent.entries, not in
        // this list.
        list.add(entry);
        return list;
    }

    /**
     * Returns a one-element list holding the SSR component. That component has seven fixed
     * children, and two more are added when ssrIsSamplingEnabled is true.
     */
    public List<InsEntry> getSSRSettings(Context context) {

        List<InsEntry> list = new ArrayList<>();

        // Lazily created and stored on the settings object for the same reason as ssaoEditor.
        if (ligthSettings.ssrEditor == null) ligthSettings.ssrEditor = new InspectorEditor();

        // The header toggle is bound to enableSSR, mirroring the SSAO header.
        InsEntry entry = new InsEntry(new InsComponent("SSR", ligthSettings.enableSSR, new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if (value == null) return;
                ligthSettings.enableSSR = value.booolean_value;
            }

            @Override
            public Variable get() {
                return new Variable("", ligthSettings.enableSSR);
            }

        }, ligthSettings.ssrEditor));

        entry.insComponent.topbarColor = R.color.interface_panel;

        entry.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if (value == null) return;
                try {
                    ligthSettings.ssrRayStep = value.float_value;
                } catch (Exception e) {
                    return;
                }
            }

            @Override
            public Variable get() {
                try {
                    return new Variable("", ligthSettings.ssrRayStep + "");
                } catch (Exception e) {
                    return new Variable("", "0");
                }
            }

        }, "Ray step", InsEntry.Type.SLFloat));


        // This is an integer entry: set reads int_value instead of float_value, and the entry type
        // is SLInt.
        entry.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if (value == null) return;
                try {
                    ligthSettings.ssrIterationCount = value.int_value;
                } catch (Exception e) {
                    return;
                }
            }

            @Override
            public Variable get() {
                try {
                    return new Variable("", ligthSettings.ssrIterationCount + "");
                } catch (Exception e) {
                    return new Variable("", "0");
                }
            }

        }, "Iteration count", InsEntry.Type.SLInt));


        entry.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if (value == null) return;
                try {
                    ligthSettings.ssrDistanceBias = value.float_value;
                } catch (Exception e) {
                    return;
                }
            }

            @Override
            public Variable get() {
                try {
                    return new Variable("", ligthSettings.ssrDistanceBias + "");
                } catch (Exception e) {
                    return new Variable("", "0");
                }
            }

        }, "Distance bias", InsEntry.Type.SLFloat));


        // Boolean child entries return the flag as the text "true" or "false" through
        // concatenation, whereas the header toggles pass the boolean itself to Variable.
        entry.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if (value == null) return;
                ligthSettings.ssrIsBinarySearchEnabled = value.booolean_value;
            }

            @Override
            public Variable get() {
                return new Variable("", ligthSettings.ssrIsBinarySearchEnabled + "");
            }

        }, "Binary search", InsEntry.Type.SLBoolean));


        entry.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if (value == null) return;
                ligthSettings.ssrIsAdaptiveStepEnabled = value.booolean_value;
            }

            @Override
            public Variable get() {
                return new Variable("", ligthSettings.ssrIsAdaptiveStepEnabled + "");
            }

        }, "Adaptive step", InsEntry.Type.SLBoolean));


        entry.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if (value == null) return;
                ligthSettings.ssrIsExponentialStepEnabled = value.booolean_value;
            }

            @Override
            public Variable get() {
                return new Variable("", ligthSettings.ssrIsExponentialStepEnabled + "");
            }

        }, "Exponential step", InsEntry.Type.SLBoolean));


        // The field is written before reloadInspector runs because the rebuild reads
        // ssrIsSamplingEnabled to decide whether to add the sampling entries.
        entry.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if (value == null) return;
                ligthSettings.ssrIsSamplingEnabled = value.booolean_value;

                // Rebuild so the sampling entries below are shown or hidden
                reloadInspector();
            }

            @Override
            public Variable get() {
                return new Variable("", ligthSettings.ssrIsSamplingEnabled + "");
            }

        }, "Sampling", InsEntry.Type.SLBoolean));

        // This flag is read only while the list is being built. Turning sampling on changes the
        // SSR children from 7 to 9, and turning it off drops them back to 7, which is why the
        // Sampling setter forces a rebuild.
        if (ligthSettings.ssrIsSamplingEnabled) {

            // Integer entry bound to ssrSampleCount; it exists only while sampling is enabled.
            entry.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
                @Override
                public void set(Variable value) {
                    if (value == null) return;
                    try {
                        ligthSettings.ssrSampleCount = value.int_value;
                    } catch (Exception e) {
                        return;
                    }
                }

                @Override
                public Variable get() {
                    try {
                        return new Variable("", ligthSettings.ssrSampleCount + "");
                    } catch (Exception e) {
                        return new Variable("", "0");
                    }
                }

            }, "Sample count", InsEntry.Type.SLInt));


            // Float entry bound to ssrSamplingCoefficient; it is also present only while sampling
            // is enabled.
            entry.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
                @Override
                public void set(Variable value) {
                    if (value == null) return;
                    try {
                        ligthSettings.ssrSamplingCoefficient = value.float_value;
                    } catch (Exception e) {
                        return;
                    }
                }

                @Override
                public Variable get() {
                    try {
                        return new Variable("", ligthSettings.ssrSamplingCoefficient + "");
                    } catch (Exception e) {
                        return new Variable("", "0");
                    }
                }

            }, "Sampling coefficient", InsEntry.Type.SLFloat));
        }

        // As with SSAO, only the component is returned, with its children nested inside it.
        list.add(entry);
        return list;
    }

    /**
     * Public entry point for a full rebuild; the Sampling setter uses it so that the child list
     * matches the new flag.
     */
    public void reloadInspector() {

        setInspector();
    }

    /**
     * The copy shares the same LigthSettings, so an edit made through either panel is visible in
     * both.
     */
    @Override
    public EditorPanel copy() {
        return new PostSettingsPanel(ligthSettings);
    }

}
