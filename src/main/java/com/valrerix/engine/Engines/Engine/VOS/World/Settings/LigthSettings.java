/*
 * Stores a world's lighting, fog, skybox, tonemap, atmosphere, SSAO and SSR values as serializable
 * fields marked for Gson. The three inspector builders wrap selected fields in callbacks that read
 * and write this instance, so each edit goes straight into the stored value. initInterpreteList
 * fills static NodeScript tables whose accessors act on whichever LigthSettings a script Variable
 * carries, not on one fixed instance. Getters such as getFogEnd, getFogType and getSkyboxColor
 * apply rules or defaults at read time, and toJAVARuntime hands out one cached wrapper.
 */
package com.valrerix.engine.Engines.Engine.VOS.World.Settings;

import JAVARuntime.LightSettings;

import android.content.Context;
import android.graphics.Color;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.annotations.Expose;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.TabCallbacks;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsComponent;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Core.Components.PackageBuilder.BuilderUtils.BuildDicFile;
import com.valrerix.engine.Core.Components.PackageBuilder.BuilderUtils.BuildDictionary;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.InspectorEditor;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.valrerix.engine.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * World lighting, fog and skybox settings, edited through the inspector and exposed to NodeScript.
 */
public class LigthSettings implements Serializable {
    //DYNAMIC
    LightSettings run;

    /**
     * Shown as "Space color" in the inspector and as spaceColor in NodeScript.
     */
    @Expose
    public ColorINT clearColor;
    /**
     * Edited by the "Ambient color" entry and by the ambientColor NodeScript member.
     */
    @Expose
    public ColorINT ambientColor;


    //---FOG
    @Expose
    public boolean enableFog;
    /**
     * The fog color entry copies into this object's intColor, so the field must be non-null when
     * the fog panel is edited; the default constructor creates it, but the argument constructor
     * stores whatever is passed.
     */
    @Expose
    public ColorINT fogColor;
    /**
     * Raw values as edited in the fog panel; renderers read getFogStart/getFogEnd, which apply the enableFog rule.
     */
    @Expose
    public float fogStart, fogEnd;
    /**
     * The default constructor leaves this null; read it through getFogType, which stores
     * LinearSqrt on first use.
     */
    @Expose
    public FogType fogType;
    /**
     * File path of the skybox image; an empty string means none, which is what setSkybox() with a
     * null argument sets, and reloadFilesPaths skips empty values.
     */
    @Expose
    public String skyboxTexture;

    //---SKYBOX
    @Expose
    public ColorINT skyboxColor;
    /**
     * Only Cubic and Panorama have inspector tabs; for Atmospheric the tab index stays 0 and the
     * value remains until a tab is picked.
     */
    @Expose
    public SkyboxType skyboxType;
    /**
     * Each axis has its own float entry inside the Rotation vector of the skybox panel.
     */
    @Expose
    public float
            skyboxRotationY,
            skyboxRotationX,
            skyboxRotationZ;

    /**
     * From here down, no inspector entry or NodeScript member in this class reads or writes these
     * fields; here they are only stored, serialized and given their declaration defaults.
     */
    @Expose
    public boolean enableSuperBrightLights = false;

    //---LIGHT AND TONEMAP
    @Expose
    public ColorINT lightColor = new ColorINT(255, 255, 255);
    @Expose
    public boolean highDefinitionRendering = false;
    @Expose
    public Tonemap tonemap = Tonemap.Disabled;
    @Expose
    public float exposure = 2.8f, gamma = 1.8f;
    @Expose
    public float
            slope = 0.88f,
            toe = 0.55f,
            shoulder = 0.26f,
            blackClip = 0.f,
            whiteClip = 0.04f;
    /**
     * Its position in values() picks the title from specularTittles, so Simple shows as "Simple -
     * Fastest".
     */
    @Expose
    public SpecularShader specularShader = SpecularShader.Simple;
    /**
     * Dropdown titles, in the order of SpecularShader.values().
     */
    public static final List<String> specularTittles = Arrays.asList("Disabled - Fastest", "Simple - Fastest", "BRDF - Fast", "GGX - Median", "BRDF + GGX - Slow");

    //---ATMOSPHERIC SKYBOX
    @Expose
    public float skyboxResolution = 1f;
    @Expose
    public ColorINT rayLeigh = new ColorINT(51, 102, 255);
    @Expose
    public boolean enableSkyLight = false;
    @Expose
    public float skyLightIntensity = 1f;
    @Expose
    public boolean enableCumulusClouds = false, enableCirrusClouds = false;
    @Expose
    public float wetness = 0f;
    @Expose
    public float atmosphereDensity = 0.07f;
    @Expose
    public float atmosphereDensityFalloff = 0.3f;
    @Expose
    public float atmosphereExtent = 80;
    @Expose
    public float skyboxSimulationSpeed = 2f;

