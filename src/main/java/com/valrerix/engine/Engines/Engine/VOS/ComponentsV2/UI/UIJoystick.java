/*
 * A touch inside the object's UIRect becomes a two-axis value with each component in -1..1. The
 * value can be published as a named global input axis, and the first child's UIAnchor eases toward
 * a matching position. Each update lazily finds the UIRect, the handle child and its anchor, then
 * captures a touch that is down inside the rect. While that touch stays pressed it derives the
 * axis, publishes it, and moves the handle. The editor inspector and NodeScript reach the same
 * fields through callbacks, and NodeScript gets static tables that only exist after
 * initInterpreteList runs.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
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
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.valrerix.engine.Engines.Engine.VOS.Time;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Input.VOS.Touch;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class UIJoystick extends Component implements Serializable {

    /**
     * Both constructors pass this name to the Component constructor.
     */
    public static final String SERIALIZED_NAME = "UIJoystick";
    /**
     * Seven property descriptors (enabled plus the six settings) that NodeScript uses to read and
     * write a joystick; null until initInterpreteList runs.
     */
    public static CD[] dictionary;
    /**
     * Public static list of constructors
     */
    public static List<CD> constructors;

    /**
     * getSideSize leaves (100 - handleSize) / 2 percent on each anchor side at rest, so 50 gives
     * 25 per side; the inspector clamps it to 0..100 but the script setter does not.
     */
    @Expose
    public float handleSize = 50;//Between 0.0 to 100.0 percent of the joystick size
    /**
     * Multiplies the distance-based easing factor in animatedValue, so larger values make the
     * handle catch up faster.
     */
    @Expose
    public float positionDamping = 8;
    @Expose
    public boolean enableGA = true;//Enable the Global axis, when enabled the joystick sets a global axis named gaName
    /**
     * An empty name skips publishing in update; the NodeScript setter turns a null string into an
     * empty one.
     */
    @Expose
    public String gaName = "joystick";//Global axis name
    /**
     * Negates the published Y after clamping; getSideSize negates it again, so the handle still
     * follows the finger while the axis is inverted.
     */
    @Expose
    public boolean invertY = false;
    @Expose
    public boolean invertX = false;

    /**
     * The handle of the joystick, taken from the first child; its UIAnchor is moved to follow the axis value
     */
    public GameObject handle;
    /**
     * Looked up from the handle once per update until found; while null, setHandlePosition does
     * nothing.
     */
    public UIAnchor handleAnchor;
    /**
     * The touch driving the joystick; any down touch inside the rect replaces it, and only release
     * clears it, so a captured touch keeps steering after it leaves the rect.
     */
    public transient Touch gettedInsideTouch;
    /**
     * Recomputed from the rect on every pressed frame; kept as a field so the same object is
     * reused.
     */
    private transient Vector2 joystickCenter = new Vector2();
    /**
     * Holds the clamped, possibly inverted axis after each update; getSideSize reads it to place
     * the handle.
     */
    private transient Vector2 axisValue = new Vector2();
    /**
     * Cached by findRect and never reset once found, so later UIRect changes on the object are not
     * picked up.
     */
    private transient UIRect rect;

    /**
     * Built on the first toJAVARuntime call and returned on every later call.
     */
    JAVARuntime.UIJoystick run;

    /**
     * Fields not set here keep their declaration defaults: global axis on, named "joystick", no
     * inversion.
     */
    public UIJoystick() {
        super(SERIALIZED_NAME);
        handleSize = 50;
        positionDamping = 8;
    }

    /**
     * clone uses this, so only the six settings are copied; handle, anchor, rect and touch state
     * are found again by the copy's own updates.
     */
    public UIJoystick(float handleSize, float positionDamping, boolean enableGA, String gaName, boolean invertY, boolean invertX) {
        super(SERIALIZED_NAME);
        this.handleSize = handleSize;
        this.positionDamping = positionDamping;
        this.enableGA = enableGA;
        this.gaName = gaName;
        this.invertY = invertY;
        this.invertX = invertX;
    }

    /**
     * Main update for the joystick component
     *
     * @param gameObject
     * @param engine
     * @param context
     */
    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean global) {
        super.update(gameObject, engine, context, global);
        // findRect reads the component's own gameObject field rather than this parameter.
        if (gameObject == null) return;
        findRect();
        // Without a UIRect there are no bounds to hit-test or normalise against, so the frame ends
        // before the axis or handle is touched.
        if (rect == null) return;
        // The handle is the first child; with no children get(0) throws, the exception is
        // swallowed, and the lookup is retried on the next update.
        if (handle == null) {
            try {
                handle = gameObject.getChildren().get(0);
            } catch (Exception ignored) {
            }
        }
        // A missing anchor or a failed cast leaves handleAnchor null, so the lookup is retried
        // every frame until it succeeds.
        if (handle != null && handleAnchor == null) {
            try {
                handleAnchor = (UIAnchor) handle.getObjectComponents().findComponent(Type.UIAnchor);
            } catch (Exception ignored) {
            }
        }
        // Bounds are inclusive and the y test expects top <= bottom; when several down touches
        // fall inside, the last one in the list wins.
        GETTEDSECTION:
        {
            //Try to get inside touch
            for (Touch touch : engine.input.touchs) {
                if (touch.down)
                    if (touch.getScaledPosition().x >= rect.left && touch.getScaledPosition().x <= rect.right)
                        if (touch.getScaledPosition().y >= rect.top && touch.getScaledPosition().y <= rect.bottom) {
                            gettedInsideTouch = touch;
                        }
            }
        }
        VALUESECTION:
        {
            // Example: rect left 100, right 300, top 50, bottom 150 and a touch at (250, 75) give
            // centre (200, 100), offset (50, -25), half sizes (100, 50), axis (0.5, -0.5);
            // dragging to x = 400 gives 2, clamped to 1.
            if (gettedInsideTouch != null)
                if (gettedInsideTouch.pressed) {
                    //When pressed
                    //Defing the joystick center position
                    joystickCenter.x = ((rect.right - rect.left) / 2) + rect.left;
                    joystickCenter.y = ((rect.bottom - rect.top) / 2) + rect.top;
                    //Substract the center for the absolute position
                    axisValue.x = gettedInsideTouch.getScaledPosition().x - joystickCenter.x;
                    axisValue.y = gettedInsideTouch.getScaledPosition().y - joystickCenter.y;
                    //Normalize it based in the joystick size
                    axisValue.x /= (rect.right - rect.left) / 2;
                    axisValue.y /= (rect.bottom - rect.top) / 2;
                    //Clamp to the 1.0
                    axisValue.x = Mathf.clamp(-1, axisValue.x, 1);
                    axisValue.y = Mathf.clamp(-1, axisValue.y, 1);
                    //Invert if enabled
                    if (invertX) axisValue.x = -axisValue.x;
                    if (invertY) axisValue.y = -axisValue.y;
                } else {
                    //Just release
                    gettedInsideTouch = null;
                    axisValue.x = 0;
                    axisValue.y = 0;
                }
            else {
                //If have none
                axisValue.x = 0;
                axisValue.y = 0;
            }
        }
        // Publishing needs both the flag and a non-empty name; otherwise the axis stays local to
        // this component.
        if (enableGA)
            if (!gaName.isEmpty())
                engine.input.setAxis(gaName, axisValue);
        // Runs every frame, even at zero axis, so the handle eases back to the centre after
        // release.
        setHandlePosition();
    }

    /**
     * Returns an empty list when context is null. Each entry pairs a getter that stringifies the
     * current field with a setter that ignores a null variable.
     */
    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> entries = new LinkedList<>();
        if (context == null) return entries;

        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) {
                    handleSize = variable.float_value;
                    // The inspector clamps to 0..100 so the per-side margin in getSideSize never
                    // goes negative from this path.
                    handleSize = Mathf.clamp(0, handleSize, 100);
                }
            }

            @Override
            public Variable get() {
                return new Variable("", "" + handleSize);
            }
        }, "Handle size", InsEntry.Type.SLFloat));
        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) {
                    positionDamping = variable.float_value;
                }
            }

            @Override
            public Variable get() {
                return new Variable("", "" + positionDamping);
            }
        }, "Handle position damping", InsEntry.Type.SLFloat));
        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) {
                    invertX = variable.booolean_value;
                }
            }

            @Override
            public Variable get() {
                return new Variable("temp", "" + invertX);
            }
        }, "Invert X", InsEntry.Type.SingleLineBoolean, context));
        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) {
                    invertY = variable.booolean_value;
                }
            }

            @Override
            public Variable get() {
                return new Variable("temp", "" + invertY);
            }
        }, "Invert Y", InsEntry.Type.SingleLineBoolean, context));
        InsEntry insEntry;
        // A collapsible group, drawn with its own topbar colour, that holds the Enable and Axis
        // name entries for the global axis.
        entries.add(insEntry = new InsEntry(new InsComponent("Global Axis", true)));
        insEntry.insComponent.topbarColor = R.color.inspector_uieventlistener;
        insEntry.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) enableGA = variable.booolean_value;
            }

            @Override
            public Variable get() {
                return new Variable("temp", "" + enableGA);
            }
        }, "Enable", InsEntry.Type.SingleLineBoolean, context));
        insEntry.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                // The string is taken as given with no empty check; update skips publishing when
                // it is empty.
                if (variable != null) gaName = variable.str_value;
            }

            @Override
            public Variable get() {
                return new Variable("temp", "" + gaName);
            }
        }, "Axis name", InsEntry.Type.String, context));
        return entries;
    }

    @Override
    public Type getType() {
        return Type.UIJoystick;
    }

    @Override
    public int getInspectorColor(Context context) {
        return R.color.inspector_uijoystick;
    }

    @Override
    public String getTittle() {
        return "UIJoystick";
    }

    @Override
    public Component clone(Engine engine, Context context) {
        // Only the six settings are copied; the clone finds its own rect, handle and anchor.
        return new UIJoystick(handleSize, positionDamping, enableGA, gaName, invertY, invertX);
    }

    /**
     * Eases all four anchor side percents toward the targets from getSideSize; any exception from
     * the anchor sides is swallowed and that frame's move is dropped.
     */
    private void setHandlePosition() {
        if (handleAnchor != null)
            try {
                //0 - left;
                //1 - right;
                //2 - top;
                //3 - bottom;

                handleAnchor.left.relative.percent = animatedValue(handleAnchor.left.relative.percent, getSideSize(0), positionDamping);
                handleAnchor.right.relative.percent = animatedValue(handleAnchor.right.relative.percent, getSideSize(1), positionDamping);
                handleAnchor.top.relative.percent = animatedValue(handleAnchor.top.relative.percent, getSideSize(2), positionDamping);
                handleAnchor.bottom.relative.percent = animatedValue(handleAnchor.bottom.relative.percent, getSideSize(3), positionDamping);
            } catch (Exception ignored) {
            }
    }

    /**
     * The step factor grows with the gap: (|desired - source| * damping + 0.1) * deltaTime.
     * Example: source 25, desired 26, damping 8, delta 0.016 gives (8 + 0.1) * 0.016 = 0.1296, so
     * about 13% of the gap closes this frame. The 0.1 term keeps the factor above zero as the gap
     * shrinks.
     */
    private float animatedValue(float source, float desired, float percentDamping) {
        float aligner = desired - source;
        if (aligner < 0) aligner = -aligner;
        aligner *= percentDamping;
        aligner += (0.1f);
        aligner *= Time.getDeltaTime();
        return Mathf.lerp(source, desired, aligner);
    }

    /**
     * Example: handleSize 50 gives percentBase 25; axis x 0.5 with no inversion gives left 37.5
     * and right 12.5. Left plus right always equals 2 * percentBase, so the handle keeps its size.
     * At axis 1, left is 50 and right is 0, putting the handle against the right edge. Re-applying
     * the inversion cancels the one already in axisValue. An unknown sideID returns 0.
     */
    private float getSideSize(int sideID) {
        float percentBase = (100 - handleSize) / 2;
        //0 - left;
        //1 - right;
        //2 - top;
        //3 - bottom;
        if (sideID == 0) return percentBase + (invertX ? -axisValue.x : axisValue.x) * percentBase;
        if (sideID == 1) return percentBase - (invertX ? -axisValue.x : axisValue.x) * percentBase;
        if (sideID == 2) return percentBase + (invertY ? -axisValue.y : axisValue.y) * percentBase;
        if (sideID == 3) return percentBase - (invertY ? -axisValue.y : axisValue.y) * percentBase;
        return 0;
    }

    /**
     * A null lookup leaves rect null, and update retries it on the next frame.
     */
    private void findRect() {
        if (rect == null)
            rect = (UIRect) gameObject.getObjectComponents().findComponent(Type.UIRect);
    }

    /**
     * Returns the JAVARuntime wrapper of this component, creating it on first use
     *
     * @return
     */
    @Override
    public JAVARuntime.UIJoystick toJAVARuntime() {
        // One wrapper per component, created lazily.
        return run == null ? (run = new JAVARuntime.UIJoystick(this)) : run;
    }


    /**
     * Every descriptor checks that the target is a UIJoystick variable with a non-null uiJoystick.
     * A failed check is logged, the getter returns null and the setter changes nothing. Finally
     * the array is stored and the constructor list is rebuilt, so one call fills both static
     * tables.
     */
    public static void initInterpreteList() {
        List<CD> list = new ArrayList<>();
        // Writes the inherited enabled flag; a null Boolean in the value becomes false before
        // assignment.
        list.add(new CD("enabled", Variable.Type.Boolean, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable object) {
                if (object == null || object.type != Variable.Type.UIJoystick || object.uiJoystick == null) {
                    Core.console.LogError("Trying to get enable on a null " + "UIJoystick");
                    return null;
                }
                return new Variable("_nv", object.uiJoystick.enabled);
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable object, Variable variable) {
                if (object == null || object.type != Variable.Type.UIJoystick || object.uiJoystick == null) {
                    Core.console.LogError("Trying to set enable on a null " + "UIJoystick");
                } else if (variable == null || variable.type != Variable.Type.Boolean) {
                    Core.console.LogError("Trying to set enable on a null " + "UIJoystick" + " with a null variable or a variable that are not Boolean");
                } else {
                    if (variable.booolean_value == null) variable.booolean_value = false;
                    object.uiJoystick.enabled = variable.booolean_value;
                }
            }
        }));
        // Accepts Float or Int values; unlike the inspector, the setter does not clamp to 0..100.
        list.add(new CD("handleSize", Variable.Type.Float, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable object) {
                if (object == null) {
                    Core.console.LogError("NS Fatal error: handleSize was called on a null UIJoystick.");
                    return null;
                }
                if (object.type != Variable.Type.UIJoystick || object.uiJoystick == null) {
                    Core.console.LogError("INVALID VARIABLE TYPE NAME( " + object.name + " ) TYPE ( " + object.getTypeName() + " ) ");
                    return null;
                }

                return new Variable("_nv", object.uiJoystick.handleSize);
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable object, Variable variables) {
                if (object == null || object.type != Variable.Type.UIJoystick || object.uiJoystick == null || variables == null) {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                    return;
                }
                if (variables.type == Variable.Type.Float) object.uiJoystick.handleSize = variables.float_value;
                else if (variables.type == Variable.Type.Int) object.uiJoystick.handleSize = variables.int_value;
                else
                    Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.Float + " or " + Variable.Type.Int + " ) Provided type ( " + variables.type + " )");
            }
        }));
        // Accepts Float or Int values, assigned without any range check.
        list.add(new CD("positionDamping", Variable.Type.Float, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable object) {
                if (object == null) {
                    Core.console.LogError("NS Fatal error: positionDamping was called on a null UIJoystick.");
                    return null;
                }
                if (object.type != Variable.Type.UIJoystick || object.uiJoystick == null) {
                    Core.console.LogError("INVALID VARIABLE TYPE NAME( " + object.name + " ) TYPE ( " + object.getTypeName() + " ) ");
                    return null;
                }

                return new Variable("_nv", object.uiJoystick.positionDamping);
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable object, Variable variables) {
                if (object == null || object.type != Variable.Type.UIJoystick || object.uiJoystick == null || variables == null) {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                    return;
                }
                if (variables.type == Variable.Type.Float)
                    object.uiJoystick.positionDamping = variables.float_value;
                else if (variables.type == Variable.Type.Int)
                    object.uiJoystick.positionDamping = variables.int_value;
                else
                    Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.Float + " or " + Variable.Type.Int + " ) Provided type ( " + variables.type + " )");
            }
        }));
        // Maps to enableGA; a null Boolean is stored as false.
        list.add(new CD("enableGlobalAxis", Variable.Type.Boolean, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable object) {
                if (object == null) {
                    Core.console.LogError("NS Fatal error: enableGlobalAxis was called on a null UIJoystick.");
                    return null;
                }
                if (object.type != Variable.Type.UIJoystick || object.uiJoystick == null) {
                    Core.console.LogError("INVALID VARIABLE TYPE NAME( " + object.name + " ) TYPE ( " + object.getTypeName() + " ) ");
                    return null;
                }

                return new Variable("_nv", object.uiJoystick.enableGA);
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable object, Variable variables) {
                if (object == null || object.type != Variable.Type.UIJoystick || object.uiJoystick == null || variables == null) {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                    return;
                }
                if (variables.type == Variable.Type.Boolean) {

                    if (variables.booolean_value == null) variables.booolean_value = false;
                    object.uiJoystick.enableGA = variables.booolean_value;
                } else
                    Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.Float + " or " + Variable.Type.Int + " ) Provided type ( " + variables.type + " )");
            }
        }));
        // A null string is stored as empty, which makes update skip publishing the axis.
        list.add(new CD("globalAxisName", Variable.Type.String, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable object) {
                if (object == null) {
                    Core.console.LogError("NS Fatal error: globalAxisName was called on a null UIJoystick.");
                    return null;
                }
                if (object.type != Variable.Type.UIJoystick || object.uiJoystick == null) {
                    Core.console.LogError("INVALID VARIABLE TYPE NAME( " + object.name + " ) TYPE ( " + object.getTypeName() + " ) ");
                    return null;
                }

                return new Variable("_nv", object.uiJoystick.gaName);
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable object, Variable variables) {
                if (object == null || object.type != Variable.Type.UIJoystick || object.uiJoystick == null || variables == null) {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                    return;
                }
                if (variables.type == Variable.Type.String) {
                    if (variables.str_value == null) variables.str_value = "";
                    object.uiJoystick.gaName = variables.str_value;
                } else
                    Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.Float + " or " + Variable.Type.Int + " ) Provided type ( " + variables.type + " )");
            }
        }));
        // Maps to invertX; a null Boolean becomes false.
        list.add(new CD("invertX", Variable.Type.Boolean, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable object) {
                if (object == null) {
                    Core.console.LogError("NS Fatal error: invertX was called on a null UIJoystick.");
                    return null;
                }
                if (object.type != Variable.Type.UIJoystick || object.uiJoystick == null) {
                    Core.console.LogError("INVALID VARIABLE TYPE NAME( " + object.name + " ) TYPE ( " + object.getTypeName() + " ) ");
                    return null;
                }

                return new Variable("_nv", object.uiJoystick.invertX);
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable object, Variable variables) {
                if (object == null || object.type != Variable.Type.UIJoystick || object.uiJoystick == null || variables == null) {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                    return;
                }
                if (variables.type == Variable.Type.Boolean) {
                    if (variables.booolean_value == null) variables.booolean_value = false;
                    object.uiJoystick.invertX = variables.booolean_value;
                } else
                    Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.Float + " or " + Variable.Type.Int + " ) Provided type ( " + variables.type + " )");
            }
        }));
        // Maps to invertY; a null Boolean becomes false.
        list.add(new CD("invertY", Variable.Type.Boolean, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable object) {
                if (object == null) {
                    Core.console.LogError("NS Fatal error: invertY was called on a null UIJoystick.");
                    return null;
                }
                if (object.type != Variable.Type.UIJoystick || object.uiJoystick == null) {
                    Core.console.LogError("INVALID VARIABLE TYPE NAME( " + object.name + " ) TYPE ( " + object.getTypeName() + " ) ");
                    return null;
                }

                return new Variable("_nv", object.uiJoystick.invertY);
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable object, Variable variables) {
                if (object == null || object.type != Variable.Type.UIJoystick || object.uiJoystick == null || variables == null) {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                    return;
                }
                if (variables.type == Variable.Type.Boolean) {
                    if (variables.booolean_value == null) variables.booolean_value = false;
                    object.uiJoystick.invertY = variables.booolean_value;
                } else
                    Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.Float + " or " + Variable.Type.Int + " ) Provided type ( " + variables.type + " )");
            }
        }));

        // The array is sized exactly to the list, so its order matches the add calls above.
        dictionary = list.toArray(new CD[list.size()]);
        getConstructors();
    }

    /**
     * Replaces the constructor list with one zero-argument UIJoystick() entry that returns a
     * UIJoystick variable.
     */
    public static void getConstructors() {
        constructors = new ArrayList<>();
        constructors.add(new CD(new Caller("UIJoystick()", new CallerInterface() {
            @Override
            public Variable call(CallerPL callerPL) {
                // Only construction under a New parent is honoured; any other caller gets null, so
                // no instance is created.
                if (callerPL.getParent() == null || callerPL.getParent().type != Variable.Type.New) return null;
                return new Variable("", new UIJoystick());

            }
        }, 0, Variable.Type.UIJoystick)));
    }
}
