package com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Constraint.Objects;

import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.SupremeUI.Utils.SUIObjectReference;
import com.valrerix.engine.Engines.Engine.SupremeUI.Utils.SUIViewIDUtils;
import com.valrerix.engine.Engines.Native.OHString.OHString;

import java.io.Serializable;

/**
 * Serializable reference to an anchor's GameObject, with the view id the constraint worker connects to.
 */
public class SUIAnchorObject extends SUIObjectReference implements Serializable {
    public SUIAnchorObject() {
    }

    public SUIAnchorObject(OHString location) {
        super(location);
    }

    public SUIAnchorObject(OHString location, GameObject defaultObject) {
        super(location, defaultObject);
    }

    /**
     * The view id of the anchored object's layout, which the constraint worker connects to.
     */
    public int getViewID() {
        return SUIViewIDUtils.determineViewID(getObject());
    }
}