    //---SCREEN SPACE AMBIENT OCCLUSION
    @Expose
    public InspectorEditor ssaoEditor = new InspectorEditor();
    @Expose
    public boolean enableSSAO = false;
    @Expose
    public float ssaoStrength = 1f, ssaoArea = 0.0075f, ssaoBase = 0.2f, ssaoFalloff = 0.000001f, ssaoRadius = 0.0002f, ssaoBlur = 1f;

    //---SCREEN SPACE REFLECTIONS
    @Expose
    public InspectorEditor ssrEditor = new InspectorEditor();
    @Expose
    public boolean enableSSR = false, ssrIsBinarySearchEnabled = false, ssrIsAdaptiveStepEnabled = true, ssrIsExponentialStepEnabled = true, ssrIsSamplingEnabled = false;
    @Expose
    public float ssrRayStep = 0.2f;
    @Expose
    public int ssrIterationCount = 100, ssrSampleCount = 4;
    @Expose
    public float ssrDistanceBias = 0.05f, ssrSamplingCoefficient = 0.1f;

    /**
     * A null context yields an empty list. Missing colors are recreated first so the callbacks
     * below never see null.
     */
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> entries = new LinkedList<>();
        if (context == null)
            return entries;

        // A null color is replaced in place, so building the panel also repairs the stored field;
        // the argument constructor is one way it can be null.
        if (clearColor == null)
            clearColor = new ColorINT(Color.argb(255, 148, 203, 255));
        if (ambientColor == null)
            ambientColor = new ColorINT(Color.argb(255, 80, 102, 128));

