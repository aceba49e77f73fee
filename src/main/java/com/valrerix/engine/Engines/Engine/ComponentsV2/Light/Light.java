/*
 * Keeps a light's settings for rendering and shadow maps, and exposes them to the editor and to
 * scripts. While the light is enabled, each start or update keeps it in the graphics engine's
 * LIGHTS_LINK list; while it is disabled, it is taken out of that list. The renderer can call the
 * shadow helpers, calculateViewMatrix, getProjectionMatrix, then calculateLightSpaceMatrix, and
 * read the cached arrays. These are rebuilt only when the transform is not static, a shape value
 * changed, or the editor is rendering in world edit mode. The inspector builds its entries from
 * the current type, and initInterpreteList fills the node-script dictionary of properties and the
 * Light() constructor.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.Light;

import JAVARuntime.Time;

import android.content.Context;
import android.graphics.Color;
import android.opengl.Matrix;
import android.os.Handler;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.annotations.Expose;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.TabCallbacks;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsComponent;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.engine.Engines.Engine.Renders.RenderPass.LightRenderer;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.GameObject.Editor;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Graphics.FBOS.FrameBuffer;
import com.valrerix.engine.Engines.Utils.Mathematicals.MatrixUtils;
import com.valrerix.engine.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Many settings fall back lazily: a zero diameter, distance, angle, max angle, minimal distance or
 * shadow resolution is replaced by a default the first time its getter runs, and the getter writes
 * that default back into the field.
 */
public class Light extends Component implements Serializable {
    public static final String SERIALIZED_NAME = "Light";
    /**
     * Made on first use by getLightRenderer and destroyed in turnGarbage, so each light owns at
     * most one renderer at a time.
     */
    private transient LightRenderer lightRenderer;

    public transient float[] lightMatrix;
    /**
     * True while this light is in LIGHTS_LINK. It guards everyUpdate against adding the light
     * twice, and lets disabledUpdate and turnGarbage remove only what was added.
     */
    private boolean onGraphics;

    /**
     * The script-side wrapper, made once by toJAVARuntime and then returned on every call so
     * scripts keep the same object.
     */
    JAVARuntime.Light run;

    /**
     * The type stays null here; getLightTypeName then reports "Point" and getLightTypeToFloat
     * gives 0, the same as for a point light.
     */
    public Light() {
        super(SERIALIZED_NAME);
        shadowResolution = 512;
        allowShadow = false;
    }

    /**
     * A point light with angle 30 and diameter 10 and shadows off; distance stays 0 until
     * getDistance turns it into 50.
     */
    public Light(float intensity) {
        super(SERIALIZED_NAME);
        this.intensity = intensity;
        angle = 30;
        type = Type.Point;
        diameter = 10;
        shadowResolution = 512;
        allowShadow = false;
    }

    /**
     * Maps 0 to Sun, 1 to Point, 2 to Spot and 3 to Directional; any other number keeps Sun. This
     * order is not the inspector's dropdown order, which runs Point, Spot, Directional, Sun.
     */
    public Light(int type){
        super(SERIALIZED_NAME);
        Light.Type t = Light.Type.Sun;
        switch (type) {
            case 0:
                t = Light.Type.Sun;
                break;
            case 1:
                t = Light.Type.Point;
                break;
            case 2:
                t = Light.Type.Spot;
                break;
            case 3:
                t = Light.Type.Directional;
                break;
        }
        this.type = t;
        this.intensity = 1;
        this.angle = 30;
        this.diameter = 10;
        shadowResolution = 512;
        allowShadow = false;
    }

    /**
     * Leaves diameter at 0, so getDiameter later sets it to 10.
     */
    public Light(Type type, float intensity) {
        super(SERIALIZED_NAME);
        this.intensity = intensity;
        angle = 30;
        this.type = type;
        shadowResolution = 512;
        allowShadow = false;
    }

    public Light(Type type, float intensity, float diameter) {
        super(SERIALIZED_NAME);
        this.intensity = intensity;
        angle = 30;
        this.diameter = diameter;
        this.type = type;
        shadowResolution = 512;
        allowShadow = false;
    }

    public Light(Type type, float intensity, float diameter, float distance) {
        super(SERIALIZED_NAME);
        this.intensity = intensity;
        angle = 30;
        this.type = type;
        this.diameter = diameter;
        this.distance = distance;
        shadowResolution = 512;
        allowShadow = false;
    }

    /**
     * Takes every saved setting except shadowStrength, which callers such as clone set on their
     * own afterwards.
     */
    public Light(Type type, float intensity, ColorINT color, float diameter, float distance,
                 float minimalDistance, int shadowResolution, boolean allowShadow,
                 float angle, float max_angle, float minimal_bias, float max_bias,
                 boolean allowBake, int bakeType, float bakeDelay, int shadowsType) {
        super(SERIALIZED_NAME);
        this.type = type;
        this.intensity = intensity;
        this.color = color;
        this.diameter = diameter;
        this.distance = distance;
        this.minimalDistance = minimalDistance;
        this.shadowResolution = shadowResolution;
        this.allowShadow = allowShadow;
        this.angle = angle;
        this.max_angle = max_angle;
        this.min_bias = minimal_bias;
        this.max_bias = max_bias;
        this.allowBake = allowBake;
        this.bakeType = bakeType;
        this.bakeDelay = bakeDelay;
        this.shadowsType = shadowsType;
    }

