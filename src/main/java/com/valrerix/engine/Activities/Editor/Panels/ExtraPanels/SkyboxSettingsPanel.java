/*
 * Builds the editor's skybox settings panel as a list of inspector entries, each of whose
 * callbacks reads or writes one field of a shared LigthSettings object directly. When the panel is
 * attached, setInspector asks getSkyboxEntries for the entries and hands them to the base
 * EntriesClassPanel through setEntries. Which entries appear depends on the current skybox type,
 * so choosing a new type in the dropdown writes the type and then calls reloadInspector, which
 * rebuilds the whole list. The set of types offered also depends on the engine's active renderer,
 * read each time the list is built.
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
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.Settings.GraphicsSettings;
import com.valrerix.engine.Engines.Engine.VOS.World.Settings.LigthSettings;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;

import java.util.ArrayList;
import java.util.List;

public class SkyboxSettingsPanel extends EntriesClassPanel {

    /**
     * The settings object being edited, held by reference; every entry callback mutates it in
     * place rather than working on a copy.
     */
    private LigthSettings ligthSettings;

    /**
     * The base class gets a fixed title, a null second argument and callbacks whose bodies are
     * empty, so detaching or changing a value triggers nothing extra here; all writes happen
     * inside the entry callbacks.
     */
    public SkyboxSettingsPanel(LigthSettings ligthSettings) {
        super("Skybox Settings", null, new EntriesClassPanelCallbacks() {
            @Override
            public void onDetach(EntriesClassPanel panel) {

            }

            @Override
            public void onValueChange(EntriesClassPanel panel) {

            }
        });
        // Assigned after super returns, so the field is still null during the base constructor;
        // entries are only built later in onAttach, when it is set.
        this.ligthSettings = ligthSettings;
    }

    /**
     * Uses the static context from Main rather than one passed in, so it can run from onAttach or
     * from a dropdown callback without a caller supplying one.
     */
    private void setInspector() {
        Context context = Main.getContext();

        List<InsEntry> entries = new ArrayList<>();
        entries.addAll(getSkyboxEntries(context));

        // Replaces whatever entries were shown before, which is how a type change swaps the
        // texture and rotation entries for the atmospheric ones and back.
        setEntries(entries);
    }

    /**
     * Returns a new list on every call, with no cached entries, so each call reflects the current
     * skybox type and renderer. The first entry is always the type dropdown, followed by the
     * entries for that type.
     */
    public List<InsEntry> getSkyboxEntries(Context context) {
        List<InsEntry> entries = new ArrayList<>();

        // The dropdown labels double as enum constant names: the selected label is later passed to
        // SkyboxType.valueOf, so each string must match a constant exactly.
        List<String> types = new ArrayList<>();

        // Cubic skyboxes are only offered with the advanced renderer
        if (Engine.getGameSettings().getGraphicsSettings().renderer == GraphicsSettings.Renderer.Advanced) {
            types.add("Cubic");
        }

        // The order here fixes the meaning of the dropdown index. With the advanced renderer the
        // list is Cubic, Panorama, Atmospheric, so index 1 means Panorama; without it the list is
        // Panorama, Atmospheric, so the same index 1 means Atmospheric.
        types.add("Panorama");
        types.add("Atmospheric");

        // Type dropdown: the value shown comes from the constructor's string argument, the current
        // type's name, not from get, which returns null.
        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) {
                    // The variable carries the chosen position in the types list, not a name, so
                    // it is mapped back through that list, which the callback captured when the
                    // entries were built.
                    int i = variable.int_value;
                    ligthSettings.skyboxType = LigthSettings.SkyboxType.valueOf(types.get(i));
                    // Rebuilds the entries straight away so the fields shown match the newly
                    // chosen type.
                    reloadInspector();
                }
            }

            @Override
            public Variable get() {
                return null;
            }
        }, ligthSettings.skyboxType.toString(), types, InsEntry.Type.SLDropdown, "Shader"));

        // Cubic and Panorama share one set of entries: a texture, a tint color and a three-axis
        // rotation.
        if (ligthSettings.skyboxType == LigthSettings.SkyboxType.Cubic || ligthSettings.skyboxType == LigthSettings.SkyboxType.Panorama) {
            entries.add(new InsEntry(new InsEntryCallBack() {
                @Override
                public void set(Variable variable) {
                    if (variable != null) {
                        // Stores the texture as the string the inspector supplies; nothing here
                        // checks that it refers to an existing texture.
                        ligthSettings.skyboxTexture = variable.str_value;
                    }
                }

                @Override
                public Variable get() {
                    // Concatenating with an empty string turns the field into text, so a null
                    // field is shown as the text null rather than causing an exception.
                    return new Variable("temp", ligthSettings.skyboxTexture + "");
                }
            }, "Skybox", InsEntry.Type.Texture, context));

            entries.add(new InsEntry(new InsEntryCallBack() {
                @Override
                public void set(Variable variable) {
                    if (variable != null) {
                        // Copies only the packed int color into the existing skyboxColor object
                        // instead of replacing the reference, so any other code holding that color
                        // object sees the change.
                        ligthSettings.skyboxColor.intColor = variable.color_value.intColor;
                    }
                }

                @Override
                public Variable get() {
                    // Passes the live color object, not a copy, to the inspector.
                    return new Variable("temp", ligthSettings.skyboxColor);
                }
            }, "Color", InsEntry.Type.Color, context));

            // The vector entry is created with a three-slot array whose slots start out null; all
            // three are filled below before the entry is added to the list.
            InsEntry rotation = new InsEntry("Rotation", InsEntry.Type.Vector, new InsEntry[3]);

            // Slots 0, 1 and 2 are wired to the X, Y and Z rotation fields respectively. Each
            // child entry reads the field as text and writes back the inspector's float value.
            rotation.vectorEntries[0] = new InsEntry(new InsEntryCallBack() {
                @Override
                public void set(Variable variable) {
                    if (variable != null) {
                        try {
                            ligthSettings.skyboxRotationX = variable.float_value;
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public Variable get() {
                    try {
                        return new Variable("", ligthSettings.skyboxRotationX + "");
                    } catch (Exception e) {
                        // If building the text fails, the entry falls back to showing "0" instead
                        // of letting the exception escape to the inspector.
                        return new Variable("", "0");
                    }
                }
            }, "X", InsEntry.Type.SLFloatWrap, 20f);

            rotation.vectorEntries[1] = new InsEntry(new InsEntryCallBack() {
                @Override
                public void set(Variable variable) {
                    if (variable != null) {
                        try {
                            ligthSettings.skyboxRotationY = variable.float_value;
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public Variable get() {
                    try {
                        return new Variable("", ligthSettings.skyboxRotationY + "");
                    } catch (Exception e) {
                        return new Variable("", "0");
                    }
                }
            }, "Y", InsEntry.Type.SLFloatWrap, 20f);

            rotation.vectorEntries[2] = new InsEntry(new InsEntryCallBack() {
                @Override
                public void set(Variable variable) {
                    if (variable != null) {
                        try {
                            ligthSettings.skyboxRotationZ = variable.float_value;
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public Variable get() {
                    try {
                        return new Variable("", ligthSettings.skyboxRotationZ + "");
                    } catch (Exception e) {
                        return new Variable("", "0");
                    }
                }
            }, "Z", InsEntry.Type.SLFloatWrap, 20f);

            // Only the parent vector entry is added to the list; its three children are reached
            // through its vectorEntries array.
            entries.add(rotation);
        } else if (ligthSettings.skyboxType == LigthSettings.SkyboxType.Atmospheric) {
            entries.add(new InsEntry(new InsEntryCallBack() {
                @Override
                public void set(Variable variable) {
                    if (variable != null) {
                        try {
                            ligthSettings.skyboxResolution = variable.float_value;
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public Variable get() {
                    try {
                        return new Variable("", ligthSettings.skyboxResolution + "");
                    } catch (Exception e) {
                        return new Variable("", "0");
                    }
                }
            }, "Resolution", InsEntry.Type.SLFloat));

            entries.add(new InsEntry(new InsEntryCallBack() {
                @Override
                public void set(Variable variable) {
                    if (variable != null) {
                        // As with the skybox color, only the int color is copied into the existing
                        // rayLeigh object.
                        ligthSettings.rayLeigh.intColor = variable.color_value.intColor;
                    }
                }

                @Override
                public Variable get() {
                    return new Variable("temp", ligthSettings.rayLeigh);
                }
            }, "Ray color", InsEntry.Type.Color, context));

            entries.add(new InsEntry(new InsEntryCallBack() {
                @Override
                public void set(Variable variable) {
                    if (variable != null) {
                        // Booleans arrive in the booolean_value field of the variable and are
                        // shown by converting the field to the text true or false.
                        ligthSettings.enableSkyLight = variable.booolean_value;
                    }
                }

                @Override
                public Variable get() {
                    return new Variable("", ligthSettings.enableSkyLight + "");
                }
            }, "Enable skylight", InsEntry.Type.SLBoolean));

            entries.add(new InsEntry(new InsEntryCallBack() {
                @Override
                public void set(Variable variable) {
                    if (variable != null) {
                        try {
                            // Like the other float fields, the new intensity is taken as is; this
                            // panel applies no clamping or range check, so any limits are up to
                            // the entry type or the renderer.
                            ligthSettings.skyLightIntensity = variable.float_value;
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public Variable get() {
                    try {
                        return new Variable("", ligthSettings.skyLightIntensity + "");
                    } catch (Exception e) {
                        return new Variable("", "0");
                    }
                }
            }, "Sky light intensity", InsEntry.Type.SLFloat));

            entries.add(new InsEntry(new InsEntryCallBack() {
                @Override
                public void set(Variable variable) {
                    if (variable != null) {
                        ligthSettings.enableCumulusClouds = variable.booolean_value;
                    }
                }

                @Override
                public Variable get() {
                    return new Variable("", ligthSettings.enableCumulusClouds + "");
                }
            }, "Enable cumulus clouds", InsEntry.Type.SLBoolean));

            entries.add(new InsEntry(new InsEntryCallBack() {
                @Override
                public void set(Variable variable) {
                    if (variable != null) {
                        ligthSettings.enableCirrusClouds = variable.booolean_value;
                    }
                }

                @Override
                public Variable get() {
                    return new Variable("", ligthSettings.enableCirrusClouds + "");
                }
            }, "Enable cirrus clouds", InsEntry.Type.SLBoolean));

            entries.add(new InsEntry(new InsEntryCallBack() {
                @Override
                public void set(Variable variable) {
                    if (variable != null) {
                        try {
                            ligthSettings.wetness = variable.float_value;
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public Variable get() {
                    try {
                        return new Variable("", ligthSettings.wetness + "");
                    } catch (Exception e) {
                        return new Variable("", "0");
                    }
                }
            }, "Wetness", InsEntry.Type.SLFloat));

            entries.add(new InsEntry(new InsEntryCallBack() {
                @Override
                public void set(Variable variable) {
                    if (variable != null) {
                        try {
                            ligthSettings.atmosphereDensity = variable.float_value;
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public Variable get() {
                    try {
                        return new Variable("", ligthSettings.atmosphereDensity + "");
                    } catch (Exception e) {
                        return new Variable("", "0");
                    }
                }
            }, "Atmosphere density", InsEntry.Type.SLFloat));

            entries.add(new InsEntry(new InsEntryCallBack() {
                @Override
                public void set(Variable variable) {
                    if (variable != null) {
                        try {
                            ligthSettings.atmosphereDensityFalloff = variable.float_value;
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public Variable get() {
                    try {
                        return new Variable("", ligthSettings.atmosphereDensityFalloff + "");
                    } catch (Exception e) {
                        return new Variable("", "0");
                    }
                }
            }, "Atmosphere density falloff", InsEntry.Type.SLFloat));

            entries.add(new InsEntry(new InsEntryCallBack() {
                @Override
                public void set(Variable variable) {
                    if (variable != null) {
                        try {
                            ligthSettings.atmosphereExtent = variable.float_value;
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public Variable get() {
                    try {
                        return new Variable("", ligthSettings.atmosphereExtent + "");
                    } catch (Exception e) {
                        return new Variable("", "0");
                    }
                }
            }, "Atmosphere extent", InsEntry.Type.SLFloat));

            // The simulation speed entry is the last one built, so it is always at the end of the
            // atmospheric list.
            entries.add(new InsEntry(new InsEntryCallBack() {
                @Override
                public void set(Variable variable) {
                    if (variable != null) {
                        try {
                            ligthSettings.skyboxSimulationSpeed = variable.float_value;
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public Variable get() {
                    try {
                        return new Variable("", ligthSettings.skyboxSimulationSpeed + "");
                    } catch (Exception e) {
                        return new Variable("", "0");
                    }
                }
            }, "Simulation speed", InsEntry.Type.SLFloat));
        }

        // For Cubic or Panorama the list holds three entries: the dropdown, texture and color, and
        // the rotation vector. For Atmospheric it holds eleven.
        return entries;
    }

    /**
     * Public so that callers outside the panel can also force a rebuild, for example after
     * changing the settings object by some other route.
     */
    public void reloadInspector() {
        setInspector();
    }

    @Override
    public View onAttach() {
        // The base view is created first and the entries are set afterwards, so setEntries runs
        // once the base class has made its view.
        View v = super.onAttach();

        setInspector();

        return v;
    }

    @Override
    public EditorPanel copy() {
        // The copy wraps the same LigthSettings instance, so the original panel and the copy edit
        // one shared object.
        return new SkyboxSettingsPanel(ligthSettings);
    }

}
