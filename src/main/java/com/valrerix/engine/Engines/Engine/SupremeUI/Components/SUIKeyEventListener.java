/*
 * Makes a touch area on the object's SUIRect act as a named input Key. Each loop resolves the Key
 * from keyName through Input.getKey and keeps a cached Key only while it still has that name. It
 * then updates the event entry's touch state from the rect, works out one-loop down and up flags,
 * and writes pressed, down and up onto the Key. editorLoop and onStop release the touch and clear
 * the Key's state; keyStateApplied limits editorLoop's Key reset to once after each loop.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Components;

import JAVARuntime.Component;

import android.content.Context;

import com.valrerix.engine.Activities.Editor.Extensions.LanguageSystem.Lang;
import com.valrerix.engine.Core.Components.PackageBuilder.BuilderUtils.BuildDictionary;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component.Type;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.InspectorEditor;
import com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras.SUIEventEntry;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Input.VOS.Key;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.R;

import com.valrerix.engine.Engines.Engine.SupremeUI.Utils.UnitOutput;

import com.valrerix.engine.Engines.Native.OHString.OHString;

import com.valrerix.engine.Engines.Engine.SupremeUI.Coordinates.SUIPixelsRect;

import java.util.LinkedList;
import java.util.List;

import com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras.EventCallback;
import com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras.GameComponent;

import com.google.gson.annotations.Expose;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;

import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.SimpleComponentRequired;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.ComponentRequired;

import registry.ComponentDescriptor;
import registry.ComponentRegistry;

import com.valrerix.engine.Engines.Input.Input;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsComponent;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;

import com.valrerix.engine.Engines.Utils.FilesDependency;
import com.valrerix.engine.Engines.Utils.DependencyRequest;

public class SUIKeyEventListener extends GameComponent {
    public final static String TYPE_NAME = "SUIKeyEventListener";
    public final static Class TYPE = SUIKeyEventListener.class;

    @Expose
    private OHString keyName = new OHString("keyName");
    public Key key;
    public Component runtimeComponent;

    @Expose
    public InspectorEditor eventEditor = new InspectorEditor();

    /**
     * Same latch pattern as the joystick: down and up each last one loop, and the latches stop
     * repeats while the touch stays in one state.
     */
    public boolean down = false, downLatch = false; //Quando o botao eh pressionado
    public boolean up = false, upLatch = true; //Quando o botao eh solto

    public final SUIPixelsRect keyRegion = new SUIPixelsRect();
    public final SUIPixelsRect screenRegion = new SUIPixelsRect();
    public final Vector2 axisVector = new Vector2();

    public final UnitOutput keyState = new UnitOutput();
    /**
     * loop sets this to false; the next editorLoop resets the Key once and sets it to true, so
     * later editor frames leave the Key alone.
     */
    public boolean keyStateApplied = false;
    /**
     * Declares the SUIRect requirement, returned by getComponentRequired.
     */
    public final ComponentRequired dataType = new SimpleComponentRequired(SUIRect.class, TYPE_NAME, "SUIRect");

    @Expose
    public final SUIEventEntry eventEntry;

    static {
        // Registers the class under "SUIKeyEventListener" in category "SUI", with a localized
        // display name, when the class loads.
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public Class getComponentClass() {
                return SUIKeyEventListener.TYPE;
            }

            @Override
            public String getName() {
                return "SUIKeyEventListener";
            }

            @Override
            public String getDisplayName() {
                return Lang.get(Lang.T.SUI_KEY_EVENT_LISTENER);
            }

            @Override
            public String getCategory() {
                return "SUI";
            }
        });
    }

    public SUIKeyEventListener(){
        super(TYPE_NAME);
        this.eventEntry = new SUIEventEntry();
    }
    public SUIKeyEventListener(String keyName){
        super(TYPE_NAME);
        this.keyName = new OHString(keyName);
        this.eventEntry = new SUIEventEntry();
    }
    public SUIKeyEventListener(String keyName, SUIEventEntry eventEntry){
        super(TYPE_NAME);
        this.keyName = new OHString(keyName);
        this.eventEntry = eventEntry;
    }
    public SUIKeyEventListener(OHString keyName){
        super(TYPE_NAME);
        this.keyName = keyName;
        this.eventEntry = new SUIEventEntry();
    }
    public SUIKeyEventListener(OHString keyName, SUIEventEntry eventEntry){
        super(TYPE_NAME);
        this.keyName = keyName;
        this.eventEntry = eventEntry;
    }

    @Override
    public int getIconResource() {
        return R.drawable.sui_eventlistener;
    }

    @Override
    public void setRuntimeComponent(Component component) {
        this.runtimeComponent = component;
    }

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> inspectorItems = new LinkedList<>();

        // With no context, the inspector gets an empty list.
        if(context == null) return inspectorItems;

        //Add inspectores basicos
        inspectorItems.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public Variable get() {
                // A null keyName shows here as the text "null", because "" + null yields that
                // string.
                return new Variable("temp", "" + keyName);
            }

            @Override
            public void set(Variable value) {
                if (value != null) {
                    keyName = new OHString(value.str_value);
                }
            }
        }, Lang.get(Lang.T.KEY_NAME), InsEntry.Type.SLString, context));

        // The event group holds the event entry's items; their onChanged callback calls
        // refreshInspector to rebuild the inspector.
        final InsEntry c = new InsEntry(new InsComponent(Lang.get(Lang.T.EVENT), true, eventEditor));
        c.insComponent.topbarColor = R.color.interface_panel;

        c.insComponent.entries.addAll(eventEntry.getInspectorItems(context, new EventCallback() {
            @Override
            public void onChanged() {
                refreshInspector();
            }
        }));

        inspectorItems.add(c);

        return inspectorItems;
    }

    @Override
    public Component getRuntimeComponent() {
        // Built lazily on first request and cached.
        if(runtimeComponent == null)
            runtimeComponent = new JAVARuntime.SUIKeyEventListener(this);

        return runtimeComponent;
    }

    @Override
    public String getComponentName() {
        return TYPE_NAME;
    }

    @Override
    public Type getComponentType() {
        return Type.SUIKeyEventListener;
    }

    @Override
    public int getPriority() {
        return 4;
    }

    public SUIEventEntry getEventEntry() {
        return eventEntry;
    }
    public Key getKey() {
        return key;
    }
    public OHString getKeyName() {
        // Returns a clone rather than the stored object, or null when no name is set.
        return keyName != null ? keyName.clone() : null;
    }

    //Verifica se o ponto esta dentro da regiao, com o Y invertido pela altura da screenRegion
    public final boolean isPointInRegion(SUIPixelsRect region, Vector2 point){
        final int yN = this.screenRegion.h - region.y;
        final int yZ = yN - region.h;

        if(point.x >= region.x && point.x <= region.x + region.w)
            return point.y >= yZ && point.y <= yZ + region.h;

        return false;
    }

    public void setKey(Key key) {
        // Keeps keyName in step with the key; a null key clears the name, and loop then keeps no
        // key.
        this.keyName = key != null ? new OHString(key.getName()) : null;
        this.key = key;
    }

    public void setKeyName(OHString keyName) {
        this.keyName = new OHString(keyName);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the Key's state so it does not stay held after the component stops.
        if(key != null){
            key.setPressed(false);
            key.setDown(false);
            key.setUp(false);
        }

        this.eventEntry.stop();
    }

    @Override
    public void editorLoop(GameObject go, boolean isClone) {
        super.editorLoop(go, isClone);
        this.eventEntry.release();

        // Runs once after each loop: pressed and down go false, while up keeps the value from the
        // last loop.
        if(!keyStateApplied){
            if(key != null){
                key.setPressed(false);
                key.setDown(false);
                key.setUp(this.up);
            }

            keyStateApplied = true;
        }

        // Returns the flags and latches to their starting state, so the next touch gives a fresh
        // down and no stray up.
        if(down) {
            down = false;
            downLatch = false;
        }

        if(up) {
            up = false;
            upLatch = true;
        }
    }

    public boolean isDown() {
        return down;
    }
    public boolean isPressed() {
        return eventEntry.isTouched();
    }
    public boolean isUp() {
        return up;
    }

    @Override
    public com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component clone() {
        // Only the key name and event entry carry over; the resolved Key and press flags start
        // fresh.
        return new SUIKeyEventListener(OHString.clone(keyName), eventEntry.clone());
    }

    @Override
    public void loop(GameObject go, boolean isClone) {
        super.loop(go, isClone);

        if(keyName == null || keyName.isEmpty()){
            this.key = null;
        }

        //Verifica a integridade da key
        if(this.key != null && keyName != null && !keyName.isEmpty()){
            // An exception from the name check is treated as a mismatch: the stack trace is
            // printed and the Key is dropped, then looked up again below.
            try{
                if(!key.hasName(keyName.toString()))
                    key = null;
            }catch (Exception e){
                e.printStackTrace();
                key = null;
            }
        }else{
            this.key = null;
        }

        // The Key is fetched by name only when none is cached, so a rename takes effect on the
        // next loop.
        if(this.key == null && keyName != null && !keyName.isEmpty())
        {
            this.key = Input.getKey(keyName.toString());
        }

        // Clearing these first limits down and up to the single loop in which they were set.
        if(down) down = false;
        if(up) up = false;

        //Atualiza a EVENT ENTRY
        if(this.suiRect != null)
            eventEntry.updateTouch(this.suiRect, null);
        else
            eventEntry.release();


        // The first touched loop sets down, and the first untouched loop after a touch sets up.
        if(eventEntry.isTouched()){
            this.upLatch = false;

            if(!down && !downLatch) {
                down = true;
                downLatch = true;
            }
        }else{
            this.downLatch = false;

            if(!up && !upLatch) {
                up = true;
                upLatch = true;
            }
        }

        // The Key mirrors this component's state every loop, so input code that reads the Key sees
        // the UI presses.
        if(key != null){
            key.setPressed(isPressed());
            key.setDown(isDown());
            key.setUp(isUp());
        }

        // Lets the next editorLoop reset the Key once.
        keyStateApplied = false;
    }

    @Override
    public void addBuildData(BuildDictionary s) {
    }

    public void setKeyName(String keyName) {
        this.keyName = new OHString(keyName);
    }

    @Override
    public ComponentRequired getComponentRequired() {
        return dataType;
    }
    @Override
    public FilesDependency getDependencyFiles(DependencyRequest x) {
        return new FilesDependency();
    }

    @Override
    public String getDisplayName() {
        return Lang.get(Lang.T.SUI_KEY_EVENT_LISTENER);
    }
}