    /**
     * Starting runs the same registration and bake timing as a frame, so the light joins
     * LIGHTS_LINK from its first start.
     */
    @Override
    public void start(GameObject gameObject, Engine engine, Context context, boolean engineAndroid) {
        super.start(gameObject, engine, context, engineAndroid);
        everyUpdate(gameObject, engine, context, engineAndroid);
    }

    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean engineAndroid) {
        super.update(gameObject, engine, context, engineAndroid);
        everyUpdate(gameObject, engine, context, engineAndroid);
    }

    /**
     * Shared by start and update. The LIGHTS_LINK add happens once per enabled period, because
     * onGraphics stays true until disabledUpdate or turnGarbage removes the light.
     */
    private void everyUpdate(GameObject gameObject, Engine engine, Context context, boolean engineAndroid) {
        if (!this.onGraphics) {
            engine.graphicsEngine.LIGHTS_LINK.add(this);
            onGraphics = true;
        }

        // A blinking bake (bakeType 1) adds up frame time and clears bakeCalculated every
        // bakeDelay seconds, so drawMap asks for a fresh map. For example, with the default 0.5
        // and 60 frames a second, that happens about every 30 frames.
        if (this.allowBake && this.bakeType == 1) {
            this.bakeDelayTimer += 1.0f * Time.deltaTime();
            if (this.bakeDelayTimer >= this.bakeDelay) {
                this.bakeCalculated = false;
                this.bakeDelayTimer = 0;
            }
        }
    }

    /**
     * A disabled light leaves LIGHTS_LINK at once and rejoins on the next start or update after it
     * is enabled again.
     */
    @Override
    public void disabledUpdate(GameObject gameObject, Engine engine, Context context, boolean engineAndroid) {
        super.disabledUpdate(gameObject, engine, context, engineAndroid);

        if (this.onGraphics) {
            engine.graphicsEngine.LIGHTS_LINK.remove(this);
            onGraphics = false;
        }
    }

    @Override
    public Component.Type getType() {
        return Component.Type.Light;
    }

    //region INSPECTOR
    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }

    @Override
    public int getInspectorColor(Context context) {
        return R.color.inspector_light;
    }

    @Expose
    public char version = 0;

    @Expose
    public float intensity = 1;

    @Expose
    public ColorINT color = new ColorINT(Color.argb(255, 255, 255, 255));

    @Expose
    public Light.Type type;

    //Point, Directional, Sun
    @Expose
    public float diameter;

    //Spot, Directional
    @Expose
    public float distance;

    @Expose
    public float angle;

    @Expose
    public float minimalDistance;

    /**
     * The inspector's section editors are made on the first inspector build and reused on every
     * rebuild. Like the settings, they are marked for saving.
     */
    @Expose
    private Editor bakeCompEditor;
    @Expose
    public boolean allowBake;
    @Expose
    public boolean bakeCalculated;

    /**
     * 0 is a static bake, drawn again only in world edit mode or while bakeCalculated is false; 1
     * is blinking, recomputed every bakeDelay seconds by everyUpdate.
     */
    @Expose
    public int bakeType = 0;
    /**
     * Seconds between blinking re-bakes. If it were 0, everyUpdate would clear bakeCalculated on
     * every frame.
     */
    @Expose
    public float bakeDelay = 0.5f;

    @Expose
    public int shadowsType = 0;

    @Expose
    private Editor shadowCompEditor;

    /**
     * The light-side settings below are read by the shadow pass; the bias pair and strength are
     * passed through as values here, with strength edited by a 0 to 1 slider.
     */
    @Expose
    public boolean allowShadow = false;

    @Expose
    public float min_bias = 0.001f;

    @Expose
    public float max_bias = 0.001f;

    @Expose
    public float shadowStrength = 1;

    /**
     * The shadow map frame buffer. It is not saved with the world, and clearBuffers deletes and
     * drops it.
     */
    public transient FrameBuffer shadowMaping;

    /**
     * Drops the shadow map; the light renderer makes it again on the next shadow pass.
     */
    public void clearBuffers() {
        // Deleting first frees the buffer, and nulling the field makes the next shadow pass build
        // a new one at the current resolution.
        if (shadowMaping != null) shadowMaping.delete();
        shadowMaping = null;
    }

    /**
     * Seconds since the last blinking re-bake, reset to 0 each time it reaches bakeDelay; it is
     * not saved.
     */
    public transient float bakeDelayTimer = 0;

    /**
     * Cached look-at view and projection arrays, allocated once and then overwritten in place on
     * each recompute.
     */
    private float[] viewMatrix = null;
    private float[] lightProjection = null;
    /**
     * The diameter, minimal distance and distance the cached projection was built with. The -1
     * starts make the first comparison differ, and any later change forces getProjectionMatrix to
     * recompute.
     */
    private float calculatedDiameter = 0, calculatedMinDistance = -1, calculatedMaxDistance = -1;

    /**
     * projection × view, written by calculateLightSpaceMatrix.
     */
    public float[] lightSpaceMatrix = null;

    /**
     * Edge length in pixels of the shadow map; constructors default it to 512, and
     * getShadowResolution turns 0 into 256.
     */
    @Expose
    public int shadowResolution;

    //Spot
    @Expose
    public float max_angle;
    @Expose
    private Editor shadowTypeCompEditor;

    /**
     * Builds the entries in display order: the type dropdown, intensity, color, the fields for
     * this type, then one Shadow section. That section holds strength, resolution, biases,
     * diameter or minimal distance, the Hard/Soft type section and the Bake section. Entries that
     * depend on type or bakeType appear only after the list is rebuilt.
     */
    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> entries = new LinkedList<>();
        // With no context there are no string resources to read, so the inspector gets an empty
        // list.
        if (context == null)
            return entries;

        // The list's order is the dropdown's index order used by the setter below and by
        // getLightTypeToFloat.
        List<String> lightTypes = new ArrayList<>();
        lightTypes.add("Point");
        lightTypes.add("Spot");
        lightTypes.add("Directional");
        lightTypes.add("Sun");

        entries.add(new InsEntry("Type", InsEntry.Type.NoteText));
        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if (value != null) {
                    // Index 0 is Point, 1 Spot, 2 Directional and 3 Sun; any other index leaves
                    // the type as it was.
                    if (value.int_value == 0)
                        type = Type.Point;
                    else if (value.int_value == 1)
                        type = Type.Spot;
                    else if (value.int_value == 2)
                        type = Type.Directional;
                    else if (value.int_value == 3)
                        type = Type.Sun;
                }
            }

            @Override
            public Variable get() {
                return null;
            }
        }, getLightTypeName(), lightTypes));

        //ADD INTENSITY
        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if (value != null)
                    intensity = value.float_value;
            }

            @Override
            public Variable get() {
                return new Variable("", intensity + "");
            }
        }, context.getResources().getString(R.string.activity_editor_inspector_light_intensity), InsEntry.Type.SLFloat));

        //ADD COLOR
        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if (value != null && !value.isNull())
                    color.intColor = value.color_value.intColor;
            }

            @Override
            public Variable get() {
                return new Variable("temp", color);
            }
        }, "Color", InsEntry.Type.Color, context));

        // Only the fields the chosen type uses are shown: point shows diameter; spot shows
        // distance and both angles; directional shows diameter and distance. Sun's diameter is
        // shown inside the Shadow section instead.
        if (type == Type.Point) {
            //ADD DIAMETER
            entries.add(new InsEntry(new InsEntryCallBack() {
                @Override
                public void set(Variable value) {
                    if (value != null)
                        diameter = value.float_value;
                }

                @Override
                public Variable get() {
                    return new Variable("", diameter + "");
                }
            }, context.getResources().getString(R.string.activity_editor_inspector_light_diameter), InsEntry.Type.SLFloat));
        } else if (type == Type.Spot) {
            //ADD DISTANCE
            entries.add(new InsEntry(new InsEntryCallBack() {
                @Override
                public void set(Variable value) {
                    if (value != null)
                        distance = value.float_value;
                }

                @Override
                public Variable get() {
                    return new Variable("", distance + "");
                }
            }, "Distance", InsEntry.Type.SLFloat));

            //ADD MIN ANGLE
            entries.add(new InsEntry(new InsEntryCallBack() {
                @Override
                public void set(Variable value) {
                    if (value != null)
                        angle = value.float_value;
                }

                @Override
                public Variable get() {
                    return new Variable("", angle + "");
                }
            }, "MinAngle", InsEntry.Type.SLFloat));

            entries.add(new InsEntry(new InsEntryCallBack() {
                @Override
                public void set(Variable value) {
                    if (value != null)
                        max_angle = value.float_value;
                }

                @Override
                public Variable get() {
                    return new Variable("", max_angle + "");
                }
            }, "MaxAngle", InsEntry.Type.SLFloat));
        } else if (type == Type.Directional) {
            //ADD DIAMETER
            entries.add(new InsEntry(new InsEntryCallBack() {
                @Override
                public void set(Variable value) {
                    if (value != null)
                        diameter = value.float_value;
                }

                @Override
                public Variable get() {
                    return new Variable("", diameter + "");
                }
            }, context.getResources().getString(R.string.activity_editor_inspector_light_diameter), InsEntry.Type.SLFloat));

            //ADD DISTANCE
            entries.add(new InsEntry(new InsEntryCallBack() {
                @Override
                public void set(Variable value) {
                    if (value != null)
                        distance = value.float_value;
                }

                @Override
                public Variable get() {
                    return new Variable("", distance + "");
                }
            }, "Distance", InsEntry.Type.SLFloat));
        }

        //ADD SHADOW
        if(shadowCompEditor == null)
            shadowCompEditor = new Editor(false);
        // The section header's switch edits allowShadow, and its nested entries are added below
        // before the section is put into the list.
        InsEntry shadowComp = new InsEntry(new InsComponent("Shadow", allowShadow, new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if (value != null)
                    allowShadow = value.booolean_value;
            }

            @Override
            public Variable get() {
                return new Variable("", allowShadow);
            }
        }, shadowCompEditor));
        shadowComp.insComponent.topbarColor = com.valrerix.engine.R.color.mp_back;

        //ADD SHADOW STRENGTH
        shadowComp.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if (value != null)
                    shadowStrength = value.float_value;
            }

            @Override
            public Variable get() {
                return new Variable("", shadowStrength + "");
            }
        }, "Shadow strength ", InsEntry.Type.FloatSlider, 0,1,0));

        //ADD SHADOW RESOLUTION
        shadowComp.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if (value != null)
                    shadowResolution = value.int_value;
            }

            @Override
            public Variable get() {
                return new Variable("", shadowResolution + "");
            }
        }, "Shadow resolution", InsEntry.Type.SLInt));

        //ADD MIN BIAS
        shadowComp.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if (value != null)
                    min_bias = value.float_value;
            }

            @Override
            public Variable get() {
                return new Variable("", getMin_bias() + "");
            }
        }, "Min bias", InsEntry.Type.SLFloat));

        //ADD MAX BIAS
        shadowComp.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if (value != null)
                    max_bias = value.float_value;
            }

            @Override
            public Variable get() {
                return new Variable("", getMax_bias() + "");
            }
        }, "Max bias", InsEntry.Type.SLFloat));

        // A sun light sizes its shadow box with diameter; every other type edits minimalDistance,
        // the near plane that getProjectionMatrix uses.
        if (type == Type.Sun) {
            //ADD DIAMETER
            shadowComp.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
                @Override
                public void set(Variable value) {
                    if (value != null)
                        diameter = value.float_value;
                }

                @Override
                public Variable get() {
                    return new Variable("", diameter + "");
                }
            }, context.getResources().getString(R.string.activity_editor_inspector_light_diameter), InsEntry.Type.SLFloat));
        } else {
            //ADD MINIMUM DISTANCE
            shadowComp.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
                @Override
                public void set(Variable value) {
                    if (value != null)
                        minimalDistance = value.float_value;
                }

                @Override
                public Variable get() {
                    return new Variable("", getMinimalDistance() + "");
                }
            }, "Shadow minimal distance", InsEntry.Type.SLFloat));
        }

        //ADD SHADOW MODE
        if(shadowTypeCompEditor == null)
            shadowTypeCompEditor = new Editor(false);
        // The Hard/Soft tabs write shadowsType as the tab index: 0 is Hard, 1 is Soft.
        InsEntry shadowTypeComp = new InsEntry(new InsComponent("Type", true, shadowTypeCompEditor));
        shadowTypeComp.insComponent.topbarColor = com.valrerix.engine.R.color.mp_back;

        shadowTypeComp.insComponent.entries.add(new InsEntry(new String[]{"Hard", "Soft"}, shadowsType, new TabCallbacks() {
            @Override
            public void onTabSelected(TabLayout.Tab tab, int i) {
                shadowsType = i;
                // The refresh runs 50 ms later through a Handler on the calling thread's looper.
                // It looks up this component's index on its object and refreshes only when the
                // component is still found there (index 0 or more).
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(Core.editor.inspectorToCore != null){
                            int i = ObjectUtils.getComponentIndex(gameObject, Light.this);
                            if(i >= 0)
                                Core.editor.inspectorToCore.refreshObject(i);
                        }
                    }
                }, 50);
            }
        }));
        shadowComp.insComponent.entries.add(shadowTypeComp);

        //ADD BAKE
        if(bakeCompEditor == null)
            bakeCompEditor = new Editor(false);
        InsEntry bakeComp = new InsEntry(new InsComponent("Bake", allowBake, new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if (value != null)
                    allowBake = value.booolean_value;
            }

            @Override
            public Variable get() {
                return new Variable("", allowBake);
            }
        }, bakeCompEditor));
        bakeComp.insComponent.topbarColor = com.valrerix.engine.R.color.mp_back;

        // The Static/Blinking tabs write bakeType as the tab index, so Static is 0 and Blinking is
        // 1, matching everyUpdate and drawMap.
        bakeComp.insComponent.entries.add(new InsEntry(new String[]{"Static", "Blinking"}, bakeType, new TabCallbacks() {
            @Override
            public void onTabSelected(TabLayout.Tab tab, int i) {
                bakeType = i;
                // A switch to Blinking with a zero delay gets 0.5 seconds, so the timer does not
                // clear the bake on every frame.
                if(bakeType == 1) {
                    if(bakeDelay == 0) {
                        bakeDelay = 0.5f;
                    }
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(Core.editor.inspectorToCore != null){
                            int i = ObjectUtils.getComponentIndex(gameObject, Light.this);
                            if(i >= 0)
                                Core.editor.inspectorToCore.refreshObject(i);
                        }
                    }
                }, 50);
            }
        }));

        // The Delay field is only listed for Blinking; it appears after the delayed refresh
        // rebuilds the entries.
        if(bakeType == 1) {
            //ADD DELAY
            bakeComp.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
                @Override
                public void set(Variable value) {
                    if (value != null)
                        bakeDelay = value.float_value;
                }

                @Override
                public Variable get() {
                    return new Variable("", bakeDelay + "");
                }
            }, "Delay", InsEntry.Type.SLFloat));
        }

        // The Bake section sits inside the Shadow section, after the shadow type tabs.
        shadowComp.insComponent.entries.add(bakeComp);

        entries.add(shadowComp);
        //END INSPECTOR
        return entries;
    }

    //endregion

    @Override
    public Component clone(Engine engine, Context context) {
        // The copy gets its own color object and shadowStrength, but not the runtime state:
        // renderer, buffers, cached matrices, bake flags and LIGHTS_LINK registration start fresh.
        Light light = new Light(type, intensity, color.clone(), diameter, distance, minimalDistance, shadowResolution, allowShadow, angle, max_angle, min_bias, max_bias, allowBake, bakeType, bakeDelay, shadowsType);
        light.shadowStrength = shadowStrength;
        return light;
    }

    /**
     * Frees the renderer's graphics resources and takes the light out of LIGHTS_LINK before the
     * base class disposes of the component.
     */
    @Override
    public void turnGarbage(Engine engine, Context context) {
        if (lightRenderer != null) {
            lightRenderer.destroy(engine.graphicsEngine);
            lightRenderer = null;
        }

        if (onGraphics) {
            engine.graphicsEngine.LIGHTS_LINK.remove(this);
            onGraphics = false;
        }

        super.turnGarbage(engine, context);
    }

    /**
     * The declaration order (Sun, Directional, Spot, Point) is independent of both the int
     * constructor mapping and the inspector index.
     */
    public enum Type {
        Sun, Directional, Spot, Point
    }

    /**
     * Looks from the object's global position along its forward vector, with its up vector. When
     * nothing is recomputed, the cached array is returned as it stands.
     */
    public float[] calculateViewMatrix() {
        // Static lights reuse the cached matrix once a projection exists
        boolean rp = !(gameObject.transform.getState() == Transform.State.STATIC && lightProjection != null);
        // World edit mode always recomputes, so objects moved in the editor cast shadows from
        // where they now are.
        if (Core.editor.worldViewConfig != null && Core.editor.worldViewConfig.renderingWorldEditMode)
            rp = true;

        if (rp) {
            if (viewMatrix == null)
                viewMatrix = new float[16];

            Vector3 position = gameObject.transform.getGlobalPosition();
            Vector3 forward = gameObject.transform.forward();
            Vector3 up = gameObject.transform.up();

            Matrix.setLookAtM(viewMatrix, 0,
                    position.x, position.y, position.z,
                    position.x + forward.x, position.y + forward.y, position.z + forward.z,
                    up.x, up.y, up.z);
        }
        return viewMatrix;
    }

    /**
     * Variant that places the eye from the given rendering position: it moves half the diameter
     * along the rotation vector and half the diameter back against the light's forward direction.
     * The eye then looks one unit ahead along that direction.
     */
    public float[] calculateViewMatrix(Vector3 globalRenderingPosition, Vector3 globalRenderingRotation) {
        boolean rp = !(gameObject.transform.getState() == Transform.State.STATIC && lightProjection != null);
        if (Core.editor.worldViewConfig != null && Core.editor.worldViewConfig.renderingWorldEditMode)
            rp = true;

        if (rp) {
            if (viewMatrix == null)
                viewMatrix = new float[16];

            Vector3 position = new Vector3();
            Vector3 target = new Vector3();
            Vector3 up = gameObject.transform.up();
            Vector3 direction = gameObject.transform.forward();

            float dh = this.diameter / 2;

            // With diameter 10 (dh 5), forward (0,0,-1), rotation vector (0,0,0) and rendering
            // position (0,0,0), the eye lands at (0,0,5) and the target at (0,0,4).
            position.x = globalRenderingRotation.x * dh - direction.x * dh + globalRenderingPosition.x;
            position.y = globalRenderingRotation.y * dh - direction.y * dh + globalRenderingPosition.y;
            position.z = globalRenderingRotation.z * dh - direction.z * dh + globalRenderingPosition.z;

            target.x = position.x + direction.x;
            target.y = position.y + direction.y;
            target.z = position.z + direction.z;

            Matrix.setLookAtM(viewMatrix, 0,
                    position.x, position.y, position.z,
                    target.x, target.y, target.z,
                    up.x, up.y, up.z);
        }
        return viewMatrix;
    }

    /**
     * true means the shadow map should be drawn this frame. A static bake is always redrawn in
     * world edit mode; without baking it is drawn every frame; with baking, only while
     * bakeCalculated is false.
     */
    public boolean drawMap() {
        if (allowBake && bakeType == 0 && Core.editor.worldViewConfig != null && Core.editor.worldViewConfig.renderingWorldEditMode)
            return true;
        if (!allowBake)
            return true;
        else if (!bakeCalculated)
            return true;
        return false;
    }

    /**
     * Builds the projection for the shadow pass into the cached array. It returns null when the
     * object or transform is missing, when nothing needed recomputing (the cache is still readable
     * through getLightProjection), and for point lights.
     */
    public float[] getProjectionMatrix(int width, int height) {
        if( (gameObject == null || gameObject.transform == null))
            return null;

        // A recompute is needed for any non-static transform, for a first build, after diameter,
        // minimal distance or distance changed since the last build, or in world edit mode.
        boolean rp = !(gameObject.transform.getState() == Transform.State.STATIC && this.lightProjection != null);
        if (calculatedDiameter != diameter || calculatedMinDistance != getMinimalDistance() || calculatedMaxDistance != getDistance())
            rp = true;
        if (Core.editor.worldViewConfig != null && Core.editor.worldViewConfig.renderingWorldEditMode)
            rp = true;

        if (rp) {
            if (this.lightProjection == null)
                this.lightProjection = new float[16];

            calculatedDiameter = diameter;
            calculatedMinDistance = getMinimalDistance();
            calculatedMaxDistance = getDistance();

            // Sun: an orthographic cube centered on the view axis. With diameter 20 it spans
            // -10..10 on x and y, from near 1 to far 20.
            if (this.type == Type.Sun) {
                float dh = getDiameter() / 2;
                float zNear = 1f;
                float zFar = this.diameter;

                Matrix.orthoM(this.lightProjection, 0, -dh, dh, -dh, dh, zNear, zFar);
                return this.lightProjection;
            } else if (this.type == Type.Directional) {
                // Directional: an orthographic box of ±diameter (twice a sun's width for the same
                // value), from the minimal distance (default 1) to the distance (default 50).
                float zNear = getMinimalDistance(), zFar = getDistance();
                float wh = getDiameter(), ww = getDiameter();
                Matrix.orthoM(this.lightProjection, 0, -ww, ww, -wh, wh, zNear, zFar);
                return this.lightProjection;
            } else if (this.type == Type.Spot) {
                // Spot: the vertical field of view is 35 degrees plus the max angle, so with the
                // default max angle of 20 it is 55 degrees.
                float fovy = 35 + getMax_angle();
                float aspect = (float) width / height;
                // The far plane is the distance squared, so the default 50 gives a far plane of
                // 2500.
                float zNear = getMinimalDistance(), zFar = getDistance() * getDistance();
                Matrix.perspectiveM(this.lightProjection, 0, fovy, aspect, zNear, zFar);
                return this.lightProjection;
            }
        }
        return null;
    }

    public float[] getLightProjection() {
        return lightProjection;
    }

    /**
     * Combines the cached projection and view arrays, so calculateViewMatrix and
     * getProjectionMatrix should run first this frame. Missing arrays are allocated as all zeros.
     */
    public void calculateLightSpaceMatrix() {
        boolean rp = !(gameObject.transform.getState() == Transform.State.STATIC && this.lightSpaceMatrix != null);
        if (Core.editor.worldViewConfig != null && Core.editor.worldViewConfig.renderingWorldEditMode)
            rp = true;

        if (rp) {
            if (this.lightSpaceMatrix == null)
                this.lightSpaceMatrix = new float[16];
            if (this.lightProjection == null)
                this.lightProjection = new float[16];
            if (this.viewMatrix == null)
                this.viewMatrix = new float[16];

            // Order matters: projection × view maps world space into the light's clip space.
            MatrixUtils.multiply(this.lightSpaceMatrix, this.lightProjection, this.viewMatrix);
        }
    }

    /**
     * Defaults a zero max angle to 20 and never lets it fall below the min angle. For example,
     * with angle 30 the result is at least 30, and that value is stored.
     */
    public float getMax_angle() {
        if (max_angle == 0)
            max_angle = 20;
        if (max_angle < this.angle)
            max_angle = this.angle;
        return max_angle;
    }

    /**
     * Defaults a zero angle to 15 and caps it at 179 degrees, writing the corrected value back.
     */
    public float getAngle() {
        if (this.angle == 0)
            this.angle = 15;
        if (this.angle > 179)
            this.angle = 179;
        return angle;
    }

    public float getDistance() {
        if (this.distance == 0)
            this.distance = 50;
        return distance;
    }

    /**
     * Whether a mesh placed by the model matrix is within this light's reach: sun and directional
     * lights reach everything, spot and point lights what comes within their distance (the mesh
     * counted by its bounding size around its origin).
     */
    public boolean isVisible(com.valrerix.engine.Engines.Engine.Vertex.Vertex vertex, float[] modelMatrix) {
        // Sun and directional lights reach the whole scene; for other types, a missing mesh or
        // object counts as out of reach.
        if (type == Type.Sun || type == Type.Directional) return true;
        if (vertex == null || gameObject == null) return false;
        // The model's scale is the longest of the three axis columns of the matrix's upper 3×3, so
        // a stretched mesh is measured by its largest axis.
        float scale = Math.max((float) Math.sqrt(modelMatrix[0] * modelMatrix[0] + modelMatrix[1] * modelMatrix[1] + modelMatrix[2] * modelMatrix[2]),
                Math.max((float) Math.sqrt(modelMatrix[4] * modelMatrix[4] + modelMatrix[5] * modelMatrix[5] + modelMatrix[6] * modelMatrix[6]),
                        (float) Math.sqrt(modelMatrix[8] * modelMatrix[8] + modelMatrix[9] * modelMatrix[9] + modelMatrix[10] * modelMatrix[10])));
        // Reach is the light's distance plus the mesh's bounding size at that scale. For example,
        // distance 50, bounding size 2 and scale 3 give 56.
        float reach = getDistance() + vertex.getBoundingSize() * scale;
        // The mesh origin is the matrix translation (elements 12 to 14). Its globalSqrtDistance
        // from the light is compared with reach squared, 3136 in the example above.
        return gameObject.transform.globalSqrtDistance(new Vector3(modelMatrix[12], modelMatrix[13], modelMatrix[14])) <= reach * reach;
    }

    /**
     * A spot light's diameter is derived as twice its distance, so the default 50 gives 100; other
     * types use the stored diameter, which defaults to 10.
     */
    public float getDiameter() {
        if (this.diameter == 0)
            this.diameter = 10;
        if (this.type == Type.Spot)
            return getDistance() * 2;
        return diameter;
    }

    public float getMin_bias() {
        return min_bias;
    }

    public float getMax_bias() {
        return max_bias;
    }

    /**
     * A zero minimal distance becomes 1, which keeps the near plane of the directional and spot
     * projections above 0.
     */
    public float getMinimalDistance() {
        if (this.minimalDistance == 0)
            this.minimalDistance = 1;
        return minimalDistance;
    }

    /**
     * Repairs a zero resolution to 256 and stores it.
     */
    public int getShadowResolution() {
        if (this.shadowResolution == 0)
            this.shadowResolution = 256;
        return shadowResolution;
    }

    /**
     * Numeric type code in the inspector's order: Point 0, Spot 1, Directional 2, Sun 3. A null
     * type also gives 0.
     */
    public float getLightTypeToFloat() {
        return this.type == Type.Spot ? 1 : (this.type == Type.Directional ? 2 : (this.type == Type.Sun ? 3 : 0));
    }

    public String getLightTypeName() {
        return this.type == Type.Spot ? "Spot" : (this.type == Type.Directional ? "Directional" : (this.type == Type.Sun ? "Sun" : "Point"));
    }

    /**
     * The size of one shadow-map texel in texture coordinates, read from the stored resolution:
     * 512 gives about 0.00195.
     */
    public float getPixelSize() {
        return 1f / this.shadowResolution;
    }

    /**
     * Lazily creates this light's renderer, which turnGarbage later destroys.
     */
    public LightRenderer getLightRenderer() {
        if (lightRenderer == null) {
            lightRenderer = new LightRenderer(this);
        }
        return lightRenderer;
    }

    /**
     * Writes into returnVector the normalized direction from the second object to the first,
     * expressed in the second object's rotation. If any argument is null, returnVector is left
     * unchanged.
     */
    public static void getLightDirectionByObjRot(GameObject gameObject1, GameObject gameObject2, Vector3 returnVector) {
        if (gameObject1 == null || gameObject2 == null || returnVector == null)
            return;

        Vector3 dir = new Vector3();

        dir.x = gameObject1.transform.getGlobalPosition().x - gameObject2.transform.getGlobalPosition().x;
        dir.y = gameObject1.transform.getGlobalPosition().y - gameObject2.transform.getGlobalPosition().y;
        dir.z = gameObject1.transform.getGlobalPosition().z - gameObject2.transform.getGlobalPosition().z;
        // The offset is rotated by the second object's global rotation, then normalized in place
        // so only its direction remains.
        gameObject2.transform.getGlobalRotation().rot(dir, returnVector, false);
        returnVector.selfNormalize();
    }

    /**
     * Moves or inserts the light at index i in LIGHTS_LINK, which sets the order the lights are
     * processed in. If the insert throws (for example, i past the end of the list), the error is
     * printed. A light that was removed then stays out with onGraphics false, so the next update
     * adds it back at the end.
     */
    public void forcePriority(int i){
        if(this.onGraphics){
            try {
                Core.engine.graphicsEngine.LIGHTS_LINK.remove(this);
                onGraphics = false;
                Core.engine.graphicsEngine.LIGHTS_LINK.add(i, this);
                onGraphics = true;
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            try {
                Core.engine.graphicsEngine.LIGHTS_LINK.add(i, this);
                onGraphics = true;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the same wrapper on every call, made on first use.
     */
    @Override
    public JAVARuntime.Light toJAVARuntime() {
        if (run == null)
            run = new JAVARuntime.Light(this);
        return run;
    }

    /**
     * Script-visible properties of a Light variable, filled by initInterpreteList; it is null
     * until that runs.
     */
    public static CD[] dictionary;

    /**
     * Registers the properties enabled, intensity, diameter, distance and color, each with a
     * getter and a setter. On a wrong variable type or a null light, it logs a console error
     * instead of throwing: getters return null, setters change nothing.
     */
    public static void initInterpreteList() {
        List<CD> recipient = new ArrayList<>();

        // enabled checks both the target (a non-null Light variable) and the value (a Boolean)
        // before writing.
        recipient.add(new CD("enabled", Variable.Type.Boolean, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable var) {
                if (var == null || var.type != Variable.Type.Light || var.light == null) {
                    Core.console.LogError("Trying to get enable on a null " + SERIALIZED_NAME);
                    return null;
                }
                return new Variable("_nv", var.light.enabled);
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable var, Variable value) {
                if (var == null || var.type != Variable.Type.Light || var.light == null) {
                    Core.console.LogError("Trying to set enable on a null " + SERIALIZED_NAME);
                    return;
                }
                if (value == null || value.type != Variable.Type.Boolean) {
                    Core.console.LogError("Trying to set enable on a null " + SERIALIZED_NAME + " with a null variable or a variable that are not Boolean");
                    return;
                }

                // A Boolean variable with no value is treated as false and is also written back
                // into the value.
                if(value.booolean_value == null)
                    value.booolean_value = false;
                var.light.enabled = value.booolean_value;
            }
        }));

        // Numeric setters accept Float, or Int converted to float; any other value type is only
        // logged.
        recipient.add(new CD("intensity", Variable.Type.Float, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable variable) {
                if (variable.type == Variable.Type.Light) {
                    if (variable.light != null)
                        return new Variable("_nv", variable.light.intensity);
                    else {
                        Core.console.LogError("Trying to call intensity on a null Light");
                    }
                } else {
                    Core.console.LogError("INVALID VARIABLE TYPE " + variable.type + " Expected " + Variable.Type.Light);
                }
                return null;
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable variable, Variable value) {
                if (variable != null && value != null) {
                    if (variable.light != null) {
                        if (value.type == Variable.Type.Float) {
                            variable.light.intensity = value.float_value;
                        } else if (value.type == Variable.Type.Int) {
                            variable.light.intensity = value.int_value;
                        } else {
                            Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( int/float ) Provided type ( " + value.type + " )");
                        }
                    } else {
                        Core.console.LogError("Trying to call intensity on a null Light");
                    }
                } else {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));

        recipient.add(new CD("diameter", Variable.Type.Float, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable variable) {
                if (variable.type == Variable.Type.Light) {
                    if (variable.light != null)
                        return new Variable("_nv", variable.light.diameter);
                    else {
                        Core.console.LogError("Trying to call diameter on a null Light");
                    }
                } else {
                    Core.console.LogError("INVALID VARIABLE TYPE " + variable.type + " Expected " + Variable.Type.Light);
                }
                return null;
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable variable, Variable value) {
                if (variable != null && value != null) {
                    if (variable.light != null) {
                        if (value.type == Variable.Type.Float) {
                            variable.light.diameter = value.float_value;
                        } else if (value.type == Variable.Type.Int) {
                            variable.light.diameter = value.int_value;
                        } else {
                            Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( int/float ) Provided type ( " + value.type + " )");
                        }
                    } else {
                        Core.console.LogError("Trying to call diameter on a null Light");
                    }
                } else {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));

        recipient.add(new CD("distance", Variable.Type.Float, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable variable) {
                if (variable.type == Variable.Type.Light) {
                    if (variable.light != null)
                        return new Variable("_nv", variable.light.distance);
                    else {
                        Core.console.LogError("Trying to call diameter on a null Light");
                    }
                } else {
                    Core.console.LogError("INVALID VARIABLE TYPE " + variable.type + " Expected " + Variable.Type.Light);
                }
                return null;
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable variable, Variable value) {
                if (variable != null && value != null) {
                    if (variable.light != null) {
                        if (value.type == Variable.Type.Float) {
                            variable.light.distance = value.float_value;
                        } else if (value.type == Variable.Type.Int) {
                            variable.light.distance = value.int_value;
                        } else {
                            Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( int/float ) Provided type ( " + value.type + " )");
                        }
                    } else {
                        Core.console.LogError("Trying to call distance on a null Light");
                    }
                } else {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));

        // Only a Color value is accepted; other types are logged and ignored.
        recipient.add(new CD("color", Variable.Type.Color, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable variable) {
                if (variable.type == Variable.Type.Light) {
                    if (variable.light != null)
                        return new Variable("_nv", variable.light.color);
                    else {
                        Core.console.LogError("Trying to call color on a null Light");
                    }
                } else {
                    Core.console.LogError("INVALID VARIABLE TYPE " + variable.type + " Expected " + Variable.Type.Light);
                }
                return null;
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable variable, Variable value) {
                if (variable != null && value != null) {
                    if (variable.light != null) {
                        if (value.type == Variable.Type.Color) {
                            // The light keeps the script variable's own color object, so later
                            // changes to that object also change the light.
                            variable.light.color = value.color_value;
                        } else {
                            Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type (  " + Variable.Type.Color + "  ) Provided type ( " + value.type + " )");
                        }
                    } else {
                        Core.console.LogError("Trying to call color on a null Light");
                    }
                } else {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));

        // The dictionary is built as an array once all entries exist, and the constructor list is
        // built straight after.
        dictionary = recipient.toArray(new CD[recipient.size()]);
        getConstructors();
    }

    /**
     * Script constructors for Light, rebuilt from scratch each time getConstructors runs.
     */
    public static List<CD> constructors;

    /**
     * Registers "Light()", which creates a default light. A call whose parent variable is missing
     * or not a New returns null.
     */
    public static void getConstructors() {
        constructors = new ArrayList<>();
        constructors.add(new CD(new Caller("Light()", new CallerInterface() {
            @Override
            public Variable call(CallerPL data) {
                // Only a new-expression builds the light; the default constructor gives a light
                // with no type set, resolution 512 and shadows off.
                if (data.getParent() != null && data.getParent().type == Variable.Type.New)
                    return new Variable("", new Light());
                return null;
            }
        }, 0, Variable.Type.Light)));
    }
}
