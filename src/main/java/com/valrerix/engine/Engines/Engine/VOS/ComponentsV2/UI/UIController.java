/*
 * A UI component for a game object: in the editor's world edit mode it draws a white border gizmo,
 * and it exposes a show-border toggle plus script bindings. Each update first checks edit mode and
 * the object's editor visibility. createGizmo then builds the Border once, and updateGizmo resizes
 * and places it every frame. turnGarbage drops the border so a later update rebuilds it.
 * initInterpreteList fills both the script property dictionary and the constructor list, because
 * it ends by calling getConstructors.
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
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.Utils.Border;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.valrerix.engine.Engines.Engine.VOS.Screen;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Graphics.GraphicsEngine;
import com.valrerix.engine.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class UIController extends Component implements Serializable {
    public final static String SERIALIZED_NAME = "UIController";
    /**
     * Only showBorder is marked for Gson exposure; border and run are rebuilt at runtime instead
     * of saved.
     */
    @Expose
    public boolean showBorder;

    /**
     * Null until createGizmo succeeds, and reset to null after a failed construct or by
     * turnGarbage.
     */
    public Border border;
    /**
     * Cached script-side wrapper, created on the first toJAVARuntime call and reused afterwards.
     */
    JAVARuntime.UIController run;

    public UIController() {
        super(SERIALIZED_NAME);
        this.showBorder = true;
    }

    /**
     * The Boolean is unboxed into the primitive field.
     */
    public UIController(Boolean showBorder) {
        super(SERIALIZED_NAME);
        this.showBorder = showBorder;
    }


    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean runtime) {
        super.update(gameObject, engine, context, runtime);


        // Stays false unless a world view config exists, edit-mode rendering is on and this
        // object's editor entry is visible.
        boolean showEditMode = false;
        if(Core.editor.worldViewConfig != null){
            if(Core.editor.worldViewConfig.renderingWorldEditMode){
                showEditMode = gameObject.getEditor().isVisible();
            }
        }

        // createGizmo runs before updateGizmo so that the border exists by the time it is sized
        // and positioned.
        if(showEditMode && showBorder){
            createGizmo(engine.graphicsEngine);
            updateGizmo(engine, context);
        }
    }

    @Override
    public void disabledUpdate(GameObject gameObject, Engine engine, Context context, boolean runtime) {
        super.disabledUpdate(gameObject, engine, context, runtime);
    }

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> entries = new LinkedList<>();
        // With no context the label string cannot be read from resources, so an empty entry list
        // is returned.
        if(context == null) return entries;

        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable val) {
                if(val != null){
                    // A null variable leaves the flag unchanged.
                    showBorder = val.booolean_value;
                }
            }

            @Override
            public Variable get() {
                // The flag travels as its text form, "true" or "false".
                return new Variable("", ""+showBorder);
            }
        }, context.getResources().getString(R.string.activity_editor_inspector_uicontroller_show_border), InsEntry.Type.SingleLineBoolean));

        return entries;
    }

    @Override
    public Type getType() {
        return Type.UIController;
    }

    @Override
    public int getInspectorColor(Context context) {
        return R.color.inspector_uicontroller;
    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }

    @Override
    public Component clone(Engine engine, Context context) {
        // The copy carries only showBorder; its border and runtime wrapper are built later on
        // demand.
        return new UIController(showBorder);
    }

       @Override
    public void turnGarbage(Engine engine, Context context) {
        // Clearing the reference makes the next createGizmo call construct a fresh border.
        border = null;

        super.turnGarbage(engine, context);
    }


    /*---------------------------------------------------------------------------------------------------------------------
        ----------------- Editor stuff -------------------------------------------------------------------------------
        ---------------------------------------------------------------------------------------------------------------------
    */

    private boolean bypassCheck(){
        // Every reference that updateGizmo dereferences on this transform and on the editor camera
        // chain must be non-null.
        return gameObject != null && gameObject.transform != null && Core.editor != null && Core.editor.worldViewConfig != null && Core.editor.worldViewConfig.camera != null && Core.editor.worldViewConfig.camera.gameObject != null;
    }
    public void updateGizmo(Engine engine, Context context){
        if(bypassCheck()){
            if(border != null){
                Vector3 scaleX = gameObject.transform.getScale();
                Vector3 scaleY = gameObject.transform.getScale();
                Vector3 scaleZ = gameObject.transform.getScale();
                scaleZ.z = 1f;
                scaleY.y = 1f;
                scaleX.x = 1f;

                // If the distance lookup throws, this default of 1 gives a border size of 0.005.
                float camDist = 1f;
                try {
                    camDist = Core.editor.worldViewConfig.camera.gameObject.transform.getGlobalPosition().distance(gameObject.transform.getGlobalPosition());
                }catch (Exception e){e.printStackTrace();}

                // The border covers the editor screen's pixel width and height rather than
                // following the object's scale.
                border.scale.x = Screen.EditorBounds.widthPixels;
                border.scale.y = Screen.EditorBounds.heightPixels;

                // Thickness grows linearly with camera distance, so a camera 200 units away gives
                // 200 × 0.005 = 1.0.
                float gizmoSize = camDist * 0.005f;
                border.setBorderSize(gizmoSize);

                // The border is placed at the transform's position from getPosition, while the
                // distance above uses global positions.
                border.update(engine, context, gameObject.transform.getPosition());
            }
        }
    }
    public void createGizmo(GraphicsEngine graphicsEngine){
        try {
            // The border is built only once, and later calls reuse it.
            if (border == null) {
                border = new Border(10f, "UIControllerBorder", new ColorINT(255, 255, 255, 255));
                border.construct(graphicsEngine.context, graphicsEngine);
            }
        }catch (Exception e){
            e.printStackTrace();
            // After a failure the border is left null, so updateGizmo skips it and the next update
            // tries to build it again.
            border = null;
        }
    }

    @Override
    public JAVARuntime.UIController toJAVARuntime() {
        if(run == null){
            run = new JAVARuntime.UIController(this);
        }
        return run;
    }



    //INTERPRETATIONS
    public static CD[] dictionary;
    /**
     * Builds the properties scripts can read and write on a UIController variable, then fills the
     * constructor list.
     */
    public static void initInterpreteList(){
        List<CD> cds = new ArrayList<>();

        cds.add(new CD("enabled", Variable.Type.Boolean, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts, Variable self) {
                // Reading works only on a non-null UIController variable; otherwise an error is
                // logged and null is returned.
                if(self != null && self.type == Variable.Type.UIController && self.uiController !=null){
                    return new Variable("_nv", self.uiController.enabled);
                }else{
                    Core.console.LogError("Trying to get enable on a null " + SERIALIZED_NAME);
                }
                return null;
            }

            @Override
            public void set(ObjectScripts scripts, Variable self, Variable var) {
                if(self != null && self.type == Variable.Type.UIController && self.uiController !=null){
                    if(var != null && var.type == Variable.Type.Boolean) {
                        // A Boolean variable holding no value is treated as false before being
                        // applied.
                        if (var.booolean_value == null)
                            var.booolean_value = false;
                        // Writes the component's inherited enabled flag directly.
                        self.uiController.enabled = var.booolean_value;
                    }else {
                        // Non-Boolean or null values are rejected with a log entry, and the
                        // component is left unchanged.
                        Core.console.LogError("Trying to set enable on a null " + SERIALIZED_NAME + " with a null variable or a variable that are not Boolean");
                    }
                }else{
                    Core.console.LogError("Trying to set enable on a null " + SERIALIZED_NAME);
                }
            }
        }));

        // The list is copied into a fixed array that lookups use.
        dictionary = new CD[cds.size()];
        dictionary = cds.toArray(dictionary);

        getConstructors();
    }
    //CONSTRUCTORS
        //NEW
    public static List<CD> constructors;
    public static void getConstructors(){
        constructors = new ArrayList<>();

        // Registers the script constructor "UIController()" that produces a UIController variable.
        constructors.add(new CD(new Caller("UIController()", new CallerInterface(){
            public Variable call(CallerPL caller) {
                // A new component is made only when the call's parent is a New variable, as in a
                // new expression; otherwise null is returned.
                if(caller.getParent() != null && caller.getParent().type == Variable.Type.New){
                    return new Variable("", new UIController());
                }
                return null;
            }
        }, 0, Variable.Type.UIController)));
    }
}
