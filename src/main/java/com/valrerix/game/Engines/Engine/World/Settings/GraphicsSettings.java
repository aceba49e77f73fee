/*
 * Holds graphics options: a serialized advancedGraphics flag that is off by default, and a
 * LightSettings field with no @SerializedField that starts null and is returned unchanged by its
 * getter.
 */
package com.valrerix.game.Engines.Engine.World.Settings;

import JAVARuntime.LightSettings;

import java.io.Serializable;

import k2.SerializedField;

public class GraphicsSettings implements Serializable {

    @SerializedField
    public boolean advancedGraphics = false;
    public LightSettings lightSettings;
    public LightSettings getLightSettings() {
        return lightSettings;
    }
}
