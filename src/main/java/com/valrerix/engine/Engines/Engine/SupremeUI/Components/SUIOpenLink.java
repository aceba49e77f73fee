/*
 * Opens a web link while the game is running. On each update with a non-empty URL, it scans the
 * owning GameObject's components, and if an SUIButton or SUIKeyEventListener reports isDown, it
 * passes the URL text and Main's context to Application.openLink. The URL is kept as an OHString,
 * set either as is or from a plain string, and can be edited in the inspector as a text entry.
 * Registration with ComponentRegistry happens when the class is initialized.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Components;

import android.content.Context;

import com.valrerix.engine.Core.Components.GameController.GameController;

import com.valrerix.engine.Activities.Editor.Extensions.LanguageSystem.Lang;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.R;

import java.util.LinkedList;
import java.util.List;

import com.valrerix.engine.Engines.Native.OHString.OHString;
import com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras.GameComponent;

import com.valrerix.engine.Core.Components.Application.Application;
import com.valrerix.engine.Activities.Main.Core.Main;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;

import com.google.gson.annotations.Expose;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;

import registry.ComponentDescriptor;
import registry.ComponentRegistry;

/**
 * Extends GameComponent, the engine Component under the names this class uses.
 */
public class SUIOpenLink extends GameComponent {
    public static final String TAG = "SUIOpenLink";
    public static final Class SELF_CLASS = SUIOpenLink.class;

    static{
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public Class getComponentClass() {
                return SELF_CLASS;
            }

            @Override
            public String getName() {
                return TAG;
            }

            @Override
            public String getDisplayName() {
                return Lang.get(Lang.T.SUI_OPEN_LINK);
            }

            @Override
            public String getCategory() {
                return "SUI";
            }
        });
    }

    @Expose
    public OHString URL = null;
    public JAVARuntime.Component component;

    public SUIOpenLink(){
        super(TAG);
    }

    public SUIOpenLink(OHString URL) {
        this();
        this.URL = URL;
    }

    public OHString getURL() {
        return URL;
    }

    /**
     * Stores the given OHString as is; setURL below wraps a plain string instead.
     */
    public void setURLValue(OHString URL){
        this.URL = URL;
    }

    public String getURLString(){
        return OHString.toString(URL);
    }

    /**
     * Replaces URL with a new OHString wrapping the given text.
     */
    public void setURL(String URL){
        this.URL = new OHString(URL);
    }

    @Override
    public Component clone() {
        // The clone receives OHString.clone of the URL rather than the same reference.
        return new SUIOpenLink(OHString.clone(URL));
    }

    @Override
    public void onUpdate(GameObject cgo, boolean algo) {
        super.onUpdate(cgo, algo);

        // Checked on every update, so the link opens again on each update in which a listed
        // component is still down.
        if(GameController.isRunning() && URL != null && !URL.isEmpty()){
            boolean keyDown = false;

            // Stops at the first component found down; components of any other type are ignored.
            for(int c=0;c<cgo.getComponentCount();c++){
                final Component cp = cgo.getComponent(c);
                if((cp instanceof SUIButton && ((SUIButton) cp).isDown()) || (cp instanceof SUIKeyEventListener && ((SUIKeyEventListener) cp).isDown())){
                    keyDown = true;
                    break;
                }
            }

            if(keyDown){
                openURL();
            }

        }
    }

    /**
     * Has no running or empty check of its own, so a direct call opens whatever getURLString
     * returns.
     */
    public void openURL(){
        Application.openLink(getURLString(), Main.getContext());
    }

    @Override
    public Component.Type getType() {
        return Component.Type.SUIOpenLink;
    }

    @Override
    public String getDisplayName() {
        return Lang.get(Lang.T.SUI_OPEN_LINK);
    }

    @Override
    public int getIconResource() {
        return R.drawable.sui_openlink;
    }

    /**
     * Creates the runtime wrapper on the first call and reuses it until setJavaComponent replaces
     * it.
     */
    @Override
    public JAVARuntime.Component getJavaComponent() {
        if(component == null){
            component = new JAVARuntime.SUIOpenLink(this);
        }

        return component;
    }

    @Override
    public void setJavaComponent(JAVARuntime.Component component) {
        this.component = component;
    }

    @Override
    public String getTypeName() {
        return TAG;
    }

    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        final List<InsEntry> objects = new LinkedList<>();

        objects.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public Variable get() {
                // A null URL is shown as an empty string.
                return new Variable("", URL != null ? URL.toString() : "");
            }

            @Override
            public void set(Variable value) {
                // A null value leaves the URL unchanged; any other value replaces it with a new
                // OHString.
                if(value != null){
                    URL = new OHString(value.str_value);
                }
            }

        }, Lang.get(Lang.T.LINK_URL), InsEntry.Type.SLString));

        return objects;
    }
}
