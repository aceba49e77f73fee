/*
 * Each update looks up the sibling UIAnchor and UIRect once, then picks one sizing case from the
 * anchor's two size flags and its top and bottom sides. In the size cases it writes sizeWidth or
 * sizeHeight, which UIAnchor.update then uses to place the free edge; in the last case it sets the
 * rect's bottom edge directly. getInspectorEntries repeats the same case split, so the editor
 * shows only the fields that the active case reads. Scripts reach enabled, proportion and
 * controlDirection through the static dictionary, and UIAspectRatio() works only under new. Both
 * static tables stay null until initInterpreteList runs.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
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
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.Utils.Anchor.AnchorSide;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.valrerix.engine.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps a UI object's size in a fixed ratio by rewriting its UIAnchor size or UIRect bottom every
 * update. proportion multiplies the driving side: a driving side of 200 with proportion 0.5 gives
 * 100. A UIAnchor on the same object is required, or update changes nothing.
 */
public class UIAspectRatio extends Component implements Serializable {
    /**
     * Passed to the Component constructor, returned as the inspector title and used in script
     * error messages.
     */
    public static final String SERIALIZED_NAME = "UIAspectRatio";
    @Expose
    public float proportion = 1.0f;
    @Expose
    public boolean controlDirection;

    /**
     * Not serialized; update fills it from the owning object and keeps it once found.
     */
    public transient UIAnchor uiAnchor;
    /**
     * Same caching rule as uiAnchor; only the single-size and bottom-edge cases read it.
     */
    public transient UIRect uiRect;
    /**
     * Script-side wrapper, built on first use by toJAVARuntime.
     */
    JAVARuntime.UIAspectRatio run;

    /**
     * Leaves controlDirection false, so width drives height when both sizes are controlled.
     */
    public UIAspectRatio() {
        super(SERIALIZED_NAME);
        this.proportion = 1f;
    }

    public UIAspectRatio(float proportion) {
        super(SERIALIZED_NAME);
        this.proportion = proportion;
    }

