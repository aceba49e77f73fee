package com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras;

import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.ComponentRequired;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIRect;

/**
 * Base for SUI components. It keeps the SUIRect from the same game object in myRect and refreshes
 * it on every parallel update.
 */
public class SUIComponent extends Component {

    public SUIComponent(String name) {
        super(name);
    }
    public SUIRect myRect;

    @Override
    public void parallelUpdate(GameObject self, boolean isEditor) {
        super.parallelUpdate(self, isEditor);
        searchUIRect();
    }

    /**
     * The cache is dropped if its object is garbage or is no longer this object, then looked up
     * again. Returns null when the object has no SUIRect.
     */
    public SUIRect searchUIRect() {
        if (myRect != null && ObjectUtils.isGarbage(myRect.gameObject)) myRect = null;
        if (myRect != null && myRect.gameObject != gameObject) myRect = null;
        if (myRect == null) myRect = (SUIRect) gameObject.findComponent(Type.SUIRect);

        return myRect;
    }

    /**
     * The components this one needs on its object; the default rule set needs none. Widgets that
     * need a SUIRect return a rule set naming it.
     */
    public ComponentRequired getComponentRequired() {
        return new ComponentRequired();
    }

    /**
     * Receives the script wrapper made for this component; widgets that keep their wrapper
     * override it.
     */
    public void setRuntime(JAVARuntime.Component runtime) {
    }
}
