package com.valrerix.engine.Activities.Editor.Panels.BakeGeneratorPanel;

import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;

/**
 * One object of the world as the bake generator lists it: selected when its model renderers go
 * into the static batching bake (the object is static and none of its renderers opted out).
 */
public class ObjectDisplay {

    public final GameObject gameObject;
    public boolean selected;

    public ObjectDisplay(GameObject gameObject) {
        this.gameObject = gameObject;
        boolean baked = gameObject.transform.isStaticOrForced();
        for (Component component : gameObject.getObjectComponents().getComponentsList()) {
            if (component instanceof ModelRenderer && ((ModelRenderer) component).disableStaticBatching) baked = false;
        }
        this.selected = baked;
    }

    /**
     * Puts the object's model renderers into the bake (making the object static) when selected,
     * or takes them out of it.
     */
    public void apply() {
        if (selected) gameObject.transform.setStatic();
        for (Component component : gameObject.getObjectComponents().getComponentsList()) {
            if (component instanceof ModelRenderer) ((ModelRenderer) component).disableStaticBatching = !selected;
        }
    }

    public boolean hasModelRenderer() {
        for (Component component : gameObject.getObjectComponents().getComponentsList()) {
            if (component instanceof ModelRenderer) return true;
        }
        return false;
    }
}
