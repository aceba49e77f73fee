/*
 * Shows a world's light settings in an editor panel as a list of inspector entries, each with a
 * callback that reads or writes one field of a shared LigthSettings object. The list is built in
 * getInspectorEntries and installed by setInspector, which runs on attach and again through
 * reloadInspector whenever a choice changes which entries should be shown. The tonemap choice
 * decides whether the Exposure and Gamma fields appear, and, for ACES only, five more curve
 * fields. Turning high definition rendering on or off either queues a clearing of camera, light
 * and editor-view buffers through the engine or, below Android 12, rebuilds the list so a notice
 * entry shows.
 */
package com.valrerix.engine.Activities.Editor.Panels.ExtraPanels;

import JAVARuntime.Camera;
import JAVARuntime.Component;
import JAVARuntime.Light;
import JAVARuntime.WorldController;

import android.content.Context;
import android.os.Build;
import android.view.View;

import com.valrerix.engine.Activities.Editor.Interface.Objects.EditorPanel;
import com.valrerix.engine.Activities.Editor.Panels.ClassPanel.EntriesClassPanel;
import com.valrerix.engine.Activities.Editor.Panels.ClassPanel.EntriesClassPanelCallbacks;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Panel3DView;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.VOS.World.Settings.LigthSettings;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.R;

import java.util.ArrayList;
import java.util.List;

public class LightSettingsPanel extends EntriesClassPanel {

    /**
     * Held by reference and edited in place by every callback below, so changes go straight to the
     * settings object passed in and to any other panel given the same object.
     */
    private LigthSettings ligthSettings;

