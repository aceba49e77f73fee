/*
 * An object reference that also caches the SUIRect component of the referenced GameObject.
 * searchUIRect refreshes the reference, drops the cache when it belongs to a different object, and
 * searches again only when the cache is empty.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Utils;

import com.valrerix.engine.Engines.Engine.ComponentUtils.ObjectReference;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIRect;
import com.valrerix.engine.Engines.Native.OHString.OHString;

import java.io.Serializable;

public class SUIObjectReference extends ObjectReference implements Serializable {

    private SUIRect rect;


    public SUIObjectReference() {

        super();

    }

    public SUIObjectReference(OHString guid) {

        super(guid);

    }

    public SUIObjectReference(OHString guid, GameObject nullObject) {

        super(guid, nullObject);

    }


    /**
     * update must run first so that getObject reflects the current target before the cache is
     * checked against it.
     */
    public SUIRect searchUIRect() {

        update();

        // After update the reference may point to another object, so a rect cached from the old
        // object is discarded.
        if (rect != null && rect.gameObject != getObject()) {

            rect = null;

        }

        if (rect == null) {

            rect = (SUIRect) getObject().findComponent(Component.Type.SUIRect);

        }

        return rect;

    }

    @Override
    public SUIObjectReference clone() {

        // Uses the guid-only constructor, so the copy starts with an empty rect cache and fills it
        // on its first searchUIRect.
        return new SUIObjectReference(guid);

    }

}
