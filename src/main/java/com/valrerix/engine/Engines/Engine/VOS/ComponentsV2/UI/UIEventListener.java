/*
 * Turns touches on the game object's UIRect into a global key (down, pressed, up) and a slide
 * axis, which are pushed into engine input on every update. Each update first derives the down and
 * up edges from the pressed value left by the previous update, publishes key and axis, and only
 * then recomputes pressed and the caught touches, so what input receives trails touch detection by
 * one update. The inspector entries read and write the seven serialized settings, and clone copies
 * only those settings. The static methods build the script-side property dictionary and
 * constructor list.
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
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Input.VOS.Touch;
import com.valrerix.engine.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class UIEventListener extends Component implements Serializable {
    public static final String SERIALIZED_NAME = "UIEventListener";
    /**
     * Script constructor list, rebuilt from scratch by getConstructors.
     */
    public static List<CD> constructors;
    public static CD[] dictionary;
    /**
     * Script wrapper, created on the first toJAVARuntime call and reused after that.
     */
    JAVARuntime.UIEventListener run;
    @Expose
    public boolean enableGK = true;
    @Expose
    public String gkName = "button";
    @Expose
    public boolean onlyDownInside = false;

    @Expose
    public boolean enableSliding = false;
    @Expose
    public String axisName = "slide";
    @Expose
    public boolean onlyDownInsideSlide = false;
    @Expose
    public boolean ignoreOutsideSlide = false;

    /**
     * Edge and level flags handed to engine input. They are transient, so they are never
     * serialized and a loaded or cloned instance starts with all of them false.
     */
    public transient boolean down = false;
    public transient boolean pressed = false;
    public transient boolean up = false;

    private transient Vector2 axisValue = new Vector2();
    private transient UIRect rect;
    /**
     * Touch held by the key when onlyDownInside is set. It stays null while no touch is caught.
     */
    private Touch keyCatchedTouch;
    /**
     * Touch driving the slide axis. While it is null, the axis is set to zero.
     */
    private Touch axisCatchedTouch;

    /**
     * Latches that make down and up each fire once per press and once per release.
     */
    boolean upPressed, downPressed;

    /**
     * Turns the global key on explicitly, whatever value the field default holds.
     */
    public UIEventListener(String gkName) {
        super(SERIALIZED_NAME);
        this.enableGK = true;
        this.gkName = gkName;
    }

    public UIEventListener(boolean enableGK) {
        super(SERIALIZED_NAME);
        this.enableGK = enableGK;
    }

    /**
     * Takes every serialized setting. clone uses it to copy them.
     */
    public UIEventListener(boolean enableGK, String gkName, boolean onlyDownInside, boolean enableSliding, String axisName, boolean onlyDownInsideSlide, boolean ignoreOutsideSlide) {
        super(SERIALIZED_NAME);
        this.enableGK = enableGK;
        this.gkName = gkName;
        this.onlyDownInside = onlyDownInside;

        this.enableSliding = enableSliding;
        this.axisName = axisName;
        this.onlyDownInsideSlide = onlyDownInsideSlide;
        this.ignoreOutsideSlide = ignoreOutsideSlide;
    }

    @Override
    public void start(GameObject gameObject, Engine engine, Context context, boolean isPlaying) {
        super.start(gameObject, engine, context, isPlaying);
    }

    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean isPlaying) {
        super.update(gameObject, engine, context, isPlaying);
        calculateDownUp();

        // Empty names typed in the inspector fall back to defaults, so input never receives an
        // empty key or axis name.
        if (axisName == null || axisName.isEmpty()) {
            axisName = "slide";
        }
        if (gkName == null || gkName.isEmpty()) {
            gkName = "keyname";
        }

        if (enableGK) {
            engine.input.setKey(gkName, down, pressed, up);
        }

        if (enableSliding && !axisName.isEmpty()) {
            if (axisValue == null) {
                axisValue = new Vector2();
            }
            // Publishes the axis value left by the previous update. The slide logic below changes
            // it only afterwards.
            engine.input.setAxis(axisName, axisValue);
        }

        // Returns after publishing, so key and axis are still reported when there is no game
        // object.
        if (gameObject == null) return;

        findRect();

        // With no UIRect, the method returns before pressed is cleared, so the key keeps its last
        // state and no touch is caught.
        if (rect == null) return;

        // Cleared on every update that gets this far; only a hit below sets it back to true.
        pressed = false;

        //KEY LOGIC
        if (enableGK) {
            // Any touch held inside the rect counts, including a finger that slid in from outside.
            // The bounds are inclusive and need rect.top to be no greater than rect.bottom.
            if (!onlyDownInside) {
                for (int i = 0; i < engine.input.touchs.size(); i++) {
                    if (engine.input.touchs.get(i).pressed) {
                        if (
                                engine.input.touchs.get(i).getScaledPosition().x >= rect.left &&
                                        engine.input.touchs.get(i).getScaledPosition().x <= rect.right &&
                                        engine.input.touchs.get(i).getScaledPosition().y >= rect.top &&
                                        engine.input.touchs.get(i).getScaledPosition().y <= rect.bottom
                        ) {
                            pressed = true;
                        }
                    }
                }

            } else {
                // Only a touch that goes down inside the rect can catch the key. With no break in
                // the loop, the last such touch in the list wins.
                if (keyCatchedTouch == null) {
                    for (int i = 0; i < engine.input.touchs.size(); i++) {
                        if (engine.input.touchs.get(i).down) {
                            if (
                                    engine.input.touchs.get(i).getScaledPosition().x >= rect.left &&
                                            engine.input.touchs.get(i).getScaledPosition().x <= rect.right &&
                                            engine.input.touchs.get(i).getScaledPosition().y >= rect.top &&
                                            engine.input.touchs.get(i).getScaledPosition().y <= rect.bottom
                            ) {
                                pressed = true;
                                keyCatchedTouch = engine.input.touchs.get(i);
                            }
                        }
                    }
                } else {

                    // A caught touch keeps the key pressed only while it is held and inside the
                    // rect.
                    if ((keyCatchedTouch.pressed || keyCatchedTouch.down)) {
                        if (
                                keyCatchedTouch.getScaledPosition().x >= rect.left &&
                                        keyCatchedTouch.getScaledPosition().x <= rect.right &&
                                        keyCatchedTouch.getScaledPosition().y >= rect.top &&
                                        keyCatchedTouch.getScaledPosition().y <= rect.bottom
                        ) {
                            pressed = true;
                        }
                    }

                    // Moving out of the rect or lifting the finger releases the touch. Another
                    // down inside is then needed to catch the key again.
                    if (!pressed) {
                        keyCatchedTouch = null;
                    }
                }
            }
        }

        //SLIDE LOGIC
        if (enableSliding) {
            // Catches the first touch in the list that is inside the rect: a touch going down when
            // onlyDownInsideSlide is set, otherwise any held touch. Catching alone leaves the axis
            // unchanged on that update.
            if (axisCatchedTouch == null) {
                for (int i = 0; i < engine.input.touchs.size(); i++) {
                    if (axisCatchedTouch != null) {
                        break;
                    }
                    if (onlyDownInsideSlide ? engine.input.touchs.get(i).down : engine.input.touchs.get(i).pressed) {
                        if (
                                engine.input.touchs.get(i).getScaledPosition().x >= rect.left &&
                                        engine.input.touchs.get(i).getScaledPosition().x <= rect.right &&
                                        engine.input.touchs.get(i).getScaledPosition().y >= rect.top &&
                                        engine.input.touchs.get(i).getScaledPosition().y <= rect.bottom
                        ) {
                            axisCatchedTouch = engine.input.touchs.get(i);
                        }
                    }
                }

            } else {
                // A caught touch that is not both held and slided on a later update is dropped
                // here. With onlyDownInsideSlide set, it can only be caught again on a new down.
                if (axisCatchedTouch.pressed && axisCatchedTouch.slided) {
                    // With ignoreOutsideSlide set, the axis follows the touch only while it stays
                    // in the rect, and leaving the rect drops it. Otherwise the slide is tracked
                    // anywhere on screen.
                    if (ignoreOutsideSlide) {
                        if (
                                axisCatchedTouch.getScaledPosition().x >= rect.left &&
                                        axisCatchedTouch.getScaledPosition().x <= rect.right &&
                                        axisCatchedTouch.getScaledPosition().y >= rect.top &&
                                        axisCatchedTouch.getScaledPosition().y <= rect.bottom
                        ) {
                            if (axisValue == null) {
                                axisValue = new Vector2();
                            }
                            axisValue.set(axisCatchedTouch.getSlide());
                        } else {
                            axisCatchedTouch = null;
                        }

                    } else {
                        if (axisValue == null) {
                            axisValue = new Vector2();
                        }
                        axisValue.set(axisCatchedTouch.getSlide());
                    }
                } else {
                    axisCatchedTouch = null;
                }

                // Once no touch holds the axis, the value is zeroed, and the next update publishes
                // that zero.
                if (axisCatchedTouch != null) {
                    if (!axisCatchedTouch.pressed || !axisCatchedTouch.slided) {
                        axisCatchedTouch = null;
                    }
                } else {
                    axisValue.set(0);
                }

            }
        }

    }

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        // A LinkedList is returned. It stays empty when there is no context, because the labels
        // need resource strings.
        List<InsEntry> list = new LinkedList<>();

        if (context == null) {
            return list;
        }

        InsEntry gk = new InsEntry(new InsComponent("Global Key", true));
        gk.insComponent.topbarColor = R.color.inspector_uieventlistener;

        // Each entry's set writes its field only for a non-null variable. get wraps the current
        // value, turned into a string, in a temporary Variable.
        gk.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) {
                    enableGK = variable.booolean_value;
                }
            }

            @Override
            public Variable get() {
                return new Variable("temp", "" + enableGK);
            }
        }, "Enable", InsEntry.Type.SingleLineBoolean, context));

        gk.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) {
                    gkName = variable.str_value;
                }
            }

            @Override
            public Variable get() {
                return new Variable("temp", "" + gkName);
            }
        }, "Key name", InsEntry.Type.String, context));

        gk.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) {
                    onlyDownInside = variable.booolean_value;
                }
            }

            @Override
            public Variable get() {
                return new Variable("temp", "" + onlyDownInside);
            }
        }, context.getResources().getString(R.string.activity_editor_inspector_uieventlistener_ignoreslide), InsEntry.Type.SingleLineBoolean, context));

        list.add(gk);


        InsEntry sliding = new InsEntry(new InsComponent("Sliding", true));
        sliding.insComponent.topbarColor = R.color.inspector_uieventlistener;

        sliding.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) {
                    enableSliding = variable.booolean_value;
                }
            }

            @Override
            public Variable get() {
                return new Variable("temp", "" + enableSliding);
            }
        }, "Enable", InsEntry.Type.SingleLineBoolean, context));

        sliding.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) {
                    axisName = variable.str_value;
                }
            }

            @Override
            public Variable get() {
                return new Variable("temp", "" + axisName);
            }
        }, "Axis name", InsEntry.Type.String, context));

        sliding.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) {
                    onlyDownInsideSlide = variable.booolean_value;
                }
            }

            @Override
            public Variable get() {
                return new Variable("temp", "" + onlyDownInsideSlide);
            }
        }, context.getResources().getString(R.string.activity_editor_inspector_uieventlistener_ignoreslide), InsEntry.Type.SingleLineBoolean, context));

        sliding.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if (variable != null) {
                    ignoreOutsideSlide = variable.booolean_value;
                }
            }

            @Override
            public Variable get() {
                return new Variable("temp", "" + ignoreOutsideSlide);
            }
        }, context.getResources().getString(R.string.activity_editor_inspector_uieventlistener_ignoreoutslide), InsEntry.Type.SingleLineBoolean, context));


        list.add(sliding);

        return list;
    }

    @Override
    public int getInspectorColor(Context context) {
        return R.color.inspector_uieventlistener;
    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }

    @Override
    public Type getType() {
        return Type.UIEventListener;
    }

    @Override
    public Component clone(Engine engine, Context context) {
        // Copies settings only. The clone starts with no caught touches, no cached rect, no
        // wrapper and all key flags false.
        return new UIEventListener(enableGK, gkName, onlyDownInside, enableSliding, axisName, onlyDownInsideSlide, ignoreOutsideSlide);
    }

    private void calculateDownUp() {
        if (up) {
            up = false;
        }

        if (!down) {
            if (pressed) {
                if (!downPressed) {
                    down = true;
                    downPressed = true;
                    upPressed = false;
                }
            } else {
                if (!upPressed) {
                    up = true;
                    upPressed = true;
                }
                downPressed = false;
            }

        } else {
            if (downPressed) {
                down = false;
            }
        }
    }

    /**
     * Looks up the UIRect on the object once and caches it. While none is found, the lookup
     * repeats on every update, and a removed UIRect stays cached.
     */
    private void findRect() {
        if (rect == null) {
            rect = (UIRect) gameObject.getObjectComponents().findComponent(Type.UIRect);
        }
    }

    @Override
    public JAVARuntime.UIEventListener toJAVARuntime() {
        if (run == null) {
            run = new JAVARuntime.UIEventListener(this);
        }
        return this.run;
    }

    /**
     * Registers the script property "enabled", then rebuilds the constructor list.
     */
    public static void initInterpreteList() {
        List<CD> dict = new ArrayList<>();

        dict.add(new CD("enabled", Variable.Type.Boolean, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, Variable ths) {
                // A null receiver, a receiver of the wrong type or a receiver without a listener
                // is logged, and the getter returns null.
                if (ths == null || ths.type != Variable.Type.UIEventListener || ths.uiEventListener == null) {
                    Core.console.LogError("Trying to get enable on a null " + SERIALIZED_NAME);
                    return null;
                }
                return new Variable("_nv", ths.uiEventListener.enabled);
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable ths, Variable toSet) {
                if (ths == null || ths.type != Variable.Type.UIEventListener || ths.uiEventListener == null) {
                    Core.console.LogError("Trying to set enable on a null " + SERIALIZED_NAME);
                    return;
                }

                // Only Boolean values are accepted. A Boolean variable holding null is stored as
                // false.
                if (toSet == null || toSet.type != Variable.Type.Boolean) {
                    Core.console.LogError("Trying to set enable on a null " + SERIALIZED_NAME + " with a null variable or a variable that are not Boolean");
                    return;
                }

                if (toSet.booolean_value == null) {
                    toSet.booolean_value = false;
                }

                ths.uiEventListener.enabled = toSet.booolean_value;
            }
        }));

        // Copies the list into a presized array that the dictionary keeps.
        dictionary = new CD[dict.size()];
        dictionary = dict.toArray(dictionary);

        getConstructors();
    }

    public static void getConstructors() {
        constructors = new ArrayList<>();
        constructors.add(new CD(new Caller("UIEventListener()", new CallerInterface() {
            @Override
            public Variable call(CallerPL callerPL) {
                // Returns null unless the call sits under a "new" parent. The instance uses key
                // "globalKey" and axis "axis" with sliding off, not the field defaults.
                if (callerPL.getParent() == null || callerPL.getParent().type != Variable.Type.New) return null;
                return new Variable("", new UIEventListener(true, "globalKey", false, false, "axis", false, false));
            }
        }, 0x00, Variable.Type.UIEventListener)));
    }
}
