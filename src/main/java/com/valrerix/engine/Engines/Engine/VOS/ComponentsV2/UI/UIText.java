/*
 * Holds the text, font size, font colour, alignment and ellipsize settings of a UI text element,
 * with the saved settings marked by Gson's @Expose. Each start() puts the component into
 * engine.uiEngine.uiTexts. From then on, update() and disabledUpdate() flip a render flag that
 * isRender() combines with the editor mode and the owning GameObject's state. getInspectorEntries
 * builds editor rows whose callbacks read and write the fields directly. The static
 * initInterpreteList fills dictionary with the script-visible properties and then calls
 * getConstructors. Both static fields stay null until that call runs.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI;

import android.content.Context;
import android.widget.TextView;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Core.Components.PackageBuilder.BuilderUtils.BuildDictionary;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.valrerix.engine.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class UIText extends Component implements Serializable {
    public static  final String SERIALIZED_NAME = "UIText";
    /**
     * Null until getConstructors runs. Each call to it replaces the list rather than appending to
     * it.
     */
    public static  List<CD> constructors;
    /**
     * Filled by initInterpreteList in this order: enabled, text, size, color, alignment.
     */
    public static CD[] dictionary;

    /**
     * The script "alignment" property maps these to 0 through 4 in declaration order through
     * explicit switches. Adding a constant therefore needs a matching case in both the getter and
     * the setter.
     */
    public enum Alignment {
        StartOfTheView,
        StartOfTheText,
        Center,
        EndOfTheText,
        EndOfTheView
    }

    /**
     * getEllipsizeName turns these constants into the display strings "End", "Middle", "None" and
     * "Marquee".
     */
    public enum Ellipsize {
        END, MIDDLE, NONE, MARQUEE
    }

    /**
     * Defaults to "My Text". The inspector Text entry and the script "text" setter both write
     * here.
     */
    @Expose
    private String text = "My Text";

    @Expose
    public Ellipsize ellipsize = Ellipsize.NONE;

    /**
     * Defaults to 12. A Float from a script is truncated before it is stored, so 14.9 becomes 14.
     */
    @Expose
    private int fontSize = 12;

    /**
     * getFontColor replaces a null value here with a new ColorINT before returning it.
     */
    @Expose
    private ColorINT fontColor = new ColorINT();

    @Expose
    public Alignment alignment = Alignment.StartOfTheText;


    //RUNTIME VALUES
    private transient TextView textView;
    private boolean startRunned = false;
    /**
     * start() and update() set this to true and disabledUpdate() sets it to false. Outside code
     * reads it only through isRender(), which can still return false while this is true.
     */
    private boolean render = true;
    private boolean isGarbage = false;

    /**
     * Set to true only when start() actually inserts this component into uiTexts. An existing
     * entry leaves it unchanged.
     */
    private boolean added;
    private transient UIRect uiRect;
    /**
     * start() resets all four to -99999 each time it runs.
     */
    private int sentScaleY, sentScaleX, sentPositionX, sentPositionY;

    /**
     * Keeps every field default. The script constructor "UIText()" uses this form.
     */
    public UIText() {
        super(SERIALIZED_NAME);
    }

    /**
     * Stores fontColor by reference. clone() passes a cloned colour so the two components do not
     * share one ColorINT.
     */
    public UIText(String text, Ellipsize ellipsize, int fontSize, ColorINT fontColor, Alignment alignment){
        super(SERIALIZED_NAME);
        this.text = text;
        this.ellipsize = ellipsize;
        this.fontSize = fontSize;
        this.fontColor = fontColor;
        this.alignment = alignment;
    }

    /**
     * super.start runs first, then the sent values are reset. The contains check keeps a repeated
     * start from listing the component twice in uiTexts.
     */
    @Override
    public void start(GameObject gameObject, Engine engine, Context context, boolean start) {
        super.start(gameObject, engine, context, start);

        sentScaleX = sentScaleY = sentPositionX = sentPositionY = -99999;

        if (!engine.uiEngine.uiTexts.contains(this)) {
            engine.uiEngine.uiTexts.add(this);
            added = true;
            
        }
        render = true;

    }

    /**
     * Runs while enabled and sets render back to true each time. A component that was disabled and
     * then re-enabled renders again on its next update.
     */
    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean start) {
        super.update(gameObject, engine, context, start);
        render = true;
    }

    /**
     * Clearing render here makes isRender() return false for as long as the component stays
     * disabled.
     */
    @Override
    public void disabledUpdate(GameObject gameObject, Engine engine, Context context, boolean start) {
        super.disabledUpdate(gameObject, engine, context, start);
        render = false;
    }

    /**
     * Copies only the saved settings. The font colour is cloned, so a colour change on the copy
     * leaves the original alone. Runtime state such as textView, render and the uiTexts
     * registration is not carried over.
     */
    @Override
    public Component clone(Engine engine, Context context) {
        return new UIText(text, ellipsize, fontSize, getFontColor().clone(), alignment);
    }

    /**
     * Returns an empty list when context is null. Otherwise it gives Text, Font size, Font color
     * and Text alignment in that order, plus a notice row in world edit mode.
     */
    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> entries = new LinkedList<>();
        if(context == null){return entries;}
        // A multi-line string editor. A null text shows as an empty string instead of failing.
        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if(variable == null){return;}
                text = variable.str_value;
            }
            @Override
            public Variable get() {
                if(text != null) {
                    return new Variable("", text);
                }
                return new Variable("", "");
            }
        }, "Text", InsEntry.Type.MLString, context));
        // The value is sent as a string, so a size of 12 appears as "12". On set, the int_value
        // field is read back.
        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if(variable == null){return;}
                fontSize = variable.int_value;
            }
            @Override
            public Variable get() {
                return new Variable("", fontSize + "");
            }
        }, "Font size", InsEntry.Type.Int));
        // Copies intColor into the existing ColorINT instead of replacing the object. Anything
        // already holding that object sees the new colour.
        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if(variable == null){return;}
                fontColor.intColor = variable.color_value.intColor;
            }
            @Override
            public Variable get() {
                if(fontColor != null) {
                    return new Variable("temp", fontColor);
                }
                return new Variable("", "");
            }
        }, "Font color", InsEntry.Type.Color, context));
        // get hands over the component itself rather than a value, so the TextAlignment entry
        // works on this UIText directly. set intentionally does nothing.
        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {}
            @Override
            public Variable get() {
                return new Variable("temp", UIText.this);
            }
        }, "Text alignment", InsEntry.Type.TextAlignment, context));

        // Matches isRender(), which returns false in world edit mode. The extra row tells the user
        // why nothing is drawn there.
        if(Core.editor.worldViewConfig != null && Core.editor.worldViewConfig.renderingWorldEditMode){
            entries.add(new InsEntry("UIText only renders on GameView mode", 12));
        }

        return entries;
    }

    @Override
    public Type getType() {
        return Type.UIText;
    }


    public TextView getTextView() {
        return textView;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    /**
     * Returns false in world edit mode, or when the GameObject is null, garbage or has no
     * transform. Otherwise it returns the render flag. For example, an enabled object in game view
     * returns true after update() and false after disabledUpdate().
     */
    public boolean isRender() {
        if(Core.editor.worldViewConfig != null && Core.editor.worldViewConfig.renderingWorldEditMode){
            return false;
        }
        if(gameObject == null || gameObject.isGarbage() || gameObject.transform == null){
            return false;
        }
        return render;
    }

    /**
     * Always reports a change, so callers cannot skip repositioning based on this value.
     */
    public boolean positionChanged(){
        return true;
    }

    public boolean isGarbage() {
        return isGarbage;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public GameObject getGameObject() {
        return gameObject;
    }

    public Alignment getAlignment() {
        return alignment;
    }

    public UIRect getUiRect() {
        return uiRect;
    }

    public void setAlignment(Alignment alignment) {
        this.alignment = alignment;
    }

    public Ellipsize getEllipsize() {
        return ellipsize;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * Creating the colour lazily protects callers such as clone() and the script color getter from
     * a null fontColor.
     */
    public ColorINT getFontColor() {
        if(fontColor == null){
            fontColor = new ColorINT();
        }
        return fontColor;
    }

    public void setFontColor(ColorINT fontColor) {
        this.fontColor = fontColor;
    }

    /**
     * The default branch returns an empty string for any constant that has no case.
     */
    public String getEllipsizeName(){
        switch (getEllipsize()){
            case NONE:
                return "None";

            case END:
                return "End";

            case MIDDLE:
                return "Middle";

            case MARQUEE:
                return "Marquee";

            default:
                return "";
        }
    }

    /**
     * Caches the runtime wrapper so that repeated calls to toJAVARuntime return the same object.
     * It is created on first use.
     */
    JAVARuntime.UIText run;
    @Override
    public JAVARuntime.UIText toJAVARuntime() {

        if (run == null) {
            run = new JAVARuntime.UIText(this);
        }
        return run;
    }


    /**
     * Each CD pairs a property name and result type with a getter and a setter. Bad input is
     * logged through Core.console rather than thrown: getters return null and setters leave the
     * component unchanged.
     */
    public static void initInterpreteList() {
        List<CD> pairList = new ArrayList<>();
        // Unlike the other properties, both the getter and the setter check self for null. A
        // Boolean value whose booolean_value is null is treated as false, and that false is also
        // written back into the passed value.
        pairList.add(new CD("enabled", Variable.Type.Boolean, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts, Variable variable) {
                if (variable == null || variable.type != Variable.Type.UIText || variable.uiText == null) {
                    Core.console.LogError("Trying to get " + "enable" + " on a null " + SERIALIZED_NAME);
                    return null;
                }
                return new Variable("_nv", variable.uiText.enabled);
            }

            @Override
            public void set(ObjectScripts scripts, Variable self, Variable value) {
                if (self == null || self.type != Variable.Type.UIText || self.uiText == null) {
                    Core.console.LogError("Trying to set " + "enable" + " on a null " + SERIALIZED_NAME);
                    return;
                }
                if (value == null || value.type != Variable.Type.Boolean) {
                    Core.console.LogError("Trying to set " + "enable" + " on a null " + SERIALIZED_NAME + " with a null variable or a variable that are not Boolean");
                    return;
                }
                if(value.booolean_value == null){
                    value.booolean_value = false;
                }
                self.uiText.enabled = value.booolean_value;
            }
        }));

        // Accepts Float, String or Int and converts numbers by string concatenation. For example,
        // Int 5 becomes "5" and Float 2.5 becomes "2.5". Any other type is logged and ignored.
        pairList.add(new CD("text", Variable.Type.String, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts, Variable self) {
                if (self.type == Variable.Type.UIText) {
                    if (self.uiText != null) {
                        return new Variable("_nv", self.uiText.getText());
                    } else Core.console.LogError("Trying to call text on a null UIText");
                } else Core.console.LogError("INVALID VARIABLE TYPE " + self.type + " Expected " + Variable.Type.UIText);
                return null;
            }

            @Override
            public void set(ObjectScripts scripts, Variable self, Variable variable) {
                if (self != null && variable != null) {
                    if (self.uiText != null) {
                        if (variable.type == Variable.Type.Float)
                            self.uiText.setText(variable.float_value + "");
                        else if (variable.type == Variable.Type.String)
                            self.uiText.setText(variable.str_value);
                        else if (variable.type == Variable.Type.Int)
                            self.uiText.setText(variable.int_value + "");
                        else Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( string/int/float ) Provided type ( "+variable.type+" )");
                    } else Core.console.LogError("Trying to call text on a null UIText");
                } else Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
            }
        }));

        // A Float is cast to int, which truncates toward zero, so 12.7 becomes 12 and -1.5 becomes
        // -1.
        pairList.add(new CD("size", Variable.Type.Int, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts, Variable self) {
                if (self.type == Variable.Type.UIText) {
                    if (self.uiText != null) {
                        return new Variable("_nv", self.uiText.getFontSize());
                    } else Core.console.LogError("Trying to call size on a null UIText");
                } else Core.console.LogError("INVALID VARIABLE TYPE " + self.type + " Expected " + Variable.Type.UIText);
                return null;
            }

            @Override
            public void set(ObjectScripts scripts, Variable self, Variable variable) {
                if (self != null && variable != null) {
                    if (self.uiText != null) {
                        if (variable.type == Variable.Type.Float)
                            self.uiText.setFontSize((int) variable.float_value);
                        else if (variable.type == Variable.Type.Int)
                            self.uiText.setFontSize(variable.int_value);
                        else Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( int/float ) Provided type ( "+variable.type+" )");
                    } else Core.console.LogError("Trying to call size on a null UIText");
                } else Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
            }
        }));

        // The setter stores the script's color_value object itself, not a copy. Later changes to
        // that script colour therefore also change this component's colour.
        pairList.add(new CD("color", Variable.Type.Color, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts, Variable self) {
                if (self.type == Variable.Type.UIText) {
                    if (self.uiText != null) {
                        return new Variable("_nv", self.uiText.getFontColor());
                    } else Core.console.LogError("Trying to call color on a null UIText");
                } else Core.console.LogError("INVALID VARIABLE TYPE " + self.type + " Expected " + Variable.Type.UIText);
                return null;
            }

            @Override
            public void set(ObjectScripts scripts, Variable self, Variable variable) {
                if (self != null && variable != null) {
                    if (self.uiText != null) {
                        if (variable.type == Variable.Type.Color)
                            self.uiText.setFontColor(variable.color_value);
                        else Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( color ) Provided type ( "+variable.type+" )");
                    } else Core.console.LogError("Trying to call color on a null UIText");
                } else Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
            }
        }));

        // Values outside 0 to 4 match no case and are dropped without a log. A Float is truncated
        // first, so 2.9 becomes 2, which selects Center.
        pairList.add(new CD("alignment", Variable.Type.Int, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts, Variable self) {
                if (self.type == Variable.Type.UIText) {
                    if (self.uiText != null) {
                        switch (self.uiText.getAlignment()) {
                            case StartOfTheView:
                                return new Variable("_nv", 0);
                            case StartOfTheText:
                                return new Variable("_nv", 1);
                            case Center:
                                return new Variable("_nv", 2);
                            case EndOfTheText:
                                return new Variable("_nv", 3);
                            case EndOfTheView:
                                return new Variable("_nv", 4);
                        }
                    } else Core.console.LogError("Trying to call alignment on a null UIText");
                } else Core.console.LogError("INVALID VARIABLE TYPE " + self.type + " Expected " + Variable.Type.UIText);
                return null;
            }

            @Override
            public void set(ObjectScripts scripts, Variable self, Variable variable) {
                if (self != null && variable != null) {
                    if (self.uiText != null) {
                        if (variable.type == Variable.Type.Float)
                            switch (((int) variable.float_value)) {
                                case 0:
                                    self.uiText.setAlignment(Alignment.StartOfTheView);
                                    break;
                                case 1:
                                    self.uiText.setAlignment(Alignment.StartOfTheText);
                                    break;
                                case 2:
                                    self.uiText.setAlignment(Alignment.Center);
                                    break;
                                case 3:
                                    self.uiText.setAlignment(Alignment.EndOfTheText);
                                    break;
                                case 4:
                                    self.uiText.setAlignment(Alignment.EndOfTheView);
                                    break;
                            }
                        else if (variable.type == Variable.Type.Int)
                            switch (variable.int_value) {
                                case 0:
                                    self.uiText.setAlignment(Alignment.StartOfTheView);
                                    break;
                                case 1:
                                    self.uiText.setAlignment(Alignment.StartOfTheText);
                                    break;
                                case 2:
                                    self.uiText.setAlignment(Alignment.Center);
                                    break;
                                case 3:
                                    self.uiText.setAlignment(Alignment.EndOfTheText);
                                    break;
                                case 4:
                                    self.uiText.setAlignment(Alignment.EndOfTheView);
                                    break;
                            }
                        else Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( int/float ) Provided type ( "+variable.type+" )");
                    } else Core.console.LogError("Trying to call alignment on a null UIText");
                } else Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
            }
        }));

        // Passing a presized array lets toArray fill it and return an array with the same element
        // type.
        dictionary = new CD[pairList.size()];
        dictionary = pairList.toArray(dictionary);

        // Rebuilds the constructor list alongside the dictionary, so a single call to
        // initInterpreteList prepares both static fields.
        getConstructors();
    }

    /**
     * Registers one constructor named "UIText()" that takes 0 arguments. It returns a new
     * component only when the caller's parent variable is of type New, and null otherwise.
     */
    public static void getConstructors() {
        constructors = new ArrayList<>();

        constructors.add(new CD(new Caller(
                "UIText()",
                (callerPL -> {
                    if (callerPL.getParent() != null && callerPL.getParent().type == Variable.Type.New) {
                        return new Variable("", new UIText());
                    } else return null;
                }), 0, Variable.Type.UIText))
        );
    }

    /**
     * Returns a colour resource id, not a resolved colour value.
     */
    @Override
    public int getInspectorColor(Context context) {
        return R.color.inspector_uitext;
    }

    /**
     * Uses the serialized name as the inspector title.
     */
    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }

    /**
     * Nothing is remapped here because this component has no file paths to update.
     */
    @Override
    public void reloadFilesPaths(BuildDictionary buildDictionary) {

    }
}