    public LightSettingsPanel(LigthSettings ligthSettings) {
        // Both panel callbacks are left empty, so detaching or a value change needs no extra
        // handling here; edits are applied inside each entry's own callback instead.
        super("Light Settings", null, new EntriesClassPanelCallbacks() {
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
     * Builds a fresh list from the current settings each time and replaces the panel's entries, so
     * conditional entries (the notice, tonemap fields) match the values at the moment of the call.
     */
    private void setInspector() {
        Context context = Main.getContext();

        List<InsEntry> entries = new ArrayList<>();

        entries.addAll(getInspectorEntries(context));

        setEntries(entries);
    }

    /**
     * Entries come out in a fixed order: three colors, the high definition toggle, an optional
     * notice, the tonemap dropdown, tonemap fields that depend on the chosen tonemap, then the
     * specular dropdown.
     */
    public List<InsEntry> getInspectorEntries(Context context) {
        final List<InsEntry> entries = new ArrayList<>();

        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if (value != null) {
                    // Copies only the int color into the existing clearColor object rather than
                    // replacing it, so anything else holding that color object sees the change.
                    ligthSettings.clearColor.intColor = value.color_value.intColor;
                }
            }

            @Override
            public Variable get() {
                // Wraps the live color object, so the entry shows the color currently stored in
                // the settings.
                return new Variable("temp", ligthSettings.clearColor);
            }
        }, "Space color", InsEntry.Type.Color, context));

        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if (value != null) {
                    ligthSettings.ambientColor.intColor = value.color_value.intColor;
                }
            }

            @Override
            public Variable get() {
                return new Variable("temp", ligthSettings.ambientColor);
            }
        }, "Ambient color", InsEntry.Type.Color, context));

        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if (value != null) {
                    ligthSettings.lightColor.intColor = value.color_value.intColor;
                }
            }

            @Override
            public Variable get() {
                return new Variable("temp", ligthSettings.lightColor);
            }
        }, "Light color", InsEntry.Type.Color, context));

        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if (value != null) {
                    // Acts only when the value really changes, so setting the same value again
                    // rebuilds no buffers and does not reload the panel.
                    if (ligthSettings.highDefinitionRendering != value.booolean_value) {
                        ligthSettings.highDefinitionRendering = value.booolean_value;

                        // Supported devices rebuild render buffers; older ones just refresh to show the notice
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            // The buffer clearing is handed to Engine.runOnEngine as a runnable
                            // instead of being done in the callback itself.
                            Engine.runOnEngine(new JAVARuntime.Runnable() {
                                @Override
                                public void run() {
                                    // Components are looked up by type name, and the instanceof
                                    // and null checks skip any entry that is not a Camera or has
                                    // no component behind it.
                                    List<Component> components = WorldController.listAllComponents("Camera");

                                    for (int a = 0; a < components.size(); a++) {
                                        Component component = components.get(a);

                                        if (component instanceof Camera) {
                                            Camera camera = (Camera) component;
                                            if (camera.component != null) {
                                                camera.component.clearBuffers();
                                            }
                                        }
                                    }


                                    components = WorldController.listAllComponents("Light");

                                    for (int a = 0; a < components.size(); a++) {
                                        Component component = components.get(a);

                                        if (component instanceof Light) {
                                            Light light = (Light) component;
                                            if (light.component != null) {
                                                light.component.clearBuffers();
                                            }
                                        }
                                    }
                                    // Editor 3D views keep their own camera buffers, so those are
                                    // cleared too after the scene cameras and lights.
                                    Panel3DView.clearCameraBuffersForAllPanels();
                                }
                            });
                        } else {
                            // Below Android 12 the list is rebuilt instead, so that turning the
                            // option on makes the notice below appear and turning it off removes
                            // it.
                            reloadInspector();
                        }
                    }
                }
            }

            @Override
            public Variable get() {
                // The boolean is passed as text, "true" or "false", for the boolean entry type.
                return new Variable("", ligthSettings.highDefinitionRendering + "");
            }
        }, "high definition rendering", InsEntry.Type.SLBoolean));

        if (ligthSettings.highDefinitionRendering) {
            // Example: with the option on and SDK_INT 30, both checks pass and the notice is
            // added; with SDK_INT 31 or higher, nothing is added.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                entries.add(new InsEntry("High definition rendering is only supported on android 12 or higher", 12, R.color.colorAccent));
            }
        }

        List<String> tonemaps = new ArrayList<>();

        // Names are added in enum order, so a dropdown position equals the enum ordinal used by
        // values()[index] in the setter below.
        for (LigthSettings.Tonemap tonemap : LigthSettings.Tonemap.values()) {
            tonemaps.add(tonemap.toString());
        }


        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if (value != null) {
                    int index = value.int_value;

                    // The index is used as it comes, so it has to lie inside the enum's range; the
                    // reload then adds or drops the tonemap fields, e.g. picking ACES gives
                    // Exposure, Gamma and the five curve fields, picking Disabled gives none.
                    ligthSettings.tonemap = LigthSettings.Tonemap.values()[index];
                    reloadInspector();
                }
            }

            @Override
            public Variable get() {
                // No value is returned here; the dropdown's shown choice is the tonemap name
                // passed to the constructor when the list was built.
                return null;
            }
        }, ligthSettings.tonemap.toString(), tonemaps, InsEntry.Type.SLDropdown, "Tonemap"));



        // Exposure and Gamma are shown for every tonemap except Disabled.
        if (ligthSettings.tonemap != LigthSettings.Tonemap.Disabled) {
            entries.add(new InsEntry(new InsEntryCallBack() {
                @Override
                public void set(Variable value) {
                    if (value != null) {
                        ligthSettings.exposure = value.float_value;
                    }
                }

                @Override
                public Variable get() {
                    return new Variable("", ligthSettings.exposure + "");
                }
            }, "Exposure", InsEntry.Type.SLFloat));

            entries.add(new InsEntry(new InsEntryCallBack() {
                @Override
                public void set(Variable value) {
                    if (value != null) {
                        ligthSettings.gamma = value.float_value;
                    }
                }

                @Override
                public Variable get() {
                    return new Variable("", ligthSettings.gamma + "");
                }
            }, "Gamma", InsEntry.Type.SLFloat));



            // Slope, Toe, Shoulder, BlackClip and WhiteClip are shaped by the ACES curve, so they
            // are shown only when ACES is selected.
            if (ligthSettings.tonemap == LigthSettings.Tonemap.ACES) {
                entries.add(new InsEntry(new InsEntryCallBack() {
                    @Override
                    public void set(Variable value) {
                        if (value != null) {
                            ligthSettings.slope = value.float_value;
                        }
                    }

                    @Override
                    public Variable get() {
                        return new Variable("", ligthSettings.slope + "");
                    }
                }, "Slope", InsEntry.Type.SLFloat));

                entries.add(new InsEntry(new InsEntryCallBack() {
                    @Override
                    public void set(Variable value) {
                        if (value != null) {
                            ligthSettings.toe = value.float_value;
                        }
                    }

                    @Override
                    public Variable get() {
                        return new Variable("", ligthSettings.toe + "");
                    }
                }, "Toe", InsEntry.Type.SLFloat));

                entries.add(new InsEntry(new InsEntryCallBack() {
                    @Override
                    public void set(Variable value) {
                        if (value != null) {
                            ligthSettings.shoulder = value.float_value;
                        }
                    }

                    @Override
                    public Variable get() {
                        return new Variable("", ligthSettings.shoulder + "");
                    }
                }, "Shoulder", InsEntry.Type.SLFloat));

                entries.add(new InsEntry(new InsEntryCallBack() {
                    @Override
                    public void set(Variable value) {
                        if (value != null) {
                            ligthSettings.blackClip = value.float_value;
                        }
                    }

                    @Override
                    public Variable get() {
                        return new Variable("", ligthSettings.blackClip + "");
                    }
                }, "BlackClip", InsEntry.Type.SLFloat));

                entries.add(new InsEntry(new InsEntryCallBack() {
                    @Override
                    public void set(Variable value) {
                        if (value != null) {
                            ligthSettings.whiteClip = value.float_value;
                        }
                    }

                    @Override
                    public Variable get() {
                        return new Variable("", ligthSettings.whiteClip + "");
                    }
                }, "WhiteClip", InsEntry.Type.SLFloat));

            }

        }

        // Finds the current shader's position in the enum and takes the title at that same
        // position in specularTittles; this needs the title list to follow enum order, and if no
        // match is found the label stays empty.
        String selectedShader = "";
        LigthSettings.SpecularShader currentShader = ligthSettings.specularShader;

        for (int a = 0; a < LigthSettings.SpecularShader.values().length; a++) {
            LigthSettings.SpecularShader shader = LigthSettings.SpecularShader.values()[a];

            if (shader == currentShader) {
                selectedShader = LigthSettings.specularTittles.get(a);
                break;
            }
        }




        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if (value != null) {
                    int index = value.int_value;

                    // The chosen position maps back through enum order, the same alignment the
                    // title lookup above depends on.
                    ligthSettings.specularShader = LigthSettings.SpecularShader.values()[index];
                    // The selected label was fixed when the list was built, so the reload is what
                    // makes the dropdown show the new shader's title.
                    reloadInspector();
                }
            }

            @Override
            public Variable get() {
                return null;
            }
        }, selectedShader, LigthSettings.specularTittles, InsEntry.Type.SLDropdown, "Specular"));

        return entries;
    }


    /**
     * Public entry point for rebuilding the list, used by the callbacks when a choice changes
     * which entries exist.
     */
    public void reloadInspector() {
        setInspector();
    }

    @Override
    public View onAttach() {
        // The base view is created first and the entries are filled in afterwards, so each attach
        // shows values read from the settings at that moment.
        View view = super.onAttach();
        setInspector();
        return view;
    }

    @Override
    public EditorPanel copy() {
        // The copy gets the same settings reference, so edits made in either panel change the same
        // object.
        return new LightSettingsPanel(ligthSettings);
    }
}
