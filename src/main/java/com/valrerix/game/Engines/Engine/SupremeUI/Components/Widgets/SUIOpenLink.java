/*
 * Opens a stored link while the game is running, on the layout pass where an SUIButton or
 * SUIKeyEventListener on the same game object reports a press. The link is kept as a Guid and
 * turned into a string with Guid.getString before being handed to LinkOpener. With a null or empty
 * URL, or outside a running context, layout does nothing beyond the base class.
 */
package com.valrerix.game.Engines.Engine.SupremeUI.Components.Widgets;

import app.annotations2.ContextSystem;
import text.Guid;
import editor.rules.SUIComponentRefs;

import JAVARuntime.Component;

import com.valrerix.game.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.game.Engines.Engine.SupremeUI.Components.Events.SUIKeyEventListener;

import registry.ComponentDescriptor;
import registry.ComponentRegistry;
import serialization.SerializedField;

import links.LinkOpener;

public class SUIOpenLink extends SUIComponentRefs {

    public static final String NAME = "SUIOpenLink";
    public static final Class CLASS = SUIOpenLink.class;

    public Component cachedComponent;
    @SerializedField()
    public Guid URL = null;

    public SUIOpenLink() {
        super(NAME);
    }

    @Override
    public String getTypeName() {
        return NAME;
    }

    @Override
    public com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component.Type getComponentType() {
        return com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component.Type.SUIOpenLink;
    }

    public Guid getURL() {
        return URL;
    }

    public String getUrlString() {
        return Guid.getString(URL);
    }

    public void setURL2(Guid URL) {
        this.URL = URL;
    }

    @Override
    public void onLayout(GameObject gameObject, boolean b) {
        super.onLayout(gameObject, b);
        // Limited to a running context so layout passes while editing never open the link.
        if (ContextSystem.isRunning()) {
            if (URL == null || URL.isEmpty()) {
                return;
            }
            // Scans the components in order and stops at the first pressed button or key listener,
            // so at most one open happens per pass.
            for (int i = 0; i < gameObject.getComponentCount(); i++) {
                com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component component = gameObject.getComponentAt(i);
                if ((component instanceof SUIButton && ((SUIButton) component).isDown()) || (component instanceof SUIKeyEventListener && ((SUIKeyEventListener) component).isDown())) {
                    openURL();
                    break;
                }
            }
        }
    }

    @Override
    public com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component clone() {
        // The clone gets its URL through Guid.copy; the cached runtime wrapper is not carried
        // over.
        return new SUIOpenLink(Guid.copy(URL));
    }

    @Override
    public void setRuntimeComponent(Component component) {
        cachedComponent = component;
    }

    @Override
    public Component getRuntimeComponent() {
        // Creates the runtime wrapper on first request and reuses it afterwards.
        return cachedComponent == null ? (cachedComponent = new JAVARuntime.SUIOpenLink(this)) : cachedComponent;
    }

    static {
        // Runs once when the class loads and registers the class under NAME.
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public Class getComponentClass() {
                return CLASS;
            }

            @Override
            public String getComponentName() {
                return NAME;
            }
        });
    }

    public SUIOpenLink(Guid URL) {
        super(NAME);
        this.URL = URL;
    }

    /**
     * Can also be called directly, bypassing the press check in onLayout.
     */
    public void openURL() {
        LinkOpener.open(getUrlString());
    }

    /**
     * Wraps the string in a new Guid, whereas setURL2 stores a given Guid as is.
     */
    public void setURL(String s) {
        URL = new Guid(s);
    }
}
