/*
 * Implements a rectangle component for UI game objects, holding integer edges, a rotation and a
 * layer, and each update writes them into the owning transform: position from the negated left and
 * top edges and the layer, scale from the edge differences. A game object with no parent instead
 * has its rectangle reset to span the screen each update. In world edit mode the same update
 * lazily builds a border gizmo and, only for the selected object, sizes and places it at the
 * rectangle. The inspector entries and the static script dictionary both change the public fields
 * directly, and the next update picks the changes up. initInterpreteList must run before scripts
 * use dictionary or constructors, since both stay null until it fills them.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.annotations.Expose;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.CustomViewCallbacks;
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
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.Utils.Border;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.Utils.RefreshValueListener;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.GameObject.Editor;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.VOS.Screen;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Graphics.GraphicsEngine;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Width and height are derived as right minus left and bottom minus top, so the default edges 100,
 * 200, 100, 200 give a 100 by 100 rectangle.
 */
public class UIRect extends Component implements Serializable{

    @Override
    public JAVARuntime.UIRect toJAVARuntime() {
        // The script-side wrapper is built once and cached in run, so every call returns the same
        // wrapper for this component.
        if(run == null) run = new JAVARuntime.UIRect(this);
        return run;
    }

    JAVARuntime.UIRect run;

    /**
     * Passed to the superclass constructor, returned as the inspector title and used in script
     * error messages.
     */
    public static final String SERIALIZED_NAME = "UIRect";
    @Override
    public String getTittle(){return SERIALIZED_NAME;}
    @Override
    public int getInspectorColor(Context context){ return R.color.inspector_uirect; }
    @Override
    public Type getType() { return Type.UIRect; }

    /**
     * Only fields marked with Expose are meant for Gson serialization; the gizmo and scale fields
     * below are transient.
     */
    @Expose
    public int left = 100, right = 200, top = 100, bottom = 200;
    @Expose
    public Quaternion rotation = Quaternion.zero();

    /**
     * The layer becomes the negated z position in update, so layer 3 puts the object at z -3; it
     * defaults to 0.
     */
    @Expose
    public int layer;



    /**
     * Keeps the field defaults, so the rectangle starts at 100..200 on both axes with layer 0.
     */
    public UIRect(){
        super(SERIALIZED_NAME);

    }

    public UIRect(int layer){
        super(SERIALIZED_NAME);
        this.layer = layer;
    }