        // Space color entry bound to clearColor; the label differs from the field name.
        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if (value != null) {
                    // Copies the int into the existing ColorINT rather than replacing it, so
                    // anything already holding this instance sees the change.
                    clearColor.intColor = value.color_value.intColor;
                }
            }

            @Override
            public Variable get() {
                // Wraps the current clearColor in a Variable named "temp", so each read reflects
                // the field at that moment.
                return new Variable("temp", clearColor);
            }
        }, "Space color", InsEntry.Type.Color, context));

        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if (value != null) {
                    // Same copy-into-the-existing-object rule as the clear color.
                    ambientColor.intColor = value.color_value.intColor;
                }
            }

            @Override
            public Variable get() {
                return new Variable("temp", ambientColor);
            }
        }, "Ambient color", InsEntry.Type.Color, context));

        // Two entries in this order: Space color, then Ambient color.
        return entries;
    }

    public List<InsEntry> getSkyboxSettings(Context context) {

        // As in getInspectorEntries, a null context returns an empty list before any field is
        // read.
        List<InsEntry> entries = new LinkedList<>();
        if (context == null)
            return entries;

        // Tab indices must match the label order below: 0 is Cubic, 1 is Panorama.
        int typeID = 0;

        // skyboxType must be non-null here, since a switch on a null enum throws
        // NullPointerException; Atmospheric matches no case and keeps index 0.
        switch (skyboxType) {
            case Cubic:
                typeID = 0;
                break;
            case Panorama:
                typeID = 1;
                break;
        }

        // The tab strip starts on typeID; for example, a Panorama skybox opens with "Panorama"
        // selected.
        entries.add(new InsEntry(new String[]{"Cubic", "Panorama"}, typeID, new TabCallbacks() {
            @Override
            public void onTabSelected(TabLayout.Tab tab, int selected) {
                // Indices other than 0 and 1 match no case and leave skyboxType unchanged; picking
                // either tab replaces an Atmospheric type.
                switch (selected) {
                    case 0:
                        skyboxType = SkyboxType.Cubic;
                        break;
                    case 1:
                        skyboxType = SkyboxType.Panorama;
                        break;
                }
            }
        }));

        // get reads through getSkyboxColor, which creates a missing color, while set writes into
        // the field's existing object.
        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if (value != null)
                    skyboxColor.intColor = value.color_value.intColor;
            }

            @Override
            public Variable get() {
                return new Variable("temp", getSkyboxColor());
            }
        }, "color", InsEntry.Type.Color, context));

        // The Texture-typed entry hands back the chosen file path in str_value.
        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if (value != null)
                    skyboxTexture = value.str_value;
            }

            @Override
            public Variable get() {
                return new Variable("temp", "" + skyboxTexture);
            }
        }, "Image", InsEntry.Type.Texture, context));

        // Slots 0, 1 and 2 hold X, Y and Z, in that order.
        InsEntry rotation = new InsEntry("Rotation", InsEntry.Type.Vector, new InsEntry[3]);

        rotation.vectorEntries[0] = new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if (value != null)
                    skyboxRotationX = value.float_value;
            }

            @Override
            public Variable get() {
                // The float is passed in its text form.
                return new Variable("", "" + skyboxRotationX);
            }
        }, "X", InsEntry.Type.Float, 25);

        rotation.vectorEntries[1] = new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if (value != null)
                    skyboxRotationY = value.float_value;
            }

            @Override
            public Variable get() {
                return new Variable("", "" + skyboxRotationY);
            }
        }, "Y", InsEntry.Type.Float, 25);

        rotation.vectorEntries[2] = new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if (value != null)
                    skyboxRotationZ = value.float_value;
            }

            @Override
            public Variable get() {
                return new Variable("", "" + skyboxRotationZ);
            }
        }, "Z", InsEntry.Type.Float, 25);

        // Returned order: type tabs, color, image, then the X/Y/Z rotation group.
        entries.add(rotation);

        return entries;
    }

    /**
     * Unlike the other two builders, this has no null-context check and always returns a component
     * that carries its own entry list.
     */
    public InsComponent getFogSettings(Context context) {

        // The FOG header switch is bound to enableFog; its starting state is the field's value
        // when the component is built.
        InsComponent comp = new InsComponent("FOG", enableFog, new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if (value != null)
                    enableFog = value.booolean_value;
            }

            @Override
            public Variable get() {
                return new Variable("", enableFog);
            }
        });

        comp.topbarColor = R.color.inspector_meshrenderer;
        List<InsEntry> entries = new LinkedList<>();
        // Reads through getFogType so a null fogType is defaulted before picking the tab; only
        // LinearSqrt selects tab 1.
        int id = getFogType() == FogType.LinearSqrt ? 1 : 0;

        // Labels map to the enum by index: "Fast" is LinearSimple and "Sqrt" is LinearSqrt.
        entries.add(new InsEntry(new String[]{"Fast", "Sqrt"}, id, new TabCallbacks() {
            @Override
            public void onTabSelected(TabLayout.Tab tab, int selected) {
                switch (selected) {
                    case 0:
                        fogType = FogType.LinearSimple;
                        break;
                    case 1:
                        fogType = FogType.LinearSqrt;
                        break;
                }
            }
        }));

        // Writes into fogColor's existing object, so the non-null rule on the field applies.
        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if (value != null)
                    fogColor.intColor = value.color_value.intColor;
            }

            @Override
            public Variable get() {
                return new Variable("temp", fogColor);
            }
        }, "Fog color", InsEntry.Type.Color, context));

        // Start and end are stored raw; the enableFog and end-after-start rules apply only in
        // getFogStart and getFogEnd.
        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if (value != null)
                    fogStart = value.float_value;
            }

            @Override
            public Variable get() {
                return new Variable("", "" + fogStart);
            }
        }, "Fog start", InsEntry.Type.SLFloat));

        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if (value != null)
                    fogEnd = value.float_value;
            }

            @Override
            public Variable get() {
                return new Variable("", "" + fogEnd);
            }
        }, "Fog end", InsEntry.Type.SLFloat));

        // The entries are attached to the component rather than returned, so callers read them
        // from comp.entries.
        comp.entries = entries;
        return comp;
    }

    /**
     * Tab indices do not come from this declaration order; getSkyboxSettings maps Cubic and
     * Panorama by explicit cases.
     */
    public enum SkyboxType {
        Cubic,
        Panorama,
        Atmospheric
    }

    public enum Tonemap {
        Disabled,
        Uncharted2,
        ACES
    }

    /**
     * Keeps the same order and count, five, as specularTittles, which lists titles in values()
     * order.
     */
    public enum SpecularShader {
        Disabled,
        Simple,
        BRDF,
        GGX,
        BRDF_GGX
    }

    public enum FogType {
        LinearSimple,
        LinearSqrt
    }

    /**
     * fogType is left null here; getFogType supplies LinearSqrt on first read.
     */
    public LigthSettings() {
        this.clearColor = new ColorINT(255, 148, 203, 255);
        this.ambientColor = new ColorINT(100, 80, 102, 128);
        this.skyboxTexture = "";

        this.enableFog = false;
        this.fogColor = new ColorINT(197, 209, 227);
        // Start 50 and end 100 already satisfy the end-after-start rule, so getFogEnd returns 100
        // once fog is enabled.
        this.fogStart = 50f;
        this.fogEnd = 100f;

        //SKYBOX
        this.skyboxColor = new ColorINT();

        this.skyboxType = SkyboxType.Cubic;

        this.skyboxRotationY = 0f;
        this.skyboxRotationX = 0f;
        this.skyboxRotationZ = 0f;

    }

    /**
     * Skybox color and type always start at their defaults; the given color objects are stored as
     * passed.
     */
    public LigthSettings(ColorINT clearColor, ColorINT ambientColor, String skyboxTexture, boolean enableFog, ColorINT fogColor, float fogStart, float fogEnd, FogType fogType) {
        // Color arguments are kept as passed, including null; only clearColor and ambientColor are
        // later recreated, by getInspectorEntries, while a null fogColor stays null.
        this.clearColor = clearColor;
        this.ambientColor = ambientColor;
        this.skyboxTexture = skyboxTexture;

        this.enableFog = enableFog;

        this.fogColor = fogColor;
        this.fogStart = fogStart;
        this.fogEnd = fogEnd;

        // A null fogType is accepted and becomes LinearSqrt on the first getFogType call.
        this.fogType = fogType;

        // Rotations are not assigned in this constructor, so they keep Java's default of 0; fields
        // with declaration initializers still get those values.
        this.skyboxColor = new ColorINT();
        this.skyboxType = SkyboxType.Cubic;
    }

    public ColorINT getClearColor() {
        return clearColor;
    }

    /**
     * Returns -1 when fog is disabled.
     */
    public float getFogStart() {
        // Returns the raw start while fog is on, even a negative one; for example, enabled with
        // start 50 gives 50, and disabled gives -1 whatever the start.
        return enableFog ? fogStart : -1;
    }

    /**
     * Keeps the end past the start. For example, start 50 and end 40 gives 51, and disabled fog
     * gives -1.
     */
    public float getFogEnd() {
        // The test is strict, so equal values also move: start 50 and end 50 gives 51.
        return enableFog ? fogEnd > fogStart ? fogEnd : fogStart + 1f : -1;
    }

    /**
     * Stores the default, so the null case only occurs once.
     */
    public FogType getFogType() {
        if (fogType == null)
            fogType = FogType.LinearSqrt;
        return fogType;
    }

    public ColorINT getAmbientColor() {
        return ambientColor;
    }

    public ColorINT getSkyboxColor() {
        // Creates and stores a default color when the field is null, so later calls return that
        // same object.
        if (skyboxColor == null) {
            skyboxColor = new ColorINT();
        }
        return skyboxColor;
    }

    /**
     * The setters change only the raw value and leave enableFog untouched, so with fog off the
     * getters still return -1.
     */
    public void setFogStart(float fogStart) {
        this.fogStart = fogStart;
    }

    public void setFogEnd(float fogEnd) {
        this.fogEnd = fogEnd;
    }

    /**
     * Null is accepted; getFogType turns it into LinearSqrt on the next read.
     */
    public void setFogType(FogType fogType) {
        this.fogType = fogType;
    }

    /**
     * Points skyboxTexture at the file's new name from the build. Empty or null paths, and paths
     * not found in dic, stay unchanged.
     */
    public void reloadFilesPaths(BuildDictionary dic) {
        if (skyboxTexture != null && !skyboxTexture.isEmpty()) {
            BuildDicFile current = dic.findFile(skyboxTexture);

            if (current != null) {
                // Logs before assigning, so the message shows both the old path and the new name.
                dic.log("REPLACING " + skyboxTexture + " TO " + current.getNewName());
                skyboxTexture = current.getNewName();
            }
        }
    }

    /**
     * Created once and reused, so every call returns the same wrapper bound to this object.
     */
    public LightSettings toJAVARuntime() {
        if (run == null)
            run = new LightSettings(this);
        return run;
    }

    //NodeScript
    public static CD[] dictionary;
    /**
     * Filled by getConstructors, which initInterpreteList calls last; it stays null until then.
     */
    public static List<CD> constructors;

    /**
     * Builds the NodeScript member table and then the constructor list. Call this before reading
     * dictionary or constructors; each call replaces both.
     */
    public static void initInterpreteList() {
        // Built as a list first, then copied into the fixed dictionary array.
        List<CD> dic = new ArrayList<>();

        // spaceColor is the script name for clearColor.
        dic.add(new CD("spaceColor", Variable.Type.Color, new CDInterface() {
            @Override
            public Variable get(ObjectScripts parent, Variable myValue) {
                // Returns null without logging when the value is not a usable LightSettings.
                if (myValue.type == Variable.Type.WorldLightSettings && myValue.ligthSettings_value != null) {
                    return new Variable("", myValue.ligthSettings_value.clearColor);
                }
                return null;
            }

            @Override
            public void set(ObjectScripts parent, Variable myValue, Variable newValue) {
                // A null or colorless newValue is rejected and logged, so clearColor is never set
                // to null from script.
                if (myValue.type == Variable.Type.WorldLightSettings && myValue.ligthSettings_value != null) {
                    if (newValue != null && newValue.color_value != null) {
                        // Unlike the inspector, which copies the int into the existing object,
                        // this replaces clearColor with the script's own ColorINT, so later
                        // changes to that object show up here too.
                        myValue.ligthSettings_value.clearColor = newValue.color_value;
                    } else {
                        Core.console.LogError("NS Error: setting null value to  spaceColor on a LightSettings is not allowed");
                    }
                } else
                    Core.console.LogError("NS Error: trying to set spaceColor on a null LightSettings");

            }
        }));

        dic.add(new CD("ambientColor", Variable.Type.Color, new CDInterface() {
            @Override
            public Variable get(ObjectScripts parent, Variable myValue) {
                if (myValue.type == Variable.Type.WorldLightSettings && myValue.ligthSettings_value != null) {
                    return new Variable("", myValue.ligthSettings_value.ambientColor);
                } else {
                    // Unlike spaceColor's getter, a failed read here is logged before null is
                    // returned.
                    Core.console.LogError("NS Error: trying to get ambientColor on a null LightSettings");
                    return null;
                }
            }

            @Override
            public void set(ObjectScripts parent, Variable myValue, Variable newValue) {
                if (myValue.type == Variable.Type.WorldLightSettings && myValue.ligthSettings_value != null) {
                    if (newValue != null && newValue.color_value != null) {
                        // Same reference-replacing rule as spaceColor.
                        myValue.ligthSettings_value.ambientColor = newValue.color_value;
                    } else {
                        Core.console.LogError("NS Error: setting null value to ambientColor on a LightSettings is not allowed");
                    }
                } else
                    Core.console.LogError("NS Error: trying to set ambientColor on a null LightSettings");
            }
        }));

        // Takes one argument. A null argument clears the texture to an empty string, and a
        // non-File argument is logged and ignored. Always returns null.
        dic.add(new CD(new Caller("setSkybox()", new CallerInterface() {
            @Override
            public Variable call(CallerPL c) {

                // A null parent and a null settings value log the same message; a parent of
                // another type that holds settings is ignored without a log.
                if (c.getParent() != null) {
                    if (c.getParent().ligthSettings_value != null) {
                        if (c.getParent().type == Variable.Type.WorldLightSettings) {
                            // Only the first argument is read; a null entry clears the skybox
                            // instead of being rejected.
                            if (c.getVariables().get(0) == null) {
                                c.getParent().ligthSettings_value.skyboxTexture = "";
                            } else {
                                // The File variable carries its path in str_value, which becomes
                                // the new skyboxTexture.
                                if (c.getVariables().get(0).type == Variable.Type.File) {
                                    c.getParent().ligthSettings_value.skyboxTexture = c.getVariables().get(0).str_value;
                                } else
                                    Core.console.LogError("NS Error: setSkybox() needs a File variable");
                            }
                        }
                    } else
                        Core.console.LogError("NS Error: Calling setSkybox() on a null LightSettings");
                } else
                    Core.console.LogError("NS Error: Calling setSkybox() on a null LightSettings");
                return null;

            }
        },1, Variable.Type.Boolean)));

        // toArray fills the pre-sized array, so dictionary holds three members: spaceColor,
        // ambientColor and setSkybox().
        dictionary = new CD[dic.size()];
        dictionary = dic.toArray(dictionary);

        // Also rebuilds constructors, so one call refreshes both static tables.
        getConstructors();
    }

    public static void getConstructors() {
        // Each call creates a new list and discards the previous one.
        constructors = new ArrayList<>();

        // Yields a default LigthSettings only when the parent Variable is of type New; otherwise
        // it returns null.
        constructors.add(new CD(new Caller("LightSettings()", new CallerInterface() {
            @Override
            public Variable call(CallerPL c) {

                // A parent that is null or of any other type yields null without logging.
                if (c.getParent() != null && c.getParent().type == Variable.Type.New)
                    return new Variable("", new LigthSettings());

                return null;
            }
        }, 0, Variable.Type.WorldLightSettings)));

    }
}
