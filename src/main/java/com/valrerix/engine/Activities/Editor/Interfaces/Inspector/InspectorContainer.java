package com.valrerix.engine.Activities.Editor.Interfaces.Inspector;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.ButtonEntryCallback;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsComponent;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;

/**
 * One row of the inspector list: the object header, a button, a renderer or a component box. A
 * component row may keep the object and the component it shows, for the delete/copy menu.
 */
public class InspectorContainer {
    public Type type;
    public InsComponent insComponent;
    public GameObject gameObject;
    public Component component;
    public ButtonEntryCallback buttonEntryCallback;
    public String buttonTittle;
    /**
     * Set when the row's object or component is gone; the adapter then skips binding it.
     */
    public boolean garbage = false;

    public InspectorContainer(Type type, InsComponent insComponent) {
        this.type = type;
        this.insComponent = insComponent;
    }

    public InspectorContainer(GameObject gameObject, Type type, InsComponent insComponent) {
        this(type, insComponent);
        this.gameObject = gameObject;
    }

    public InspectorContainer(GameObject gameObject, Type type, InsComponent insComponent, Component component) {
        this(gameObject, type, insComponent);
        this.component = component;
    }

    public InspectorContainer(String buttonTittle, ButtonEntryCallback buttonEntryCallback) {
        this.type = Type.Button;
        this.buttonTittle = buttonTittle;
        this.buttonEntryCallback = buttonEntryCallback;
    }

    /**
     * The row is dropped: its entries stop refreshing.
     */
    public void destroy() {
        garbage = true;
        if (insComponent != null) insComponent.destroy();
    }

    public enum Type {
        GameObject, Button, Renderer, Component
    }
}
