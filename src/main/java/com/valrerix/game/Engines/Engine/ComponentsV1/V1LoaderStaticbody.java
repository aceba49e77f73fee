/*
 * Legacy static-body record that converts to a default Staticbody.
 */
package com.valrerix.game.Engines.Engine.ComponentsV1;

import com.valrerix.game.Engines.Engine.ObjectOriented.Physics.Staticbody;

import java.io.Serializable;

import serialization.SerializedField;

@Deprecated
public class V1LoaderStaticbody implements Serializable {

    @SerializedField
    public boolean movable = false;

    /**
     * Builds a new Staticbody on each call; the movable flag does not feed into it.
     */
    public Staticbody toStaticbody() {
        return new Staticbody();
    }

}
