/*
 * Legacy area-trigger record that converts to a default AreaTrigger.
 */
package com.valrerix.game.Engines.Engine.ComponentsV1;

import com.valrerix.game.Engines.Engine.ObjectOriented.Physics.AreaTrigger;

import java.io.Serializable;

import serialization.SerializedField;

@Deprecated
public class V1LoaderAreaTrigger implements Serializable {

    @SerializedField
    public boolean movable = false;

    /**
     * Builds a new default AreaTrigger on each call; the movable flag does not feed into it.
     */
    public AreaTrigger toAreaTrigger() {
        return new AreaTrigger();
    }

}