    /**
     * The rotation object is stored as given; clone passes a fresh copy here so the two components
     * do not share it.
     */
    public UIRect(int left, int right, int top, int bottom, Quaternion rotation, int layer){
        super(SERIALIZED_NAME);
        this.left = left;this.right = right;this.top = top;this.bottom = bottom;this.rotation = rotation;this.layer = layer;
    }



    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean gameMode) {
        super.update(gameObject, engine, context, gameMode);
        // The flag is set again on every enabled update; disabledUpdate and turnGarbage are the
        // places that clear it.
        gameObject.hasUIRect = true;
        // The transform is switched to the DYNAMIC state before the rectangle values are written
        // into it below.
        gameObject.transform.setState(Transform.State.DYNAMIC);

        // For a child object the rectangle drives the transform: with left 100, top 100, right
        // 200, bottom 200 and layer 2, the position becomes (-100, -100, -2) and the scale (100,
        // 100).
        if(gameObject.parent != null ){
            gameObject.transform.getPosition().x = -left;
            gameObject.transform.getPosition().y = -top;
            gameObject.transform.getPosition().z = -this.layer;

            gameObject.transform.getScale().x = right - left;
            gameObject.transform.getScale().y = bottom - top;

            gameObject.transform.getRotation().set(rotation);

        }else{
            // A root object gets its edges overwritten every update, so inspector or script
            // changes to a root rectangle do not survive. right and bottom are assigned twice, and
            // the editor-bound pixel sizes assigned last are the values that remain.
            this.left = 0;
            this.top = 0;
            this.right = Screen.width;
            this.bottom = Screen.height;

            right = Screen.EditorBounds.widthPixels;
            bottom = Screen.EditorBounds.heightPixels;
        }

        // core ends up true only when a world view config exists, it is rendering in world edit
        // mode and this object's editor is visible; otherwise no gizmo work is done.
        boolean core = false;

        if(Core.editor.worldViewConfig != null){
            if(Core.editor.worldViewConfig.renderingWorldEditMode){
                core = gameObject.getEditor().isVisible();
            }
        }


        if(core){
            // createGizmo runs first because updateGizmo does nothing while border is null.
            createGizmo(engine.graphicsEngine);
            updateGizmo(engine, context);
        }

    }

    @Override
    public void disabledUpdate(GameObject gameObject, Engine engine, Context context, boolean gameMode) {
        super.disabledUpdate(gameObject, engine, context, gameMode);
        // Clearing the flag here means a disabled component no longer marks its object as having a
        // rectangle.
        gameObject.hasUIRect = false;

    }

    @Override
    public List<InsEntry> getInspectorEntries(final Context context) {
        List<InsEntry> entries = new LinkedList<>();
        // Without a context no views can be inflated, so an empty list is returned rather than
        // null.
        if(context == null) return entries;
        // A custom view built from the square-sizes layout holds one text field per edge; each
        // listener writes the parsed value straight back into its field.
        entries.add(new InsEntry(new CustomViewCallbacks() {
            @Override
            public void onCreate(View view, Context context, InsEntry insEntry) {
                TextInputEditText left_edittext, top_edittext, right_edittext, bottom_edittext;
                left_edittext = view.findViewById(R.id.left_edittext);
                top_edittext = view.findViewById(R.id.top_edittext);
                right_edittext = view.findViewById(R.id.right_edittext);
                bottom_edittext = view.findViewById(R.id.bottom_edittext);

                // The text is filled once from the value at view creation, so later changes from
                // scripts or update are not shown until the view is built again.
                workTextEditText(left_edittext, left, new RefreshValueListener() {
                    @Override
                    public void refreshValue(int refreshedValue) {
                        left = refreshedValue;

                    }
                });

                workTextEditText(top_edittext, top, new RefreshValueListener() {
                    @Override
                    public void refreshValue(int refreshedValue) {
                        top = refreshedValue;

                    }
                });

                workTextEditText(right_edittext, right, new RefreshValueListener() {
                    @Override
                    public void refreshValue(int refreshedValue) {
                        right = refreshedValue;

                    }
                });

                workTextEditText(bottom_edittext, bottom, new RefreshValueListener() {
                    @Override
                    public void refreshValue(int refreshedValue) {
                        bottom = refreshedValue;

                    }
                });






            }
        }, R.layout.inspector_component_squaresizes, null));
        // The rotation group collects the three Euler angle entries and a Reset button.
        InsEntry rotation = new InsEntry(new InsComponent(context.getResources().getString(R.string.activity_editor_inspector_rotation), false, new Editor(true)));
        rotation.insComponent.topbarColor = R.color.inspector_vector;

        // A vector entry with three empty slots, filled below with X, Y and Z float entries.
        InsEntry rectRotVector = new InsEntry(null, InsEntry.Type.Vector, new InsEntry[3]);

        // Setting X rebuilds the quaternion from the new X and the Y and Z Euler angles cached
        // inside rotation, which get refreshes; any exception is swallowed, leaving the rotation
        // as it was.
        rectRotVector.vectorEntries[0] = new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if(variable != null) {
                    try{

                        UIRect.this.rotation.fromEuler(variable.float_value, UIRect.this.rotation.getEulerAngles().vector.y, UIRect.this.rotation.getEulerAngles().vector.z);
                    }catch (Exception e){}
                }
            }

            @Override
            public Variable get() {
                try{
                    // The cached Euler angles are regenerated from w, x, y and z before reading,
                    // so the shown value follows the current quaternion; if that fails the entry
                    // shows 0.
                    UIRect.this.rotation.getEulerAngles().generateEuler(UIRect.this.rotation.w, UIRect.this.rotation.x,UIRect.this.rotation.y,UIRect.this.rotation.z);
                    return new Variable("", "" + UIRect.this.rotation.getEulerAngles().vector.x);
                }catch (Exception e){
                    return new Variable("", "0");

                }
            }
        }, "X", InsEntry.Type.Float,50);
        // Same pattern as X, replacing only the Y angle and keeping the cached X and Z.
        rectRotVector.vectorEntries[1] = new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if(variable != null) {
                    try{

                        UIRect.this.rotation.fromEuler( UIRect.this.rotation.getEulerAngles().vector.x,variable.float_value,  UIRect.this.rotation.getEulerAngles().vector.z);
                    }catch (Exception e){}
                }
            }

            @Override
            public Variable get() {
                try{
                    UIRect.this.rotation.getEulerAngles().generateEuler(UIRect.this.rotation.w, UIRect.this.rotation.x,UIRect.this.rotation.y,UIRect.this.rotation.z);

                    return new Variable("", "" +  UIRect.this.rotation.getEulerAngles().vector.y);
                }catch (Exception e){
                    return new Variable("", "0");

                }
            }
        }, "Y", InsEntry.Type.Float,50);
        // Same pattern as X, replacing only the Z angle and keeping the cached X and Y.
        rectRotVector.vectorEntries[2] = new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if(variable != null) {
                    try{

                        UIRect.this.rotation.fromEuler( UIRect.this.rotation.getEulerAngles().vector.x, UIRect.this.rotation.getEulerAngles().vector.y,variable.float_value);
                    }catch (Exception e){}
                }
            }

            @Override
            public Variable get() {
                try{
                    UIRect.this.rotation.getEulerAngles().generateEuler(UIRect.this.rotation.w, UIRect.this.rotation.x,UIRect.this.rotation.y,UIRect.this.rotation.z);

                    return new Variable("", "" +  UIRect.this.rotation.getEulerAngles().vector.z);
                }catch (Exception e){
                    return new Variable("", "0");

                }
            }
        }, "Z", InsEntry.Type.Float,50);
        rotation.insComponent.entries.add(rectRotVector);
        // Reset replaces the rotation with a new Quaternion and then fires each angle entry's
        // change callback, so the inspector reads the new angles; each callback is checked for
        // null before use.
        InsEntryCallBack insEntryCallBack = new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                try{
                    UIRect.this.rotation = new Quaternion();
                    if(rectRotVector.vectorEntries[0].engineToInspectorCallback != null) rectRotVector.vectorEntries[0].engineToInspectorCallback.onValueChange();
                    if(rectRotVector.vectorEntries[1].engineToInspectorCallback != null) rectRotVector.vectorEntries[1].engineToInspectorCallback.onValueChange();
                    if(rectRotVector.vectorEntries[2].engineToInspectorCallback != null) rectRotVector.vectorEntries[2].engineToInspectorCallback.onValueChange();



                }catch (Exception e){

                }
            }

            @Override
            public Variable get() {
                // The button shows no value, so get returns nothing.
                return null;
            }
        };

        rotation.insComponent.entries.add(new InsEntry(insEntryCallBack, "Reset", InsEntry.Type.Button));
        entries.add(rotation);
        // Layer entry; a null variable is ignored and leaves the layer unchanged.
        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable variable) {
                if(variable != null)
                    UIRect.this.layer = variable.int_value;
            }

            @Override
            public Variable get() {
                return new Variable("", layer+"");
            }
        }, "Layer", InsEntry.Type.Int));

        return entries;
    }

    /**
     * Fills the field with the current value and commits a new value only when editing is
     * confirmed, not on each keystroke.
     */
    public void workTextEditText(TextInputEditText inp, int value, RefreshValueListener listener){
        inp.setText(value+"");
        inp.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A commit is the search or done IME action, or a hardware Enter key-down event.
                if((actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        ((event != null) && (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)))){
                    // Shift with Enter does not commit, so that combination leaves the field
                    // unchanged.
                    if (event == null || !event.isShiftPressed()) {
                        // The text is converted with Mathf.StringToInt before the listener is
                        // called; a null listener just skips the write.
                        if(listener != null) listener.refreshValue(Mathf.StringToInt(v.getText().toString()));
                        // Every path returns false, so the keyboard's own action handling still
                        // runs after the commit.
                        return false;
                    }
                }
                return false;
            }
        });

    }

    @Override
    public Component clone(Engine engine, Context context) {
        // The clone gets its own copy of the rotation, so the clone and this component never
        // share one Quaternion object.
        Quaternion rotationCopy = new Quaternion();
        rotationCopy.set(rotation);
        // The border gizmo is not carried over; the clone creates its own on its first edit-mode
        // update.
        return new UIRect(left, right, top, bottom, rotationCopy, layer);
    }

    @Override
    public void turnGarbage(Engine engine, Context context) {
        // The object flag is cleared and the border dropped so the discarded component keeps no
        // gizmo.
        if(gameObject != null) gameObject.hasUIRect = false;
        border = null;
    }


    /**
     * One Vector2 is reused by every getScale call, so a returned value is overwritten by the next
     * call; callers that keep it need their own copy.
     */
    private transient Vector2 scale = new Vector2();
    public Vector2 getScale(){
        scale.x = right - left;
        scale.y = top - bottom;
        return scale;
    }

    /**
     * Created lazily by createGizmo, reset to null when creation fails or the component is
     * discarded.
     */
    public transient Border border;

    /**
     * Only the object selected in the inspector gets its border sized and placed; the border takes
     * the rectangle's width and height and its offset.
     */
    public void updateGizmo(Engine engine, Context context){
        try{
            if(Core.editor.inspectorConfig.selectedGameObject == gameObject){
                // If the camera or its transform cannot be reached, the distance stays 1 and the
                // border gets its smallest size.
                float distanceCam = 1;
                try{
                    distanceCam = Core.editor.worldViewConfig.camera.gameObject.transform.getGlobalPosition().distance(gameObject.transform.getGlobalPosition());

                }catch (Exception e){
                    e.printStackTrace();
                }

                if (this.border != null) {

                    this.border.scale.x = right - left;
                    this.border.scale.y = bottom - top;

                    // Thickness grows with camera distance: at distance 250 the size is 250 ×
                    // 0.004 = 1.0, at distance 1 it is 0.004.
                    this.border.setBorderSize(distanceCam * 0.004f);
                    // The border sits at z -layer - 1, one unit past the rectangle's own z, so
                    // layer 2 puts the rectangle at -2 and its border at -3.
                    border.update(engine, context, new Vector3(-left, -top, -this.layer - 1));
                }

            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Builds the border at most once; later calls return at once while border is set.
     */
    public void createGizmo(GraphicsEngine graphicsEngine){
        ColorINT colorINT = new ColorINT(250, 255, 255, 255);
        try {
            if (this.border == null) {
                this.border = new Border(10f, "UIIMageSideBorder", colorINT);
                this.border.construct(graphicsEngine.context, graphicsEngine);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // After a failed construction border is null again, so the next edit-mode update
            // retries.
            this.border = null;
        }
    }













    /**
     * Script property table for this component, filled by initInterpreteList; null until then.
     */
    public static CD[] dictionary;
    /**
     * Script constructor table, filled by getConstructors.
     */
    public static List<CD> constructors;


    /**
     * Each CD pairs a property name and type with a getter and setter, and every accessor checks
     * that the target variable holds a non-null UIRect before touching it.
     */
    public static void initInterpreteList(){
        List<CD> list = new ArrayList<>();
        // enabled is read and written as a Boolean; errors are logged to the engine console and
        // the getter then returns null.
        list.add(new CD("enabled", Variable.Type.Boolean, new CDInterface() {
            @Override
            public Variable get(ObjectScripts gameObject, Variable v) {
                if(v != null && v.type == Variable.Type.UIRect && v.uiRect != null){
                    return new Variable("_nv", v.uiRect.enabled);

                }else Core.console.LogError("Trying to get enable on a null " + SERIALIZED_NAME);
                return null;

            }

            @Override
            public void set(ObjectScripts gameObject, Variable v, Variable newValue) {
                if(v != null && v.type == Variable.Type.UIRect && v.uiRect != null){
                    if(newValue != null && newValue.type == Variable.Type.Boolean){
                        // A Boolean variable with no value is treated as false and that false is
                        // also written back into the incoming variable.
                        if(newValue.booolean_value == null) newValue.booolean_value = false;
                        v.uiRect.enabled = newValue.booolean_value;
                    }else{
                        Core.console.LogError("Trying to set enable on a null " + SERIALIZED_NAME + " with a null variable or a variable that are not Boolean");

                    }
                }else Core.console.LogError("Trying to set enable on a null " + SERIALIZED_NAME);

            }
        }));
        // rotation reads and writes the component's quaternion as a Quaternion variable.
        list.add(new CD("rotation", Variable.Type.Quaternion, new CDInterface() {
            @Override
            public Variable get(ObjectScripts gameObject, Variable v) {
                if(v != null && v.type == Variable.Type.UIRect && v.uiRect != null){
                    return new Variable("_nv", v.uiRect.rotation);
                }else{
                    Core.console.LogError("INVALID VARIABLE TYPE " + (v != null ? v.type : null));
                }
                return null;
            }

            @Override
            public void set(ObjectScripts gameObject, Variable v, Variable newValue) {
                if(v != null && v.type == Variable.Type.UIRect && v.uiRect != null){
                    if(newValue != null){
                        if(newValue.type == Variable.Type.Quaternion){
                            // The setter assigns the provided quaternion object itself, and only
                            // when its type is Quaternion; other types and null values are logged
                            // and ignored.
                            v.uiRect.rotation = newValue.quaternion_value;
                        }else{
                            Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.Quaternion + " ) Provided type ( " + newValue.type + " )");
                        }
                    }else{
                        Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                    }
                }
            }
        }));
        // A null target and a target of the wrong type log different messages, and both make the
        // getter return null.
        list.add(new CD("left", Variable.Type.Int, new CDInterface() {
            @Override
            public Variable get(ObjectScripts gameObject, Variable variable) {
                if(variable == null) { Core.console.LogError("NS Fatal error: left was called on a null " + SERIALIZED_NAME + "."); return null; }
                if(variable.type != Variable.Type.UIRect || variable.uiRect == null){ Core.console.LogError("INVALID VARIABLE TYPE NAME( " + variable.name +" ) TYPE ( " + variable.getTypeName() + " ) "); return null; }

                return new Variable("_nv", variable.uiRect.left);
            }
            public void set(ObjectScripts gameObject, Variable variable, Variable setter) {
                if(variable != null && variable.type == Variable.Type.UIRect && variable.uiRect != null){
                    if(setter != null){
                        // Float values are cast to int, which truncates toward zero: 12.9 becomes
                        // 12 and -3.7 becomes -3.
                        if(setter.type == Variable.Type.Float){
                            variable.uiRect.left = (int)setter.float_value;
                        }else if(setter.type == Variable.Type.Int){
                            variable.uiRect.left = setter.int_value;
                        }else{
                            Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.Float + " or " + Variable.Type.Int + " ) Provided type ( " + setter.type + " )");
                        }
                    }else{
                        Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                    }
                }else{
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));
        // Same checks and Float or Int conversion as left, applied to the right edge.
        list.add(new CD("right", Variable.Type.Int, new CDInterface() {
            @Override
            public Variable get(ObjectScripts gameObject, Variable variable) {
                if(variable == null) { Core.console.LogError("NS Fatal error: right was called on a null " + SERIALIZED_NAME + "."); return null; }
                if(variable.type != Variable.Type.UIRect || variable.uiRect == null){ Core.console.LogError("INVALID VARIABLE TYPE NAME( " + variable.name +" ) TYPE ( " + variable.getTypeName() + " ) "); return null; }

                return new Variable("_nv", variable.uiRect.right);
            }
            public void set(ObjectScripts gameObject, Variable variable, Variable setter) {
                if(variable != null && variable.type == Variable.Type.UIRect && variable.uiRect != null){
                    if(setter != null){
                        if(setter.type == Variable.Type.Float){
                            variable.uiRect.right = (int)setter.float_value;
                        }else if(setter.type == Variable.Type.Int){
                            variable.uiRect.right = setter.int_value;
                        }else{
                            Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.Float + " or " + Variable.Type.Int + " ) Provided type ( " + setter.type + " )");
                        }
                    }else{
                        Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                    }
                }else{
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));
        // Same checks and Float or Int conversion as left, applied to the top edge.
        list.add(new CD("top", Variable.Type.Int, new CDInterface() {
            @Override
            public Variable get(ObjectScripts gameObject, Variable variable) {
                if(variable == null) { Core.console.LogError("NS Fatal error: top was called on a null " + SERIALIZED_NAME + "."); return null; }
                if(variable.type != Variable.Type.UIRect || variable.uiRect == null){ Core.console.LogError("INVALID VARIABLE TYPE NAME( " + variable.name +" ) TYPE ( " + variable.getTypeName() + " ) "); return null; }

                return new Variable("_nv", variable.uiRect.top);
            }
            public void set(ObjectScripts gameObject, Variable variable, Variable setter) {
                if(variable != null && variable.type == Variable.Type.UIRect && variable.uiRect != null){
                    if(setter != null){
                        if(setter.type == Variable.Type.Float){
                            variable.uiRect.top = (int)setter.float_value;
                        }else if(setter.type == Variable.Type.Int){
                            variable.uiRect.top = setter.int_value;
                        }else{
                            Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.Float + " or " + Variable.Type.Int + " ) Provided type ( " + setter.type + " )");
                        }
                    }else{
                        Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                    }
                }else{
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));
        // Same checks and Float or Int conversion as left, applied to the bottom edge.
        list.add(new CD("bottom", Variable.Type.Int, new CDInterface() {
            @Override
            public Variable get(ObjectScripts gameObject, Variable variable) {
                if(variable == null) { Core.console.LogError("NS Fatal error: bottom was called on a null " + SERIALIZED_NAME + "."); return null; }
                if(variable.type != Variable.Type.UIRect || variable.uiRect == null){ Core.console.LogError("INVALID VARIABLE TYPE NAME( " + variable.name +" ) TYPE ( " + variable.getTypeName() + " ) "); return null; }

                return new Variable("_nv", variable.uiRect.bottom);
            }
            public void set(ObjectScripts gameObject, Variable variable, Variable setter) {
                if(variable != null && variable.type == Variable.Type.UIRect && variable.uiRect != null){
                    if(setter != null){
                        if(setter.type == Variable.Type.Float){
                            variable.uiRect.bottom = (int)setter.float_value;
                        }else if(setter.type == Variable.Type.Int){
                            variable.uiRect.bottom = setter.int_value;
                        }else{
                            Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.Float + " or " + Variable.Type.Int + " ) Provided type ( " + setter.type + " )");
                        }
                    }else{
                        Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                    }
                }else{
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));

        // Same checks and conversion as the edges; a new layer moves the object's z on the next
        // update.
        list.add(new CD("layer", Variable.Type.Int, new CDInterface() {
            @Override
            public Variable get(ObjectScripts gameObject, Variable variable) {
                if(variable == null) { Core.console.LogError("NS Fatal error: layer was called on a null " + SERIALIZED_NAME + "."); return null; }
                if(variable.type != Variable.Type.UIRect || variable.uiRect == null){ Core.console.LogError("INVALID VARIABLE TYPE NAME( " + variable.name +" ) TYPE ( " + variable.getTypeName() + " ) "); return null; }

                return new Variable("_nv", variable.uiRect.layer);
            }
            public void set(ObjectScripts gameObject, Variable variable, Variable setter) {
                if(variable != null && variable.type == Variable.Type.UIRect && variable.uiRect != null){
                    if(setter != null){
                        if(setter.type == Variable.Type.Float){
                            variable.uiRect.layer = (int)setter.float_value;
                        }else if(setter.type == Variable.Type.Int){
                            variable.uiRect.layer = setter.int_value;
                        }else{
                            Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.Float + " or " + Variable.Type.Int + " ) Provided type ( " + setter.type + " )");
                        }
                    }else{
                        Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                    }
                }else{
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));




        dictionary = new CD[list.size()];
        // The array is presized to the list length, so toArray fills it and returns that same
        // array.
        dictionary = list.toArray(dictionary);
        // Called here so the property and constructor tables are rebuilt together.
        getConstructors();
    }
    /**
     * Each call replaces the list, so repeated initialisation does not add duplicate constructors.
     */
    public static void getConstructors() {
        constructors = new ArrayList<>();
        constructors.add(new CD(new Caller("UIRect()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {
                // A new UIRect with default edges is built only when the call's parent is a New
                // expression; any other use returns null.
                if(caller.getParent() != null && caller.getParent().type == Variable.Type.New){
                    return new Variable("", new UIRect());
                }
                return null;
            }
        }, 0, Variable.Type.UIRect)));
    }

}
