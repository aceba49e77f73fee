/*
 * Opens a text input dialog when the key named by a sibling UIEventListener goes down during
 * running, unpaused play, and writes the confirmed text into a sibling UIText. Each update looks
 * up both siblings and the key and caches them once found, so nothing happens until all three
 * exist. The dialog's title and button labels come from the three inspector-edited fields.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI;

import JAVARuntime.InputDialog;
import JAVARuntime.InputDialogListener;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Input.VOS.Key;
import com.valrerix.engine.R;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class UIInputDialog extends Component implements Serializable {
    public static final String SERIALIZED_NAME = "UIInputDialog";

    @Expose
    public String tittle = "Tittle";
    @Expose
    public String done = "Done";
    @Expose
    public String cancel = "Cancel";

    /**
     * Found at runtime and never serialized; each stays null until its lookup succeeds.
     */
    private transient UIText uitext;
    private transient UIEventListener uiEventListener;
    private transient Key key;

    public UIInputDialog(){
        super(SERIALIZED_NAME);
    }

    @Override
    public void start(GameObject gameObject, Engine engine, Context context, boolean editor) {
        super.start(gameObject, engine, context, editor);
    }

    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean editor) {
        super.update(gameObject, engine, context, editor);
        // Unlike a plain editor check, this also needs the game to be running and not paused, so
        // nothing opens in edit mode or while paused.
        boolean isRuntime = (Core.gameController.isRunningExcludePaused() && !(Core.editor.worldViewConfig != null && Core.editor.worldViewConfig.renderingWorldEditMode));

        if(isRuntime){
            if(gameObject == null)return;
            findComponents();
            if(uitext == null || uiEventListener == null)return;
            // The key is looked up once by the listener's gkName and cached; if no key has that
            // name, the lookup is retried every frame.
            if(key == null){
                this.key = engine.input.getKey(uiEventListener.gkName);
            }
            if(key == null)return;
            // A new dialog is created on each update in which the key reports down, prefilled with
            // the UIText's current text.
            if(key.isDown()){
                new InputDialog(tittle, uitext.getText(),done,cancel, new InputDialogListener() {
                    @Override
                    public void onFinish(String text) {
                        // Confirming replaces the UIText's text, and cancelling leaves it
                        // unchanged.
                        uitext.setText(text);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        }
    }

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> entries = new LinkedList<>();
        if(context == null)return entries;

        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if(value != null){
                    tittle = value.str_value;
                }
            }

            @Override
            public Variable get() {
                return new Variable("", tittle);
            }
        },"Tittle", InsEntry.Type.SLString));

        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if(value != null){
                    done = value.str_value;
                }
            }

            @Override
            public Variable get() {
                return new Variable("", done);
            }
        },"Done button", InsEntry.Type.SLString));

        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if(value != null){
                    cancel = value.str_value;
                }
            }

            @Override
            public Variable get() {
               return new Variable("", cancel);
            }
        },"Cancel button", InsEntry.Type.SLString));

        return entries;
    }

    @Override
    public Type getType() {
        return Type.UIInputDialog;
    }

    @Override
    public int getInspectorColor(Context context) {
        return R.color.inspector_uijoystick;
    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }

    @Override
    public Component clone(Engine engine, Context context) {
        // The clone copies the current tittle, done and cancel texts.
        UIInputDialog dialog = new UIInputDialog();
        dialog.tittle = tittle;
        dialog.done = done;
        dialog.cancel = cancel;
        return dialog;
    }


    /**
     * Each lookup repeats on every call until it finds the component; after that the cached
     * reference is kept even if the component is later removed.
     */
    private void findComponents(){
        if(uitext == null){
            uitext = (UIText) gameObject.getObjectComponents().findComponent(Type.UIText);

        }
        if(uiEventListener == null){
            uiEventListener = (UIEventListener) gameObject.getObjectComponents().findComponent(Type.UIEventListener);
        }
    }
}