    /**
     * The full constructor that clone uses, so a copy keeps both settings.
     */
    public UIAspectRatio(boolean controlDirection, float proportion) {
        super(SERIALIZED_NAME);
        this.controlDirection = controlDirection;
        this.proportion = proportion;
    }

    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean runtime) {
        super.update(gameObject, engine, context, runtime);

        // Both lookups are cached in transient fields and retried each frame while still null. A
        // failed lookup or cast is swallowed and leaves the field null. Once found, a reference is
        // kept and never looked up again.
        if(uiAnchor == null){
            try{uiAnchor = (UIAnchor) gameObject.getObjectComponents().findComponent(Type.UIAnchor);}catch (Exception ignored){}
        }

        if(uiRect == null){
            try{uiRect = (UIRect) gameObject.getObjectComponents().findComponent(Type.UIRect);}catch (Exception ignored){}
        }

        // Which side gets written depends on which sizes the anchor controls: both sizes, only
        // height, only width, or neither with top anchored and bottom free. Any other anchor setup
        // leaves every value untouched.
        try {
            if (uiAnchor != null) {
                // With both sizes controlled, UIAnchor.update takes both dimensions from the
                // stored sizes, so the rect's edges are not consulted.
                if (uiAnchor.sizeControlsHight && uiAnchor.sizeControlsWidth) {
                    // controlDirection false means width drives height; true means height drives
                    // width. The int cast truncates, so width 199 with proportion 0.5 gives height
                    // 99, not 100.
                    if (!controlDirection) {
                        // For example, sizeWidth 300 with proportion 0.5 stores sizeHeight 150.
                        uiAnchor.sizeHeight = (int) ((float) uiAnchor.sizeWidth * proportion);
                    } else {
                        uiAnchor.sizeWidth = (int) ((float) uiAnchor.sizeHeight * proportion);
                    }
                } else if (uiRect != null) {
                    // Only height is controlled, so the width comes from the rect's current edges
                    // (right - left), not from sizeWidth.
                    if (uiAnchor.sizeControlsHight) {
                        // For example, left 20 and right 220 with proportion 0.75 give sizeHeight
                        // 150. The anchor then sets whichever vertical edge is free from that
                        // value.
                        uiAnchor.sizeHeight = (int) ((float) (uiRect.right - uiRect.left) * proportion);
                    } else if (uiAnchor.sizeControlsWidth) {
                        // Only width is controlled, so the rect's current height (bottom - top) is
                        // the driving side.
                        uiAnchor.sizeWidth = (int) ((float) (uiRect.bottom - uiRect.top) * proportion);
                    }
                    //top bottom ignore
                    else if (uiAnchor.top.anchoredType != AnchorSide.AnchoredType.ignore && uiAnchor.bottom.anchoredType == AnchorSide.AnchoredType.ignore) {
                        // Width times proportion, offset from the top edge. For example, left 0,
                        // right 200, top 50 and proportion 0.5 give bottom 150.
                        uiRect.bottom = ((int) ((float) (uiRect.right - uiRect.left) * proportion)) + uiRect.top;
                    }
                }
            }
        }catch (Error | Exception e){
            // Error is caught as well as Exception; the failure is only printed, and any value
            // already written this frame stays.
            e.printStackTrace();
        }
    }

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> entries = new LinkedList<>();
        // Without a context no entries are built, so the inspector gets an empty list.
        if(context == null)
            return entries;

        // The cached uiAnchor is set only by update, so before the first update this method falls
        // through to the missing-anchor notes.
        if(uiAnchor != null) {
            // The branches follow the same order as update, so the fields shown match the case
            // that update applies.
            if (uiAnchor.sizeControlsWidth && uiAnchor.sizeControlsHight) {
                // Index order of the two labels matches controlDirection: false is "Width controls
                // height", true is "Height controls width".
                entries.add(new InsEntry(new InsEntryCallBack() {
                    @Override
                    public void set(Variable val) {
                        if (val != null) {
                            controlDirection = val.booolean_value;
                        }
                    }

                    @Override
                    public Variable get() {
                        // The current choice is returned as text, "true" or "false".
                        return new Variable("", "" + controlDirection);
                    }
                }, "Direction", InsEntry.Type.CompostBoolean, new String[]{"Width controls height", "Height controls width"}));

                // The proportion field is listed below the direction choice.
                makeProportionEntry(entries);
            } else if (uiAnchor.sizeControlsHight) {
                makeProportionEntry(entries);
            } else if (uiAnchor.sizeControlsWidth) {
                makeProportionEntry(entries);
            } else if (uiAnchor.top.anchoredType != AnchorSide.AnchoredType.ignore && uiAnchor.bottom.anchoredType == AnchorSide.AnchoredType.ignore) {
                // Matches the bottom-edge case in update, where proportion scales the width into
                // the rect's bottom.
                makeProportionEntry(entries);
            } else {
                // No sizing case applies, so only notes are shown and nothing can be edited.
                entries.add(new InsEntry(new InsEntryCallBack() {
                    @Override
                    public Variable get() {
                        return new Variable("", "");
                    }

                    @Override
                    public void set(Variable variable) {

                    }
                }, "UIAnchor has not a free side.", InsEntry.Type.NoteText));
                entries.add(new InsEntry(new InsEntryCallBack() {
                    @Override
                    public Variable get() {
                        return new Variable("", "");
                    }

                    @Override
                    public void set(Variable variable) {

                    }
                }, "In this case you should delete this. may consume performance.", InsEntry.Type.NoteText));
                entries.add(new InsEntry(new InsEntryCallBack() {
                    @Override
                    public Variable get() {
                        return new Variable("", "");
                    }

                    @Override
                    public void set(Variable variable) {

                    }
                }, "Select your object again to refresh this component.", InsEntry.Type.NoteText));
            }
        }else {
            // There is no sibling anchor, so update changes nothing; these notes say so.
            entries.add(new InsEntry(new InsEntryCallBack() {
                @Override
                public Variable get() {
                    return new Variable("", "");
                }

                @Override
                public void set(Variable variable) {

                }
            }, "UIAspectRatio needs a UIAnchor on the same object.", InsEntry.Type.NoteText));
            entries.add(new InsEntry(new InsEntryCallBack() {
                @Override
                public Variable get() {
                    return new Variable("", "");
                }

                @Override
                public void set(Variable variable) {

                }
            }, "In this case you should delete this. may consume performance.", InsEntry.Type.NoteText));
            entries.add(new InsEntry(new InsEntryCallBack() {
                @Override
                public Variable get() {
                    return new Variable("", "");
                }

                @Override
                public void set(Variable variable) {

                }
            }, "Select your object again to refresh this component.", InsEntry.Type.NoteText));
        }
        return entries;
    }

    /**
     * Shared by every sizing case; the note explains that 1.0 makes the driven side equal to the
     * driving side.
     */
    private void makeProportionEntry(List<InsEntry> entries) {
        // The slider's float_value becomes proportion directly, without a range check.
        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable val) {
                if (val != null) {
                    proportion = val.float_value;
                }
            }

            @Override
            public Variable get() {
                // Returned as a string, for example "0.5".
                return new Variable("", "" + proportion);
            }
        }, "Proportion", InsEntry.Type.SLFloat));


        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public Variable get() {
                return new Variable("", "");
            }

            @Override
            public void set(Variable variable) {

            }
        }, "To make your UIRect a perfectly square use 1.0.", InsEntry.Type.NoteText));
    }

    @Override
    public Type getType() {
        return Type.UIAspectRatio;
    }

    @Override
    public int getInspectorColor(Context context) {
        return R.color.inspector_uiaspectratio;
    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }

    @Override
    public Component clone(Engine engine, Context context) {
        // Only the serialized settings are copied. Cached anchor, rect and script wrapper are
        // resolved again by the copy.
        return new UIAspectRatio(controlDirection, proportion);
    }

    @Override
    public JAVARuntime.UIAspectRatio toJAVARuntime() {
        // Created on first request; later calls return the same wrapper.
        if(run ==null){
            run = new JAVARuntime.UIAspectRatio(this);
        }
        return run;
    }

    //INTERPRETATIONS
    public static CD[] dictionary;
    /**
     * Builds the member table scripts use for this component, then rebuilds the constructor list
     * too.
     */
    public static void initInterpreteList(){
        // Members are registered in this order: enabled, proportion, controlDirection.
        List<CD> cds = new ArrayList<>();
        cds.add(new CD("enabled", Variable.Type.Boolean, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts, Variable self) {
                // Only a non-null variable of type UIAspectRatio that holds a component is read;
                // in every other case an error is logged and null is returned.
                if(self != null && self.type == Variable.Type.UIAspectRatio && self.uiAspectRatio !=null){
                    return new Variable("_nv", self.uiAspectRatio.enabled);
                }else{
                    Core.console.LogError("Trying to get enable on a null " + SERIALIZED_NAME);
                }
                return null;
            }

            @Override
            public void set(ObjectScripts scripts, Variable self, Variable var) {
                if(self != null && self.type == Variable.Type.UIAspectRatio && self.uiAspectRatio !=null){
                    if(var != null && var.type == Variable.Type.Boolean) {
                        // A null Boolean counts as false and is written back into the caller's
                        // variable.
                        if (var.booolean_value == null)
                            var.booolean_value = false;
                        self.uiAspectRatio.enabled = var.booolean_value;
                    }else {
                        Core.console.LogError("Trying to set enable on a null " + SERIALIZED_NAME + " with a null variable or a variable that are not Boolean");
                    }
                }else{
                    Core.console.LogError("Trying to set enable on a null " + SERIALIZED_NAME);
                }
            }
        }));

        // The getter logs different messages for a null variable and for a variable of the wrong
        // type.
        cds.add(new CD("proportion", Variable.Type.Float, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts, Variable self) {
                if(self == null){
                    Core.console.LogError("NS Fatal error: proportion was called on a null UIAspectRatio.");
                    return null;
                }

                if(self.type != Variable.Type.UIAspectRatio || self.uiAspectRatio == null){
                    // self is known to be non-null here, so its name and type name can go into the
                    // message.
                    Core.console.LogError("INVALID VARIABLE TYPE NAME( "+self.name+" ) TYPE ( "+self.getTypeName()+" ) ");
                    return null;
                }

                return new Variable("_nv", self.uiAspectRatio.proportion);
            }

            @Override
            public void set(ObjectScripts scripts, Variable self, Variable var) {
                // The setter folds every null or type check into one message and leaves proportion
                // unchanged.
                if(self == null || self.type != Variable.Type.UIAspectRatio || self.uiAspectRatio == null || var == null){
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                    return;
                }

                // A float is stored as it is; for example, 1.5 makes the driven side one and a
                // half times the driving side.
                if(var.type == Variable.Type.Float){
                    self.uiAspectRatio.proportion = var.float_value;

                }else if(var.type == Variable.Type.Int){
                    // Int values are accepted and widened to float.
                    self.uiAspectRatio.proportion = var.int_value;

                }else{
                    Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( "+Variable.Type.Float+" or "+Variable.Type.Int+" ) Provided type ( "+var.type+" )");
                }
            }
        }));

        // Controls which side drives the other when both sizes are controlled.
        cds.add(new CD("controlDirection", Variable.Type.Boolean, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts, Variable self) {
                if(self == null){
                    Core.console.LogError("NS Fatal error: controlDirection was called on a null UIAspectRatio.");
                    return null;
                }

                if(self.type != Variable.Type.UIAspectRatio || self.uiAspectRatio == null){
                    Core.console.LogError("INVALID VARIABLE TYPE NAME( "+self.name+" ) TYPE ( "+self.getTypeName()+" ) ");
                    return null;
                }

                return new Variable("_nv", self.uiAspectRatio.controlDirection);
            }

            @Override
            public void set(ObjectScripts scripts, Variable self, Variable var) {
                if(self == null || self.type != Variable.Type.UIAspectRatio || self.uiAspectRatio == null || var == null){
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                    return;
                }

                if(var.type == Variable.Type.Boolean){
                    // A null Boolean is stored as false, and the caller's variable is also changed
                    // to false.
                    if(var.booolean_value == null)var.booolean_value = false;
                    self.uiAspectRatio.controlDirection = var.booolean_value;

                }else{
                    Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( "+Variable.Type.Boolean+" ) Provided type ( "+var.type+" )");
                }
            }
        }));

        dictionary = new CD[cds.size()];
        // The array is pre-sized, so toArray fills it and returns it.
        dictionary = cds.toArray(dictionary);

        // Each call to initInterpreteList also rebuilds the constructor list.
        getConstructors();
    }
    //CONSTRUCTORS
        //NEW
    public static List<CD> constructors;
    public static void getConstructors(){
        // A fresh list on each call, so calling again replaces the entries instead of adding
        // duplicates.
        constructors = new ArrayList<>();

        // Registered with zero arguments and return type UIAspectRatio.
        constructors.add(new CD(new Caller("UIAspectRatio()", new CallerInterface(){
            public Variable call(CallerPL caller) {
                // Answers only when called as the target of a new expression; any other call
                // returns null.
                if(caller.getParent() != null && caller.getParent().type == Variable.Type.New){
                    // The new component has proportion 1 and controlDirection false, and it is not
                    // attached to any object; its anchor and rect are found on its first update.
                    return new Variable("", new UIAspectRatio());
                }
                return null;
            }
        }, 0, Variable.Type.UIAspectRatio)));
    }
}
