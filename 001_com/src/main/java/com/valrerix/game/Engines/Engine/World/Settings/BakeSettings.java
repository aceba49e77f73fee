package com.valrerix.game.Engines.Engine.World.Settings;

import com.valrerix.game.Engines.Engine.Color.ColorINT;

import java.io.Serializable;

import k2.SerializedField;

public class BakeSettings implements Serializable {

    /**
     * Serialized clear colour; the default RGB 148, 203, 255 matches LigthSettings.clearColor.
     */
    @SerializedField
    public ColorINT clearColor = new ColorINT(148, 203, 255);

}
